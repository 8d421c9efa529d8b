package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The templates API: the template page's categories, a template tab of the home (a category's
 * templates as template banners, the tab list names its address), one template by code, the template searches
 * (by name or keyword, optionally of one editor page), each account's favourite templates and the
 * feature locks of a device. Data from stubs/server/data/templates.json; its pictures are
 * placeholders kept on this server.
 */
public class TemplateArea implements AppServer.Area {

    private static final int SEARCH_PAGE = 20;

    private AppServer mServer;
    private JsonObject mData;
    private final Map<String, JsonObject> mTemplates = new LinkedHashMap<>();
    /** Favourite template codes per account, newest last, with the page each was collected on. */
    private final Map<String, LinkedHashMap<String, String>> mFavourites = new HashMap<>();
    /** When each device first asked for its locks. */
    private final Map<String, Long> mLocksSince = new HashMap<>();

    @Override
    public synchronized void mount(AppServer server) {
        mServer = server;
        mData = server.seed("templates");
        for (JsonElement e : mData.getAsJsonArray("templates")) {
            JsonObject template = e.getAsJsonObject();
            mTemplates.put(template.get("templateCode").getAsString(), template);
            placePictures(template, template.get("width").getAsInt(), template.get("height").getAsInt());
        }
        server.get("template/categories", call -> AppServer.ok(categories()));
        server.get("template/tab/{categoryCode}", this::tab);
        server.get("template/detail", this::detail);
        server.get("search/template", call -> AppServer.ok(page(search(call.query("keyword"), null), number(call.query("page"), 1), SEARCH_PAGE)));
        server.get("search/template/page", this::searchPage);
        server.get("collect/template", this::favourites);
        server.post("collect/template", this::addFavourite);
        server.post("collect/template/batch", this::addFavourites);
        server.post("collect/template/delete", this::deleteFavourite);
        server.get("lock/state", call -> AppServer.ok(locks(call.header("deviceId"))));
    }

