/*
 * Second-level edit operation that adjusts the fusion values of pasters through a FusionView panel
 * with a compare overlay. The constructor snapshots the edit record, and isChanged compares the
 * live record against that snapshot. The result drives the overlay's compare button after each
 * seek-bar change or paster switch. createOperationView picks the target paster, installs a fusion
 * touch config and registers a weak-referenced seek-bar monitor; both onCancel and onConfirm
 * remove these through onEnd. filterPasterAndSelect is static and is also used by
 * FusionChangeBgHelper.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.CanCopyAndAddExceptStableCorner;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.fusion.config.FusionSeekBarMonitor;
import com.eltator.ui.imageedit.secondop.fusion.config.FusionTouchConfig;
import com.eltator.ui.imageedit.secondop.fusion.pop.guide.FusionGuidePopupHelper;
import com.eltator.ui.imageedit.secondop.fusion.pop.guide.FusionGuidePopupWindow;
import com.eltator.ui.imageedit.secondop.fusion.widget.FusionView;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;
import com.eltator.util.KeyList;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 融合Op
 */
public class FusionOp extends AbsSecondLevelOp {

    private FusionView mContentView;
    private ComparableOverlayLayout mOverlayView;

    /**
     * Registered in createOperationView and removed in onEnd; the monitor routes edit-view
     * refreshes back to resetSeekBar.
     */
    private Monitor     mSeekBarMonitor = new Monitor(this);
    private ImageEditRecord mOldRecord;
    /**
     * Null means the global slider is the target, as getTargetLabel reflects.
     */
    private Paster      mCurrentPaster;
    private MenuEditingModel.Item mMenuItem;
    private FusionGuidePopupHelper mGuidePopHelper;

    public FusionOp(Context context, ImageEditContext editContext, String source, IImageEditView
            imageEditView, MenuController menuController, MenuEditingModel.Item menuItem) {
        this(context, editContext, source, imageEditView, menuController, null, menuItem);
    }

    public FusionOp(Context context, ImageEditContext editContext, String source, IImageEditView
            imageEditView, MenuController menuController, Paster paster, MenuEditingModel.Item menuItem) {
        super(context, editContext, source, imageEditView, menuController);
        this.mCurrentPaster = paster;
        // A copy, so later edits to the live record leave this baseline unchanged.
        this.mOldRecord = currentEditRecord().copy();
        this.mMenuItem = menuItem;
        this.mGuidePopHelper = new FusionGuidePopupHelper(mContext);
    }

    @Nullable
    @Override
    public View createOperationView() {
        mContentView = new FusionView(mContext);
        mContentView.setMenuItem(mMenuItem);
        mContentView.initBackground(mImageEditView.getImageEditRecord().getBackground());
        // Replaces any paster given to the constructor if it cannot fuse, or if at most one
        // fusable paster exists.
        mCurrentPaster = filterPasterAndSelect(mImageEditView, mCurrentPaster);
        mContentView.setCurrentPaster(mCurrentPaster);
        mContentView.setOnSeekBarProgressChangedListener(new FusionView
                .OnSeekBarProgressChangedListener() {
            @Override
            public void onProgressChanged(Paster paster) {
                // A null paster means the global slider moved rather than one paster's slider.
                if (paster != null) {
                    mImageEditView.notifyFusionSeekBarChanged(paster);
                } else {
                    mImageEditView.notifyFusionGlobalSeekBarChanged();
                }
                // Depends on createOverlayView having run, since onFusionChanged uses the overlay.
                onFusionChanged();
            }
        });
        mImageEditView.setDraggableContainerTouchConfig(new FusionTouchConfig(mImageEditView));
        mImageEditView.addFusionMonitor(mSeekBarMonitor);
        return mContentView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        mOverlayView = new ComparableOverlayLayout(mContext);
        mOverlayView.setup(imageEditView);
        return mOverlayView;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // The first time the tool opens, its guide shows the switch.
        SharedPrefUtil pref = SharedPrefUtil.getInstance(mContext);
        // The flag is cleared before the guide is shown, so the guide appears only once.
        if (pref.getBool(KeyList.PKEY_FIRST_OPEN_FUSION, true)) {
            pref.putBool(KeyList.PKEY_FIRST_OPEN_FUSION, false);
            showGuideInternal();
        }
    }

