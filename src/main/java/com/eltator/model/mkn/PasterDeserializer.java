/*
 * Chooses the concrete Paster class for a JSON layer from its integer "pasterType" field, then
 * hands the object back to Gson to deserialize as that class.
 */
package com.eltator.model.mkn;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;

import java.lang.reflect.Type;

public class PasterDeserializer implements JsonDeserializer<Paster> {
    @Override
    public Paster deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jo = json.getAsJsonObject();

        Paster paster = null;

        // 0: character, 1: sticker, 2: word sticker
        int pasterType = jo.getAsJsonPrimitive("pasterType").getAsInt();
        // Values other than 0, 1 or 2 match no case, so null is returned for that layer. A missing
        // "pasterType" makes getAsJsonPrimitive fail before the switch.
        switch (pasterType) {
            case 0:
                paster = context.deserialize(json, ImageEditRecord.Character.class);
                break;
            case 1:
                paster = context.deserialize(json, StickerDefault.class);
                break;
            case 2:
                paster = context.deserialize(json, WordStickerDefault.class);
                break;
        }

        return paster;
    }
}
