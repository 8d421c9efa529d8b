package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The result screen's API: the content check of an uploaded picture (media/check). The picture is
 * looked up among the files stored on the file store (OssArea) by the end of its address; it
 * passes when it is a readable picture or a video, and an address that names no stored file is an
 * error (nothing to check). The challenges a result can be tagged with (challenge: the open ones
 * of the feed's seed, or the one whose id is asked for) with the page that lists them. Publishing the work itself is works/upload (FeedArea).
 */
public class ResultArea implements AppServer.Area {

    private AppServer mServer;

    @Override
    public void mount(AppServer server) {
        mServer = server;
        server.get("media/check", call -> check(call.query("url")));
        server.get("challenge", call -> challenges(call.query("id")));
    }

    private JsonObject challenges(String id) {
        JsonArray list = new JsonArray();
        mServer.seed("feed").getAsJsonArray("challenges").forEach(c -> {
            if (id == null || id.equals(c.getAsJsonObject().get("activityId").getAsString())) {
                list.add(c);
            }
        });
        JsonObject result = new JsonObject();
        result.add("activityList", list);
        result.addProperty("url", "https://www.eltator.com/challenge");
        return AppServer.ok(result);
    }

    private JsonObject check(String url) {
        byte[] bytes = url == null ? null : stored(url);
        if (bytes == null) {
            return AppServer.error("MEDIA_01", "no such file");
        }
        boolean legal;
        if (url.endsWith(".mp4")) {
            legal = bytes.length > 0;
        } else {
            try {
                legal = ImageIO.read(new ByteArrayInputStream(bytes)) != null;
            } catch (IOException e) {
                legal = false;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("legal", legal);
        return AppServer.ok(result);
    }

    /** The stored object whose key the address ends with. */
    private byte[] stored(String url) {
        OssArea oss = mServer.area(OssArea.class);
        String path = url.replaceFirst("^[a-z]+://[^/]+/", "");
        for (int i = 0; i >= 0; i = path.indexOf('/', i + 1) < 0 ? -1 : path.indexOf('/', i + 1)) {
            byte[] bytes = oss.object(i == 0 ? path : path.substring(i + 1));
            if (bytes != null) {
                return bytes;
            }
        }
        return null;
    }
}
