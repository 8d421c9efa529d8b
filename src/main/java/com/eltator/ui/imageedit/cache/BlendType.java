package com.eltator.ui.imageedit.cache;

/**
 * The blend mode a paster is composed onto the picture with (the code BlendUtils maps to a
 * Xfermode); a negative one is plain drawing. Drafts store it as its number.
 */
public class BlendType {
    public static final int NONE = -1;

    private final int type;

    public BlendType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isBlend() {
        return type >= 0;
    }
}