    private synchronized JsonArray categories() {
        JsonArray result = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonObject model = new JsonObject();
            model.add("templateCategoryCode", category.get("templateCategoryCode"));
            model.add("templateCategoryName", category.get("templateCategoryName"));
            JsonArray list = new JsonArray();
            for (JsonElement code : category.getAsJsonArray("templates")) {
                list.add(item(mTemplates.get(code.getAsString())));
            }
            model.add("templateList", list);
            result.add(model);
        }
        return result;
    }

    /**
     * A category as a home tab's feed: one "template" banner per template, sized as its picture,
     * opening it by its schema in the category.
     */
    private synchronized JsonObject tab(AppServer.Call call) {
        for (JsonElement e : mData.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            String code = category.get("templateCategoryCode").getAsString();
            if (!code.equals(call.path("categoryCode"))) {
                continue;
            }
            JsonArray feed = new JsonArray();
            for (JsonElement c : category.getAsJsonArray("templates")) {
                JsonObject template = mTemplates.get(c.getAsString());
                JsonObject data = new JsonObject();
                data.add("templateCode", template.get("templateCode"));
                data.addProperty("templateSchema", template.get("funcSchema").getAsString() + "&templateCategoryCode=" + code);
                data.add("picUrl", template.get("thumbnailUrl"));
                data.add("imageWidth", template.get("width"));
                data.add("imageHeight", template.get("height"));
                data.add("isVip", template.get("isVip"));
                JsonArray list = new JsonArray();
                list.add(data);
                JsonObject banner = new JsonObject();
                banner.addProperty("bannerId", "template-" + template.get("templateCode").getAsString());
                banner.add("title", template.get("templateName"));
                banner.addProperty("bannerType", "template");
                banner.add("bannerWidth", template.get("width"));
                banner.add("bannerHeight", template.get("height"));
                banner.addProperty("placeHolderColor", "0xeeeeee");
                banner.add("data", list);
                JsonObject item = new JsonObject();
                item.addProperty("feedType", "banner");
                item.add("banner", banner);
                feed.add(item);
            }
            return AppServer.ok(feed);
        }
        return AppServer.error("TEMPLATE_02", "no such category");
    }

    /** Every template, for the area that answers edit/templates (BackgroundArea): the recommend menus name them. */
    synchronized JsonArray templates() {
        JsonArray result = new JsonArray();
        mTemplates.values().forEach(template -> result.add(item(template)));
        return result;
    }

    private synchronized JsonObject detail(AppServer.Call call) {
        JsonObject template = mTemplates.get(call.query("templateCode"));
        if (template == null) {
            return AppServer.error("TEMPLATE_01", "no such template");
        }
        JsonArray result = new JsonArray();
        result.add(item(template));
        return AppServer.ok(result);
    }

    /** Templates whose name, code or keywords hold the keyword, of the given editor page if any. */
    private synchronized List<JsonObject> search(String keyword, String funcPage) {
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (word.isEmpty()) {
            return found;
        }
        for (JsonObject template : mTemplates.values()) {
            if (funcPage != null && !funcPage.isEmpty() && !funcPage.equals(funcPage(template))) {
                continue;
            }
            boolean hit = template.get("templateName").getAsString().toLowerCase(Locale.ROOT).contains(word)
                    || template.get("templateCode").getAsString().toLowerCase(Locale.ROOT).contains(word);
            for (JsonElement k : template.getAsJsonArray("keywords")) {
                hit |= k.getAsString().toLowerCase(Locale.ROOT).contains(word);
            }
            if (hit) {
                found.add(item(template));
            }
        }
        return found;
    }

    /** A page of found templates, with the number of pages. */
    private JsonObject searchPage(AppServer.Call call) {
        int size = Math.max(1, number(call.query("maxnum"), SEARCH_PAGE));
        List<JsonObject> found = search(call.query("keyword"), call.query("funcPageType"));
        JsonObject result = new JsonObject();
        result.add("resultList", page(found, number(call.query("page"), 1), size));
        result.addProperty("total", (found.size() + size - 1) / size);
        return AppServer.ok(result);
    }

    private synchronized JsonObject favourites(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String page = call.query("funcPageType");
        JsonArray result = new JsonArray();
        for (Map.Entry<String, String> favourite : mFavourites.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
            if ((page == null || page.isEmpty() || page.equals(favourite.getValue())) && mTemplates.containsKey(favourite.getKey())) {
                result.add(item(mTemplates.get(favourite.getKey())));
            }
        }
        return AppServer.ok(result);
    }

    private synchronized JsonObject addFavourite(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String code = call.field("templateCode");
        if (code == null || !mTemplates.containsKey(code)) {
            return AppServer.error("TEMPLATE_01", "no such template");
        }
        mFavourites.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(code, call.field("funcPageType"));
        return AppServer.ok(code);
    }

    /** The content is a JSON list of {collectFrom, templateCode}; unknown codes are skipped. */
    private synchronized JsonObject addFavourites(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        String content = call.field("content");
        if (content == null || !JsonParser.parseString(content).isJsonArray()) {
            return AppServer.error("PARAM_01", "content is not a list");
        }
        LinkedHashMap<String, String> favourites = mFavourites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        int added = 0;
        for (JsonElement e : JsonParser.parseString(content).getAsJsonArray()) {
            JsonElement code = e.getAsJsonObject().get("templateCode");
            if (code != null && mTemplates.containsKey(code.getAsString())) {
                favourites.put(code.getAsString(), call.field("funcPageType"));
                added++;
            }
        }
        return AppServer.ok(added);
    }

    private synchronized JsonObject deleteFavourite(AppServer.Call call) {
        String uid = uid(call);
        if (uid == null) {
            return AppServer.error("TOKEN_01", "not signed in");
        }
        LinkedHashMap<String, String> favourites = mFavourites.get(uid);
        String code = call.field("templateCode");
        if (favourites == null || code == null || favourites.remove(code) == null) {
            return AppServer.error("COLLECT_01", "not a favourite");
        }
        return AppServer.ok(code);
    }

    /**
     * The device's locks: a counting lock runs from the device's first ask for its duration
     * (timing is that start, countDownTime its end); other locks as seeded.
     */
    private synchronized JsonObject locks(String device) {
        long since = mLocksSince.computeIfAbsent(device, k -> System.currentTimeMillis());
        JsonObject seed = mData.getAsJsonObject("locks");
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("list")) {
            JsonObject lock = e.getAsJsonObject().deepCopy();
            JsonElement duration = lock.remove("duration");
            if (duration != null) {
                lock.addProperty("timing", since);
                lock.addProperty("countDownTime", since + duration.getAsLong());
            }
            if (lock.has("url")) {
                lock.addProperty("url", mServer.url() + lock.get("url").getAsString());
            }
            list.add(lock);
        }
        JsonObject result = new JsonObject();
        result.add("desc", seed.get("desc"));
        result.add("list", list);
        return result;
    }

    /**
     * Each picture a template names (static/...) is kept on this server at files/..., as a
     * placeholder of the template's shape in a colour of its own, and the template names it there.
     */
    private void placePictures(JsonElement element, int width, int height) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                placePictures(e, width, height);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("static/")) {
                    entry.setValue(new JsonPrimitive(placePicture(mServer, value.getAsString(), width, height)));
                } else {
                    placePictures(value, width, height);
                }
            }
        }
    }

    /**
     * A picture the seed data names by its address (static/... or wap/...), kept on the server at
     * files/... as a placeholder of its shape (an eighth of its size); its url there.
     */
    static String placePicture(AppServer server, String address, int width, int height) {
        String name = address.substring(address.indexOf('/') + 1);
        return server.putFile(name, placeholder(name, width / 8, height / 8));
    }

    private static byte[] placeholder(String name, int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A template as the app's TemplateListItem: no search keywords. */
    private JsonObject item(JsonObject template) {
        JsonObject item = template.deepCopy();
        item.remove("keywords");
        return item;
    }

    private static String funcPage(JsonObject template) {
        String schema = template.get("funcSchema").getAsString();
        int at = schema.indexOf("funcPage=");
        return at < 0 ? "" : schema.substring(at + 9).split("&")[0];
    }

    private static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String uid(AppServer.Call call) {
        AccountArea accounts = mServer.area(AccountArea.class);
        return accounts == null ? null : accounts.uidOf(call);
    }
}
