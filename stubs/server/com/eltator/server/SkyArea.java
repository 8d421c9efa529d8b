package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The sky templates the editor's change-sky menus name (BackgroundArea answers them in
 * edit/templates with the backgrounds): each a sky
 * picture of its size, shading from its top colour to its bottom colour, kept on this server for
 * download, with a thumbnail, as a template whose one layer is that sky. Seeded from
 * stubs/server/data/skies.json.
 */
public class SkyArea implements AppServer.Area {

    private final JsonArray mTemplates = new JsonArray();

    @Override
    public void mount(AppServer server) {
        for (JsonElement e : server.seed("skies").getAsJsonArray("templates")) {
            mTemplates.add(template(server, e.getAsJsonObject()));
        }
    }

    /** The sky templates, for the area that answers edit/templates (BackgroundArea). */
    public JsonArray templates() {
        return mTemplates;
    }

    private static JsonObject template(AppServer server, JsonObject seed) {
        String code = seed.get("templateCode").getAsString();
        Color top = Color.decode(seed.get("top").getAsString());
        Color bottom = Color.decode(seed.get("bottom").getAsString());
        JsonObject item = seed.deepCopy();
        item.remove("top");
        item.remove("bottom");
        item.addProperty("thumbnailUrl", server.putFile("sky_" + code + "_thumb.png", picture(top, bottom, 64, 64)));
        item.addProperty("funcThumbnailUrl", item.get("thumbnailUrl").getAsString());
        item.addProperty("funcSchema", "versa://template/" + code + "?funcPage=SKY");
        JsonObject sky = new JsonObject();
        sky.addProperty("imageUrl", server.putFile("sky_" + code + ".png",
                picture(top, bottom, seed.get("width").getAsInt(), seed.get("height").getAsInt())));
        sky.addProperty("coverType", 0);
        sky.addProperty("visibility", 100);
        JsonObject layer = new JsonObject();
        layer.addProperty("layerType", "SKY");
        layer.add("config", sky);
        JsonArray layers = new JsonArray();
        layers.add(layer);
        JsonObject config = new JsonObject();
        config.addProperty("templateType", 0);
        config.addProperty("isMusic", 0);
        config.add("layerConfig", layers);
        item.add("config", config);
        return item;
    }

    private static byte[] picture(Color top, Color bottom, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, top, 0, height, bottom));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
