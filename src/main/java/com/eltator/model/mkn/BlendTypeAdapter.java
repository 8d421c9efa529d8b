/*
 * Gson streaming adapter that writes a BlendType as the bare integer from getType and rebuilds it
 * by passing that integer to the BlendType constructor; a JSON null maps to a null BlendType both
 * ways.
 */
package com.eltator.model.mkn;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.eltator.ui.imageedit.cache.BlendType;

import java.io.IOException;

/**
 * A blend mode in a draft: its number.
 */
public class BlendTypeAdapter extends TypeAdapter<BlendType> {
    @Override
    public void write(JsonWriter out, BlendType blendType) throws IOException {
        if (blendType == null) {
            out.nullValue();
        } else {
            out.value(blendType.getType());
        }
    }

    @Override
    public BlendType read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed before returning, or the reader stays on it and the
            // next read is misaligned.
            in.nextNull();
            return null;
        }
        return new BlendType(in.nextInt());
    }
}
