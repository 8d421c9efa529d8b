package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Search (part of the server stand-in): users by nickname (with their fans), recommended users
 * (most fans first), materials (pictures for the editor) by keyword and the recommended ones.
 * Materials are seeded from search.json; each is a picture of its average hue and size that the
 * server hands out at its address. Users are the AccountArea's.
 */
public class SearchArea implements AppServer.Area {

    private final List<JsonObject> mMaterials = new ArrayList<>();
    private AppServer mServer;

    @Override
    public void mount(AppServer server) {
        mServer = server;
        for (JsonElement e : server.seed("search").getAsJsonArray("materials")) {
            JsonObject seed = e.getAsJsonObject();
            byte[] png = picture(Color.decode(seed.get("averageHue").getAsString()), seed.get("width").getAsInt(), seed.get("height").getAsInt());
            JsonObject material = new JsonObject();
            for (String key : new String[]{"materialId", "averageHue", "width", "height"}) {
                material.add(key, seed.get(key));
            }
            material.addProperty("size", png.length);
            material.addProperty("url", server.putFile("material_" + seed.get("materialId").getAsString() + ".png", png));
            material.add("keywords", seed.get("keywords"));
            mMaterials.add(material);
        }
        server.get("search/user/new", this::searchUsers);
        server.get("search/user/recommend", call -> AppServer.ok(recommendedUsers()));
        server.get("search/material", call -> materials(call, call.query("keyword")));
        server.get("material/recommend", call -> materials(call, null));
    }

    private static byte[] picture(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private AccountArea account() {
        return mServer.area(AccountArea.class);
    }

    private int fans(String uid) {
        int fans = 0;
        for (String other : account().uids()) {
            if (account().followingOf(other).contains(uid)) {
                fans++;
            }
        }
        return fans;
    }

    /** Users whose nickname holds the keyword (any case), a page of maxnum. */
    private JsonObject searchUsers(AppServer.Call call) {
        String keyword = call.query("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return AppServer.error("SEARCH_01", "no keyword");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String uid : account().uids()) {
            JsonObject user = account().author(uid);
            if (lower(user.get("nickname").getAsString()).contains(lower(keyword.trim()))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"uid", "nickname", "avatar", "signature"}) {
                    item.add(key, user.get(key));
                }
                item.addProperty("fans_count", fans(uid));
                found.add(item);
            }
        }
        JsonArray result = new JsonArray();
        page(found, number(call.query("page"), 1), number(call.query("maxnum"), 30)).forEach(result::add);
        return AppServer.ok(result);
    }

    private JsonArray recommendedUsers() {
        List<String> uids = account().uids();
        uids.sort(Comparator.comparingInt(this::fans).reversed());
        JsonArray result = new JsonArray();
        uids.forEach(uid -> result.add(account().author(uid)));
        return result;
    }

    /** Materials with the keyword among theirs (all of them without one); total counts the pages. */
    private JsonObject materials(AppServer.Call call, String keyword) {
        if (keyword != null && keyword.trim().isEmpty()) {
            return AppServer.error("SEARCH_01", "no keyword");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject material : mMaterials) {
            if (keyword == null || hasKeyword(material, lower(keyword.trim()))) {
                JsonObject item = material.deepCopy();
                item.remove("keywords");
                found.add(item);
            }
        }
        int maxnum = number(call.query("maxnum"), 30);
        JsonArray list = new JsonArray();
        page(found, number(call.query("page"), 1), maxnum).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("resultList", list);
        result.addProperty("total", (found.size() + maxnum - 1) / maxnum);
        return AppServer.ok(result);
    }

    private static boolean hasKeyword(JsonObject material, String keyword) {
        for (JsonElement k : material.getAsJsonArray("keywords")) {
            if (lower(k.getAsString()).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static <T> List<T> page(List<T> all, int page, int maxnum) {
        int from = Math.min(all.size(), (page - 1) * maxnum);
        return all.subList(from, Math.min(all.size(), from + maxnum));
    }

    private static int number(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Math.max(1, Integer.parseInt(value));
    }
}
