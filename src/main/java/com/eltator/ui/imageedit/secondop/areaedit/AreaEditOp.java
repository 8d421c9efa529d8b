/*
 * Runs the area-selection editing step for one character in the image editor. The constructors
 * store the character, register a menu confirm hook and turn off image dragging.
 * createOperationView returns the pen selector, and createOverlayView stacks an AreaEditView and a
 * sample overlay in a FrameLayout, both wired to that selector. Pen prev/next and value changes
 * are routed into the area view and the overlay. onComplete removes the hook, triggers confirm and
 * refreshes fusion, while onConfirm and onCancel turn dragging back on. createOverlayView must run
 * before anything that uses mAreaEditView, including the hook, prev/next, isChanged and
 * onAnimationEnd.
 */
package com.eltator.ui.imageedit.secondop.areaedit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * show: 选区编辑
 */

public class AreaEditOp extends AbsSecondLevelOp implements AreaEditView.OnCompleteListener, PenSelectView.OnPrevNextListener {

    /**
     * Character under edit, set from whichever of the three constructors was used; onComplete and
     * onConfirm test its concrete type to apply type-specific steps.
     */
    private Paster mCharacter;
    /**
     * Created in every constructor; it is the operation view and also feeds AreaEditView, the
     * sample overlay and the prev/next callbacks.
     */
    private PenSelectView mPenSelectView;

    /**
     * Null until createOverlayView assigns it.
     */
    public AreaEditView mAreaEditView;
    /**
     * Only assigned in createOverlayView, which is why updateSampleOverlay checks it for null.
     */
    private SampleAreaEditOverlay mSampleEditView;

    /**
     * Runs on confirm from the menu. It pushes the area edits into the characters, then returns
     * false (not handled) so the confirm continues. It needs mAreaEditView, which is only set by
     * createOverlayView. Cancel returns false and adds nothing.
     */
    private MenuController.CancelConfirmHook mCancelConfirmHook = new MenuController.CancelConfirmHook() {

        @Override
        public boolean onConfirm() {
            mAreaEditView.updateCharacters();
            return false;
        }

        @Override
        public boolean onCancel(boolean byUser) {
            return false;
        }
    };

