/*
 * Gson serializer and deserializer for Boolean that writes 1 for true and 0 for false or null.
 * When reading, it accepts either a JSON boolean or a number.
 */
package com.eltator.model.mkn;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A draft stores a flag as 1 or 0; a flag written as true or false reads as well.
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        // Boolean.TRUE.equals keeps a null src from being unboxed, so null is written as 0 rather
        // than as JSON null.
        return new JsonPrimitive(Boolean.TRUE.equals(src) ? 1 : 0);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        // Any nonzero number counts as true, e.g. 2 reads as true and 0 as false; a non-numeric
        // string makes getAsInt throw.
        return primitive.getAsInt() != 0;
    }
}
