/*
 * Holds one pasted segment: its label, body text, source category, content and mask images as
 * caches, and a position matrix. Its id is the label's label, so replacing the PasterLabel changes
 * the id. The edge-preserving background cache and its related matrix stay null until they are set
 * from outside.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.ui.imageedit.ISegmentee;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.Labelable;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.cache.ImageCache;

import org.jetbrains.annotations.Nullable;

public class AppendPasterCharacter implements ISegmentee, Labelable {

    public static final int RELATED_PRESERVING_EDGE = 50;
    private ImageMaskModel.SegmenteeCategory originItem;
    private String body;
    private PasterLabel pasterLabel;
    private ImageCache contentCache;
    private ImageCache maskCache;
    private ImageCache edgePreservingBgCache;
    private Matrix relatedEdgePreservingMatrix;
    private Matrix positionMatrix;

    /**
     * The content and mask bitmaps are wrapped into caches. The scale matrix is copied with new
     * Matrix(...), so later changes to the caller's matrix do not move this paster.
     */
    public AppendPasterCharacter(PasterLabel pasterLabel, String label, ImageMaskModel.SegmenteeCategory originItem, Bitmap contentBitmap, Bitmap maskBitmap, Matrix scaleMatrix) {
        this.pasterLabel = pasterLabel;
        this.body = label;
        this.originItem = originItem;
        contentCache = ImageCache.fromBitmap(contentBitmap);
        maskCache = ImageCache.fromBitmap(maskBitmap);
        positionMatrix = new Matrix(scaleMatrix);
    }

    @Override
    public String getBody() {
        return body;
    }

    public ImageCache getContentCache() {
        return contentCache;
    }

    public ImageCache getEdgePreservingBgCache() {
        return edgePreservingBgCache;
    }


    /**
     * Delegates to getLabel, which reads through whatever pasterLabel is current.
     */
    @Override
    public String getId() {
        return getLabel();
    }


    public String getLabel() {
        return pasterLabel.getLabel();
    }

    public ImageCache getMaskCache() {
        return maskCache;
    }


    public String getName() {
        return pasterLabel.getName();
    }

    @Override
    public PasterLabel getPasterLabel() {
        return pasterLabel;
    }

    /**
     * Returns the origin category exactly as given to the constructor, which accepts null.
     */
    @Override
    @Nullable
    public ISegmenteeCategory getSegmenteeCategory() {
        return originItem;
    }


    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    public Matrix getRelatedEdgePreservingMatrix() {
        return relatedEdgePreservingMatrix;
    }


    public void setContentCache(ImageCache contentCache) {
        this.contentCache = contentCache;
    }

    public void setEdgePreservingBgCache(ImageCache edgePreservingBgCache) {
        this.edgePreservingBgCache = edgePreservingBgCache;
    }

    public void setMaskCache(ImageCache maskCache) {
        this.maskCache = maskCache;
    }

    @Override
    public void setPasterLabel(PasterLabel pasterLabel) {
        this.pasterLabel = pasterLabel;
    }

    /**
     * Stores the given matrix itself, unlike the constructor, which copies it. Later changes the
     * caller makes to it show through here.
     */
    public void setPositionMatrix(Matrix positionMatrix) {
        this.positionMatrix = positionMatrix;
    }

    public void setRelatedEdgePreservingMatrix(Matrix relatedEdgePreservingMatrix) {
        this.relatedEdgePreservingMatrix = relatedEdgePreservingMatrix;
    }
}
