/*
 * Drives a fusion on/off switch and a settings button inside a host content view, and keeps the
 * switch in step with the shared FusionState singleton. initView must run first. It looks up the
 * views, measures the container's two widths, wires the switch and the settings click, and
 * registers a weak-referenced state listener. Toggling the switch reports the click, updates
 * FusionState and animates the container between the measured widths. State changes made elsewhere
 * come back through that listener and re-check the switch. onAttachedToWindow and
 * onDetachedFromWindow pair the cancel/confirm hook registration, and detach also dismisses popups
 * and unregisters listeners.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOverlayView;
import com.eltator.ui.imageedit.secondop.fusion.pop.FusionSettingPopupWindow;
import com.eltator.ui.imageedit.secondop.fusion.pop.guide.FusionGuidePopupHelper;
import com.eltator.ui.imageedit.secondop.fusion.pop.guide.FusionGuidePopupWindow;
import com.eltator.ui.imageedit.secondop.fusion.widget.FusionSwitch;
import com.eltator.ui.imageedit.util.AnimationUtil;
import com.eltator.util.ComboKiller;
import com.eltator.util.DisplayUtil;

import java.lang.ref.WeakReference;

import unnamed.AnimatorHelper2;

/**
 * 描述：融合相关代码整合成辅助类
 */
public class FusionChangeBgHelper {

    private            Context               mContext;
    private            AbsSecondLevelOp      mParentOp;
    private            ViewGroup             mContentView;
    private            MenuController        menuController;
    private            MenuEditingModel.Item mFusionMenuItem;
    private            FusionGuidePopupHelper mGuidePopHelper;
    private            FusionGuidePopupHelper mGuideSettingPopHelper;


    private FusionSwitch swFusion;

    /**
     * Width of the container with the settings button visible, measured once in calculateAnimWidth
     * and used as an animation endpoint and by setSettingBtn.
     */
    private int mShowParentWidth;

    /**
     * Width of the container with the settings button GONE, measured right after mShowParentWidth.
     */
    private int mHideParentWidth;

    private View flFusionSetting;

    private ViewGroup       vgParent;
    /**
     * Current width animator; each toggle cancels a running one before building a replacement, so
     * two animators never write the width at once.
     */
    private ValueAnimator   vaParent;

    private IImageEditView          imageEditView;
    private ChangeBgOverlayView     mOverlay;
    private FusionSettingPopupWindow mFusionPop;
    /**
     * Replaced by the constructor argument, so this default only applies before construction
     * finishes.
     */
    private String                  reportKey = "Photo_RC_Blend_BtnClick";


    /**
     * Only stores collaborators and builds the guide helpers; no view is touched until initView.
     */
    public FusionChangeBgHelper(Context context, AbsSecondLevelOp parentOp, ViewGroup contentView, IImageEditView imageEditView, MenuController menuController, MenuEditingModel.Item fusionMenuItem, String reportKey) {
        this.mContext = context;
        this.mParentOp = parentOp;
        this.mContentView = contentView;
        this.imageEditView = imageEditView;
        this.menuController = menuController;
        this.mFusionMenuItem = fusionMenuItem;
        this.mGuidePopHelper = new FusionGuidePopupHelper(mContext);
        this.mGuideSettingPopHelper = new FusionGuidePopupHelper(mContext, 1);
        this.reportKey = reportKey;
    }

