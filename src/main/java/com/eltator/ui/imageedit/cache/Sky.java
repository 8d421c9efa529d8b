/*
 * Wraps a sky-region mask as a layer placed over a background record. The mask pixels live in an
 * image cache, while the content bitmap is read from and written back to the background record, so
 * content changes made here alter that record. One position matrix serves as both layer placement
 * and mask matrix, and its translation shifts the mask rectangle into and out of the offset frame.
 * Only the mask cache is offered for recycling. Every edit capability reports false.
 */
package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eltator.model.RedMask;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.secondop.layer.LayerType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Sky implements Paster, RedMask {
    private RecordBackground mBackground;

    /**
     * Stored under the JSON key "finalMask" instead of the field name.
     */
    @Expose
    @SerializedName("finalMask")
    private ImageCache maskCache;
    @Expose
    private Matrix positionMatrix;
    @Expose
    private Rect maskRect;
    @Expose
    private String label;
    @Expose
    private boolean hasAreaEdit;

    public Sky(RecordBackground mBackground, Bitmap bitmap, Rect maskRect, String label) {
        this.mBackground = mBackground;
        this.maskCache = ImageCache.fromBitmap(bitmap);
        this.positionMatrix = new Matrix();
        this.maskRect = maskRect;
        this.label = label;
    }

    /**
     * The rect and matrix are copied, so moving one instance does not move the other. The mask
     * cache reference is shared, so recycling one instance's caches also affects the other.
     */
    public Sky(RecordBackground mBackground, Sky skyWrapper) {
        this.mBackground = mBackground;
        this.maskCache = skyWrapper.maskCache;
        this.maskRect = new Rect(skyWrapper.maskRect);
        this.positionMatrix = new Matrix(skyWrapper.positionMatrix);
        this.hasAreaEdit = skyWrapper.hasAreaEdit;
        this.label = skyWrapper.label;
    }

    public RecordBackground getRecordBackground() {
        return mBackground;
    }

    @Override
    public List<ImageCache> getAllImageCachesForRecycle() {
        List<ImageCache> array = new ArrayList<>();
        if (maskCache != null) {
            array.add(maskCache);
        }
        return array;
    }

    public ImageCache getMaskCache() {
        return maskCache;
    }

    @Override
    public Bitmap getMaskBitmap() {
        return maskCache.getImageBitmap();
    }

    public void syncFromMkn(RecordBackground background) {
        this.mBackground = background;
    }

    public void setMaskBitmap(Bitmap mask) {
        maskCache = ImageCache.fromBitmap(mask);
    }


    public Rect getMaskRect() {
        return maskRect;
    }

    public void setMaskRect(Rect maskRect) {
        this.maskRect = maskRect;
    }

    /** 按位置矩阵的平移设置mask区域 */
    public void setMaskRectWithCut(Rect maskRect) {
        // Mapping the unit rect's origin yields the matrix translation when the matrix has only
        // translation and non-negative scale. For example, a translation of (12.7, -3.2) offsets
        // the rect by (12, -3), because the int cast truncates toward zero.
        final Rect cutRect = new Rect(maskRect);
        final RectF cutRectTemp = new RectF(0f, 0f, 1f, 1f);
        getPositionMatrix().mapRect(cutRectTemp);
        cutRect.offset((int) cutRectTemp.left, (int) cutRectTemp.top);
        setMaskRect(cutRect);
    }

    /** 获取mask区域（去掉位置矩阵的平移） */
    public Rect getMaskRectWithoutCut() {
        // Reverses setMaskRectWithCut under the same matrix. Truncation is symmetric, so (12.7,
        // -3.2) gives an offset of (-12, 3) and the original rect comes back exactly.
        final Rect cutRect = new Rect(getMaskRect());
        final RectF cutRectTemp = new RectF(0f, 0f, 1f, 1f);
        getPositionMatrix().mapRect(cutRectTemp);
        cutRect.offset((int) -cutRectTemp.left, (int) -cutRectTemp.top);
        return cutRect;
    }

    @Override
    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    @Override
    public void setPositionMatrix(Matrix positionMatrix) {
        // Copies the values into the existing instance, so anyone holding the object from
        // getPositionMatrix or getMaskMatrix sees the update. The caller's matrix stays
        // independent.
        this.positionMatrix.set(positionMatrix);
    }

    @Override
    public Bitmap getContentBitmap() {
        return mBackground.getBackgroundBitmap();
    }

    public ImageCache getContentCache() {
        return mBackground.getBackgroundImage();
    }

    /**
     * Replaces the image on the shared background record instead of storing it here.
     */
    public void setContentBitmap(Bitmap contentBitmap) {
        setContentCache(ImageCache.fromBitmap(contentBitmap));
    }

    public void setContentCache(ImageCache contentCache) {
        mBackground.changeBackgroundImage(contentCache);
    }

    /**
     * mask的宽度
     */
    @Override
    public int getWidth() {
        return maskCache.getWidth();
    }

    @Override
    public int getHeight() {
        return maskCache.getHeight();
    }

    @Override
    public Matrix getMaskMatrix() {
        return getPositionMatrix();
    }

    @Override
    public @NotNull
    LayerType getType() {
        return LayerType.SKY;
    }

    @Override
    public String getId() {
        return label;
    }

    @Override
    public boolean hasPixel(int x, int y) {
        // The bounds test runs first so getPixel is never called out of range. A pixel counts only
        // when its mask alpha is above zero.
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight()
                && Color.alpha(getMaskBitmap().getPixel(x, y)) > 0;
    }

    @Override
    public long getPreviewPriority() {
        return 0;
    }

    @Override
    public long getPriority() {
        // One above Long.MIN_VALUE.
        return -9223372036854775807L;
    }

    @Override
    public int getBlendType() {
        return -1;
    }

    @Override
    public boolean isStable() {
        return false;
    }

    public boolean isHasAreaEdit() {
        return hasAreaEdit;
    }

    public void setHasAreaEdit(boolean hasAreaEdit) {
        this.hasAreaEdit = hasAreaEdit;
    }

    public Bitmap filterBgBitmapByMask(Bitmap bgBitmap) {
        // The output matches the mask size. It holds bgBitmap inside the mask, with the background
        // content showing elsewhere.
        Bitmap dstBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(dstBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 先画入背景内容
        cv.drawBitmap(getContentBitmap(), null, new RectF(0, 0, getWidth(), getHeight()), mPaint);
        // 新建图层，用mask取与传入图片相交的部分
        cv.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null, Canvas.ALL_SAVE_FLAG);
        // Drawn at its own size from the origin, not stretched. Areas beyond the mask size are cut
        // off, and a smaller bitmap leaves the rest of the layer transparent.
        cv.drawBitmap(bgBitmap, null, new RectF(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), paint);
        // DST_IN keeps the layer's pixels scaled by the mask's alpha. Where the mask is
        // transparent, the layer is cleared so the content drawn below stays visible after
        // restore.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cv.drawBitmap(getMaskBitmap(), null, new RectF(0, 0, getWidth(), getHeight()), paint);
        // 还原画布
        cv.restore();

        return dstBmp;
    }

    @Override
    public boolean isHide() {
        return false;
    }

    @Override
    public boolean isLockable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public boolean canScale() {
        return false;
    }

    @Override
    public boolean canMirror() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean isBlendPro() {
        return false;
    }

    @Override
    public ImageEditRecord getRecord() {
        return null;
    }
}
