package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The web part's API: the push registration report (PushManager.report), where each device's
 * latest report is kept (its push ids, their types, and the signed-in user it came with, if any)
 * as the server would to address pushes to it; and the works of a feed tab by its id, the list a
 * web page's story opens (JsBridge.gotoVersaStory). The releases' APKs (the app/version answer's
 * downloadUrl) are served from stubs/server/data/web.json: a few bytes each, with the md5 the
 * release names. React Native pages' bundles (rn/update): each module's latest version, its zip
 * (main.jsbundle) and md5, marked update when newer than the version the app holds. The web pages
 * the app opens (wap/friends, wap/tutorial, the banners' and popups' pages, wap/sign), each with
 * buttons that call the app's "versa" bridge.
 */
public class WebArea implements AppServer.Area {

    private AppServer mServer;
    private final Map<String, JsonObject> mPushByDevice = new HashMap<>();
    private final List<JsonObject> mRnModules = new ArrayList<>();

    @Override
    public void mount(AppServer server) {
        mServer = server;
        for (JsonElement e : server.seed("web").getAsJsonArray("downloads")) {
            JsonObject download = e.getAsJsonObject();
            server.putFile(download.get("file").getAsString(), download.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        for (JsonElement e : server.seed("web").getAsJsonArray("rnModules")) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            byte[] zip = zip("main.jsbundle", module.remove("bundle").getAsString().getBytes(StandardCharsets.UTF_8));
            String name = "rn-" + module.get("module").getAsString() + "-" + module.get("version").getAsString() + ".zip";
            module.addProperty("packageUrl", server.putFile(name, zip));
            module.addProperty("md5", md5(zip));
            mRnModules.add(module);
        }
        for (Map.Entry<String, JsonElement> page : server.seed("web").getAsJsonObject("pages").entrySet()) {
            server.putPage(page.getKey(), page.getValue().getAsString());
        }
        server.post("push/report", this::reportPush);
        server.get("rn/update", this::rnUpdate);
        server.get("community/feed/tag/works", call -> server.area(FeedArea.class).tab(call));
    }

    /** The device's latest push registration, or null. */
    public synchronized JsonObject pushRegistration(String deviceId) {
        return mPushByDevice.get(deviceId);
    }

    /** The module's bundle entries, each marked update when it is newer than the client's version. */
    private JsonObject rnUpdate(AppServer.Call call) {
        String version = call.query("version") == null ? "" : call.query("version");
        JsonArray entries = new JsonArray();
        for (JsonObject module : mRnModules) {
            if (module.get("module").getAsString().equals(call.query("module"))) {
                JsonObject entry = module.deepCopy();
                entry.addProperty("update", CoreArea.compareVersions(module.get("version").getAsString(), version) > 0);
                entries.add(entry);
            }
        }
        return AppServer.ok(entries);
    }

    private static byte[] zip(String name, byte[] content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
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
