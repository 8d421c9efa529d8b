package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The API the app's start and shared layers use: remote config, region lookup and country list,
 * device report, app version and operation popups, toolbox, hot words, sharable templates and
 * invites. Answers follow the headers the app sends (language, country, version, deviceId).
 */
public class CoreArea implements AppServer.Area {

    private JsonObject mData;
    private final Map<String, Set<String>> mImeisByDevice = new HashMap<>();
    private final Map<String, String> mInviterByDevice = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mData = server.seed("core");
        for (JsonElement e : mData.getAsJsonArray("operations")) {
            // each popup's picture a placeholder of its shape kept on this server
            JsonObject popup = e.getAsJsonObject().getAsJsonObject("popup");
            popup.addProperty("url", TemplateArea.placePicture(server, popup.get("url").getAsString(), popup.get("width").getAsInt(), popup.get("height").getAsInt()));
        }
        server.get("config", call -> AppServer.ok(config(server, call.header("language"))));
        server.get("region/location", call -> AppServer.ok(country(call.header("country"))));
        server.get("region/countries", this::countries);
        server.post("device/imei", this::reportImei);
        server.get("app/version", call -> AppServer.ok(upgrade(server, call.header("version"))));
        server.get("app/operation", call -> AppServer.ok(operation(server, call.header("language"), call.header("version"))));
        server.get("toolbox", call -> AppServer.ok(toolbox(call.header("version"))));
        server.get("search/hotword", call -> AppServer.ok(hotWords(call.header("language"))));
        server.get("template/sharable", call -> AppServer.ok(sharableTemplates()));
        server.post("user/invite", this::invite);
    }

    /** Entries in the client's language replace the default entry of the same key. */
    private JsonArray config(AppServer server, String language) {
        Map<String, JsonObject> byKey = new HashMap<>();
        List<String> order = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("config")) {
            JsonObject entry = e.getAsJsonObject();
            String key = entry.get("appKey").getAsString();
            boolean localized = entry.has("language");
            if (localized && !entry.get("language").getAsString().equals(language)) {
                continue;
            }
            if (!byKey.containsKey(key)) {
                order.add(key);
            }
            if (localized || !byKey.containsKey(key)) {
                byKey.put(key, entry);
            }
        }
        JsonArray result = new JsonArray();
        for (String key : order) {
            JsonObject entry = byKey.get(key).deepCopy();
            entry.remove("language");
            entry.addProperty("appValue", onServer(server, entry.get("appValue").getAsString()));
            result.add(entry);
        }
        return result;
    }

    /** The region of a country code; an unknown one gets the default region. */
    JsonObject country(String code) {
        JsonObject fallback = null;
        for (JsonElement e : mData.getAsJsonArray("countries")) {
            JsonObject reg = e.getAsJsonObject();
            String regCode = reg.get("countryCode").getAsString();
            if (regCode.equalsIgnoreCase(code)) {
                return reg;
            }
            if (regCode.equals(mData.get("defaultCountry").getAsString())) {
                fallback = reg;
            }
        }
        return fallback;
    }

    /** All countries; the recommended ones on top, the client's own country first among them. */
    private JsonObject countries(AppServer.Call call) {
        JsonArray recommend = new JsonArray();
        JsonObject own = country(call.header("country"));
        if (own.get("countryCode").getAsString().equalsIgnoreCase(call.header("country"))) {
            recommend.add(own);
        }
        for (JsonElement e : mData.getAsJsonArray("countries")) {
            if ("Y".equals(e.getAsJsonObject().get("recommend").getAsString()) && !e.equals(own)) {
                recommend.add(e);
            }
        }
        JsonObject result = new JsonObject();
        result.add("recommendList", recommend);
        result.add("countryInfoList", mData.getAsJsonArray("countries"));
        return AppServer.ok(result);
    }

    /** Keeps the device's IMEIs; answers how many this device has reported so far. */
    private JsonObject reportImei(AppServer.Call call) {
        JsonArray imeis = call.body().getAsJsonArray("imeis");
        if (imeis == null || imeis.size() == 0) {
            return AppServer.error("PARAM_01", "no IMEI given");
        }
        Set<String> known = mImeisByDevice.computeIfAbsent(call.header("deviceId"), k -> new LinkedHashSet<>());
        for (JsonElement imei : imeis) {
            known.add(imei.getAsString());
        }
        return AppServer.ok(known.size());
    }

    /** The newest release against the client's version; a forced release in between forces it. */
    private JsonObject upgrade(AppServer server, String version) {
        JsonObject latest = null;
        boolean force = false;
        for (JsonElement e : mData.getAsJsonArray("releases")) {
            JsonObject release = e.getAsJsonObject();
            String releaseVersion = release.get("appVersion").getAsString();
            if (compareVersions(releaseVersion, version) > 0 && release.get("force").getAsBoolean()) {
                force = true;
            }
            if (latest == null || compareVersions(releaseVersion, latest.get("appVersion").getAsString()) > 0) {
                latest = release;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("appVersion", latest.get("appVersion").getAsString());
        result.addProperty("osType", "android");
        result.addProperty("isLatestVersion", compareVersions(version, latest.get("appVersion").getAsString()) >= 0 ? "y" : "n");
        result.addProperty("forceUpdate", force ? "y" : "n");
        result.addProperty("downloadUrl", server.url() + latest.get("file").getAsString());
        result.addProperty("md5", latest.get("md5").getAsString());
        result.addProperty("tips", latest.get("tips").getAsString());
        return result;
    }

    /** What's new for the client's version, and the running operation in its language. */
    private JsonObject operation(AppServer server, String language, String version) {
        JsonObject result = new JsonObject();
        for (JsonElement e : mData.getAsJsonArray("operations")) {
            JsonObject item = e.getAsJsonObject();
            boolean news = item.has("version");
            String slot = news ? "app_news" : "app_operation";
            boolean fits = news ? item.get("version").getAsString().equals(version)
                    : !item.has("language") || item.get("language").getAsString().equals(language);
            if (fits && (!result.has(slot) || item.has("language"))) {
                JsonObject popup = item.getAsJsonObject("popup").deepCopy();
                popup.addProperty("url", onServer(server, popup.get("url").getAsString()));
                if (popup.has("link")) {
                    JsonObject link = popup.getAsJsonObject("link");
                    link.addProperty("url", onServer(server, link.get("url").getAsString()));
                }
                result.add(slot, popup);
            }
        }
        return result;
    }

    /** The tools the client's version can open. */
    private JsonArray toolbox(String version) {
        JsonArray result = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("toolbox")) {
            JsonObject item = e.getAsJsonObject();
            if (compareVersions(version, item.get("minVersion").getAsString()) >= 0) {
                JsonObject tool = item.deepCopy();
                tool.remove("minVersion");
                result.add(tool);
            }
        }
        return result;
    }

    /** Hot words per search page ("1" home ... "4" material), in the client's language if any. */
    private JsonObject hotWords(String language) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> page : mData.getAsJsonObject("hotWords").entrySet()) {
            JsonArray own = new JsonArray();
            JsonArray common = new JsonArray();
            for (JsonElement e : page.getValue().getAsJsonArray()) {
                JsonObject word = e.getAsJsonObject();
                if (!word.has("language")) {
                    common.add(word);
                } else if (word.get("language").getAsString().equals(language)) {
                    JsonObject copy = word.deepCopy();
                    copy.remove("language");
                    own.add(copy);
                }
            }
            result.add(page.getKey(), own.size() > 0 ? own : common);
        }
        return result;
    }

    private JsonArray sharableTemplates() {
        JsonArray codes = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("templates")) {
            if (e.getAsJsonObject().get("sharable").getAsBoolean()) {
                codes.add(e.getAsJsonObject().get("templateCode"));
            }
        }
        return codes;
    }

    /** A device is invited once; the inviter is kept. */
    private JsonObject invite(AppServer.Call call) {
        String uid = call.field("uid");
        if (uid == null || uid.isEmpty()) {
            return AppServer.error("INVITE_01", "no inviter");
        }
        if (mInviterByDevice.containsKey(call.header("deviceId"))) {
            return AppServer.error("INVITE_02", "this device was already invited");
        }
        mInviterByDevice.put(call.header("deviceId"), uid);
        return AppServer.ok(uid);
    }

    /** The server's own pages ("wap/...") as full addresses on this server. */
    private static String onServer(AppServer server, String value) {
        return value.startsWith("wap/") ? server.url() + value : value;
    }

    /** Compares dotted versions number by number; a missing version counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[]{"0"} : a.split("\\.");
        String[] y = b.isEmpty() ? new String[]{"0"} : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
