/*
 * Declares the methods that the editor's tools and screens call on the picture surface, plus the
 * two listener types they can register for matrix and content-rect changes. In the shown callers,
 * setup is the first call: it passes an ImageEditContext and the callback that gets the surface's
 * events. After that, callers read the base matrix and the draw paddings, fit the picture between
 * the bars with setDrawPadding, and toggle onSwitchToSecondaryMenu as a tool's panel opens and
 * closes.
 */
package com.eltator.ui.imageedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.draw.DrawPolicy;
import com.eltator.ui.imageedit.secondop.blend.IBlendDrawn;
import com.eltator.ui.imageedit.secondop.blend.condition.IBlendCondition;
import com.eltator.ui.imageedit.secondop.fusion.IFusionMonitor;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.util.ImageEditViewInterceptor;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;
import com.eltator.ui.imageedit.widget.ImageEditView;
import com.eltator.ui.imageedit.widget.ImageRenderView;

/**
 * The editor's surface as the tools see it: the current record and its history, the base matrix
 * that maps the picture onto the screen, the pasters and their handles, exports, and the
 * notifications the tools send it. {@link ImageEditView} is the real one.
 */
public interface IImageEditView {

    /**
     * Registered through addOnBaseMatrixChangeListener; it receives the new Matrix itself.
     */
    interface OnBaseMatrixChangeListener {
        void onBaseMatrixChanged(Matrix baseMatrix);
    }

    /**
     * Registered through addOnContentRectChangeListener; each call gets both rectangles together.
     */
    interface OnContentRectChangeListener {
        void onContentRectChanged(RectF contentRect, RectF displayRectOnImage);
    }

