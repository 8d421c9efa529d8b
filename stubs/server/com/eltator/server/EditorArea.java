package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The editor's API: its menus (one stored set per language; an unknown language gets English) and
 * the segmentation of an uploaded picture into its sky and the people (the things that stand out)
 * in it, computed from the picture's pixels:
 * <ul>
 * <li>sky: the sky-coloured pixels (blue, or bright and grey) reached from the top edge;</li>
 * <li>people: the regions, not sky, whose colour stands apart from the picture's border, each
 * large one (at least 1% of the picture) a person.</li>
 * </ul>
 * The magic (featured category) the next edit opens on, with its release, is stored.
 * Inpainting fills the part of an uploaded picture that an uploaded mask covers (white, opaque)
 * from its surroundings, each filled pixel the mean of its filled or unmasked neighbours.
 * Each category's mask is a PNG (white where it is, transparent elsewhere) kept for download; each
 * person carries its bounds as catesLocation [left, top, right, bottom].
 * <p>
 * Filters: each seeded filter (a colour shift or grey) is served as a package the app downloads
 * (a description naming its lookup table, and the table: 8x8 tiles of 64x64, blue choosing the
 * tile, red and green the place in it) with a thumbnail; each account's favourite filters are
 * kept, newest last. A style (type 2) is rendered here on an uploaded picture: "poster" keeps
 * fewer shades of each colour the stronger the render (render type 1 standard, 3 stronger, on the
 * picture of the level before).
 */
public class EditorArea implements AppServer.Area {

    static final String PERSON_KEY = "2";
    static final String SKY_KEY = "22";
    private static final int PERSON = 1;
    private static final int SKY = 2;

