/*
 * Builds a tap-to-sign-in bubble each time a show method is called, reading the quick-login entry
 * from the tools config then, and places it above an anchor view. Tapping the bubble closes it and
 * starts the sign-in the entry's type names, falling back to the sign-in screen when the type is
 * unknown or missing, or its request does not start. The show methods differ only in the offsets
 * they give showAsDropDown.
 */
package com.eltator.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.model.QuickLoginModel;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.LoginUtils;
import com.eltator.util.PageUtils;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * The one-tap sign-in bubble shown beside a like or comment button to a signed-out user: it
 * offers the account the app's config names for this region (WeChat, QQ, Twitter, ...); any other
 * choice, or a tap without one, opens the sign-in screen.
 */
public class QuickLoginView {

    private final Context mContext;
    /**
     * Used only for the "twitter" type; when null, that type opens the sign-in screen instead.
     */
    private final TwitterLoginButton mTwitterLoginButton;

    public QuickLoginView(Context context, TwitterLoginButton twitterLoginButton) {
        this(context, 0, twitterLoginButton);
    }

    /** The number a caller passes does not change the bubble. */
    public QuickLoginView(Context context, int from, TwitterLoginButton twitterLoginButton) {
        mContext = context;
        mTwitterLoginButton = twitterLoginButton;
    }

    private QuickLoginModel.Detail detail() {
        QuickLoginModel.Res res = ToolsConfigManager.getInstance().getQuickLoginModel(mContext);
        // Null when the config has no quick-login entry; the bubble then shows the generic text
        // and a tap opens the sign-in screen.
        return res == null ? null : res.getDetail(mContext);
    }

    private PopupWindow build() {
        QuickLoginModel.Detail detail = detail();
        TextView bubble = new TextView(mContext);
        bubble.setText(detail != null && detail.name != null
                ? mContext.getString(R.string.home_quick_login_with, detail.name)
                : mContext.getString(R.string.home_quick_login));
        bubble.setTextColor(0xffffffff);
        bubble.setBackgroundColor(0xee222222);
        int padding = com.eltator.util.ViewUtils.dp2px(12);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        // Focusable plus outside touch lets a tap elsewhere close the bubble.
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        bubble.setOnClickListener(v -> {
            popup.dismiss();
            login(detail == null ? null : detail.type);
        });
        // Measured now, with no size limit, so the show methods can use its width and height to
        // place it before it is laid out.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popup;
    }

    private void login(String type) {
        if ("wechat".equalsIgnoreCase(type)) {
            // When wxLoginRequest returns false, the tap falls through to the sign-in screen.
            if (LoginUtils.wxLoginRequest(mContext)) {
                return;
            }
        } else if ("qq".equalsIgnoreCase(type)) {
            LoginUtils.qqLoginRequest(mContext);
            return;
        } else if ("twitter".equalsIgnoreCase(type) && mTwitterLoginButton != null) {
            mTwitterLoginButton.performClick();
            return;
        }
        PageUtils.startLoginActivity(mContext);
    }

    private boolean canShow(View anchor) {
        // Showing a popup needs the anchor attached to a window and an activity that is not
        // finishing; otherwise nothing is shown.
        return anchor != null && anchor.getWindowToken() != null
                && !(mContext instanceof Activity && ((Activity) mContext).isFinishing());
    }

    /** Over the anchor, centred (the feed's like button). */
    public void showByHome(View anchor) {
        if (!canShow(anchor)) {
            return;
        }
        PopupWindow popup = build();
        int width = popup.getContentView().getMeasuredWidth();
        int height = popup.getContentView().getMeasuredHeight();
        // showAsDropDown puts the bubble under the anchor; minus the anchor height minus the
        // bubble height lifts it above. With an anchor 100 wide and 48 tall and a bubble 160 by
        // 40, the offsets are x -30 and y -88.
        popup.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -anchor.getHeight() - height, Gravity.NO_GRAVITY);
    }

    /** Over the anchor, its left edge offset by x. */
    public void showUpLeft(View anchor, int x) {
        if (!canShow(anchor)) {
            return;
        }
        PopupWindow popup = build();
        popup.showAsDropDown(anchor, -x, -anchor.getHeight() - popup.getContentView().getMeasuredHeight(), Gravity.NO_GRAVITY);
    }

    /** Over the anchor, moved by x and y. */
    public void showUp(View anchor, int x, int y) {
        if (!canShow(anchor)) {
            return;
        }
        PopupWindow popup = build();
        popup.showAsDropDown(anchor, x, -anchor.getHeight() - popup.getContentView().getMeasuredHeight() - y, Gravity.NO_GRAVITY);
    }

}
