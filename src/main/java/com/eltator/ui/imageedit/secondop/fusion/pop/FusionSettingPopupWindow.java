/*
 * Bottom popup for adjusting fusion values with a FusionView seek bar while the edit view stays
 * live. show snapshots the edit record, registers a seek bar monitor and installs
 * FusionTouchConfig, and dismiss removes both. Seek bar changes are pushed to the edit view either
 * for one paster or globally. Cancel copies the fusion values back from the snapshot before
 * dismissing; confirm only dismisses and logs. Events from the edit view come back through Monitor
 * to retarget the seek bar.
 */
package com.eltator.ui.imageedit.secondop.fusion.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.RecordBackground;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionStatistic;
import com.eltator.ui.imageedit.secondop.fusion.config.FusionSeekBarMonitor;
import com.eltator.ui.imageedit.secondop.fusion.config.FusionTouchConfig;
import com.eltator.ui.imageedit.secondop.fusion.widget.FusionView;
import com.eltator.ui.widget.BottomSheetView;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.util.ComboKiller;

import java.lang.ref.WeakReference;

public class FusionSettingPopupWindow extends VersaPopupWindow implements BottomSheetView.ScrollCallback {
    private View mContentView;
    private View vConfirm;
    private View vCancel;
    public BottomSheetView bsv;

    private IImageEditView mImageEditView;
    private FusionView mFusionView;
    private AbsSecondLevelOp mParentOp;

    public FusionSettingPopupWindow(Context context, final AbsSecondLevelOp op, final IImageEditView imageEditView, MenuEditingModel.Item item) {
        super(context, null, R.style.Transparent_Pop);
        mParentOp = op;
        mImageEditView = imageEditView;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mContentView = layoutInflater.inflate(R.layout.popup_fusion_setting, null);
        setContentView(mContentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.FusionSettingPopupAnim);
        setOutsideTouchable(true);
        setFocusable(true);

        mFusionView = mContentView.findViewById(R.id.fusion);
        mFusionView.setMenuItem(item);
        // A null paster means the global slider moved, so the edit view gets a global change
        // notice instead of a per-paster one.
        mFusionView.setOnSeekBarProgressChangedListener(new FusionView.OnSeekBarProgressChangedListener() {
            @Override
            public void onProgressChanged(Paster paster) {
                if(paster != null) {
                    imageEditView.notifyFusionSeekBarChanged(paster);
                } else {
                    imageEditView.notifyFusionGlobalSeekBarChanged();
                }
            }
        });

        vConfirm = mContentView.findViewById(R.id.fusion_confirm);
        vCancel = mContentView.findViewById(R.id.fusion_cancel);

        bsv = mContentView.findViewById(R.id.bsv);
        bsv.setCallback(this);

        ComboKiller.bindClickListener(vCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on show having run first, so that lastRecord holds the snapshot to
                // restore.
                ImageEditRecord record = mImageEditView.getImageEditRecord();
                record.copyFromFusionValues(lastRecord);
                // Redraws the fusions after the values are restored, and only then closes the
                // window.
                mImageEditView.refreshAllFusions(false);
                dismiss();
            }
        });

        ComboKiller.bindClickListener(vConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seek bar changes were already applied live, so confirming only closes the window
                // and keeps them.
                dismiss();

                FusionStatistic.reportSettingConfirmClick(context, op);
            }
        });
    }

    /**
     * Snapshot of the edit record taken in show; cancel copies its fusion values back.
     */
    private ImageEditRecord lastRecord;

    /**
     * One instance per window, so the same object that show adds is the one dismiss removes.
     */
    private Monitor mSeekBarMonitor = new Monitor(this);

    public void refreshSeekBar(Paster paster) {
        mFusionView.setCurrentPaster(paster);
    }

    public void set(RecordBackground background, Paster paster) {
        mFusionView.initBackground(background);
        mFusionView.setCurrentPaster(paster);
    }

    @Override
    public void dismiss() {
        // Confirm, cancel and closing the bottom sheet all end here, so each of them unregisters
        // the monitor and clears the touch config.
        super.dismiss();
        mImageEditView.removeFusionMonitor(mSeekBarMonitor);
        mImageEditView.setDraggableContainerTouchConfig(null);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Taken after showing but before any seek bar change, so it holds the values to restore on
        // cancel.
        lastRecord = mImageEditView.getImageEditRecord().copy();
        mImageEditView.addFusionMonitor(mSeekBarMonitor);
        // Limits paster selection and background taps while the popup is open; dismiss passes null
        // to remove this.
        mImageEditView.setDraggableContainerTouchConfig(new FusionTouchConfig(mImageEditView));
    }

    @Override
    public void onScroll(float percent) {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {
        // Closing the sheet keeps the current values like confirm does, but reports nothing.
        dismiss();
    }

    /**
     * Holds the window only weakly, so the edit view's monitor list does not keep it reachable;
     * after the window is collected, refreshes are ignored.
     */
    public static class Monitor extends FusionSeekBarMonitor {
        private WeakReference<FusionSettingPopupWindow> mWeakPtr;

        public Monitor(FusionSettingPopupWindow ptr) {
            mWeakPtr = new WeakReference<>(ptr);
        }

        @Override
        public void refreshPasterSeekBar(Paster paster) {
            FusionSettingPopupWindow popupWindow = mWeakPtr.get();
            if(popupWindow != null) {
                popupWindow.refreshSeekBar(paster);
            }
        }
    }
}
