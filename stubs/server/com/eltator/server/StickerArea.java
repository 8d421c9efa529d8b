package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * The editor's stickers and word-sticker fonts. Each seeded sticker is drawn here as its shape in
 * its colour on a transparent square (a still PNG, or for an animated one, type 1, a GIF of two
 * frames, the shape moving); stickers are found by keyword (name, category or keywords), a page
 * at a time. Each account's favourite stickers are kept (a catalogue sticker by code, or the
 * account's own uploaded picture by its address), newest last. Each word-sticker font is served
 * as a zip holding the one font file.
 */
public class StickerArea implements AppServer.Area {

    private static final int SIZE = 120;

    private AppServer mServer;
    private final Map<String, JsonObject> mStickers = new LinkedHashMap<>();
    private final Map<String, List<String>> mKeywords = new HashMap<>();
    private final List<JsonObject> mWordStickers = new ArrayList<>();
    /** Favourite stickers per account: code to the sticker as listed. */
    private final Map<String, LinkedHashMap<String, JsonObject>> mFavourites = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mServer = server;
        try {
            seed(server);
        } catch (IOException e) {
            throw new IllegalStateException("stickers not made", e);
        }
        server.get("edit/stickers", call -> AppServer.ok(new ArrayList<>(mStickers.values())));
        server.get("edit/wordstickers", call -> AppServer.ok(mWordStickers));
        server.get("search/sticker", this::search);
        server.get("collect/sticker", this::favourites);
        server.post("collect/sticker", this::addFavourite);
        server.post("collect/sticker/delete", this::deleteFavourite);
    }

    private void seed(AppServer server) throws IOException {
        JsonObject data = server.seed("stickers");
        for (JsonElement e : data.getAsJsonArray("stickers")) {
            JsonObject seed = e.getAsJsonObject();
            String code = seed.get("stickerCode").getAsString();
            int type = seed.get("type").getAsInt();
            JsonObject sticker = new JsonObject();
            for (String key : new String[]{"stickerCode", "stickerName", "categoryName", "type"}) {
                sticker.add(key, seed.get(key));
            }
            Color color = Color.decode(seed.get("color").getAsString());
            String shape = seed.get("shape").getAsString();
            byte[] picture = type == 1 ? gif(color, shape) : png(draw(color, shape, 0));
            sticker.addProperty("imageUrl", server.putFile("sticker_" + code + (type == 1 ? ".gif" : ".png"), picture));
            sticker.addProperty("width", SIZE);
            sticker.addProperty("height", SIZE);
            sticker.addProperty("size", picture.length);
            mStickers.put(code, sticker);
            List<String> keywords = new ArrayList<>();
            seed.getAsJsonArray("keywords").forEach(k -> keywords.add(k.getAsString()));
            keywords.add(seed.get("stickerName").getAsString());
            keywords.add(seed.get("categoryName").getAsString());
            mKeywords.put(code, keywords);
        }
        for (JsonElement e : data.getAsJsonArray("wordStickers")) {
            JsonObject seed = e.getAsJsonObject();
            String code = seed.get("stickerCode").getAsString();
            byte[] zip = fontZip(code, new File(seed.get("font").getAsString()));
            JsonObject item = new JsonObject();
            item.addProperty("stickerCode", code);
            item.add("stickerName", seed.get("stickerName"));
            item.add("wordContent", seed.get("wordContent"));
            item.addProperty("thumbnailUrl", server.putFile("wordsticker_" + code + ".png", png(draw(Color.WHITE, "square", 0))));
            item.addProperty("fontPackageUrl", server.putFile("font_" + code + ".zip", zip));
            item.addProperty("fontPackageSize", zip.length);
            JsonObject config = new JsonObject();
            config.add("size", seed.get("size"));
            config.add("color", seed.get("color"));
            item.add("stickerConfig", config);
            mWordStickers.add(item);
        }
    }

    private static BufferedImage draw(Color color, String shape, int shift) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        int m = SIZE / 8 + shift;
        int s = SIZE - 2 * (SIZE / 8);
        switch (shape) {
            case "circle":
                g.fillOval(m, m, s, s);
                break;
            case "ellipse":
                g.fillOval(m, m + s / 4, s, s / 2);
                break;
            case "diamond":
            case "drop":
                g.fillPolygon(new Polygon(new int[]{m + s / 2, m + s, m + s / 2, m}, new int[]{m, m + s / 2, m + s, m + s / 2}, 4));
                break;
            default:
                g.fillRect(m, m, s, s);
        }
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Two frames, the shape moved down a little in the second. */
    private static byte[] gif(Color color, String shape) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(draw(color, shape, 0), null, null), null);
            writer.writeToSequence(new IIOImage(draw(color, shape, SIZE / 16), null, null), null);
            writer.endWriteSequence();
        }
        writer.dispose();
        return out.toByteArray();
    }

    /** The font packages made so far (by code and file): the same for every server started. */
    private static final Map<String, byte[]> FONT_ZIPS = new java.util.concurrent.ConcurrentHashMap<>();

    private static byte[] fontZip(String code, File font) throws IOException {
        byte[] made = FONT_ZIPS.get(code + font);
        if (made != null) {
            return made;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(code + ".ttf"));
            zip.write(Files.readAllBytes(font.toPath()));
            zip.closeEntry();
        }
        FONT_ZIPS.put(code + font, bytes.toByteArray());
        return bytes.toByteArray();
    }

    /** Stickers whose name, category or keywords hold the keyword; total counts the pages. */
    private JsonObject search(AppServer.Call call) {
        String keyword = call.query("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return AppServer.error("SEARCH_01", "no keyword");
        }
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonObject> sticker : mStickers.entrySet()) {
            for (String k : mKeywords.get(sticker.getKey())) {
                if (k.toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(sticker.getValue());
                    break;
                }
            }
        }
        int maxnum = number(call.query("maxnum"), 30);
        int from = Math.min(found.size(), (number(call.query("page"), 1) - 1) * maxnum);
        JsonArray list = new JsonArray();
        found.subList(from, Math.min(found.size(), from + maxnum)).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("resultList", list);
        result.addProperty("total", (found.size() + maxnum - 1) / maxnum);
        return AppServer.ok(result);
    }

    private static int number(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Math.max(1, Integer.parseInt(value));
    }

    private String uid(AppServer.Call call) {
        AccountArea accounts = mServer.area(AccountArea.class);
        return accounts == null ? null : accounts.uidOf(call);
    }

    private synchronized JsonObject favourites(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        return AppServer.ok(new ArrayList<>(mFavourites.getOrDefault(uid, new LinkedHashMap<>()).values()));
    }

    /** A catalogue sticker by its code, or the account's own picture by code and address. */
    private synchronized JsonObject addFavourite(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String code = call.field("stickerCode");
        String imageUrl = call.field("imageUrl");
        JsonObject sticker = code == null ? null : mStickers.get(code);
        if (sticker == null) {
            if (code == null || imageUrl == null) {
                return AppServer.error("STICKER_01", "no such sticker");
            }
            sticker = new JsonObject();
            sticker.addProperty("stickerCode", code);
            sticker.addProperty("imageUrl", imageUrl);
            sticker.addProperty("type", imageUrl.endsWith(".gif") ? 1 : 0);
        }
        LinkedHashMap<String, JsonObject> favourites = mFavourites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        favourites.remove(code);
        favourites.put(code, sticker);
        JsonObject result = new JsonObject();
        result.addProperty("stickerCode", code);
        result.add("imageUrl", sticker.get("imageUrl"));
        return AppServer.ok(result);
    }

    private synchronized JsonObject deleteFavourite(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String code = call.field("stickerCode");
        LinkedHashMap<String, JsonObject> favourites = mFavourites.get(uid);
        if (code == null || favourites == null || favourites.remove(code) == null) {
            return AppServer.error("STICKER_02", "not a favourite");
        }
        return AppServer.ok(code);
    }
}
