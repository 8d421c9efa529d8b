/*
 * Implements IImageEditView around one bitmap and one base matrix that maps bitmap pixels onto the
 * view, and keeps only geometry: most interface calls do nothing or return null, zero or an empty
 * array, and the bitmap getters return the bitmap as it was set. Call setBitmap before resetMatrix
 * or setBaseMatrix, since both read the bitmap's size. resetMatrix fits the bitmap centred into a
 * given size and records that placement as the frame. setBaseMatrix replaces the matrix,
 * recomputes the content and visible rects and tells weakly held listeners. relocateContentImage
 * animates the matrix through setBaseMatrix so the content moves back into the frame.
 */
package com.eltator.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Property;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.draw.DrawPolicy;
import com.eltator.ui.imageedit.secondop.blend.IBlendDrawn;
import com.eltator.ui.imageedit.secondop.blend.condition.IBlendCondition;
import com.eltator.ui.imageedit.secondop.fusion.IFusionMonitor;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.util.ImageEditViewInterceptor;
import com.eltator.ui.imageedit.util.MatrixEvaluator;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.imageedit.widget.ImageRenderView;

import java.util.Map;
import java.util.WeakHashMap;

import unnamed.AnimatorHelper2;

public class FakeImageEditView extends View implements IImageEditView {
    /**
     * Maps bitmap pixel coordinates to view coordinates. Only resetMatrix and setBaseMatrix
     * replace it, by reference; this class never edits it in place. It is null until one of them
     * runs.
     */
    private Matrix mBaseMatrix;
    private Bitmap mOriginBitmap;

    /**
     * Listeners are keys of WeakHashMaps whose values are always null, so each map acts as a weak
     * set. Adding the same listener twice keeps one entry, and a listener with no other strong
     * reference, such as an inline lambda, can be collected and then silently get no callbacks.
     */
    private WeakHashMap<OnBaseMatrixChangeListener, Object> mMatrixWeakMap = new WeakHashMap<>();
    private WeakHashMap<OnContentRectChangeListener, Object> mRectWeakMap = new WeakHashMap<>();

    /**
     * Bitmap bounds mapped through mBaseMatrix, i.e. where the image lies on the view. It is
     * rewritten in place and handed to listeners as this same instance, so a listener must copy it
     * to keep a value.
     */
    private RectF mContentRect = new RectF();
    private Matrix mCachedMatrix = new Matrix();
    /**
     * Where the bitmap lay on the view right after resetMatrix; relocateContentImage uses it as
     * the target frame. It is empty until resetMatrix runs.
     */
    private RectF mOriginDisplayRect = new RectF();
    /**
     * The frame mapped back into bitmap pixels, i.e. which part of the image shows inside the
     * frame. getDisplayRectOnImage returns this live instance.
     */
    private RectF mDisplayRectOnImage = new RectF();

    public FakeImageEditView(Context context) {
        super(context);
    }

    public FakeImageEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeImageEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Throws NullPointerException if the bitmap or matrix is unset. Example: a 2000×1000 bitmap
     * scaled by 0.54 and shifted down 690 gives a content rect of 0,690,1080,1230, and with that
     * same matrix the frame maps back to 0,0,2000,1000, the whole image.
     */
    private void updateContentRects() {
        mContentRect.set(0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight());
        mBaseMatrix.mapRect(mContentRect);

        // If the matrix cannot be inverted, Matrix.invert returns false and leaves the previous
        // inverse in mCachedMatrix, which the next lines then use.
        mBaseMatrix.invert(mCachedMatrix);

        // Copies the frame first, because mapRect overwrites its argument and mOriginDisplayRect
        // must stay unchanged.
        mDisplayRectOnImage.set(mOriginDisplayRect.left, mOriginDisplayRect.top,
                mOriginDisplayRect.right, mOriginDisplayRect.bottom);
        mCachedMatrix.mapRect(mDisplayRectOnImage);
    }

    @Override
    public void addFusionMonitor(IFusionMonitor iFusionMonitor) {

    }

    @Override
    public void addOnBaseMatrixChangeListener(OnBaseMatrixChangeListener listener) {
        mMatrixWeakMap.put(listener, null);
    }

    @Override
    public void addOnContentRectChangeListener(OnContentRectChangeListener listener) {
        mRectWeakMap.put(listener, null);
    }

