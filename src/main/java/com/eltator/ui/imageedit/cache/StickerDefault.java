/*
 * Holds one sticker layer: its source picture, the content actually drawn (the same cache until a
 * filter or adjustment replaces it), an optional stroke mask, and the position matrix that places
 * it. Draw order comes from order; setOrder also resets previewPriority, which may later be
 * changed alone. A fusion bitmap computed from the content is held until setContentCache or
 * prepareFusion clears it. copy goes through newInstance, so a subclass that overrides it keeps
 * its own type when copied.
 */
package com.eltator.ui.imageedit.cache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.gson.annotations.Expose;
import com.eltator.ui.imageedit.Hideable;
import com.eltator.ui.imageedit.Labelable;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.secondop.layer.LayerType;
import com.eltator.ui.imageedit.secondop.stroke.IStrokeBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker laid on the edit: a picture (still, or an animated WebP) placed by its position
 * matrix, cut by its own alpha. Its id is its label ("Sticker", "Sticker2", ...). The content may
 * differ from the sticker's picture after a filter or an adjustment; the picture stays.
 */
public class StickerDefault implements Paster, Labelable, Hideable, IStrokeBean {
    @Expose
    protected int pasterType = 1;
    @Expose
    private PasterLabel pasterLabel;
    @Expose
    private ImageCache imageCache;
    @Expose
    private ImageCache contentCache;
    @Expose
    private ImageCache maskCache;
    @Expose
    private Matrix positionMatrix = new Matrix();
    @Expose
    private long order;
    @Expose
    private float alpha = 1f;
    @Expose
    private boolean mirrored;
    @Expose
    private boolean lock;
    @Expose
    private boolean stable;
    @Expose
    private BlendType blend;
    private long previewPriority;
    private boolean hide;
    /**
     * Built from the current content; cleared whenever that content changes, so it is never drawn
     * over newer content.
     */
    private transient Bitmap fusionBitmap;
    /**
     * Transient like record, so Gson never writes it into a draft.
     */
    private transient Object originItem;
    private transient ImageEditRecord record;

    /**
     * Leaves pasterLabel and contentCache null, so getId, getWidth and getHeight need them set
     * first.
     */
    public StickerDefault(ImageEditRecord record) {
        this.record = record;
    }

    public StickerDefault(ImageEditRecord record, PasterLabel pasterLabel, ImageCache imageCache, Matrix positionMatrix,
                          long order, Object originItem) {
        this.record = record;
        this.pasterLabel = pasterLabel;
        this.imageCache = imageCache;
        // Content starts as the same cache object as the picture; getAllImageCachesForRecycle
        // depends on this sameness.
        this.contentCache = imageCache;
        this.positionMatrix = new Matrix(positionMatrix);
        this.order = order;
        // Preview and saved order start equal.
        this.previewPriority = order;
        this.originItem = originItem;
    }

    /** The same sticker in another record (pictures shared, matrix copied). */
    public StickerDefault copy(ImageEditRecord record) {
        // newInstance rather than the constructor, so the copy has the runtime type of this
        // sticker.
        StickerDefault copy = newInstance(record);
        copy.pasterLabel = pasterLabel;
        copy.imageCache = imageCache;
        copy.contentCache = contentCache;
        copy.maskCache = maskCache;
        copy.positionMatrix = new Matrix(positionMatrix);
        copy.order = order;
        copy.previewPriority = previewPriority;
        copy.alpha = alpha;
        copy.mirrored = mirrored;
        copy.lock = lock;
        copy.stable = stable;
        copy.blend = blend;
        copy.hide = hide;
        // The fusion result is shared, because it was built from the shared contentCache.
        copy.fusionBitmap = fusionBitmap;
        copy.originItem = originItem;
        return copy;
    }

    protected StickerDefault newInstance(ImageEditRecord record) {
        return new StickerDefault(record);
    }

    @Override
    public ImageEditRecord getRecord() {
        return record;
    }

    @Override
    public String getId() {
        return pasterLabel.getLabel();
    }

    @Override
    public PasterLabel getPasterLabel() {
        return pasterLabel;
    }

    @Override
    public void setPasterLabel(PasterLabel pasterLabel) {
        this.pasterLabel = pasterLabel;
    }

