package com.eltator.ui.imageedit.secondop;

import android.animation.Animator;

import com.eltator.ui.imageedit.secondop.layer.LayerInfo;

/**
 * What a second-level tool may ask of the editor screen that shows it: the bottom panel (its
 * direction, title, height and scrolling), the confirm and cancel buttons, and leaving the editor.
 */
public interface MenuController {

    /**
     * Asked before the editor cancels or confirms the open tool; a hook that answers true has
     * handled the tap itself, and the editor goes no further.
     */
    interface CancelConfirmHook {
        boolean onCancel(boolean fromUser);

        boolean onConfirm();
    }

    void addCancelConfirmHook(CancelConfirmHook hook);

    void removeCancelConfirmHook(CancelConfirmHook hook);

    /** Confirms the open tool as the confirm button would. */
    void triggerConfirm();

    void setSecondOpViewVertical(boolean vertical);

    /** With true, closing the tool's panel confirms it instead of cancelling it. */
    void setCloseAsConfirm(boolean closeAsConfirm);

    void setSecondOpDesc(CharSequence desc);

    void animateBottomSheetView(float offset, long duration);

    void rollbackBottomSheetView(long duration);

    void openBottomSheetView();

    void disableScrollForBottomView(boolean disable);

    void showSecondSaveSnapShotPro(boolean show);

    void finishActivity();

    void onLayerSelected(LayerInfo layerInfo);

    /** An animator that moves the second-level panel's top padding from one value to another. */
    Animator buildSecondOpChangePaddingAnimNew(int fromPadding, int toPadding);
}