    @Override
    public void setConerAndTouchConfig() {
        super.setConerAndTouchConfig();
        mImageEditView.setDraggableContainerCornerConfig(new CanCopyAndAddExceptStableCorner());
    }

    @Override
    @NonNull
    public String getTargetLabel() {
        return mCurrentPaster != null ? mCurrentPaster.getId() : globalLabel();
    }


    @Override
    public String getToolCode() {
        return "FBMIX";
    }

    @Override
    public boolean isChanged() {
        ImageEditRecord newRecord = currentEditRecord();
        // Compares only fusion values against the construction-time snapshot.
        return newRecord.isFusionValuesChanged(mOldRecord);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        onEnd();
    }

    @Override
    @Nullable
    public ImageEditRecord onConfirm() {
        // Confirm clears this code before ending; cancel only runs the parent's cancel.
        mImageEditContext.setLastApppliedVariousCode(null);
        onEnd();
        return currentEditRecord();
    }


    private void onEnd() {
        // Undoes the touch config and monitor set up in createOperationView and closes any guide;
        // shared by cancel and confirm.
        mImageEditView.setDraggableContainerTouchConfig(null);
        mImageEditView.removeFusionMonitor(mSeekBarMonitor);
        mGuidePopHelper.dimissAcc();
    }

    private void onFusionChanged() {
        mOverlayView.showCompareButton(isChanged());
    }

    /**
     * Called through Monitor when the edit view changes the target paster; it swaps the panel's
     * paster and refreshes the compare button.
     */
    private void resetSeekBar(Paster paster) {
        mCurrentPaster = paster;
        mContentView.setCurrentPaster(mCurrentPaster);
        onFusionChanged();
    }

    /**
     * 过滤掉不支持融合的item、并首次选中
     */
    public static Paster filterPasterAndSelect(IImageEditView imageEditView, Paster paster) {
        // A passed paster that cannot fuse is dropped.
        if (paster != null) {
            if (!paster.canFusion()) {
                paster = null;
            }
        }
        ImageEditRecord imageEditRecord = imageEditView.getImageEditRecord();
        List<Paster> pasters = imageEditRecord.getPasters();
        Paster firstSupportPaster = null;
        int cnt = 0;
        for (Paster p : pasters) {
            if (p.canFusion()) {
                cnt++;
                firstSupportPaster = p;
            }
        }
        // With at most one fusable paster, that paster, or null when there is none, replaces the
        // choice; with two or more, the filtered input stands. For example, with pasters [A
        // fusable, B not] and input B: B is dropped, cnt is 1, so A is returned.
        if (cnt <= 1) {
            paster = firstSupportPaster;
        }
        // The result is selected in the edit view even when it is null.
        imageEditView.onCharacterSelect(paster != null?paster.getId():null, true);
        return paster;
    }

    /**
     * Holds the op weakly so the edit view's monitor list does not keep it alive after it ends.
     */
    public static class Monitor extends FusionSeekBarMonitor {

        private WeakReference<FusionOp> mWeakPtr;

        public Monitor(FusionOp op) {
            mWeakPtr = new WeakReference<>(op);
        }

        @Override
        public void refreshPasterSeekBar(Paster paster) {
            FusionOp op = mWeakPtr.get();
            if (op != null) {
                op.resetSeekBar(paster);
            }
        }
    }

    private void showGuideInternal() {
        // Unchecks first so the guide's hole tap, which re-checks the switch, turns fusion on.
        mContentView.setChecked(false);
        FusionGuidePopupWindow window = mGuidePopHelper.show(mContentView, mContentView.getSwitch
                ());
        window.setOnHoleClickListener(new FusionGuidePopupWindow.OnHoleClickListener() {
            @Override
            public void onHoleClick() {
                mContentView.setChecked(true);
            }
        });
    }
}
