package com.eltator.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web part's API: the push registration report (PushManager.report). Each device's latest
 * report is kept (its push ids, their types, and the signed-in user it came with, if any), as the
 * server would to address pushes to it.
 */
public class WebArea implements AppServer.Area {

    private AppServer mServer;
    private final Map<String, JsonObject> mPushByDevice = new HashMap<>();

    @Override
    public void mount(AppServer server) {
        mServer = server;
        server.post("push/report", this::reportPush);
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
