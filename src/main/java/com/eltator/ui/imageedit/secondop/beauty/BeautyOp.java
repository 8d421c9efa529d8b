/*
 * Second-level edit step that lets the user pick no beauty or one of levels 1 to 5 for a single
 * character, and forwards each pick to RealBeautyOp. createOperationView inflates the menu, binds
 * six buttons whose indices are the positions passed to RealBeautyOp.beauty, and preselects level
 * 2. That level matches the render RealBeautyOp queues when it is built from a record. Renders
 * finish on a worker thread and come back through the update listener, which redraws the edit
 * view. onCancel discards the work; onConfirm queues the final flatten and returns the view's
 * record.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.CreateOpException;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;

import java.util.Map;

public class BeautyOp extends AbsSecondLevelOp {

    /**
     * Static and checked in the constructor: while it is false, every new BeautyOp throws
     * CreateOpException.
     */
    public static boolean sLicenseOk = true;
    /**
     * Index into btns: 0 is no beauty and 1 to 5 are levels; createOperationView sets it to 2.
     */
    private int currentSelect;
    private View[] btns;
    private ImageEditRecord.Character mCurrentCharacter;

    private RealBeautyOp mRealBeautyOp;

    @BindView(R.id.no_select)
    public View noSelectView;
    @BindView(R.id.select_1)
    public View select1View;
    @BindView(R.id.select_2)
    public View select2View;
    @BindView(R.id.select_3)
    public View select3View;
    @BindView(R.id.select_4)
    public View select4View;
    @BindView(R.id.select_5)
    public View select5View;

    private ComparableOverlayLayout mOverlayView;

    public BeautyOp(Context context, ImageEditContext imageEditContext, String toolCode, IImageEditView imageEditView, MenuController menuController, ImageEditRecord.Character currentCharacter) {
        super(context, imageEditContext, toolCode, imageEditView, menuController);
        if (!sLicenseOk) {
            throw new CreateOpException("商汤License错误！");
        }
        // Built from the current record, so the record's copy of the character's bitmap is the
        // base every level is rendered from.
        mRealBeautyOp = new RealBeautyOp(context, currentCharacter, imageEditContext.currentRecord());
        // RealBeautyOp posts this callback to the UI thread, so redraw runs there.
        mRealBeautyOp.setOnBeautyUpdateListener(this::redrawImage);
        mCurrentCharacter = currentCharacter;
    }

    private void redrawImage() {
        mImageEditView.redraw();
    }

    @Nullable
    @Override
    public View createOperationView() {
        mOverlayView = new ComparableOverlayLayout(mContext);
        mOverlayView.setup(mImageEditView);
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_beauty_op, null);
        ButterKnife.bind(this, menuView);
        // The array order fixes the mapping: tapping select4View passes 4 to beauty and renders
        // level 4.
        btns = new View[]{noSelectView, select1View, select2View, select3View, select4View, select5View};
        for (int i = 0; i < btns.length; i++) {
            View btn = btns[i];
            btn.setOnClickListener(new SelectClickListener(i));
        }
        // Starts at 2 without a tap, so isChanged already reports true before the user picks
        // anything.
        currentSelect = 2;
        select2View.setSelected(true);
        mOverlayView.showCompareButton(true);
        return menuView;
    }

    @Nullable
    @Override
    public View createOverlayView(IImageEditView imageEditView) {
        return mOverlayView;
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mRealBeautyOp.getTargetLabel();
    }

    @Override
    public String getToolCode() {
        // Returns a fixed code whatever toolCode the constructor received; the click statistics
        // report a different code.
        return "DECORATING";
    }

    @Override
    public boolean isChanged() {
        // Only the no-beauty choice counts as unchanged.
        return currentSelect != 0;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mRealBeautyOp.onCancel();
        mImageEditView.refreshFusion(mCurrentCharacter,false);
    }

    @Nullable
    @Override
    public ImageEditRecord onConfirm() {
        // RealBeautyOp.onConfirm flattens the character's bitmap on its worker, after the levels
        // queued before it; the record read below holds that character.
        mRealBeautyOp.onConfirm();
        mImageEditContext.setLastApppliedVariousCode(null);
        return mImageEditView.getImageEditRecord();
    }

    public class SelectClickListener implements View.OnClickListener {

        private int position;

        private SelectClickListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Needs btns from createOperationView; the old button is deselected before
            // currentSelect moves to the new index.
            btns[currentSelect].setSelected(false);
            currentSelect = position;
            btns[currentSelect].setSelected(true);
            mRealBeautyOp.beauty(position);


            // Position 0 swaps the bitmap at once with no listener callback, so it redraws here;
            // levels 1 to 5 redraw later, when the worker's render reports back.
            switch (position) {
                case 0:
                    mImageEditView.redraw();
                    mOverlayView.showCompareButton(false);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    mOverlayView.showCompareButton(true);
                    break;
            }
            Map<String, Object> keyValue = StatisticMap.keyValue("toolCode", "BEAUTIFY", "from", mImageEditContext.getTemplateFrom());
            StatisticWrapper.report(mContext, "Photo_Second_Level_Menu_BtnClick", keyValue);
            // Called on every pick, including repeat taps on the selected button.
            mImageEditView.refreshFusion(mCurrentCharacter,false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
