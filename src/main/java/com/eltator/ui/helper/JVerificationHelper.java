/*
 * Wraps the JVerification SDK's one-tap phone-number login for the app. Initialisation starts a
 * pre-login, and its success is cached in one flag. That flag, together with a region check,
 * decides whether a quick-login request builds and shows the SDK's authorisation page or falls
 * back to the normal login screen. When the SDK returns a token, it is exchanged for a user
 * session through UserRequest. A rotating progress cover over the login button stays visible until
 * that exchange or the SDK call ends.
 */
package com.eltator.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.push.PageIntent;
import com.eltator.ui.WapActivity;
import com.eltator.ui.login.LoginActivity;
import com.eltator.ui.mine.UserRequest;
import com.eltator.util.DisplayUtil;
import com.eltator.util.PageUtils;

/**
 * Process-wide helper reached only through getInstance, so every caller reads and writes the same
 * cached pre-login flag.
 */
public class JVerificationHelper {
    public static JVerificationHelper getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * Set to true only when a pre-login callback reports 7000; nothing in this class clears it
     * again, so it stays true for the life of the process.
     */
    private boolean mPreLoginSuccess = false;

    public interface OnCloseClickListener{
        void onCloseClick();
    }

    public boolean isPreLoginSuccess() {
        return mPreLoginSuccess;
    }

    /**
     * Quick login needs both a cached successful pre-login and a device region that passes
     * isInChina; if either fails, callers take the ordinary login path.
     */
    public boolean canLogin(Context context) {
        return isPreLoginSuccess() && isInChina(context);
    }

    /**
     * Starts a pre-login with no listener, so the only effect of a later result is updating
     * mPreLoginSuccess for canLogin.
     */
    public void init(Context context) {
        JVerificationInterface.init(context);
        JVerificationInterface.setDebugMode(Constant.DEBUG);
        preLoginInternal(context, null);
    }

    /**
     * An empty country setting counts as in-region, so devices with no country configured still
     * try quick login.
     */
    public boolean isInChina(Context context) {
        return LanguageUtils.isCountryEmpty(context) || LanguageUtils.isGreateChina(context);
    }

    /**
     * Answers from cached state where it can: out of region reports -1000, and an earlier success
     * reports 7000 at once without a new SDK round trip. Only the remaining case reaches the SDK.
     */
    public void preLogin(Context context, PreLoginListener listener) {
        if (!isInChina(context)) {
            if (listener != null) {
                listener.onResult(-1000, "");
            }
            return;
        }
        if (isPreLoginSuccess()) {
            if (listener != null) {
                listener.onResult(7000, "");
            }
            return;
        }
        preLoginInternal(context, listener);
    }

