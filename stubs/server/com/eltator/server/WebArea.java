package com.eltator.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The web part's API: the push registration report (PushManager.report), where each device's
 * latest report is kept (its push ids, their types, and the signed-in user it came with, if any)
 * as the server would to address pushes to it; and the works of a feed tab by its id, the list a
 * web page's story opens (JsBridge.gotoVersaStory). The releases' APKs (the app/version answer's
 * downloadUrl) are served from stubs/server/data/web.json: a few bytes each, with the md5 the
 * release names.
 */
public class WebArea implements AppServer.Area {

    private AppServer mServer;
    private final Map<String, JsonObject> mPushByDevice = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mServer = server;
        for (JsonElement e : server.seed("web").getAsJsonArray("downloads")) {
            JsonObject download = e.getAsJsonObject();
            server.putFile(download.get("file").getAsString(), download.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server.post("push/report", this::reportPush);
        server.get("community/feed/tag/works", call -> server.area(FeedArea.class).tab(call));
    }

    /** The device's latest push registration, or null. */
    public synchronized JsonObject pushRegistration(String deviceId) {
        return mPushByDevice.get(deviceId);
    }

    private synchronized JsonObject reportPush(AppServer.Call call) {
        String ids = call.field("registrationIds");
        String types = call.field("types");
        if (ids == null || ids.isEmpty() || types == null || types.isEmpty()) {
            return AppServer.error("PUSH_01", "no registration id or type");
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("registrationIds", ids);
        registration.addProperty("types", types);
        registration.addProperty("uid", mServer.area(AccountArea.class).uidOf(call));
        mPushByDevice.put(call.header("deviceId"), registration);
        return AppServer.ok(registration);
    }
}