    @Override
    public void addToFirstFloor(View view) {

    }

    @Override
    public void changeSticker() {

    }

    @Override
    public void checkBgDynamic(ImageEditRecord oldRecord, ImageEditRecord newRecord) {

    }

    @Override
    public void clearAllFusions() {

    }

    @Override
    public void doAfterRecordDrawn(ImageEditRecord imageEditRecord, IBlendCondition iBlendCondition, IBlendDrawn iBlendDrawn) {

    }

    @Override
    public void doCompare(boolean isActionDown) {

    }

    @Override
    public Bitmap drawPasterForExport(Paster paster) {
        return null;
    }

    @Override
    public void dropAEditingRecord() {

    }

    @Override
    public void enableDrag(boolean enable) {

    }

    @Override
    public void forceShowCompareBitmap(boolean isForce) {

    }

    /**
     * This method and the genContentBitmap and genFinishedBitmap variants return the very bitmap
     * object given to setBitmap, whatever their arguments, or null before setBitmap.
     */
    @Override
    public Bitmap genBitmapWithFakeBg(@Nullable Bitmap bitmap) {
        return mOriginBitmap;
    }

    @Override
    public Bitmap genContentBitmap() {
        return mOriginBitmap;
    }

    @Override
    public Bitmap genContentBitmap(boolean exportWithPaster, boolean exportSticker) {
        return mOriginBitmap;
    }

    @Override
    public Bitmap genContentBitmap(boolean withFake, boolean exportWithPaster, boolean exportSticker) {
        return mOriginBitmap;
    }

    @Override
    public Bitmap genFinishedBitmap() {
        return mOriginBitmap;
    }

    @Override
    public ImageRenderView.SkyPastersInfo genSkyPastersBitmap() {
        return null;
    }

    @Override
    public Matrix getBaseMatrix() {
        // Returns the live matrix, not a copy. Editing it in place changes the mapping without
        // recomputing the rects or notifying listeners; setBaseMatrix does both.
        return mBaseMatrix;
    }

    @Override
    public RectF getCharacterRect(int type) {
        return null;
    }

    @Override
    public Rect getContentRect() {
        // Returns null. The mapped content bounds reach callers only as mContentRect through
        // OnContentRectChangeListener.
        return null;
    }

    @Override
    public Paster getCurrentSelectPaster() {
        return null;
    }

    @Override
    public RectF getDisplayRectOnImage() {
        return mDisplayRectOnImage;
    }

    @Override
    public DraggablePasterContainer.CornerConfig getDraggableContainerCornerConfig() {
        return null;
    }

    @Override
    public DraggablePasterContainer.TouchConfig getDraggableContainerTouchConfig() {
        return null;
    }

    @Override
    public float[] getDrawPaddings() {
        // The array has length 0, so reading any padding index throws
        // ArrayIndexOutOfBoundsException.
        return new float[0];
    }

    @Override
    public DrawPolicy.DRAW getDrawPolicy() {
        return null;
    }

    @Override
    public ImageEditRecord getImageEditRecord() {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getImageSize() {
        return null;
    }

    @Override
    public ImageEditRecord getOriginRecord() {
        return null;
    }

    @Override
    public int getRecordCount() {
        return 0;
    }

    @Override
    public SignaturePaster getSignaturePaster() {
        return null;
    }

    @Override
    public void hideVideoBgAnimate(boolean animate) {

    }

    @Override
    public void inpaintingAnimLoadingEnd() {

    }

    @Override
    public void inpaintingAnimLoadingStart(PointF toPoint) {

    }

    @Override
    public void invalidateVolume() {

    }

    @Override
    public boolean needChildDraw() {
        return false;
    }

    @Override
    public void notifyActivityFusionShow() {

    }

    @Override
    public void notifyFusionGlobalSeekBarChanged() {

    }

    @Override
    public void notifyFusionSeekBarChanged(Paster paster) {

    }

    @Override
    public void notifyPasterDoubleClick(Paster paster) {

    }

    @Override
    public void onBackgroundChanged() {

    }

    @Override
    public void onChangeBgSelected() {

    }

    @Override
    public void onCharacterSelect(@Nullable String elementId) {

    }

    @Override
    public void onCharacterSelect(@Nullable String elementId, boolean forceSelect) {

    }

    @Override
    public void onInTemplateAndFirstOp(boolean inTemplate) {

    }

    @Override
    public void onRecommendSelected() {

    }

    @Override
    public void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord) {

    }