    /** The sticker item of the menu this sticker was added from. */
    public Object getOriginItem() {
        return originItem;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public ImageCache getContentCache() {
        return contentCache;
    }

    public void setContentCache(ImageCache contentCache) {
        this.contentCache = contentCache;
        this.fusionBitmap = null;
    }

    public boolean isDynamic() {
        return imageCache != null && imageCache.isDynamic();
    }

    @Override
    public Bitmap getContentBitmap() {
        return contentCache == null ? null : contentCache.getImageBitmap();
    }

    public void setContentBitmap(Bitmap bitmap) {
        setContentCache(ImageCache.fromBitmap(bitmap));
    }

    /** A sticker is cut by its own alpha, or by the mask a stroke gave it. */
    @Override
    public Bitmap getMaskBitmap() {
        // Without a stroke mask, the content's own alpha does the cutting.
        return maskCache != null ? maskCache.getImageBitmap() : getContentBitmap();
    }

    @Override
    public void setMaskBitmap(Bitmap bitmap) {
        maskCache = ImageCache.fromBitmap(bitmap);
    }

    /** An animated sticker takes no stroke. */
    @Override
    public boolean canStroke() {
        // Also false when the content bitmap is null.
        return !isDynamic() && getContentBitmap() != null;
    }

    @Override
    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    @Override
    public void setPositionMatrix(Matrix matrix) {
        positionMatrix = new Matrix(matrix);
    }

    @Override
    public int getWidth() {
        // Uses the content size, which can differ from the source picture's after an edit.
        return contentCache.getWidth();
    }

    @Override
    public int getHeight() {
        return contentCache.getHeight();
    }

    @Override
    public boolean hasPixel(int x, int y) {
        Bitmap bitmap = getMaskBitmap();
        // The bounds checks run before getPixel, so points outside the mask give false; for a
        // 100x50 mask, (100, 10) fails x < 100 and returns false.
        return bitmap != null && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()
                && Color.alpha(bitmap.getPixel(x, y)) > 0;
    }

    @Override
    public long getPreviewPriority() {
        return previewPriority;
    }

    /**
     * Only the preview order changes; the next setOrder overwrites it.
     */
    public void setPreviewPriority(long previewPriority) {
        this.previewPriority = previewPriority;
    }

    @Override
    public long getPriority() {
        // Priority and order are the same value here; only previewPriority can differ.
        return order;
    }

    @Override
    public long getOrder() {
        return order;
    }

    @Override
    public void setOrder(long order) {
        this.order = order;
        this.previewPriority = order;
    }

    @Override
    public int getBlendType() {
        // With no blend chosen, BlendType.NONE is reported.
        return blend == null ? BlendType.NONE : blend.getType();
    }

    @Override
    public void setBlendType(int blendType) {
        // Each call makes a new BlendType, so copies that share the old one are not affected.
        blend = new BlendType(blendType);
    }

    @Override
    public boolean isBlendPro() {
        // Any blend type of 0 or more counts as Pro.
        return getBlendType() >= 0;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public boolean isStable() {
        return stable;
    }

    @Override
    public boolean isHide() {
        return hide;
    }

    @Override
    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public boolean isLock() {
        return lock;
    }

    @Override
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean canMirror() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canFusion() {
        return true;
    }

    public Bitmap getFusionBitmap() {
        return fusionBitmap;
    }

    @Override
    public void setFusionBitmap(Bitmap bitmap) {
        fusionBitmap = bitmap;
    }

    @Override
    public void prepareFusion() {
        // Drops the old result, so getContentBitmapWithFusion shows plain content until
        // setFusionBitmap gives a new one.
        fusionBitmap = null;
    }

    @Override
    public Bitmap getContentBitmapWithFusion() {
        return fusionBitmap != null ? fusionBitmap : getContentBitmap();
    }

    @Override
    public List<ImageCache> getAllImageCachesForRecycle() {
        List<ImageCache> caches = new ArrayList<>();
        if (imageCache != null) caches.add(imageCache);
        // Skipped when it is the very object already added, so one cache is not listed twice; for
        // example, after the six-argument constructor the list holds only the picture, plus the
        // mask if one was set.
        if (contentCache != null && contentCache != imageCache) caches.add(contentCache);
        if (maskCache != null) caches.add(maskCache);
        return caches;
    }

    @NotNull
    @Override
    public LayerType getType() {
        return LayerType.STICKER;
    }
}
