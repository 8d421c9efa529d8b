/*
 * Shows a full-screen comment sheet over an activity by wrapping the view built by
 * CommentPresenter in a PopupWindow. The constructor builds the presenter and its view from an
 * optional Config. show() anchors the window, dims the activity and starts listening for login
 * broadcasts. Each dismissal, whether through dismiss() or the window itself, runs
 * onPopupDismissed to undim, drop the receiver and notify the caller. Activity results and button
 * callbacks are passed on to the presenter.
 */
package com.eltator.ui.home.pop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.eltator.R;
import com.eltator.base.activity.manager.comment.ICommentInnerFunc;
import com.eltator.model.Author;
import com.eltator.model.CommentListResponse;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.widget.VersaPopupWindow;

public class CommentPopup {

    private Activity mActivity;
    private View mContentView;
    private PopupWindow mPopupWindow;
    /**
     * Caller's listener, set through setOnDismissListener; it runs last in onPopupDismissed, after
     * the window is undimmed and the receiver is removed.
     */
    private PopupWindow.OnDismissListener mInnerDismissListener;

    private CommentPresenter mPresenter;
    /**
     * Refreshes the input avatar when an "AKEY_LOGIN" broadcast arrives. It is registered in
     * show() and unregistered when the popup is dismissed.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                mPresenter.refreshAvatar();
            }
        }
    };

    /**
     * All Config fields start as false or null, so a null config gives the list-and-input sheet
     * with no scroll target, no keyboard request and no reply target.
     */
    public CommentPopup(AppCompatActivity activity, ICommentInnerFunc func, PersonWorksDetailDTO dto, Config config) {
        mActivity = activity;
        config = config == null ? new Config() : config;   // a plain open (the card's comment count) has none
        mPresenter = new CommentPresenter(
                activity,
                func,
                this,
                dto,
                config.scrollToCommentId,
                config.needShowKeyboard,
                config.onlyShowInput
        );

        // init() inflates and wires the content view before the reply target is handed on, and the
        // window is then built around that view.
        mContentView = mPresenter.init();
        mPresenter.initTargetComment(config.toCommentId, config.toAuthor, config.parentComment);

        // 全屏
        mPopupWindow = new VersaPopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the input field take focus and the keyboard; SOFT_INPUT_ADJUST_RESIZE
        // shrinks the window when the keyboard opens so the bottom input stays on screen.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if(config.onlyShowInput){
            mPopupWindow.setAnimationStyle(R.style.InputAnim);
        } else {
            mPopupWindow.setAnimationStyle(R.style.CommentAnim);
        }

        // Fires for every way the window closes, including back key or an outside touch, so all
        // cleanup is done in one place.
        mPopupWindow.setOnDismissListener(() -> {
            onPopupDismissed();
        });
    }

    private void onPopupDismissed() {
        dark(mActivity, 1.0f);
        // unregisterReceiver throws when the receiver is not registered; the exception is only
        // printed, so the caller's listener still runs.
        try {
            mActivity.unregisterReceiver(mLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mInnerDismissListener != null) {
            mInnerDismissListener.onDismiss();
        }
    }

    /**
     * Sets the activity window's alpha: 0.7 from show() dims the page behind the sheet, and 1.0 on
     * dismissal restores it.
     */
    private static void dark(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns true when the presenter chain consumed the result, false otherwise or when there is
     * no presenter.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPresenter != null) {
            return mPresenter.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void setOnBtnListner(InputPresenter.OnBtnListener listener) {
        mPresenter.setOnBtnListner(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mInnerDismissListener = listener;
    }

    /**
     * Anchored to the decor view at the bottom. Each call registers the receiver again, so it
     * pairs with one dismissal.
     */
    public void show() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        dark(mActivity, 0.7f);
        if (mPresenter != null) {
            mPresenter.show();
        }
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(mLoginReceiver, new IntentFilter("AKEY_LOGIN"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mLoginReceiver, new IntentFilter("AKEY_LOGIN"));
        }
    }

    public void dismiss() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // The dismiss listener unregisters the receiver.
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Optional settings read once by the constructor; each setter returns this so calls can be
     * chained, and unset fields stay false or null.
     */
    public static class Config {

        private boolean needShowKeyboard;
        private boolean onlyShowInput;
        private String scrollToCommentId;
        private String toCommentId;
        private Author toAuthor;
        private CommentListResponse.CommentDetail parentComment;

        public Config setNeedShowKeyboard(boolean needShow) {
            this.needShowKeyboard = needShow;
            return this;
        }

        public Config setOnlyShowInput(boolean show){
            this.onlyShowInput = show;
            return this;
        }

        public Config setScrollToCommentId(String commentId) {
            this.scrollToCommentId = commentId;
            return this;
        }

        public Config setTarget(String toCommentId, Author toAuthor, CommentListResponse.CommentDetail parentComment) {
            this.toCommentId = toCommentId;
            this.toAuthor = toAuthor;
            this.parentComment = parentComment;
            return this;
        }
    }

}