    @Override
    public void onSkySelect() {

    }

    @Override
    public void onStickerAdded(String template) {

    }

    @Override
    public void onStickerSelect(@Nullable String elementId) {

    }

    @Override
    public void onSwitchToSecondaryMenu(boolean show) {

    }

    @Override
    public void onSwitchToThirdlyMenu(boolean show) {

    }

    @Override
    public void overrideWithNewRecord(ImageEditRecord imageEditRecord) {

    }

    @Override
    public void playFadeInAnim() {

    }

    @Override
    public void playVideo(ImageEditRecord record) {

    }

    @Override
    public Pair<Integer, Integer> playVideoWithPath(String streamId) {
        return null;
    }

    @Override
    public void pushARecordCopy() {

    }

    @Override
    public void recordBlendingoverlayVideo(Mp4RecordCompleteListener listener) {

    }

    @Override
    public void redraw() {

    }

    @Override
    public void refreshAllFusions(boolean isGlobal) {

    }

    @Override
    public void refreshAllFusions(boolean isFusionEdit, boolean updateSeekbarDisplay) {

    }

    @Override
    public void refreshCurrentWebpListener() {

    }

    @Override
    public void refreshFusion(Paster paster, boolean updateSeekbarDisplay) {

    }

    @Override
    public void refreshFusion(Paster paster, boolean updateSeekbarDisplay, boolean isSeekbarProgressChanged) {

    }

    /**
     * Animates the content back into mOriginDisplayRect, one axis at a time. On an axis where the
     * content is smaller than the frame, its centre moves to the frame's centre on that axis. For
     * example, a frame 1080 wide and content spanning 100..900 give dx = 540 - 400 - 100 = 40, so
     * the content ends at 140..940. On an axis where the content is larger, a gap at one edge is
     * closed. For example, content at 50..1250 in a 0..1080 frame gives dx = -50.
     */
    @Override
    public void relocateContentImage() {
        RectF newFrame = new RectF(mOriginDisplayRect);

        float dx = 0, dy = 0;
        // Within one axis the branches exclude each other. When the content is at least as wide as
        // the frame, a gap can open at one edge only, and with no gap dx stays 0, e.g. content
        // -100..1200 in a 0..1080 frame.
        if (mContentRect.width() < newFrame.width()) {
            dx = newFrame.left + newFrame.width() / 2f - mContentRect.width() / 2f - mContentRect.left;
        } else {
            if (mContentRect.left > newFrame.left) {
                dx = newFrame.left - mContentRect.left;
            } else if (mContentRect.right < newFrame.right) {
                dx = newFrame.right - mContentRect.right;
            }
        }
        // Same rule vertically. Example: content 600..1140 (height 540) in a 0..1920 frame gives
        // dy = 0 + 960 - 270 - 600 = 90, ending at 690..1230.
        if (mContentRect.height() < newFrame.height()) {
            dy = newFrame.top + newFrame.height() / 2f - mContentRect.height() / 2f - mContentRect.top;
        } else {
            if (mContentRect.top > newFrame.top) {
                dy = newFrame.top - mContentRect.top;
            } else if (mContentRect.bottom < newFrame.bottom) {
                dy = newFrame.bottom - mContentRect.bottom;
            }
        }

        // postTranslate applies the shift after the existing scale, so dx and dy act in view
        // pixels, the units they were measured in on mContentRect.
        Matrix newMatrix = new Matrix(mBaseMatrix);
        newMatrix.postTranslate(dx, dy);
        // Every animation frame goes through the Property's set, i.e. setBaseMatrix, so the rects
        // and listeners update on each frame. The start value is a copy, so it stays fixed while
        // mBaseMatrix is replaced frame by frame.
        Animator animator = ObjectAnimator.ofObject(this, new Property<FakeImageEditView, Matrix>(Matrix.class, "baseMatrix") {
                    @Override
                    public Matrix get(FakeImageEditView object) {
                        return object.getBaseMatrix();
                    }

                    @Override
                    public void set(FakeImageEditView object, Matrix value) {
                        object.setBaseMatrix(value);
                    }
                }, new MatrixEvaluator(),
                new Matrix(mBaseMatrix),
                newMatrix);
        animator.setDuration(300);
        AnimatorHelper2.start(getContext(), animator);
    }