    private JsonObject mData;
    private AppServer mServer;
    private final Map<String, JsonObject> mFilters = new LinkedHashMap<>();
    /** Favourite filters per account: rid to the prefix it was kept with. */
    private final Map<String, LinkedHashMap<String, String>> mFavouriteFilters = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mServer = server;
        mData = server.seed("editor");
        for (JsonElement e : mData.getAsJsonArray("filters")) {
            JsonObject seed = e.getAsJsonObject();
            mFilters.put(seed.get("rid").getAsString(), filterItem(server, seed));
        }
        server.get("edit/filters", call -> AppServer.ok(new ArrayList<>(mFilters.values())));
        server.get("collect/filter", this::favouriteFilters);
        server.post("collect/filter", this::addFavouriteFilter);
        server.post("collect/filter/batch", this::addFavouriteFilters);
        server.post("collect/filter/delete", this::deleteFavouriteFilter);
        server.get("edit/menu", call -> AppServer.ok(menus(call.header("language"))));
        server.get("edit/magic", call -> AppServer.ok(mData.get("magic")));
        server.post("image/mask", call -> mask(server, call.field("url")));
        server.post("image/inpainting", call -> inpaint(server, call.field("imageUrl"), call.field("maskUrl")));
        server.post("render", call -> render(server, call.field("imageUrl"), call.field("styleId"), call.field("renderType")));
    }

    /** The uploaded picture in the named style, kept for download. */
    private JsonObject render(AppServer server, String imageUrl, String styleId, String renderType) throws IOException {
        byte[] bytes = uploaded(server, imageUrl);
        JsonObject style = styleId == null ? null : mFilters.get(styleId);
        if (bytes == null || style == null || style.get("type").getAsInt() != 2) {
            return AppServer.error("RENDER_01", bytes == null ? "no such picture" : "no such style");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return AppServer.error("RENDER_02", "not a picture");
        }
        int strength = "3".equals(renderType) ? 2 : 1;
        int levels = Math.max(2, 5 - strength);
        int step = 255 / (levels - 1);
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int out = argb & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int c = (argb >> shift) & 0xff;
                    out |= Math.round((float) c / step) * step << shift;
                }
                result.setRGB(x, y, out);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(result, "png", png);
        JsonObject answer = new JsonObject();
        answer.addProperty("sourceUrl", imageUrl);
        answer.addProperty("targetUrl", server.putFile("render_" + UUID.randomUUID() + ".png", png.toByteArray()));
        answer.addProperty("width", image.getWidth());
        answer.addProperty("height", image.getHeight());
        answer.addProperty("renderType", renderType);
        return AppServer.ok(answer);
    }

    private JsonElement menus(String language) {
        JsonObject menus = mData.getAsJsonObject("menus");
        return menus.has(language) ? menus.get(language) : menus.get("en");
    }

    private JsonObject mask(AppServer server, String url) throws IOException {
        byte[] picture = uploaded(server, url);
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return AppServer.error("RENDER_9004", "no picture at " + url);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        int[] kind = new int[rgb.length];
        markSky(rgb, width, height, kind);
        List<int[]> people = markPeople(rgb, width, height, kind);

        JsonArray categories = new JsonArray();
        JsonObject sky = category(server, SKY_KEY, kind, SKY, width, height, mData.getAsJsonObject("prompts").getAsJsonObject("sky"));
        if (sky != null) {
            JsonArray skies = new JsonArray();
            skies.add(segmentee("Sky", "Sky", bounds(kind, SKY, width, height)));
            sky.add("cateAttributeList", skies);
            categories.add(sky);
        }
        JsonObject person = category(server, PERSON_KEY, kind, PERSON, width, height, mData.getAsJsonObject("prompts").getAsJsonObject("person"));
        if (person != null) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < people.size(); i++) {
                list.add(segmentee("Person", "Person" + (i == 0 ? "" : String.valueOf(i + 1)), people.get(i)));
            }
            person.add("cateAttributeList", list);
            categories.add(person);
        }
        JsonObject result = new JsonObject();
        result.addProperty("width", width);
        result.addProperty("height", height);
        result.addProperty("resultUrl", server.putFile(UUID.randomUUID() + ".png", png(kind, -1, width, height)));
        result.add("imageItemList", categories);
        return AppServer.ok(result);
    }

    private JsonObject inpaint(AppServer server, String imageUrl, String maskUrl) throws IOException {
        byte[] picture = uploaded(server, imageUrl);
        byte[] maskBytes = uploaded(server, maskUrl);
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        BufferedImage mask = maskBytes == null ? null : ImageIO.read(new ByteArrayInputStream(maskBytes));
        if (image == null || mask == null) {
            return AppServer.error("RENDER_9004", "no picture or mask");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        boolean[] known = new boolean[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            int x = i % width * mask.getWidth() / width, y = i / width * mask.getHeight() / height;
            int m = mask.getRGB(x, y);
            known[i] = (m >>> 24) < 128 || (m & 0xff) < 128;
        }
        fill(rgb, known, width, height);
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        result.setRGB(0, 0, width, height, rgb, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(result, "png", out);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.putFile(UUID.randomUUID() + ".png", out.toByteArray()));
        return AppServer.ok(answer);
    }

    /** Fills the unknown pixels ring by ring from the known ones around them. */
    static void fill(int[] rgb, boolean[] known, int width, int height) {
        boolean changed = true;
        while (changed) {
            changed = false;
            boolean[] next = known.clone();
            for (int p = 0; p < rgb.length; p++) {
                if (known[p]) {
                    continue;
                }
                int r = 0, g = 0, b = 0, n = 0;
                for (int q : neighbours(p, width, height)) {
                    if (q >= 0 && known[q]) {
                        r += (rgb[q] >> 16) & 0xff;
                        g += (rgb[q] >> 8) & 0xff;
                        b += rgb[q] & 0xff;
                        n++;
                    }
                }
                if (n > 0) {
                    rgb[p] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
                    next[p] = true;
                    changed = true;
                }
            }
            System.arraycopy(next, 0, known, 0, known.length);
        }
    }

    /** The bytes of an upload, found by its address (host/oss/{bucket}/{key}); null when there is none. */
    private static byte[] uploaded(AppServer server, String url) {
        String[] parts = url == null ? new String[0] : URI.create(url).getPath().split("/", 4);
        return parts.length == 4 && "oss".equals(parts[1]) ? server.area(OssArea.class).object(parts[3]) : null;
    }

    private JsonObject category(AppServer server, String key, int[] kind, int which, int width, int height, JsonObject prompts) throws IOException {
        if (bounds(kind, which, width, height) == null) {
            return null;
        }
        JsonObject category = prompts.deepCopy();
        category.addProperty("imageKey", key);
        category.addProperty("url", server.putFile(UUID.randomUUID() + ".png", png(kind, which, width, height)));
        return category;
    }

    private static JsonObject segmentee(String body, String name, int[] bounds) {
        JsonObject segmentee = new JsonObject();
        segmentee.addProperty("body", body);
        segmentee.addProperty("name", name);
        JsonArray location = new JsonArray();
        for (int v : bounds) {
            location.add(v);
        }
        segmentee.add("catesLocation", location);
        return segmentee;
    }

    /** Sky-coloured pixels connected to the top row. */
    static void markSky(int[] rgb, int width, int height, int[] kind) {
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < width; x++) {
            if (isSkyColour(rgb[x])) {
                kind[x] = SKY;
                queue.add(x);
            }
        }
        flood(queue, rgb, width, height, kind, SKY, EditorArea::isSkyColour);
    }

    static boolean isSkyColour(int argb) {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        boolean blue = b > r + 20 && b >= g && b > 90;
        boolean overcast = min > 170 && max - min < 30;
        return blue || overcast;
    }

    /**
     * The pixels (not sky) far in colour from the border's median colour, grouped into connected
     * regions; each region of at least 1% of the picture is one person, its bounds returned.
     */
    static List<int[]> markPeople(int[] rgb, int width, int height, int[] kind) {
        int[] border = borderMedian(rgb, width, height, kind);
        boolean[] stands = new boolean[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            stands[i] = kind[i] == 0 && distance(rgb[i], border) > 60;
        }
        List<int[]> people = new ArrayList<>();
        int[] region = new int[rgb.length];
        int minSize = Math.max(1, rgb.length / 100);
        int next = 1;
        for (int start = 0; start < rgb.length; start++) {
            if (!stands[start] || region[start] != 0) {
                continue;
            }
            List<Integer> members = new ArrayList<>();
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            region[start] = next;
            while (!queue.isEmpty()) {
                int p = queue.poll();
                members.add(p);
                for (int q : neighbours(p, width, height)) {
                    if (q >= 0 && stands[q] && region[q] == 0) {
                        region[q] = next;
                        queue.add(q);
                    }
                }
            }
            next++;
            if (members.size() >= minSize) {
                int[] bounds = {width, height, -1, -1};
                for (int p : members) {
                    kind[p] = PERSON;
                    bounds[0] = Math.min(bounds[0], p % width);
                    bounds[1] = Math.min(bounds[1], p / width);
                    bounds[2] = Math.max(bounds[2], p % width + 1);
                    bounds[3] = Math.max(bounds[3], p / width + 1);
                }
                people.add(bounds);
            }
        }
        return people;
    }

    private static int[] borderMedian(int[] rgb, int width, int height, int[] kind) {
        List<int[]> channels = new ArrayList<>();
        for (int i = 0; i < rgb.length; i++) {
            int x = i % width, y = i / width;
            if ((x == 0 || y == 0 || x == width - 1 || y == height - 1) && kind[i] == 0) {
                channels.add(new int[]{(rgb[i] >> 16) & 0xff, (rgb[i] >> 8) & 0xff, rgb[i] & 0xff});
            }
        }
        int[] median = new int[3];
        if (channels.isEmpty()) {
            return median;
        }
        for (int c = 0; c < 3; c++) {
            int[] values = new int[channels.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = channels.get(i)[c];
            }
            Arrays.sort(values);
            median[c] = values[values.length / 2];
        }
        return median;
    }

    private static int distance(int argb, int[] colour) {
        return Math.abs(((argb >> 16) & 0xff) - colour[0]) + Math.abs(((argb >> 8) & 0xff) - colour[1]) + Math.abs((argb & 0xff) - colour[2]);
    }

    private interface ColourTest {
        boolean test(int argb);
    }

    private static void flood(ArrayDeque<Integer> queue, int[] rgb, int width, int height, int[] kind, int which, ColourTest test) {
        while (!queue.isEmpty()) {
            int p = queue.poll();
            for (int q : neighbours(p, width, height)) {
                if (q >= 0 && kind[q] == 0 && test.test(rgb[q])) {
                    kind[q] = which;
                    queue.add(q);
                }
            }
        }
    }

    private static int[] neighbours(int p, int width, int height) {
        int x = p % width, y = p / width;
        return new int[]{x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1, y < height - 1 ? p + width : -1};
    }

    /** [left, top, right, bottom] of the pixels of that kind, or null when there are none. */
    static int[] bounds(int[] kind, int which, int width, int height) {
        int[] bounds = {width, height, -1, -1};
        for (int i = 0; i < kind.length; i++) {
            if (kind[i] == which) {
                bounds[0] = Math.min(bounds[0], i % width);
                bounds[1] = Math.min(bounds[1], i / width);
                bounds[2] = Math.max(bounds[2], i % width + 1);
                bounds[3] = Math.max(bounds[3], i / width + 1);
            }
        }
        return bounds[2] < 0 ? null : bounds;
    }

    /** White where the pixel is of that kind (any segmented kind for -1), transparent elsewhere. */
    private static byte[] png(int[] kind, int which, int width, int height) throws IOException {
        BufferedImage mask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[kind.length];
        for (int i = 0; i < kind.length; i++) {
            pixels[i] = (which < 0 ? kind[i] != 0 : kind[i] == which) ? 0xffffffff : 0;
        }
        mask.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(mask, "png", out);
        return out.toByteArray();
    }

    /** A filter as the app lists it, its package and thumbnail made and kept for download. */
    private static JsonObject filterItem(AppServer server, JsonObject seed) {
        String rid = seed.get("rid").getAsString();
        if (seed.has("style")) {
            JsonObject item = new JsonObject();
            item.addProperty("rid", rid);
            item.add("name", seed.get("name"));
            item.addProperty("type", 2);
            return item;
        }
        JsonArray shift = seed.getAsJsonArray("shift");
        boolean grey = seed.has("grey") && seed.get("grey").getAsBoolean();
        BufferedImage lookup = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    int[] rgb = {r * 255 / 63, g * 255 / 63, b * 255 / 63};
                    if (grey) {
                        int y = (rgb[0] * 299 + rgb[1] * 587 + rgb[2] * 114) / 1000;
                        rgb = new int[]{y, y, y};
                    }
                    for (int c = 0; c < 3 && shift != null; c++) {
                        rgb[c] = Math.max(0, Math.min(255, rgb[c] + shift.get(c).getAsInt()));
                    }
                    lookup.setRGB((b % 8) * 64 + r, (b / 8) * 64 + g, 0xff000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2]);
                }
            }
        }
        JsonObject description = new JsonObject();
        JsonObject head = new JsonObject();
        head.addProperty("version", 0);
        head.addProperty("template_id", rid);
        description.add("description", head);
        description.addProperty("lookup", "lookup.png");
        byte[] zip;
        byte[] thumbnail;
        try {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            ImageIO.write(lookup, "png", table);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry(rid + "/" + rid + ".desc"));
                out.write(description.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry(rid + "/lookup.png"));
                out.write(table.toByteArray());
            }
            zip = bytes.toByteArray();
            ByteArrayOutputStream thumb = new ByteArrayOutputStream();
            ImageIO.write(lookup.getSubimage(448, 448, 64, 64), "png", thumb);
            thumbnail = thumb.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject item = new JsonObject();
        item.addProperty("rid", rid);
        item.add("name", seed.get("name"));
        item.addProperty("type", 1);
        item.addProperty("isVip", seed.has("isVip") ? seed.get("isVip").getAsInt() : 0);
        item.addProperty("md5Sign", Integer.toHexString(Arrays.hashCode(zip)));
        item.addProperty("downLoadUrl", server.putFile("filter_" + rid + ".zip", zip));
        item.addProperty("picUrl", server.putFile("filter_" + rid + ".png", thumbnail));
        return item;
    }

    private String uid(AppServer.Call call) {
        AccountArea accounts = mServer.area(AccountArea.class);
        return accounts == null ? null : accounts.uidOf(call);
    }

    private synchronized JsonObject favouriteFilters(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, String> favourite : mFavouriteFilters.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
            JsonObject item = mFilters.get(favourite.getKey()).deepCopy();
            item.addProperty("prefix", favourite.getValue());
            result.add(item);
        }
        return AppServer.ok(result);
    }

    private synchronized JsonObject addFavouriteFilter(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String rid = call.field("filterCode");
        if (rid == null || !mFilters.containsKey(rid)) {
            return AppServer.error("FILTER_01", "no such filter");
        }
        mFavouriteFilters.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(rid, call.field("prefix"));
        return AppServer.ok(rid);
    }

    /** The content is a JSON list of {collectFrom, filterCode, prefix}; unknown filters are skipped. */
    private synchronized JsonObject addFavouriteFilters(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String content = call.field("content");
        if (content == null || !com.google.gson.JsonParser.parseString(content).isJsonArray()) {
            return AppServer.error("PARAM_01", "content is not a list");
        }
        LinkedHashMap<String, String> favourites = mFavouriteFilters.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        int added = 0;
        for (JsonElement e : com.google.gson.JsonParser.parseString(content).getAsJsonArray()) {
            JsonObject req = e.getAsJsonObject();
            if (req.has("filterCode") && mFilters.containsKey(req.get("filterCode").getAsString())) {
                favourites.put(req.get("filterCode").getAsString(), req.has("prefix") ? req.get("prefix").getAsString() : null);
                added++;
            }
        }
        return AppServer.ok(added);
    }

    private synchronized JsonObject deleteFavouriteFilter(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        LinkedHashMap<String, String> favourites = mFavouriteFilters.get(uid);
        String rid = call.field("filterCode");
        if (favourites == null || rid == null || favourites.remove(rid) == null) {
            return AppServer.error("COLLECT_01", "not a favourite");
        }
        return AppServer.ok(rid);
    }
}
