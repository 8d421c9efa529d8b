package com.eltator.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The templates the editor's change-background menus name (edit/templates, with SkyArea's skies): each a background
 * picture of its size in its colour, kept on this server for download, with a thumbnail, as a
 * template whose one layer is that background. A video background (dynamic, templateType 1) is
 * served as its one frame: no encoder runs here, and the device's retriever gives the app its frame. Seeded from stubs/server/data/backgrounds.json.
 */
public class BackgroundArea implements AppServer.Area {

    private final JsonArray mTemplates = new JsonArray();

    @Override
    public void mount(AppServer server) {
        for (JsonElement e : server.seed("backgrounds").getAsJsonArray("templates")) {
            mTemplates.add(template(server, e.getAsJsonObject()));
        }
        server.get("edit/templates", call -> {
            // with the change-sky menus' skies (SkyArea) and the recommend menus' templates (TemplateArea)
            JsonArray all = mTemplates.deepCopy();
            all.addAll(server.area(SkyArea.class).templates());
            all.addAll(server.area(TemplateArea.class).templates());
            return AppServer.ok(all);
        });
    }

    private static JsonObject template(AppServer server, JsonObject seed) {
        String code = seed.get("templateCode").getAsString();
        Color color = Color.decode(seed.get("color").getAsString());
        int width = seed.get("width").getAsInt();
        int height = seed.get("height").getAsInt();
        boolean video = seed.has("video") && seed.get("video").getAsBoolean();
        JsonObject item = seed.deepCopy();
        item.remove("color");
        item.remove("video");
        item.addProperty("thumbnailUrl", server.putFile("bg_" + code + "_thumb.png", picture(color, 64, 64)));
        item.addProperty("funcThumbnailUrl", item.get("thumbnailUrl").getAsString());
        item.addProperty("funcSchema", "versa://template/" + code + "?funcPage=CHANGEBG");
        JsonObject layer = new JsonObject();
        layer.addProperty("layerType", "CHANGEBG");
        layer.addProperty("url", server.putFile("bg_" + code + (video ? ".mp4" : ".png"), picture(color, width, height)));
        layer.addProperty("width", width);
        layer.addProperty("height", height);
        JsonArray layers = new JsonArray();
        layers.add(layer);
        JsonObject config = new JsonObject();
        config.addProperty("templateType", video ? 1 : 0);
        config.addProperty("isMusic", 0);
        config.add("layerConfig", layers);
        item.add("config", config);
        return item;
    }

    private static byte[] picture(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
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
