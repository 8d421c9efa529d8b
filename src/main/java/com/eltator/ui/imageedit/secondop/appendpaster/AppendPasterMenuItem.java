/*
 * Models one entry in the paster menu: either a recognized character, whose mask bitmap and
 * position matrix it exposes through RedMask, or, when built with null, the whole-picture entry,
 * which reports isBespread and has no mask.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.eltator.model.RedMask;

public class AppendPasterMenuItem implements RedMask {
    public static final int TYPE_CHARACTER = 2, TYPE_ALL = 1;
    private boolean checked;
    private AppendPasterCharacter mCharacter;
    private int type;

    /**
     * The type is fixed here; setAppendPasterCharacter later changes only the character, not the
     * type.
     */
    public AppendPasterMenuItem(AppendPasterCharacter character) {
        this.type = character == null ? TYPE_ALL : TYPE_CHARACTER;
        this.mCharacter = character;
    }

    public AppendPasterCharacter getCharacter() {
        return mCharacter;
    }

    @Override
    public Bitmap getMaskBitmap() {
        // A whole-picture entry has no character, so both mask getters return null for it.
        if (mCharacter != null) {
            return mCharacter.getMaskCache().getImageBitmap();
        }
        return null;
    }

    @Override
    public Matrix getMaskMatrix() {
        if (mCharacter != null) {
            return mCharacter.getPositionMatrix();
        }
        return null;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isBespread() {
        return type == TYPE_ALL;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAppendPasterCharacter(AppendPasterCharacter appendPasterCharacter) {
        this.mCharacter = appendPasterCharacter;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
