/*
 * Tracks a translation offset built into a character's position matrix, so the offset can be moved
 * or removed without piling up.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.graphics.Matrix;

import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.util.LockInBorder;

/**
 * 接收来自于BlurRender中的matrix矫正
 */
public class LockedMatrixRectifier implements LockInBorder.RectifyLockedMatrix {

    /**
     * The offset currently built into the character's position matrix; it starts at 0,0.
     */
    public float currentTranslateX;
    public float currentTranslateY;

    @Override
    public Matrix getRectifiedMatrix(Matrix matrix) {
        // Pre-translating by the negative offset removes it, giving the matrix as it was before
        // any offset.
        Matrix rectifiedMatrix = new Matrix(matrix);
        rectifiedMatrix.preTranslate(-currentTranslateX, -currentTranslateY);
        return rectifiedMatrix;
    }

    public void updateCurrentTranslate(ImageEditRecord.Character character, float currentTranslateX, float currentTranslateY) {
        // 在matrix中用预平移矫正blur所用的coordinate
        Matrix matrix = new Matrix(character.getPositionMatrix());
        // Only the change from the stored offset is applied: going from (10, 0) to (30, 5)
        // pre-translates by (20, 5), so the matrix carries exactly the new offset.
        matrix.preTranslate(currentTranslateX - this.currentTranslateX, currentTranslateY - this.currentTranslateY);
        character.setPositionMatrix(matrix);
        this.currentTranslateX = currentTranslateX;
        this.currentTranslateY = currentTranslateY;
    }
}