    @Override
    public void removeExtFirstFloorView() {

    }

    @Override
    public void removeFusionMonitor(IFusionMonitor iFusionMonitor) {

    }

    /**
     * Builds a fresh matrix that scales the bitmap uniformly to fit and centres it on the spare
     * axis, then records the result as the frame. Example: 2000×1000 into 1080×1920 scales by
     * min(0.54, 1.92) = 0.54 to 1080×540 and shifts down (1920 - 540) / 2 = 690. Unlike
     * setBaseMatrix, it notifies no listeners.
     */
    public void resetMatrix(int width, int height) {
        mBaseMatrix = new Matrix();
        RectF src = new RectF(0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight());
        RectF dst = new RectF(0, 0, width, height);
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        mOriginDisplayRect = new RectF(0, 0, mOriginBitmap.getWidth(), mOriginBitmap.getHeight());
        mBaseMatrix.mapRect(mOriginDisplayRect);
        updateContentRects();
    }

    @Override
    public void saveCompareBitmap() {

    }

    @Override
    public void saveFadeInBitmap() {

    }

    @Override
    public void setBaseMatrix(Matrix matrix) {
        // Keeps the given matrix itself, not a copy, so later edits by the caller change this
        // view's mapping unnoticed.
        mBaseMatrix = matrix;
        // The rects are recomputed before any listener runs, so content-rect listeners see values
        // from this matrix.
        updateContentRects();
        // All matrix listeners run before any content-rect listener. Adding a listener from inside
        // a callback changes the map during iteration, and WeakHashMap's iterator then throws
        // ConcurrentModificationException.
        for (Map.Entry<OnBaseMatrixChangeListener, Object> entry : mMatrixWeakMap.entrySet()) {
            OnBaseMatrixChangeListener listener = entry.getKey();
            // WeakHashMap accepts a null key, which comes from adding a null listener; this check
            // skips it.
            if (listener != null) {
                listener.onBaseMatrixChanged(mBaseMatrix);
            }
        }
        for (Map.Entry<OnContentRectChangeListener, Object> entry : mRectWeakMap.entrySet()) {
            OnContentRectChangeListener listener = entry.getKey();
            if (listener != null) {
                listener.onContentRectChanged(mContentRect, mDisplayRectOnImage);
            }
        }
    }

    /**
     * Stores the bitmap only. The rects stay stale until resetMatrix or setBaseMatrix runs.
     */
    public void setBitmap(Bitmap bitmap) {
        mOriginBitmap = bitmap;
    }

    @Override
    public void setDraggableContainerCornerConfig(DraggablePasterContainer.CornerConfig config) {

    }

    @Override
    public void setDraggableContainerTouchConfig(DraggablePasterContainer.TouchConfig config) {

    }

    @Override
    public void setDrawFakeTransparent(boolean isDrawTransparent) {

    }

    @Override
    public void setDrawPadding(float left, float top, float right, float bottom) {

    }

    @Override
    public void setFusionBackground(Bitmap bgBitmap) {

    }

    @Override
    public void setImageEditRecord(ImageEditRecord record) {

    }

    @Override
    public void setInterceptTouch(boolean enable) {

    }

    @Override
    public void setInterceptor(ImageEditViewInterceptor interceptor) {

    }

    @Override
    public void setIsGlobal(boolean isGlobal) {

    }

    @Override
    public void setIsGuideMode(boolean isGuideMode) {

    }

    @Override
    public void setOperatingPaster(Paster paster) {

    }

    /**
     * Ignores the context and callback; the geometry comes only from setBitmap, resetMatrix and
     * setBaseMatrix.
     */
    @Override
    public void setup(ImageEditContext imageEditContext, ImageEditView.ImageEditCallback editCallback) {

    }

    @Override
    public void showCompareButton(boolean isShow) {

    }

    @Override
    public void showVolumeSwitch(boolean isShow) {

    }

    @Override
    public void sortPasterOrder() {

    }

    @Override
    public void stopVideoBg() {

    }

    @Override
    public void switchDrawPolicy(ImageEditRecord record) {

    }

    @Override
    public void switchDrawPolicy(DrawPolicy.DRAW policy) {

    }

    @Override
    public void updatePasterForContainer() {

    }
}
