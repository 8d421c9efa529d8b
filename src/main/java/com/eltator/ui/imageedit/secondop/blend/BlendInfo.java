package com.eltator.ui.imageedit.secondop.blend;

import android.graphics.Bitmap;

/**
 * One blend mode the blend tool offers: its shown name, its code (the IBlendConfig's) and the
 * picture its item shows.
 */
public class BlendInfo {
    private final String name;
    private final int type;
    private final Bitmap bitmap;

    public BlendInfo(String name, int type, Bitmap bitmap) {
        this.name = name;
        this.type = type;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