    /**
     * The three constructors differ only in the character type they accept.
     */
    public AreaEditOp(Context context,
                      ImageEditContext imageEditContext,
                      String desc,
                      IImageEditView imageEditView,
                      MenuController menuController,
                      StickerDefault character) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mPenSelectView = new PenSelectView(context);
        mCharacter = character;
        menuController.addCancelConfirmHook(mCancelConfirmHook);
        // Dragging stays off from construction until onConfirm or onCancel turns it back on.
        mImageEditView.enableDrag(false);
    }

    public AreaEditOp(Context context,
                      ImageEditContext imageEditContext,
                      String desc,
                      IImageEditView imageEditView,
                      MenuController menuController,
                      Sky character) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mPenSelectView = new PenSelectView(context);
        mCharacter = character;
        menuController.addCancelConfirmHook(mCancelConfirmHook);
        mImageEditView.enableDrag(false);
    }

    public AreaEditOp(Context context,
                      ImageEditContext imageEditContext,
                      String desc,
                      IImageEditView imageEditView,
                      MenuController menuController,
                      ImageEditRecord.Character character) {
        super(context, imageEditContext, desc, imageEditView, menuController);
        mPenSelectView = new PenSelectView(context);
        mCharacter = character;
        menuController.addCancelConfirmHook(mCancelConfirmHook);
        mImageEditView.enableDrag(false);
    }

    @Override
    public String getToolCode() {
        return "PRECINCT_EDIT";
    }

    @Override
    @Nullable
    public View createOperationView() {
        mPenSelectView.setFrom(getFrom());
        // Each value change refreshes the sample hint, and a change flagged as stop also ends the
        // sample display.
        mPenSelectView.setOnValueChangeListener((newValue, stop) -> {
            updateSampleOverlay(newValue, stop);
        });
        return mPenSelectView;
    }

    @Override
    @Nullable
    public View createOverlayView(final IImageEditView imageEditView) {
        // Uses the current edit record as the record to edit.
        return createOverlayView(imageEditView, currentEditRecord());
    }

    public View createOverlayView(final IImageEditView imageEditView, final ImageEditRecord record) {
        final FrameLayout container = new FrameLayout(mContext);
        mAreaEditView = new AreaEditView(mContext);
        // The pen selector is passed for two separate parameters of setup, so it fills both roles.
        mAreaEditView.setup(imageEditView, record, mCharacter, mPenSelectView, mPenSelectView);
        mPenSelectView.setPrevNextListener(this);
        mAreaEditView.setCompleteListener(this);
        mAreaEditView.setFeatureId(getDesc());
        // -1 is MATCH_PARENT for both sizes; the area view is added first so the sample overlay
        // draws above it.
        container.addView(mAreaEditView, new FrameLayout.LayoutParams(-1, -1));

        mSampleEditView = new SampleAreaEditOverlay(mContext);
        mSampleEditView.setup(imageEditView, mAreaEditView, mPenSelectView);
        container.addView(mSampleEditView, new FrameLayout.LayoutParams(-1, -1));

        // The guide is added last, so it sits above both overlays.
        showGuideIfNecessary(container);

        return container;
    }

    /**
     * 新手引导, 仅显示一次
     */
    private void showGuideIfNecessary(ViewGroup container) {
        final SharedPrefUtil sharePref = SharedPrefUtil.getInstance(mContext);
        // The default of true makes the guide appear on the first call ever; the flag is cleared
        // before showing, so the guide will not return even if it is never touched.
        if (sharePref.getBool("PKEY_AREA_EDIT_GUIDE", true)) {
            sharePref.putBool("PKEY_AREA_EDIT_GUIDE", false);
            final View guideView = LayoutInflater.from(mContext).inflate(R.layout.layout_area_edit_guide, null);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // With CENTER gravity the bottom margin raises the guide by that amount, e.g. a 1920px
            // screen gives a 192px lift.
            layoutParams.bottomMargin = DisplayUtil.getScreenHeight(mContext) / 10;
            container.addView(guideView, layoutParams);
            // The first touch on the area view removes both the guide and this listener; returning
            // false lets that touch continue to the area view's own handling.
            mAreaEditView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mAreaEditView.setOnTouchListener(null);
                    container.removeView(guideView);
                    return false;
                }
            });

        }
    }

    @Override
    public void onPrev() {
        mAreaEditView.prevEditItem();
    }

    @Override
    public void onNext() {
        mAreaEditView.nextEditItem();
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public AreaEditOp hidePen() {
        mPenSelectView.hidePen();
        return this;
    }

    public String getFrom() {
        return "secondLevelMenu";
    }

    @NonNull
    @Override
    public String getTargetLabel() {
        return mCharacter.getId();
    }

    @Override
    public boolean isChanged() {
        // Removes the confirm hook as a side effect, so after this call a menu confirm no longer
        // runs updateCharacters through the hook.
        mMenuController.removeCancelConfirmHook(mCancelConfirmHook);
        return mAreaEditView.isChanged();
    }

    @Override
    public void onAnimationEnd() {
        // Once the enter animation ends, the view's base matrix becomes the area view's starting
        // matrix.
        mAreaEditView.setInitialMatrix(mImageEditView.getBaseMatrix());
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mImageEditView.enableDrag(true);
    }

    @Override
    public void onComplete() {
        // The hook is removed first, so the confirm triggered on the next line does not also run
        // updateCharacters through it.
        mMenuController.removeCancelConfirmHook(mCancelConfirmHook);
        mMenuController.triggerConfirm();
        // Starts the background mask work on the record asynchronously, then marks Sky characters
        // as area-edited.
        mImageEditView.getImageEditRecord().asyncBackgroundMask();
        if (mCharacter instanceof Sky) {
            ((Sky) mCharacter).setHasAreaEdit(true);
        }
        if (mCharacter != null) {
            // The content bitmap becomes the fusion bitmap before fusion is refreshed for this
            // character.
            mCharacter.setFusionBitmap(mCharacter.getContentBitmap());
            mImageEditView.refreshFusion(mCharacter, true);
        }
    }

    @Override
    public String onPreConfirmTip() {
        // The tip is shown only for a word sticker that was changed and is still editable;
        // onConfirm then clears editability.
        if (mCharacter instanceof WordStickerDefault && mAreaEditView.isChanged() && ((WordStickerDefault) mCharacter).isCanEdit()) {
            return mContext.getResources().getString(R.string.tip_wordsticker_confirm);
        }
        return super.onPreConfirmTip();
    }

    @Override
    @Nullable
    public ImageEditRecord onConfirm() {
        if (mCharacter instanceof WordStickerDefault) {
            ((WordStickerDefault) mCharacter).setCanEdit(false);
        }
        // Re-enables the dragging that the constructor turned off.
        mImageEditView.enableDrag(true);
        mCharacter.prepareFusion();
        // Clears the last applied code on the shared edit context.
        mImageEditContext.setLastApppliedVariousCode(null);
        Map<String, Object> map = new HashMap<>();
        map.put("from", getFrom());
        // Reports the done click with the fixed source value from getFrom.
        StatisticWrapper.report(mContext, "Manually_Segment_Done_BtnClick", map);
        return currentEditRecord();
    }

    /**
     * 刷新示例浮层的提示, 必要时停止展示
     */
    private void updateSampleOverlay(int fineEditValue, boolean stopShow) {
        // The overlay may not exist yet if value changes arrive before createOverlayView.
        if (mSampleEditView != null) {
            mSampleEditView.refreshHint();
        }
        if (stopShow && mSampleEditView != null) {
            mSampleEditView.stopShow();
        }
    }
}
