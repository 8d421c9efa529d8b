/*
 * Gson streaming adapter that writes an android Matrix as a JSON array of its nine values in
 * getValues order. It reads exactly nine numbers back into a new Matrix through setValues, and
 * null stays JSON null.
 */
package com.eltator.model.mkn;

import android.graphics.Matrix;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A matrix in a draft: its nine values, row by row.
 */
public class MatrixTypeAdapter extends TypeAdapter<Matrix> {
    @Override
    public void write(JsonWriter out, Matrix matrix) throws IOException {
        if (matrix == null) {
            out.nullValue();
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        out.beginArray();
        for (float value : values) {
            out.value(value);
        }
        out.endArray();
    }

    @Override
    public Matrix read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        float[] values = new float[9];
        in.beginArray();
        // Exactly nine numbers are read. An array with fewer makes nextDouble throw, one with more
        // makes endArray throw, and each double is narrowed back to float.
        for (int i = 0; i < 9; i++) {
            values[i] = (float) in.nextDouble();
        }
        in.endArray();
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
