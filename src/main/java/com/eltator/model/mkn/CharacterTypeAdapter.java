/*
 * Converts a segment category into a flat JSON object of four string properties and back. Reading
 * always builds a FakeSegmenteeCategoryImpl from those four values, whatever implementation was
 * written. The private string helper turns any absent or null property into a null argument
 * instead of failing the read.
 */
package com.eltator.model.mkn;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.eltator.ui.imageedit.FakeSegmenteeCategoryImpl;
import com.eltator.ui.imageedit.ISegmenteeCategory;

import java.lang.reflect.Type;

/**
 * A character's segment category in a draft: its key and the texts of its menu entry. It reads
 * back as a category made on the device.
 */
public class CharacterTypeAdapter implements JsonSerializer<ISegmenteeCategory>, JsonDeserializer<ISegmenteeCategory> {
    @Override
    public JsonElement serialize(ISegmenteeCategory src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jo = new JsonObject();
        jo.addProperty("categoryKey", src.getCategoryKey());
        jo.addProperty("imagePrompt", src.getImagePrompt());
        jo.addProperty("imageSelect", src.getImageSelect());
        jo.addProperty("imageCancel", src.getImageCancel());
        return jo;
    }

    @Override
    public ISegmenteeCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jo = json.getAsJsonObject();
        // The arguments follow the order key, prompt, select, cancel; swapping two here would
        // silently swap those texts when a draft is reloaded.
        return new FakeSegmenteeCategoryImpl(string(jo, "categoryKey"), string(jo, "imagePrompt"),
                string(jo, "imageSelect"), string(jo, "imageCancel"));
    }

    private static String string(JsonObject jo, String key) {
        JsonElement element = jo.get(key);
        // An absent key makes get return null and a JSON null gives JsonNull, and both become
        // null; a number or boolean comes back as its string form.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
