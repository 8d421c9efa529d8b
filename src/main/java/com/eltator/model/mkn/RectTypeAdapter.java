/*
 * Gson streaming adapter that writes a Rect as a four-integer array and rebuilds it from the same
 * order; null stays JSON null.
 */
package com.eltator.model.mkn;

import android.graphics.Rect;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A rect in a draft: left, top, right, bottom.
 */
public class RectTypeAdapter extends TypeAdapter<Rect> {
    @Override
    public void write(JsonWriter out, Rect rect) throws IOException {
        if (rect == null) {
            out.nullValue();
            return;
        }
        out.beginArray().value(rect.left).value(rect.top).value(rect.right).value(rect.bottom).endArray();
    }

    @Override
    public Rect read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        in.beginArray();
        // Java evaluates arguments left to right, so the four nextInt calls fill left, top, right
        // and bottom in the written order, e.g. [0,0,100,50] gives a 100 by 50 rect.
        Rect rect = new Rect(in.nextInt(), in.nextInt(), in.nextInt(), in.nextInt());
        in.endArray();
        return rect;
    }
}
