package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The API the app's start work uses beside the core one: short-lived OSS upload credentials, the
 * friendly texts ("tips") and the watermark eraser of each device (its count, which sharing adds
 * to and removing a watermark uses, and the share pictures and texts), and the share entries of a
 * kind (share/info: each channel's title, text, link and picture). Each credential is new and
 * expires after the seed's lifetime.
 */
public class AppArea implements AppServer.Area {

    private final SecureRandom mRandom = new SecureRandom();
    private JsonObject mData;
    private final Map<String, Integer> mErasersByDevice = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mData = server.seed("app");
        server.get("oss/auth", call -> AppServer.ok(ossAuth(server, call.header("deviceId"))));
        server.get("tips", call -> AppServer.ok(mData.getAsJsonArray("tips")));
        server.get("watermark/resource", call -> AppServer.ok(erasers(server, call, 0)));
        server.post("watermark/use", call -> AppServer.ok(erasers(server, call, -1)));
        server.post("watermark/add", call -> AppServer.ok(erasers(server, call, mData.getAsJsonObject("watermark").get("shareBonus").getAsInt())));
        server.get("share/info", call -> shares(server, call.query("type")));
    }

    /** The device's erasers after the change (never below 0 nor above the maximum), with the share resources. */
    private JsonObject erasers(AppServer server, AppServer.Call call, int change) {
        JsonObject watermark = mData.getAsJsonObject("watermark");
        String device = call.header("deviceId");
        int count = mErasersByDevice.getOrDefault(device, watermark.get("firstErasers").getAsInt()) + change;
        count = Math.max(0, Math.min(watermark.get("max").getAsInt(), count));
        mErasersByDevice.put(device, count);
        JsonObject settings = new JsonObject();
        JsonArray shares = new JsonArray();
        for (JsonElement e : watermark.getAsJsonArray("sharePics")) {
            JsonObject pic = e.getAsJsonObject();
            shares.add(TemplateArea.placePicture(server, pic.get("url").getAsString(), pic.get("imageWidth").getAsInt(), pic.get("imageHeight").getAsInt()));
        }
        settings.add("sharePicList", shares);
        JsonArray titles = new JsonArray();
        for (JsonElement e : watermark.getAsJsonArray("titlePics")) {
            JsonObject pic = e.getAsJsonObject().deepCopy();
            pic.addProperty("url", TemplateArea.placePicture(server, pic.get("url").getAsString(), pic.get("imageWidth").getAsInt(), pic.get("imageHeight").getAsInt()));
            titles.add(pic);
        }
        settings.add("titlePicList", titles);
        settings.add("shareDescList", watermark.getAsJsonArray("shareDescs"));
        JsonObject result = new JsonObject();
        result.addProperty("deviceId", device);
        result.addProperty("itemType", 1);
        result.addProperty("itemCount", count);
        result.add("settings", settings);
        return result;
    }

    /** The seeded share entries of the kind asked (reward, works, video, wme), each picture a placeholder. */
    private JsonObject shares(AppServer server, String type) {
        JsonArray seeded = type == null ? null : mData.getAsJsonObject("shares").getAsJsonArray(type);
        if (seeded == null) {
            return AppServer.error("SHARE_01", "no such share type");
        }
        JsonArray shares = new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject share = e.getAsJsonObject().deepCopy();
            share.addProperty("imageUrl", TemplateArea.placePicture(server, share.get("imageUrl").getAsString(), 400, 400));
            shares.add(share);
        }
        return AppServer.ok(shares);
    }

    private JsonObject ossAuth(AppServer server, String deviceId) {
        JsonObject oss = mData.getAsJsonObject("oss");
        JsonObject auth = new JsonObject();
        for (String key : new String[]{"bucket", "endpoint", "prefix", "videoPrefix"}) {
            auth.add(key, oss.get(key));
        }
        auth.addProperty("host", server.url() + oss.get("host").getAsString());
        auth.addProperty("expire", System.currentTimeMillis() + oss.get("lifetimeSeconds").getAsLong() * 1000);
        JsonObject params = new JsonObject();
        params.addProperty("stsAccessKeyId", "STS." + token(8));
        params.addProperty("stsAccessKeySecret", token(16));
        params.addProperty("stsSecurityToken", token(24));
        String callback = "{\"callbackBody\":\"device=" + deviceId + "&object=${object}\"}";
        params.addProperty("callback", Base64.getEncoder().encodeToString(callback.getBytes(StandardCharsets.UTF_8)));
        params.addProperty("success_action_status", 200);
        auth.add("params", params);
        return auth;
    }

    private String token(int bytes) {
        byte[] value = new byte[bytes];
        mRandom.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }
}
