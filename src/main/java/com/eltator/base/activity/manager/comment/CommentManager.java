/*
 * Holds the CommentPopup of one screen and passes itself to each popup, so a note stored through
 * noteLastMsg outlives the popup that stored it. showCommentPop closes any open popup before
 * building the next one. The popup's dismiss callback clears the reference and tells the state
 * listener. Activity results go only to the popup currently held.
 */
package com.eltator.base.activity.manager.comment;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.ui.home.pop.InputPresenter;
import com.eltator.view.ait.MentionEditText;

/**
 * The comment popup of a screen: one at a time, with the draft of the last unsent comment kept
 * for the next one, and a listener told when it shows and goes.
 */
public class CommentManager implements ICommentInnerFunc {

    public interface OnCmtPopupStateListener {
        void onCmtPopupShow();

        void onCmtPopupDismiss();
    }

    private final AppCompatActivity mActivity;
    private CommentPopup mPopup;
    /**
     * Kept on the manager, not the popup, so an unsent comment can be offered again in the next
     * popup.
     */
    private MentionEditText.Note mLastMsg;
    private OnCmtPopupStateListener mStateListener;

    public CommentManager(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setOnCmtPopupStateListener(OnCmtPopupStateListener listener) {
        mStateListener = listener;
    }

    public void showCommentPop(PersonWorksDetailDTO dto, CommentPopup.Config config, InputPresenter.OnBtnListener listener) {
        // Closing the old popup first keeps at most one popup on screen.
        dismiss();
        mPopup = new CommentPopup(mActivity, this, dto, config);
        mPopup.setOnBtnListner(listener);
        // Clearing mPopup makes dismiss and onActivityResult return false until the next popup is
        // built.
        mPopup.setOnDismissListener(() -> {
            mPopup = null;
            if (mStateListener != null) {
                mStateListener.onCmtPopupDismiss();
            }
        });
        mPopup.show();
        // The listener hears of the show only after show() returns.
        if (mStateListener != null) {
            mStateListener.onCmtPopupShow();
        }
    }

    /** true when an open popup was closed. */
    public boolean dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns false when no popup is held or the popup did not take the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mPopup != null && mPopup.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public MentionEditText.Note getLastMsg() {
        return mLastMsg;
    }

    @Override
    public void noteLastMsg(MentionEditText.Note note) {
        mLastMsg = note;
    }
}