    private void preLoginInternal(Context context, final PreLoginListener listener) {
        // The 10000 passed here is the SDK's pre-login timeout; the listener receives whatever
        // code the SDK reports, including a timeout.
        JVerificationInterface.preLogin(context, 10000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {
                // The flag is set before the caller is notified, so a listener that calls canLogin
                // inside onResult already sees the new state.
                if(code == 7000) {
                    mPreLoginSuccess = true;
                }
                if(listener != null) {
                    listener.onResult(code,  message);
                }
            }
        });
    }

    /**
     * Entry point for screens other than the login screen. The fallback login screen opens either
     * up front, when quick login is unavailable, or later, when the user taps the close picture or
     * the flag view on the authorisation page.
     */
    public void qloginFromOtherActivity(final Activity activity, final PageIntent intent, final String pageTag) {
        if (!canLogin(activity)) {
            PageUtils.startLoginActivity(activity, intent, pageTag);
            return;
        }
        OnCloseClickListener listener = new OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                PageUtils.startLoginActivity(activity, intent, pageTag);
            }
        };
        loginInternal(activity, pageTag, new UserRequest(activity), listener, new LoginActivity.QLoginResponseListener(activity));
    }

    /**
     * Used by the login screen itself, so it does nothing when quick login is unavailable and
     * passes no close listener; taps on the close picture and the flag view then have no app-side
     * action.
     */
    public void qloginFromLoginActivity(Activity activity, String pageTag, UserRequest userRequest, LoginActivity.QLoginResponseListener listener) {
        if (!canLogin(activity)) {
            return;
        }
        loginInternal(activity, pageTag, userRequest, null , listener);
    }

    /**
     * Builds every custom view, registers them with the SDK page config, then opens the
     * authorisation page. Config must be set before loginAuth, because the SDK reads it when the
     * page is shown.
     */
    private void loginInternal(final Activity activity, final String pageTag, final UserRequest userRequest, final OnCloseClickListener closeClickListener, final SimpleResponseListener<UserInfo> listener) {
        // Logo size and offsets are passed straight to the SDK builder, unlike the custom views
        // below, which are placed in pixels through dip2px.
        int logoWidth = 96;
        int logoHeight = 41;

        int logoOffsetX = 30;
        int logoOffsetY = 70;

        TextView tvSaveDraft = new TextView(activity);
        tvSaveDraft.setText(activity.getString(R.string.save_as_draft));
        tvSaveDraft.setTextColor(0xffffffff);
        tvSaveDraft.setAlpha(0.5f);
        tvSaveDraft.setTextSize(14);
        RelativeLayout.LayoutParams tvSaveDraftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvSaveDraftParams.setMargins(DisplayUtil.dip2px(activity, 30), DisplayUtil.dip2px(activity , 138), 0, 0);
        tvSaveDraft.setLayoutParams(tvSaveDraftParams);

        TextView tvSSO = new TextView(activity);
        tvSSO.setTextSize(14);
        tvSSO.setText("注册代表您同意");
        RelativeLayout.LayoutParams tvSSOParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvSSOParams.setMargins(DisplayUtil.dip2px(activity, 30), DisplayUtil.dip2px(activity , 365), 0, 0);
        tvSSO.setLayoutParams(tvSSOParams);

        TextView tvProtocol = new TextView(activity);
        tvProtocol.setTextSize(14);
        tvProtocol.setText("用户协议、");
        tvProtocol.setTextColor(0xffffffff);
        // Measured with unspecified specs so getMeasuredWidth is known before layout; the privacy
        // text offset further down depends on that width.
        tvProtocol.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RelativeLayout.LayoutParams tvProtocolParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvProtocolParams.setMargins(DisplayUtil.dip2px(activity, 30), DisplayUtil.dip2px(activity , 385), 0, 0);
        tvProtocol.setLayoutParams(tvProtocolParams);

        FrameLayout framelayoutProFlag = new FrameLayout(activity);
        int flagSize = DisplayUtil.dip2px(activity, 30);
        RelativeLayout.LayoutParams frameLayoutFlagParams = new RelativeLayout.LayoutParams(flagSize, flagSize);
        // Pins the 30 dp flag box 22 dp from the right screen edge by giving it a left margin of
        // screen width minus both; for example, 1080 px at density 3 gives 1080 - 90 - 66 = 924
        // px.
        frameLayoutFlagParams.setMargins(DisplayUtil.getScreenWidth(activity) - flagSize - DisplayUtil.dip2px(activity, 22), DisplayUtil.dip2px(activity , 168), 0, 0);
        framelayoutProFlag.setLayoutParams(frameLayoutFlagParams);

        ImageView ivProFlag = new ImageView(activity);
        ivProFlag.setImageResource(R.drawable.icon_pro_flag);
        FrameLayout.LayoutParams proFlagLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        proFlagLayoutParams.gravity = Gravity.CENTER;
        ivProFlag.setLayoutParams(proFlagLayoutParams);
        framelayoutProFlag.addView(ivProFlag);

        // Render the full-screen background once, then cut out the area under the login button
        // so the progress cover blends with the auth page background.
        Bitmap testBitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(activity), DisplayUtil.getScreenHeight(activity), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(testBitmap);
        Drawable drawable1 = activity.getResources().getDrawable(R.drawable.exomedia_ic_skip_next_white);
        drawable1.setBounds(0, 0, testBitmap.getWidth(), testBitmap.getHeight());
        drawable1.draw(canvas);
        // The cover is 62 dp square, one dp larger on each side than the 60 dp login button. At
        // 1080 px width and density 3, the size is 186 px and layoutWidth is 1080 - 87 = 993, so
        // the crop starts at x 807 and y 1062. The button spans 810 to 990 px from a 270 dp offset
        // at 1065 px top, so the cover overlaps it with 3 px to spare on each side.
        int incooperationSize = DisplayUtil.dip2px(activity, 62);
        int layoutWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 29);
        // The crop rectangle must lie inside the full-screen bitmap, or createBitmap throws; this
        // holds as long as the screen is wider than 91 dp and taller than 416 dp.
        Bitmap incooperation = Bitmap.createBitmap(testBitmap, layoutWidth - incooperationSize, DisplayUtil.dip2px(activity, 354), incooperationSize, incooperationSize);
        FrameLayout layoutIncooperation = new FrameLayout(activity);
        RelativeLayout.LayoutParams layoutLayoutParams = new RelativeLayout.LayoutParams(incooperationSize, incooperationSize);
        layoutLayoutParams.leftMargin = layoutWidth - incooperationSize;
        layoutLayoutParams.topMargin = DisplayUtil.dip2px(activity, 354);
        layoutIncooperation.setLayoutParams(layoutLayoutParams);
        layoutIncooperation.setBackground(new BitmapDrawable(incooperation));
        ImageView ivProgress = new ImageView(activity);
        FrameLayout.LayoutParams ivProgressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ivProgressLayoutParams.gravity = Gravity.CENTER;
        ivProgress.setLayoutParams(ivProgressLayoutParams);
        ivProgress.setImageResource(R.drawable.guide_step3);
        layoutIncooperation.addView(ivProgress);
        // Hidden until the SDK starts the loading animation, which makes it visible and starts the
        // spinner.
        layoutIncooperation.setVisibility(View.GONE);

        // The animation has no body of its own and serves only as a hook: the SDK starting it
        // marks the moment the login button is pressed.
        Animation animation = new Animation() {
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The cover and spinner are stopped again only in the loginAuth callback or the
                // token-exchange listener below, not in onAnimationEnd.
                layoutIncooperation.setVisibility(View.VISIBLE);
                AnimatorHelper.rotateView(ivProgress);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // An empty view handed to the SDK as its loading view, so that the SDK's own loading
        // visual does not show and only the custom cover does.
        View loadingView = new View(activity);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ImageView picView = new ImageView(activity);
        picView.setImageResource(R.drawable.icon_pro_pic_1);
        RelativeLayout.LayoutParams picViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        picViewLayoutParams.leftMargin =  DisplayUtil.dip2px(activity, 15);
        picViewLayoutParams.topMargin =  DisplayUtil.dip2px(activity, 15);
        picView.setLayoutParams(picViewLayoutParams);

        // Offsets given to the builder are in dp, so screen-derived pixel values are converted
        // back with px2dip. The login button's X is the screen width minus 90 dp, which leaves 30
        // dp to its right once its 60 dp width is counted.
        JVerificationInterface.setCustomUIWithConfig(new JVerifyUIConfig.Builder().setAuthBGImgPath("gradient_red")
                .setLogoImgPath("logo_big").setLogoWidth(logoWidth).setLogoHeight(logoHeight).setLogoOffsetX(logoOffsetX).setLogoOffsetY(logoOffsetY)
                .setStatusBarTransparent(true).setNavTransparent(true).setNavText("").setNumberColor(Color.WHITE).setNumberSize(40)
                .setSloganHidden(true)
                .setLogBtnImgPath("icon_qlogin").setLogBtnWidth(60).setLogBtnText("").setLogBtnHeight(60).setLogBtnOffsetX(DisplayUtil.px2dip(activity, DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 90)))
                .setLogBtnOffsetY(355)
                .setNumFieldOffsetX(30)
                .setNumFieldOffsetY(155)
                .setNavHidden(true)
                .addCustomView(picView, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Null when called from the login screen, so the tap then triggers no
                        // app-side action.
                        if(closeClickListener != null) {
                            closeClickListener.onCloseClick();
                        }
                    }
                })
                .setPrivacyState(true)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyText("", "", "","")
                .setPrivacyTextSize(14)
                .setPrivacyTextCenterGravity(false)
                .setPrivacyTopOffsetY(385)
                .setPrivacyOffsetX(DisplayUtil.px2dip(activity, DisplayUtil.dip2px(activity, 30) + tvProtocol.getMeasuredWidth()))
                .setAppPrivacyColor(0xffffffff, 0xffffffff)
                .addCustomView(layoutIncooperation, false, null)
                .setLoadingView(loadingView, animation)
                .addCustomView(tvSaveDraft, false, null)
                .addCustomView(tvSSO, false, null)
                .addCustomView(tvProtocol, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Opens the protocol page in the in-app web view, then swaps the
                        // transition so the page slides up from the bottom.
                        WapActivity.startWapActivity(context, context.getString(R.string.protocol), "https://m.sample.example/user/protocol", true, true);
                        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
                    }
                })
                .addCustomView(framelayoutProFlag, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        if(closeClickListener != null) {
                            closeClickListener.onCloseClick();
                        }
                    }
                })
                .build());

        // The SDK reports the outcome here. Code 6000 carries a token in msg that must still be
        // exchanged with the server; code 6002 skips the toast; any other code shows a toast.
        // Every path except 6000 stops the spinner and hides the cover right away.
        JVerificationInterface.loginAuth(activity, false, (code, msg, operator) -> {
            if (code == 6000) {
                // Forwards each event to the caller's listener first, then updates the local
                // cover, so caller-side handling sees the response before the auth page is
                // dismissed.
                SimpleResponseListener<UserInfo> responseListener = new SimpleResponseListener<UserInfo>() {
                    @Override
                    public void onErrorResponse(String message, Throwable e) {
                        super.onErrorResponse(message, e);
                        if(listener != null) {
                            listener.onErrorResponse(message, e);
                        }
                        AnimatorHelper.stopRotate();
                        layoutIncooperation.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(UserInfo response) {
                        super.onResponse(response);
                        if(listener != null) {
                            listener.onResponse(response);
                        }
                        AnimatorHelper.stopRotate();
                        // The auth page is closed and success is reported only when the server
                        // confirms and returns a result; any other response leaves the page open
                        // with the cover hidden so the user can retry.
                        if(response.success() && response.result != null) {
                            JVerificationInterface.dismissLoginAuthActivity();
                            LoginActivity.reportLoginSuccessfully(activity, pageTag, "AutoLogin");
                        } else {
                            layoutIncooperation.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if(listener != null) {
                            listener.onStart();
                        }
                    }
                };
                // The early return skips the cleanup below, because the spinner must keep running
                // until the server responds.
                userRequest.loginByMobileOneClick(msg, null, responseListener);
                return;
            } else if(code != 6002) {
                Utils.showToast(activity, R.string.save_as_bitmap);
            }
            AnimatorHelper.stopRotate();
            layoutIncooperation.setVisibility(View.GONE);
        });
        // Reported as soon as the authorisation page is requested, before any SDK result has
        // arrived.
        LoginActivity.reportLoginBtnClick(activity, pageTag);
    }

    /**
     * Holder class: INSTANCE is created when SINGLETON is first loaded, which happens on the first
     * getInstance call, and JVM class initialisation guards that against concurrent first calls.
     */
    static final class SINGLETON {
        private static final JVerificationHelper INSTANCE = new JVerificationHelper();

        private SINGLETON(){}
    }
}
