package com.eltator.view.ait;

import android.graphics.Color;

/**
 * An emoji put into a comment by its name, e.g. "[smile]"; it is sent as written.
 */
public class EmotionInsertData implements InsertData {

    public static final int TYPE = 2;

    private final String name;

    public EmotionInsertData(String name) {
        this.name = name;
    }

    @Override
    public CharSequence charSequence() {
        return name;
    }

    @Override
    public FormatRange.FormatData formatData() {
        return () -> name;
    }

    @Override
    public int color() {
        return Color.BLACK;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
