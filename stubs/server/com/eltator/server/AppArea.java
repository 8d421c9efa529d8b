package com.eltator.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The API the app's start work uses beside the core one: short-lived OSS upload credentials and
 * the friendly texts ("tips"). Each credential is new and expires after the seed's lifetime.
 */
public class AppArea implements AppServer.Area {

    private final SecureRandom mRandom = new SecureRandom();
    private JsonObject mData;

    @Override
    public void mount(AppServer server) {
        mData = server.seed("app");
        server.get("oss/auth", call -> AppServer.ok(ossAuth(call.header("deviceId"))));
        server.get("tips", call -> AppServer.ok(mData.getAsJsonArray("tips")));
    }

    private JsonObject ossAuth(String deviceId) {
        JsonObject oss = mData.getAsJsonObject("oss");
        JsonObject auth = new JsonObject();
        for (String key : new String[]{"bucket", "endpoint", "host", "prefix", "videoPrefix"}) {
            auth.add(key, oss.get(key));
        }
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