    public void initView() {
        swFusion = mContentView.findViewById(R.id.swFusion);
        flFusionSetting = mContentView.findViewById(R.id.flFusionSetting);
        vgParent = mContentView.findViewById(R.id.fusionParent);
        // Set before the listener is attached, so restoring the saved state does not report a
        // click or start an animation.
        swFusion.setChecked(FusionState.get().isOn());
        swFusion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reported before setState because reportFusionCheck only fires when the new value
                // differs from the stored one; after setState they would match. When the change
                // came from FusionState itself, the values already match, so neither a report nor
                // a write happens.
                FusionState.get().reportFusionCheck(isChecked, reportKey);
                FusionState.get().setState(isChecked);
                animateSettingBtn(isChecked);
            }
        });
        ComboKiller.bindClickListener(flFusionSetting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetting();
            }
        });
        // Must precede setSettingBtn, which needs both measured widths; measuring also leaves the
        // settings button GONE until setSettingBtn restores it.
        calculateAnimWidth();
        setSettingBtn(swFusion.isChecked());
        // Removed again in onDetachedFromWindow; FusionState holds listeners strongly, hence the
        // weak-referenced wrapper.
        FusionState.get().addOnFusionStateChangedListener(mFusionStateChangedListener);
        //如果 当前编辑图片操作过  融合  则不显示此融合开关
        if (imageEditView.getImageEditRecord().hasBlend()) {
            setVisible(false);
        }
    }

    /**
     * Any edit record that already has a blend keeps the whole switch container GONE, whatever
     * visibility is requested.
     */
    public void setVisible(boolean visible) {
        //如果 当前编辑图片操作过  融合  则不显示此融合开关
        if (imageEditView.getImageEditRecord().hasBlend()) {
            vgParent.setVisibility(View.GONE);
        } else{
            vgParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag (default true) is cleared as soon as it is read, so only the first call returns
     * true, even if the guide is never actually shown afterwards.
     */
    private boolean isFirstShowGuide() {
        SharedPrefUtil pref = SharedPrefUtil.getInstance(mContext);
        boolean isFirst = pref.getBool("PKEY_FIRST_OPEN_FUSION_OP", true);
        if (!isFirst) {
            return false;
        }
        SharedPrefUtil.getInstance(mContext).putBool("PKEY_FIRST_OPEN_FUSION_OP", false);
        return true;
    }

    /**
     * Same read-and-clear pattern as isFirstShowGuide, on a separate preference key.
     */
    private boolean isFirstShowSettingGuide() {
        SharedPrefUtil pref = SharedPrefUtil.getInstance(mContext);
        boolean isFirst = pref.getBool("PKEY_FIRST_OPEN_RCMD_OR_CHANGEBG_SET_FUSION", true);
        if (!isFirst) {
            return false;
        }
        SharedPrefUtil.getInstance(mContext).putBool("PKEY_FIRST_OPEN_RCMD_OR_CHANGEBG_SET_FUSION", false);
        return true;
    }

    /**
     * Unchecking the switch turns FusionState off and starts the hide animation if it was checked;
     * the container is then collapsed at once and the guide is anchored on the switch. Tapping the
     * guide's hole checks the switch again, turning fusion back on.
     */
    private void showGuideInternal() {
        swFusion.setChecked(false);
        setSettingBtn(false);
        FusionGuidePopupWindow window = mGuidePopHelper.show(mContentView, swFusion);
        window.setOnHoleClickListener(new FusionGuidePopupWindow.OnHoleClickListener() {
            @Override
            public void onHoleClick() {
                swFusion.setChecked(true);
            }
        });
    }

    public void showGuide() {
        // The first-open flag is consumed here, before the guide is drawn.
        if (!isFirstShowGuide()) {
            return;
        }
        // Deferred to the next pre-draw so the switch has been laid out and the guide can anchor
        // to it; returning false cancels that drawing pass.
        DisplayUtil.onPreDraw(mContentView, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                showGuideInternal();
                return false;
            }
        });
    }

    /**
     * Loading callbacks disable the settings button while the overlay loads; the listener is
     * cleared in onDetachedFromWindow.
     */
    public void setComparableOverlay(ChangeBgOverlayView overlay) {
        mOverlay = overlay;
        mOverlay.setOnLoadingListener(new OverlayLoading(this));
    }

    /**
     * Only swaps the reference; views found by initView still belong to the earlier content view
     * unless initView runs again.
     */
    public void setContentView(ViewGroup contentView) {
        mContentView = contentView;
    }

    public void onAttachedToWindow() {
        // Routes the menu's cancel and confirm through onBackPressed, so an open settings popup is
        // closed first.
        menuController.addCancelConfirmHook(mCancelHook);
    }

    public void onDetachedFromWindow() {
        menuController.removeCancelConfirmHook(mCancelHook);
        if (mFusionPop != null && mFusionPop.isShowing()) {
            mFusionPop.dismiss();
        }
        mGuidePopHelper.dimissAcc();
        mGuideSettingPopHelper.dimissAcc();
        FusionState.get().removeOnFusionStateChangedListener(mFusionStateChangedListener);
        if (mOverlay != null) {
            mOverlay.setOnLoadingListener(null);
        }
    }

    /**
     * The paster is chosen and selected in the edit view through FusionOp.filterPasterAndSelect. A
     * fresh popup is built on each open with the current background and that paster, and the
     * overlay's compare button is shown only while the popup stays open.
     */
    private void openSetting() {
        Paster currentSelectPaster = imageEditView.getCurrentSelectPaster();
        Paster selectedPaster = FusionOp.filterPasterAndSelect(imageEditView, currentSelectPaster);
        ImageEditRecord editRecord = imageEditView.getImageEditRecord();
        mFusionPop = new FusionSettingPopupWindow(mContentView.getContext(),mParentOp, imageEditView,mFusionMenuItem);
        mFusionPop.set(editRecord.getBackground(), selectedPaster);
        mFusionPop.show(mContentView);
        if (mOverlay != null) {
            mOverlay.setup(imageEditView);
            mOverlay.showCompareButton(true);
        }
        mFusionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOverlay != null) {
                    mOverlay.showCompareButton(false);
                }
            }
        });
        FusionStatistic.reportOpenSetting(mContext, mParentOp);
    }

    /**
     * Blocks opening settings mid-load; onStopLoading re-enables the button.
     */
    private void onStartLoading() {
        flFusionSetting.setEnabled(false);
    }

    private void onStopLoading() {
        flFusionSetting.setEnabled(true);
    }

    /**
     * Mirrors an external change; if the value differs, the switch's own listener then runs the
     * matching animation.
     */
    private void onFusionStateChanged(boolean newState) {
        swFusion.setChecked(newState);
    }

    /**
     * Measures the container twice with unconstrained specs: first with the settings button in its
     * current visibility, giving the shown width, then with it GONE, giving the hidden width. For
     * example, a 120px switch plus a 40px button gives 160 and 120.
     */
    private void calculateAnimWidth() {
        vgParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mShowParentWidth = vgParent.getMeasuredWidth();
        flFusionSetting.setVisibility(View.GONE);
        vgParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHideParentWidth = vgParent.getMeasuredWidth();
    }

    private void animateSettingBtn(boolean show) {
        if (show) {
            animateSettingBtnShow();
        } else {
            animateSettingBtnHide();
        }

    }

    private void animateSettingBtnHide() {
        if (vaParent != null && vaParent.isRunning()) {
            vaParent.cancel();
        }
        // Runs after the cancel because cancelling a running show animation fires its end
        // listener, which reveals the button; this call then hides it again.
        setSettingBtn(false);
        vaParent = new ValueAnimator();
        // Animates from the shown width down to the hidden width over 200 ms.
        vaParent.setFloatValues(mShowParentWidth, mHideParentWidth);
        vaParent.setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR);
        vaParent.setDuration(200L);
        vaParent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vgParent.getLayoutParams();
                // intValue truncates each frame's value, e.g. 139.7 becomes 139.
                layoutParams.width = value.intValue();
                vgParent.setLayoutParams(layoutParams);
            }
        });
        AnimatorHelper2.start(mContext, vaParent);
    }


    /**
     * Snaps the button visibility and the container width with no animation.
     */
    private void setSettingBtn(boolean show) {
        ViewGroup.LayoutParams layoutParams = vgParent.getLayoutParams();
        if (show) {
            flFusionSetting.setVisibility(View.VISIBLE);
            layoutParams.width = mShowParentWidth;
        } else {
            flFusionSetting.setVisibility(View.GONE);
            layoutParams.width = mHideParentWidth;
        }
        vgParent.setLayoutParams(layoutParams);
    }

    private void animateSettingBtnShow() {
        if (vaParent != null && vaParent.isRunning()) {
            vaParent.cancel();
        }
        vaParent = new ValueAnimator();
        // The container grows while the button stays GONE; only the end listener reveals it and
        // pins the exact shown width.
        vaParent.setFloatValues(mHideParentWidth, mShowParentWidth);
        vaParent.setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR);
        vaParent.setDuration(200);
        vaParent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vgParent.getLayoutParams();
                layoutParams.width = value.intValue();
                vgParent.setLayoutParams(layoutParams);
            }
        });
        vaParent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also runs after a cancel, so a show cut short by a hide still
                // briefly applies the shown state before the hide overrides it.
                setSettingBtn(true);
            }
        });
        AnimatorHelper2.start(mContext, vaParent);
    }

    /**
     * Returns true, consuming the event, only when the settings popup was showing and has now been
     * dismissed; returns false if no popup was ever created or it is already closed.
     */
    private boolean onBackPressed() {
        if (mFusionPop == null) {
            return false;
        }
        boolean bShow = mFusionPop.isShowing();
        if (bShow) {
            mFusionPop.dismiss();
        }
        return bShow;
    }

    /**
     * The weak reference keeps the controller's hook list from holding the helper; once the helper
     * is collected, both callbacks return false. Both callbacks only close the popup, and
     * needAlert is ignored.
     */
    public static class CancelHook implements MenuController.CancelConfirmHook {
        private WeakReference<FusionChangeBgHelper> mWeakRef;

        public CancelHook(FusionChangeBgHelper op) {
            mWeakRef = new WeakReference<>(op);
        }

        @Override
        public boolean onConfirm() {
            if (mWeakRef.get() != null) {
                return mWeakRef.get().onBackPressed();
            }
            return false;
        }

        @Override
        public boolean onCancel(boolean needAlert) {
            if (mWeakRef.get() != null) {
                return mWeakRef.get().onBackPressed();
            }
            return false;
        }
    }

    /**
     * One instance per helper, so the object removed in onDetachedFromWindow is the same one added
     * in onAttachedToWindow.
     */
    private CancelHook mCancelHook = new CancelHook(this);

    /**
     * FusionState lives for the whole process, so this wrapper holds the helper weakly and
     * forwards only while it is still alive.
     */
    public static class FusionStateChangedListener implements OnFusionStateChangedListener {

        private WeakReference<FusionChangeBgHelper> mWeakPtr;

        public FusionStateChangedListener(FusionChangeBgHelper op) {
            mWeakPtr = new WeakReference<>(op);
        }

        @Override
        public void onFusionStateChanged(boolean newState) {
            FusionChangeBgHelper op = mWeakPtr.get();
            if (op != null) {
                op.onFusionStateChanged(newState);
            }
        }
    }

    private FusionStateChangedListener mFusionStateChangedListener = new
            FusionStateChangedListener(this);

    /**
     * Forwards overlay loading start and stop to the helper without keeping it alive.
     */
    public static class OverlayLoading implements ChangeBgOverlayView.OnLoadingListener {

        private WeakReference<FusionChangeBgHelper> mWeakPtr;

        public OverlayLoading(FusionChangeBgHelper op) {
            mWeakPtr = new WeakReference<>(op);
        }

        @Override
        public void onStartLoading() {
            FusionChangeBgHelper op = mWeakPtr.get();
            if (op != null) {
                op.onStartLoading();
            }
        }

        @Override
        public void onStopLoading() {
            FusionChangeBgHelper op = mWeakPtr.get();
            if (op != null) {
                op.onStopLoading();
            }
        }
    }
}
