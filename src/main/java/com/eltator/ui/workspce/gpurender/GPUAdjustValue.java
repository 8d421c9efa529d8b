package com.eltator.ui.workspce.gpurender;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

/**
 * The slider values of the adjust tool, by adjust type (1 contrast, 2 saturation, 3 exposure,
 * 4 sharpen, 5 temperature, 6 brightness); a type not set is 0, unadjusted.
 */
public class GPUAdjustValue {
    private final TreeMap<Integer, Integer> mValues = new TreeMap<>();

    public GPUAdjustValue copy() {
        GPUAdjustValue copy = new GPUAdjustValue();
        copy.mValues.putAll(mValues);
        return copy;
    }

    public void save(int adjustType, int value) {
        mValues.put(adjustType, value);
    }

    public int get(int adjustType) {
        Integer value = mValues.get(adjustType);
        return value == null ? 0 : value;
    }

    /** True when any value differs from 0. */
    public boolean isAdjusted() {
        for (int value : mValues.values()) {
            if (value != 0) {
                return true;
            }
        }
        return false;
    }

    /** "type:value" pairs, for example "1:20,3:-15". */
    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : mValues.entrySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.toString();
    }
}
