/*
 * Brush-based repair (inpainting) tool. The user paints a mask on the overlay, and OK runs
 * RepairTask in the background, which inpaints the masked area and yields a new record. Each
 * result is kept in a RecoverableList seeded with a copy of the starting record. Prev and next
 * move through that list, copying the chosen entry into the current record and redrawing. In
 * global mode the source is the rendered content with stickers and unstable characters hidden, and
 * stable characters get their content re-cropped from the repaired image. Otherwise only the
 * background image is repaired.
 */
package com.eltator.ui.imageedit.secondop.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.ui.imageedit.Hideable;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.function.inpainting.InpaintingUtil;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.util.GravityFetcher;
import com.eltator.ui.imageedit.util.RecoverableList;
import com.eltator.ui.imageedit.widget.MaskEditView;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class RepairOp extends AbsSecondLevelOp implements RepairOpView.OnOkClickListener, RecoverableList.ItemStatusListener, MaskEditView.OnPenTrackListener, RepairOpView.OnPrevNextClickListener {

    private RepairOpView mRepairOpView;
    private RepairOverlayView mRepairOverlayView;
    /**
     * History of repair results; the first entry is the state when the tool opened.
     */
    private RecoverableList<ImageEditRecord> mRepairedRecordList;

    private boolean isGlobalRepair;

    public RepairOp(Context context, ImageEditContext imageEditContext, String secondOpCode, IImageEditView mImageEditView, MenuController menuController, boolean isGlobalRepair) {
        super(context, imageEditContext, secondOpCode, mImageEditView, menuController);
        this.isGlobalRepair = isGlobalRepair;
        mRepairedRecordList = new RecoverableList<>(1);
        // Seeding with a copy lets prev return to the untouched record and makes isChanged false
        // until a repair is added.
        mRepairedRecordList.add(currentEditRecord().copy());
        mRepairedRecordList.setItemStatusListener(this);
    }

    @Nullable
    @Override
    public View createOperationView() {
        mRepairOpView = new RepairOpView(mContext);
        mRepairOpView.setOnOkClickListener(this);
        mRepairOpView.setPrevNextClickListener(this);
        // Stops pasters from being selected and the background from taking clicks while this tool
        // is open.
        mImageEditView.setDraggableContainerTouchConfig(new RepairOpTouchConfig());
        return mRepairOpView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        mRepairOverlayView = new RepairOverlayView(mContext);
        mRepairOverlayView.mMaskEditView.setPenTrackListener(this);
        mRepairOverlayView.mMaskEditView.setDrawBgContent(false);
        // Relies on createOperationView having run first, because mRepairOpView is passed in here.
        mRepairOverlayView.setup(imageEditView, mRepairOpView, mRepairOpView);
        return mRepairOverlayView;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // The inner filter stays hidden while repairing and is shown again by onCancel or
        // onConfirm.
        mRepairOverlayView.mMaskEditView.setInitialMatrix(mImageEditView.getBaseMatrix());
        setInnerFilterHidden(true);
    }

    @Override
    public void onOkClick() {
        // Without a background image there is nothing to inpaint, so no task is started.
        if (currentEditRecord().getBackgroundImage() == null) {
            Utils.showToast(mContext, R.string.can_not_repair);
            return;
        }
        new RepairTask().executeOnExecutor(VersaExecutor.background());
    }

    @Override
    public void onNextClick(View nextView) {
        // Restores the most recently dropped result, copies it into the live record, and resets
        // the mask view's content so further strokes see the new image.
        mRepairedRecordList.recover();
        currentEditRecord().copyFrom(mRepairedRecordList.last());
        mImageEditView.redraw();
        mRepairOverlayView.mMaskEditView.resetContentBitmap(mImageEditView.genContentBitmap());
        mImageEditView.refreshAllFusions(true);
    }

    @Override
    public void onPrevClick(View prevView) {
        // Same steps as next, but first discards the newest result.
        mRepairedRecordList.dropLast();
        currentEditRecord().copyFrom(mRepairedRecordList.last());
        mImageEditView.redraw();
        mRepairOverlayView.mMaskEditView.resetContentBitmap(mImageEditView.genContentBitmap());
        mImageEditView.refreshAllFusions(true);
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return isGlobalRepair ? globalLabel() : backgroundLabel();
    }

    @Override
    public void onDroppedStatusChanged(boolean isDropped) {
        // Next is enabled only while something is dropped and can be restored.
        mRepairOpView.setNextEnable(isDropped);
        refreshCompareButton();
    }

    @Override
    public void onItemStatusChanged(boolean isFirstDroppable) {
        mRepairOpView.setPrevEnable(isFirstDroppable);
        refreshCompareButton();
    }

    @Override
    public boolean isChanged() {
        // More than one entry means at least one repair beyond the seed copy.
        return mRepairedRecordList.remaind() > 1;
    }

    @Override
    public void onNewTrackApplied() {
        // OK is enabled by a new stroke and disabled again after each successful repair.
        mRepairOpView.setOkEnable(true);
    }

    @Override
    public void onCancel() {
        setInnerFilterHidden(false);
        mImageEditView.refreshAllFusions(true);
        super.onCancel();
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        mImageEditContext.setLastApppliedVariousCode(null);
        setInnerFilterHidden(false);
        // Word stickers stay editable unless a global repair is confirmed; onPreConfirmTip warns
        // about this first.
        if (isGlobalRepair && hasCanEditWordSticker()) {
            setAllWordStickerNotCanEdit();
        }
        return currentEditRecord();
    }

    @SuppressLint("StaticFieldLeak")
    public class RepairTask extends AsyncTask<Void, Void, Object> {

        private RepairTask() {
        }

        /**
         * Returns the repaired record, or the caught exception. onPostExecute acts only on a
         * record, so a failure just ends the loading animation.
         */
        @Override
        public Object doInBackground(Void... params) {
            try {
                ImageCache backgroundImage;
                if (isGlobalRepair) {
                    // Render the content without unstable characters and stickers as the repair source
                    List<Hideable> hideableList = new ArrayList<>();
                    hideableList.addAll(FpUtils.filter(currentEditRecord().getCharacters(), RepairTask::isUnstable));
                    hideableList.addAll(currentEditRecord().getStickers());
                    // Hidden only for this render, then shown again so the live record keeps its
                    // visibility.
                    FpUtils.forEach(hideableList, e -> e.setHide(true));
                    Bitmap fullBitmapNoBg = mImageEditView.genContentBitmap(false, false);
                    FpUtils.forEach(hideableList, e -> e.setHide(false));
                    Bitmap originBitmap = currentEditRecord().getBackgroundBitmap();
                    // When the render and the background differ in size, the render is drawn onto
                    // a mutable copy of the background through the inverted background matrix. For
                    // example, with a 2000x1500 background shown at scale 0.5, the 1000x750 render
                    // is scaled by 2 to cover the copy.
                    if (originBitmap.getWidth() != fullBitmapNoBg.getWidth() || originBitmap.getHeight() != fullBitmapNoBg.getHeight()) {
                        Bitmap copiedOriginBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Matrix inputMatrix = new Matrix();
                        currentEditRecord().getBgMatrix().invert(inputMatrix);
                        Canvas fullBitmapCanvas = new Canvas(copiedOriginBitmap);
                        fullBitmapCanvas.drawBitmap(fullBitmapNoBg, inputMatrix, null);
                        backgroundImage = ImageCache.fromBitmap(copiedOriginBitmap, false);
                    } else {
                        backgroundImage = ImageCache.fromBitmap(fullBitmapNoBg, false);
                    }
                } else {
                    backgroundImage = currentEditRecord().getBackgroundImage();
                }
                Bitmap maskBitmap = mRepairOverlayView.mMaskEditView.getMaskBitmap();
                Point gPoint = null;
                // The mask's centre point only positions the loading animation. If the native
                // libraries are missing, the point stays null, the animation is not started and
                // the repair still runs.
                try {
                    Mat maskMat = new Mat();
                    org.opencv.android.Utils.bitmapToMat(maskBitmap, maskMat);
                    GravityFetcher gravityFetcher = new GravityFetcher();
                    gPoint = gravityFetcher.nativeGravityFetchMatMultiContour(maskMat.nativeObj);
                    maskMat.release();
                } catch (UnsatisfiedLinkError e) {
                    // OpenCV's and the app's native libraries are not loaded (a JVM host): no point
                }
                if (gPoint != null) {
                    mImageEditView.inpaintingAnimLoadingStart(new PointF(gPoint.x, gPoint.y));
                }
                ImageCache targetCache = InpaintingUtil.repair(mContext, backgroundImage, currentEditRecord().getBgMatrix(), maskBitmap);
                // Works on a copy so the live record changes only in onPostExecute.
                ImageEditRecord targetRecord = currentEditRecord().copy();
                targetRecord.changeBackgroundImage(targetCache);
                if (isGlobalRepair) {
                    // Re-crop the content of stable characters from the repaired image
                    Bitmap repairedFullBitmapNoBg = targetCache.getImageBitmap();
                    Matrix positionMatrixInverse = new Matrix();
                    targetRecord.getBgMatrix().invert(positionMatrixInverse);
                    // Each stable character's on-screen position is mapped into the repaired
                    // image's pixels using the inverted background matrix. Only the translation is
                    // used, with the crop sized to the character's current bitmap. The crop is
                    // clamped to the image edges; for example, with image width 1000 and character
                    // width 200, x 900 becomes 800 and x -5 becomes 0.
                    for (ImageEditRecord.Character character : targetRecord.getCharacters()) {
                        if (character.isStable()) {
                            Matrix characterPosition = new Matrix(character.getPositionMatrix());
                            characterPosition.postConcat(positionMatrixInverse);
                            float[] characterPointsOfFullBitmapNoBg = new float[9];
                            characterPosition.getValues(characterPointsOfFullBitmapNoBg);
                            int imageLeft = Math.round(characterPointsOfFullBitmapNoBg[Matrix.MTRANS_X]);
                            int imageTop = Math.round(characterPointsOfFullBitmapNoBg[Matrix.MTRANS_Y]);
                            Bitmap characterImage = character.getContentBitmap();
                            imageLeft = Math.max(0, imageLeft);
                            imageLeft = Math.min(imageLeft, repairedFullBitmapNoBg.getWidth() - characterImage.getWidth());
                            imageTop = Math.max(0, imageTop);
                            imageTop = Math.min(imageTop, repairedFullBitmapNoBg.getHeight() - characterImage.getHeight());
                            Bitmap repairedCharacterImage = Bitmap.createBitmap(repairedFullBitmapNoBg, imageLeft, imageTop, characterImage.getWidth(), characterImage.getHeight());
                            character.setContentBitmap(repairedCharacterImage);
                        }
                    }
                }
                return targetRecord;
            } catch (Exception e) {
                return e;
            }
        }

        public static boolean isUnstable(ImageEditRecord.Character character) {
            return !character.isStable();
        }

        @Override
        public void onPostExecute(Object object) {
            // Called on every outcome, even when the animation was never started.
            mImageEditView.inpaintingAnimLoadingEnd();
            if (object instanceof ImageEditRecord) {
                ImageEditRecord recordResult = (ImageEditRecord) object;
                // Clears the painted mask, records the result, and copies it into the live record,
                // so the record instance itself is kept.
                mRepairOverlayView.mMaskEditView.clearEditItem();
                mRepairedRecordList.add(recordResult);
                currentEditRecord().copyFrom(recordResult);
                mImageEditView.redraw();
                Bitmap contentWrappedByWindowBitmap = mImageEditView.genContentBitmap();
                mRepairOverlayView.mMaskEditView.resetContentBitmap(contentWrappedByWindowBitmap);
                mRepairOpView.setOkEnable(false);
                mImageEditView.refreshAllFusions(true);
            }
        }
    }


    private void setInnerFilterHidden(boolean hide) {
        ImageEditRecord.InnerFilter innerFilter = currentEditRecord().getInnerFilter();
        if (innerFilter != null) {
            innerFilter.setHide(hide);
        }
    }

    private void refreshCompareButton() {
        // The compare button is shown only once the history holds a repair.
        mRepairOverlayView.showCompareButton(isChanged());
    }

    @Override
    public String onPreConfirmTip() {
        // The tip appears only for a changed global repair while editable word stickers exist;
        // onConfirm then makes them non-editable.
        if (isGlobalRepair && isChanged() && hasCanEditWordSticker()) {
            return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
        }
        return super.onPreConfirmTip();
    }

    @Override
    public String getToolCode() {
        return "REGENERATION_PENCIL";
    }
}
