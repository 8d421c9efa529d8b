package com.eltator.ui.imageedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.layer.LayerInfo;

import java.util.List;

/**
 * Something laid over the background of an edit: a cut-out character, a sticker, a word sticker,
 * the sky, the signature. Its content bitmap is placed on the background by its position matrix;
 * the drag container moves, scales, mirrors, copies and deletes it as far as it allows. Pasters
 * are drawn in the order of their preview priority (compareTo): lower first, higher on top.
 */
public interface Paster extends LayerInfo, Comparable<Paster> {

    /** The record this paster belongs to (null for pasters outside any record). */
    ImageEditRecord getRecord();

    String getId();

    Matrix getPositionMatrix();

    void setPositionMatrix(Matrix matrix);

    Bitmap getContentBitmap();

    int getWidth();

    int getHeight();

    /** Whether the content has a visible pixel at x,y (paster coordinates). */
    boolean hasPixel(int x, int y);

    /** The order the paster is drawn in while a tool previews it. */
    long getPreviewPriority();

    /** The paster's place among the layers. */
    long getPriority();

    /** The blend mode (see BlendUtils), negative for none. */
    int getBlendType();

    /** A stable paster stays where it was cut out of the photo. */
    boolean isStable();

    boolean isHide();

    boolean canMirror();

    boolean canCopy();

    /** Whether the blend mode in use is a Pro one. */
    boolean isBlendPro();

    List<ImageCache> getAllImageCachesForRecycle();

    default void setBlendType(int blendType) {
    }

    default Bitmap getMaskBitmap() {
        return null;
    }

    default Matrix getMaskMatrix() {
        return getPositionMatrix();
    }

    default float getAlpha() {
        return 1f;
    }

    /** A locked layer stays in place, also when it is the selection a gesture keeps to. */
    default boolean canDrag() {
        return !isLock();
    }

    default boolean canScale() {
        return true;
    }

    default boolean canDelete() {
        return true;
    }

    default boolean canReplace() {
        return false;
    }

    /** Whether touches test the pixel under the finger, not only the paster's bounds. */
    default boolean checkPixel() {
        return true;
    }

    /** The frame the handles are drawn on, in paster coordinates, and its matrix. */
    default int getBorderWidth() {
        return getWidth();
    }

    default int getBorderHeight() {
        return getHeight();
    }

    default Matrix getBorderMatrix() {
        return getPositionMatrix();
    }

    /** Fusion adjusts a paster's colours to its background; only characters and stickers take it. */
    default boolean canFusion() {
        return false;
    }

    default void prepareFusion() {
    }

    default void setFusionBitmap(Bitmap bitmap) {
    }

    default Bitmap getContentBitmapWithFusion() {
        return getContentBitmap();
    }

    default Paint getPaint() {
        return null;
    }

    default Bitmap getFinalBitmap() {
        return getContentBitmap();
    }

    @Override
    default boolean isLock() {
        return false;
    }

    @Override
    default void setLock(boolean lock) {
    }

    @Override
    default boolean isLockable() {
        return true;
    }

    @Override
    default boolean isMovable() {
        return true;
    }

    @Override
    default String getTitle() {
        return getId();
    }

    @Override
    default void setTitle(String title) {
    }

    @Override
    default long getOrder() {
        return getPriority();
    }

    @Override
    default void setOrder(long order) {
    }

    @Override
    default int compareTo(Paster other) {
        return Long.compare(getPreviewPriority(), other.getPreviewPriority());
    }
}