    void addFusionMonitor(IFusionMonitor iFusionMonitor);
    void addOnBaseMatrixChangeListener(OnBaseMatrixChangeListener listener);
    void addOnContentRectChangeListener(OnContentRectChangeListener listener);
    void addToFirstFloor(View view);
    void changeSticker();
    void checkBgDynamic(ImageEditRecord oldRecord, ImageEditRecord newRecord);
    void clearAllFusions();
    void doAfterRecordDrawn(ImageEditRecord imageEditRecord, IBlendCondition iBlendCondition, IBlendDrawn iBlendDrawn);
    void doCompare(boolean isActionDown);
    Bitmap drawPasterForExport(Paster paster);
    void dropAEditingRecord();
    void enableDrag(boolean enable);
    void forceShowCompareBitmap(boolean isForce);
    Bitmap genBitmapWithFakeBg(@Nullable Bitmap bitmap);
    Bitmap genContentBitmap();
    Bitmap genContentBitmap(boolean exportWithPaster, boolean exportSticker);
    Bitmap genContentBitmap(boolean withFake, boolean exportWithPaster, boolean exportSticker);
    Bitmap genFinishedBitmap();
    ImageRenderView.SkyPastersInfo genSkyPastersBitmap();
    /**
     * AreaEditActivity reads this again after each layout of the surface and hands it to its
     * overlay as the starting matrix.
     */
    Matrix getBaseMatrix();
    RectF getCharacterRect(int type);
    Rect getContentRect();
    Paster getCurrentSelectPaster();
    RectF getDisplayRectOnImage();
    DraggablePasterContainer.CornerConfig getDraggableContainerCornerConfig();
    DraggablePasterContainer.TouchConfig getDraggableContainerTouchConfig();
    /**
     * ImageEditActivity reads index 1 as the top padding and index 3 as the bottom padding, in the
     * same left, top, right, bottom order that setDrawPadding takes. It calls setDrawPadding only
     * when one of them differs from the bars' current measures.
     */
    float[] getDrawPaddings();
    DrawPolicy.DRAW getDrawPolicy();
    /**
     * The word-sticker entry of the "+" menu passes the record returned here to RealWordStickerOp
     * when it generates a new sticker.
     */
    ImageEditRecord getImageEditRecord();
    Pair<Integer, Integer> getImageSize();
    ImageEditRecord getOriginRecord();
    int getRecordCount();
    SignaturePaster getSignaturePaster();
    void hideVideoBgAnimate(boolean animate);
    void inpaintingAnimLoadingEnd();
    void inpaintingAnimLoadingStart(PointF toPoint);
    void invalidateVolume();
    boolean needChildDraw();
    void notifyActivityFusionShow();
    void notifyFusionGlobalSeekBarChanged();
    void notifyFusionSeekBarChanged(Paster paster);
    void notifyPasterDoubleClick(Paster paster);
    void onBackgroundChanged();
    void onChangeBgSelected();
    void onCharacterSelect(@Nullable String elementId);
    void onCharacterSelect(@Nullable String elementId, boolean forceSelect);
    void onInTemplateAndFirstOp(boolean inTemplate);
    void onRecommendSelected();
    void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord);
    void onSkySelect();
    /**
     * Takes a sticker id: the "+" menu's word sticker passes the id of the WordStickerDefault it
     * has just generated, before its tool is built.
     */
    void onStickerAdded(String template);
    void onStickerSelect(@Nullable String elementId);
    /**
     * ImageEditActivity calls this with true after a tool's panel has replaced the first-level
     * menu, and with false after the panel is removed.
     */
    void onSwitchToSecondaryMenu(boolean show);
    void onSwitchToThirdlyMenu(boolean show);
    void overrideWithNewRecord(ImageEditRecord imageEditRecord);
    void playFadeInAnim();
    void playVideo(ImageEditRecord record);
    Pair<Integer, Integer> playVideoWithPath(String streamId);
    void pushARecordCopy();
    void recordBlendingoverlayVideo(Mp4RecordCompleteListener listener);
    void redraw();
    void refreshAllFusions(boolean isGlobal);
    void refreshAllFusions(boolean isFusionEdit, boolean updateSeekbarDisplay);
    void refreshCurrentWebpListener();
    void refreshFusion(Paster paster, boolean updateSeekbarDisplay);
    void refreshFusion(Paster paster, boolean updateSeekbarDisplay, boolean isSeekbarProgressChanged);
    void relocateContentImage();
    void removeExtFirstFloorView();
    void removeFusionMonitor(IFusionMonitor iFusionMonitor);
    void saveCompareBitmap();
    void saveFadeInBitmap();
    void setBaseMatrix(Matrix matrix);
    void setDraggableContainerCornerConfig(DraggablePasterContainer.CornerConfig config);
    void setDraggableContainerTouchConfig(DraggablePasterContainer.TouchConfig config);
    void setDrawFakeTransparent(boolean isDrawTransparent);
    /**
     * ImageEditActivity passes 0 for left and right, the top bar's bottom edge for top, and the
     * bottom bar's height for bottom, so the picture is fitted between the bars.
     */
    void setDrawPadding(float left, float top, float right, float bottom);
    void setFusionBackground(Bitmap bgBitmap);
    void setImageEditRecord(ImageEditRecord record);
    void setInterceptTouch(boolean enable);
    void setInterceptor(ImageEditViewInterceptor interceptor);
    void setIsGlobal(boolean isGlobal);
    void setIsGuideMode(boolean isGuideMode);
    void setOperatingPaster(Paster paster);
    /**
     * Both shown screens call this before anything else that involves the surface.
     * AreaEditActivity builds the context from the record it edits and passes itself as the
     * callback.
     */
    void setup(ImageEditContext imageEditContext, ImageEditView.ImageEditCallback editCallback);
    void showCompareButton(boolean isShow);
    void showVolumeSwitch(boolean isShow);
    void sortPasterOrder();
    void stopVideoBg();
    void switchDrawPolicy(ImageEditRecord record);
    void switchDrawPolicy(DrawPolicy.DRAW policy);
    void updatePasterForContainer();
}
