/*
 * Lets the user switch an automatic watermark eraser on or off, and earn more eraser uses by
 * sharing an image to social channels. onCreate wires the views and picks domestic or overseas
 * share buttons and tip texts from region and config. It restores the saved toggle and registers a
 * receiver whose share-success and refresh actions add eraser uses and redraw the screen through
 * initEraserState. A share click renders a share image on a background thread in saveShareImage,
 * then hands the saved file path to a ShareAdapter on the UI thread; when
 * InternationalHelper.isCommunity() is true, domestic channels go through mShareRequest after
 * login instead. The avatar bitmap is used by both the UI thread and those renders, so it is
 * guarded by mAvatarLock and a user count that lets onDestroy defer recycling until the last
 * render ends.
 */
package com.eltator.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.ShareModel;
import com.eltator.model.UserInfo;
import com.eltator.pay.manager.ProManager;
import com.eltator.share.ShareUtils;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.ui.mine.LoginDispatcher;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalHelper;
import com.eltator.util.InternationalUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.ShareHelper;
import com.eltator.util.ShareRequest;
import com.eltator.util.SubscriberHelper;
import com.eltator.view.SwitchButton;
import com.eltator.view.WheeledTextView;

import info.tellerio.shareadapter.ShareAdapter;

public class WatermarkControlActivity extends BaseActivity implements View.OnClickListener, ShareHelper.OnPreshareListener,
        ShareUtils.ShareNoExceptionCallback {

    private static final String TAG = "WatermarkControlActivity";

    private ImageView mLogo;
    private TextView tvEraseUnlimited;
    private SwitchButton mToggle;
    private WheeledTextView mNum;
    private View mShareWechat;
    private View mShareTimeline;
    private View mShareWeibo;
    private View mShareQQ;
    private TextView mShareTips1;
    private TextView mShareTips2;
    private View mNumSuffix;

    private ImageView mTest;

    /**
     * The user's toggle choice, persisted under USE_ERASER. initEraserState forces it to false and
     * saves that whenever a non-subscriber has no eraser uses left.
     */
    private boolean useEraser = false;

    private ToolbarPresenter mToolbar;

    /**
     * Filled by the asynchronous preload in loadUserInfo. It is null until that succeeds and again
     * after onDestroy, and share images are then rendered without an avatar.
     */
    private Bitmap mUserAvatar;

    private final Object mAvatarLock = new Object();

    /**
     * Number of saveShareImage renders currently holding the avatar; onDestroy recycles it at once
     * only when this is zero.
     */
    private int mAvatarUsers;

    /**
     * Avatar handed over by onDestroy while renders were still running. The render that brings
     * mAvatarUsers down to zero recycles it and clears this field.
     */
    private Bitmap mAvatarPendingRecycle;

    private UserInfo.Result mUserInfo;

    /**
     * Broadcast action that makes this screen redraw the eraser count and, after a login started
     * from the toggle, switch the toggle back on.
     */
    public static final String REFRESH_ERASER_NUM = "REFRESH_ERASER_NUM";

    private BroadcastReceiver mBrr;

    /**
     * Set only as a side effect of getShareContent; it keeps its previous value (null at first)
     * while no watermark share is loaded.
     */
    private String mShareLink;

    private View llNumber;

    private TextView tvShareGetTen;

    private ShareRequest mShareRequest;

    /**
     * Shared preference key for useEraser, read in onCreate and written on every accepted toggle
     * change.
     */
    public static final String USE_ERASER = "USE_ERASER";

    private TextView tv_eraser_count_tip;

    /**
     * Set when a logged-out user in community mode tries to turn the eraser on and is sent to
     * login. The refresh broadcast uses it to re-check the toggle once login has happened, and
     * onResume uses it to reload the eraser resource.
     */
    private boolean tryUseEraserButNotLogin;

    private TextView tv_remove_watermak_title;
    private View llOr;
    private View llNeedPro;

    /**
     * 海外
     */
    private View mShareFb;
    private View mShareIns;
    private View mShareTwitter;

    private View mShareFbIcon;
    private View mShareInsIcon;
    private View mShareTwitterIcon;
    /**
     * Must receive onActivityResult forwarding, or its login result never arrives.
     */
    private FaceBookAuthorise mFaceBookAuthorise;
    private View mShareWechatIcon;
    private View mShareTimelineIcon;
    private View mShareWeiboIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wartermark_control);
        AppUtil.setTranslucentStatus(this, true);
        mToolbar = new ToolbarPresenter(this);
        mToolbar.initToolbar(null);
        mToolbar.fullscreenMode();
        mToolbar.setStatusBarHeight();
        // Share request for the "reward" scene, used by share() and asked for a new link code when
        // the AKEY_LOGIN action arrives.
        mShareRequest = new ShareRequest(this, "reward");
        mLogo = (ImageView) findViewById(R.id.watermark_eraser_logo);
        mToggle = (SwitchButton) findViewById(R.id.watermark_eraser_toggle);
        mNum = (WheeledTextView) findViewById(R.id.watermark_eraser_num);
        mShareWechat = findViewById(R.id.watermark_share_wechat);
        mShareTimeline = findViewById(R.id.watermark_share_timeline);
        mShareWeibo = findViewById(R.id.watermark_share_weibo);
        mShareQQ = findViewById(R.id.watermark_share_qq);
        mShareTips1 = (TextView) findViewById(R.id.watermark_share_tips1);
        mShareTips2 = (TextView) findViewById(R.id.watermark_share_tips2);
        mNumSuffix = findViewById(R.id.watermark_eraser_num_suffix);

        tv_eraser_count_tip = (TextView) findViewById(R.id.tv_eraser_count_tip);

        llOr = findViewById(R.id.llOr);
        llNeedPro = findViewById(R.id.llNeedPro);

        mShareWechatIcon = findViewById(R.id.watermark_share_wechat_icon);
        mShareTimelineIcon = findViewById(R.id.watermark_share_timeline_icon);
        mShareWeiboIcon = findViewById(R.id.watermark_share_weibo_icon);

        tv_remove_watermak_title = (TextView) findViewById(R.id.tv_remove_watermak_title);
        tvEraseUnlimited = (TextView) findViewById(R.id.tvEraseUnlimited);
        // 海外
        mShareFb = findViewById(R.id.watermark_share_fb);
        mShareIns = findViewById(R.id.watermark_share_ins);
        mShareTwitter = findViewById(R.id.watermark_share_twitter);
        mShareFbIcon = findViewById(R.id.watermark_share_fb_icon);
        mShareInsIcon = findViewById(R.id.watermark_share_ins_icon);
        mShareTwitterIcon = findViewById(R.id.watermark_share_twitter_icon);
        llNumber = findViewById(R.id.llNumber);
        tvShareGetTen = (TextView) findViewById(R.id.tvShareGetTen);
        ComboKiller.bindClickListener(mShareFb, this);
        ComboKiller.bindClickListener(mShareIns, this);
        ComboKiller.bindClickListener(mShareTwitter, this);

        // Overseas: hide the four domestic channels and show Facebook, Instagram and Twitter
        // instead.
        if (InternationalUtils.isInternational(getApplicationContext())) {
            mShareWechat.setVisibility(View.GONE);
            mShareTimeline.setVisibility(View.GONE);
            mShareWeibo.setVisibility(View.GONE);
            mShareQQ.setVisibility(View.GONE);

            mShareFb.setVisibility(View.VISIBLE);
            mShareIns.setVisibility(View.VISIBLE);
            mShareTwitter.setVisibility(View.VISIBLE);
        }
        // Initialised here, before any activity result can be forwarded to it in onActivityResult.
        mFaceBookAuthorise = new FaceBookAuthorise();
        mFaceBookAuthorise.initAuthorise(mActivity);


        mTest = (ImageView) findViewById(R.id.watermark_test);

        mToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                switchEraserState(checked);
            }
        });
        ComboKiller.bindClickListener(mShareWechat, this);
        ComboKiller.bindClickListener(mShareTimeline, this);
        ComboKiller.bindClickListener(mShareWeibo, this);
        ComboKiller.bindClickListener(mShareQQ, this);
        ComboKiller.bindClickListener(mTest, this);

        // Outside community mode, one centred tip is shown with tvShareGetTen carrying the share
        // reward. In community mode the two-line reward and bonus tips appear only in Greater
        // China with a bonus that is non-empty and not "0". For example, a bonus of "0" falls back
        // to the single-tip layout.
        if (!InternationalHelper.isCommunity()) {
            mShareTips1.setGravity(Gravity.CENTER);
            mShareTips2.setVisibility(View.GONE);
            tvShareGetTen.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_get_ten), ToolsConfigManager.getInstance()
                    .getShareConfigShareMoney())));
            mShareTips1.setText(R.string.setting_erase_erase_open);

            mShareTips1.setTextColor(Color.parseColor("#66000000"));
        } else {
            if (LanguageUtils.isGreateChina(this)) {
                if (ToolsConfigManager.getInstance().getmShareConfigItem() != null && !TextUtils.isEmpty(ToolsConfigManager.getInstance().getmShareConfigItem().getShare_money_bonus())
                        && !ToolsConfigManager.getInstance().getmShareConfigItem().getShare_money_bonus().equals("0")) {
                    mShareTips1.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_reward_1), ToolsConfigManager
                            .getInstance().getShareConfigShareMoney())));
                    mShareTips2.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_reward_2), ToolsConfigManager
                            .getInstance().getmShareConfigItem().getShare_money_bonus())));
                } else {
                    mShareTips1.setGravity(Gravity.CENTER);
                    mShareTips2.setVisibility(View.GONE);
                    tvShareGetTen.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_get_ten), ToolsConfigManager.getInstance()
                            .getShareConfigShareMoney())));
                    mShareTips1.setText(R.string.setting_erase_erase_open);
                    mShareTips1.setTextColor(Color.parseColor("#66000000"));
                }
            } else {
                mShareTips1.setGravity(Gravity.CENTER);
                mShareTips2.setVisibility(View.GONE);
                tvShareGetTen.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_get_ten), ToolsConfigManager.getInstance()
                        .getShareConfigShareMoney())));
                mShareTips1.setText(R.string.setting_erase_erase_open);
                mShareTips1.setTextColor(Color.parseColor("#66000000"));
            }
        }

        // Restored before initEraserState so the first draw reflects the saved choice.
        useEraser = SharedPrefUtil.getInstance(this).getBool(USE_ERASER, false);

        initEraserState();

        mBrr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // ACTION_SHARE_SUCCESS credits a use only when the last ShareHelper share was type
                // 2, while SHARE_RESULT_SUCCESS credits unconditionally.
                if ("ACTION_SHARE_SUCCESS".equalsIgnoreCase(action)) {
                    if (mShareType == 2) {
                        addEraserAfterShare();
                        initEraserState();
                    }
                } else if ("SHARE_RESULT_SUCCESS".equalsIgnoreCase(action)) {
                    addEraserAfterShare();
                    initEraserState();
                } else if (REFRESH_ERASER_NUM.equalsIgnoreCase(action)) {
                    Utils.Log(Utils.LogType.ERROR, TAG, "RECEIVE ERASER BROADCAST [" + REFRESH_ERASER_NUM + "]");
                    // The toggle is re-checked only if the pending attempt exists and login really
                    // completed; otherwise only the count is redrawn.
                    if (tryUseEraserButNotLogin && LoginState.isLogin(context)) {
                        tryUseEraserButNotLogin = false;
                        mToggle.setChecked(true);
                    }
                    initEraserState();
                } else if ("AKEY_LOGIN".equals(action)) {
                    mShareRequest.requestShareLinkCode();
                }

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHARE_SUCCESS");
        filter.addAction(REFRESH_ERASER_NUM);
        filter.addAction("SHARE_RESULT_SUCCESS");
        filter.addAction("AKEY_LOGIN");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering these
        // actions. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBrr, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBrr, filter);
        }

        // Started early so the avatar has a chance to be ready before the first share render.
        loadUserInfo();

        WatermarkResourceLoader.loadWatermarkEraserResource(getApplicationContext());
        ShareRequest.requestWatermarkShare(getApplicationContext());

        StatisticWrapper.report(this, "Watermark_SharePathway", StatisticMap.keyValue("UserComeFrom", "进入个人中心“如何去水印”"));

        tvEraseUnlimited.setText(Html.fromHtml(getString(R.string.setting_erase_erase_unlimited)));
        ComboKiller.bindClickListener(tvEraseUnlimited, v -> openMembershipPage(v));

        // The "or" row and the pro option are shown only when ProManager reports pro as enabled.
        if (!ProManager.getInstance().isProEnable()) {
            llOr.setVisibility(View.GONE);
            llNeedPro.setVisibility(View.GONE);
        } else {
            llOr.setVisibility(View.VISIBLE);
            llNeedPro.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    private void openMembershipPage(View view) {
        StatisticWrapper.report(this, "More_WaterRemoval_Membership_BtnClick");
        SubscriberHelper.INSTANCE.startSubscriberPage(this, "moreWaterRemovalPage", ProSource.Companion.getDefault());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering so a repeated onDestroy does not unregister the receiver
        // twice.
        if (mBrr != null) {
            unregisterReceiver(mBrr);
            mBrr = null;
        }
        // The avatar is owned by this activity and recycled here, or after the last running
        // share render finishes. A share rendered after this point gets no avatar.
        synchronized (mAvatarLock) {
            if (mUserAvatar != null && !mUserAvatar.isRecycled()) {
                // Renders are still running, so ownership passes to mAvatarPendingRecycle and the
                // last render recycles it.
                if (mAvatarUsers > 0) {
                    mAvatarPendingRecycle = mUserAvatar;
                } else {
                    mUserAvatar.recycle();
                }
                mUserAvatar = null;
            }
        }
        LoginDispatcher.get().onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tryUseEraserButNotLogin) {
            WatermarkResourceLoader.loadWatermarkEraserResource(this);
        }
        initEraserState();
        LoginDispatcher.get().onResume();
    }

    /**
     * Outside community mode the change goes straight to setSwichButton. In community mode a
     * logged-out user turning the eraser on gets the toggle reverted, the pending flag set, and
     * the login page opened; turning it off while logged out only reports the click.
     */
    private void switchEraserState(final boolean checked) {
        StatisticWrapper.report(this, "Watermark_Remove_BtnClick", StatisticMap.keyValue("switch", checked ? 1 : 0, "FromPage", "user"));
        if (!InternationalHelper.isCommunity()) {
            setSwichButton(checked);
            return;
        }

        if (!LoginState.isLogin(this)) {
            if (checked) {
                // Posted so the revert runs after the current change callback returns, not inside
                // it.
                mToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        mToggle.setChecked(!checked);
                    }
                });
                tryUseEraserButNotLogin = true;
                PageUtils.startLoginActivity(this, "UserRemoveWatermark");
            }
        } else {
            setSwichButton(checked);
        }
    }

    /**
     * Subscribers always get the change. Non-subscribers with uses left get it too, plus an icon
     * shake. With zero uses, switching on is reverted through a post, and switching off only
     * shakes the share icons to point at sharing.
     */
    private void setSwichButton(boolean checked) {
        if (SubscriberHelper.INSTANCE.isSubscriber()) {
            useEraser = checked;
            SharedPrefUtil.getInstance(this).putBool(USE_ERASER, useEraser);
            initEraserState();
        } else {
            if (WatermarkResourceLoader.getCount() > 0) {
                shakeShareIcons();
                useEraser = checked;
                SharedPrefUtil.getInstance(this).putBool(USE_ERASER, useEraser);
                initEraserState();
            } else {
                if (checked) {
                    mToggle.post(new Runnable() {
                        @Override
                        public void run() {
                            mToggle.setChecked(false);
                        }
                    });
                } else {
                    shakeShareIcons();
                }
            }
        }
    }

    /**
     * Redraws the toggle and counter from login, subscription and the loader's count. A logged-out
     * community user sees the tip and the registration reward number; the toggle is left
     * untouched. Subscribers see no number row. Non-subscribers see the count capped at 100: a
     * count of 37 shows "37" with no suffix, and a count of 250 shows "100" with the suffix
     * visible.
     */
    private void initEraserState() {
        if (InternationalHelper.isCommunity() && !LoginState.isLogin(this)) {
            tv_eraser_count_tip.setVisibility(View.VISIBLE);
            mNum.setText(ToolsConfigManager.getInstance().getShareConfigRegMoney());
        } else {
            tv_eraser_count_tip.setVisibility(View.GONE);
            if (SubscriberHelper.INSTANCE.isSubscriber()) {
                mToggle.setChecked(useEraser);
                llNumber.setVisibility(View.GONE);
            } else {
                int count = WatermarkResourceLoader.getCount();
                if (count > 0) {
                    mToggle.setChecked(useEraser);
                    if (count < 100) {
                        mNum.setText(count + "");
                        mNumSuffix.setVisibility(View.GONE);
                    } else {
                        mNum.setText("100");
                        mNumSuffix.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no uses left the eraser is forced off and the off state is saved, so
                    // the stored choice cannot stay on with nothing to spend.
                    useEraser = false;
                    SharedPrefUtil.getInstance(this).putBool(USE_ERASER, useEraser);
                    mToggle.setChecked(false);
                    mNum.setText("0");
                    mNumSuffix.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watermark_share_ins: {
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", "ChannelId", "ins");
                if (InternationalHelper.isCommunity() && !LoginState.isLogin(this)) {
                    PageUtils.startLoginActivity(this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                VersaExecutor.background().submit(() -> {
                    shareInsImageAsync();
                });
                break;
            }
            case R.id.watermark_share_fb: {
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", StatisticMap.keyValue("ChannelId", "Facebook"));
                if (InternationalHelper.isCommunity() && !LoginState.isLogin(this)) {
                    PageUtils.startLoginActivity(this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                VersaExecutor.background().submit(() -> {
                    shareFacebookImageAsync();
                });
                break;
            }
            case R.id.watermark_share_twitter: {
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", "ChannelId", "twitter");
                if (InternationalHelper.isCommunity() && !LoginState.isLogin(this)) {
                    PageUtils.startLoginActivity(this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                VersaExecutor.background().submit(() -> {
                    shareTwitterImageAsync();
                });
                break;
            }

            case R.id.watermark_share_wechat:
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", StatisticMap.keyValue("ChannelId", "wechat"));
                // In community mode a domestic channel goes through share(), which checks login
                // itself; otherwise the image is rendered and shared directly like the overseas
                // channels.
                if (InternationalHelper.isCommunity()) {
                    share("wechat");
                } else {
                    VersaExecutor.background().submit(() -> {
                        shareWechatImageAsync();
                    });
                }
                break;
            case R.id.watermark_share_timeline:
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", StatisticMap.keyValue("ChannelId", "friend"));
                if (InternationalHelper.isCommunity()) {
                    share("wechatTimeline");
                } else {
                    VersaExecutor.background().submit(() -> {
                        shareTimelineImageAsync();
                    });
                }
                break;
            case R.id.watermark_share_weibo:
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", StatisticMap.keyValue("ChannelId", "friend"));
                if (InternationalHelper.isCommunity()) {
                    share("weibo");
                } else {
                    VersaExecutor.background().submit(() -> {
                        shareWeiboImageAsync();
                    });
                }
                break;

            case R.id.watermark_share_qq:
                StatisticWrapper.report(this, "Watermark_Share_Btnclick", StatisticMap.keyValue("ChannelId", "friend"));
                if (InternationalHelper.isCommunity()) {
                    share("qq");
                } else {
                    VersaExecutor.background().submit(() -> {
                        shareQqImageAsync();
                    });
                }
                break;
            // Tapping the test image just hides it.
            case R.id.watermark_test:
                mTest.setVisibility(View.GONE);
                break;
        }
        // Reached by every path except the early login returns, so each click is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each of the three domestic icons animates translationX through -50, 0, 50 and 0. The start
     * delays of 0, 50 and 100 ms make them shake one after another.
     */
    private void shakeShareIcons() {
        AnimatorSet goodAnima = new AnimatorSet();
        final ValueAnimator wechatShare = AnimatorBuilder.newFloatObjectAnimator(mShareWechatIcon, "translationX",
                null, 200, -50.0f, 0f, 50.0f, 0f);
        final ValueAnimator timelineShare = AnimatorBuilder.newFloatObjectAnimator(mShareTimelineIcon, "translationX",
                null, 200, -50.0f, 0f, 50.0f, 0f);
        timelineShare.setStartDelay(50);
        final ValueAnimator weiboShare = AnimatorBuilder.newFloatObjectAnimator(mShareWeiboIcon, "translationX",
                null, 200, -50.0f, 0f, 50.0f, 0f);
        weiboShare.setStartDelay(100);
        goodAnima.playTogether(wechatShare, timelineShare, weiboShare);

        startRegisterAnimator(goodAnima);
    }

    /**
     * Returns the loaded watermark share's description and stores its link in mShareLink. When no
     * share is loaded it returns "" and leaves mShareLink as it was.
     */
    private String getShareContent() {
        final ShareModel.Share watermarkShare = ShareRequest.getWatermarkShare();
        if (watermarkShare == null) {
            return "";
        }
        mShareLink = watermarkShare.link;
        return watermarkShare.description;
    }

    /**
     * Without stored user info there is no avatar and the nickname passed to the share layout is
     * null. Otherwise the avatar is preloaded at 100 by 100 into mUserAvatar.
     */
    private void loadUserInfo() {
        mUserInfo = LoginState.getUserResultInfo(this);
        if (mUserInfo == null) {
            return;
        }

        ImageLoader.getInstance(getApplicationContext()).preloadBitmap(mUserInfo.avatar, 100, 100, new ImageLoader.PreloadCallbackAdapter<Bitmap>() {
            @Override
            public void onSuccess(Bitmap response) {
                mUserAvatar = response;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFaceBookAuthorise.onActivityResult(requestCode, resultCode, data);
        ShareUtil.onQQActivityResultData(requestCode, resultCode, data);
    }

    /**
     * Created on the first onPathLoad or onBitmapLoad and reused after that, with its image
     * replaced on each share.
     */
    private ShareHelper mShareHelper;

    /**
     * -1 until a ShareHelper share runs; the receiver only credits ACTION_SHARE_SUCCESS when this
     * is 2.
     */
    private int mShareType = -1;

    /**
     * getShareContent runs first only to refresh mShareLink before it becomes the URL. For type 3
     * it runs again for the description, which replaces the content only when it is not blank, so
     * an unloaded share leaves the helper's content unchanged.
     */
    private void setupShareParams(String path, int shareType) {
        mShareType = shareType;
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, null, path);
        } else {
            mShareHelper.setImgPath(path);
        }
        // refreshes mShareLink
        getShareContent();
        mShareHelper.setSrcPath(path);
        mShareHelper.setUrl(mShareLink);
        if (shareType == 3) {
            final String weiboDescription = getShareContent();
            if (StringUtils.isNotBlank(weiboDescription)) {
                mShareHelper.setContent(weiboDescription);
            }
        }
        mShareHelper.doShare(shareType);
    }

    /**
     * Same as the path variant but sets no source path. For type 1 it credits a use right after
     * doShare instead of waiting for a success broadcast.
     */
    private void setupShareParams(Bitmap bitmap, int shareType) {
        mShareType = shareType;
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, null, bitmap);
        } else {
            mShareHelper.setImgBitmap(bitmap);
        }
        // refreshes mShareLink
        getShareContent();
        mShareHelper.setUrl(mShareLink);
        if (shareType == 3) {
            final String weiboDescription = getShareContent();
            if (StringUtils.isNotBlank(weiboDescription)) {
                mShareHelper.setContent(weiboDescription);
            }
        }
        mShareHelper.doShare(shareType);
        if (shareType == 1) {
            addEraserAfterShare();
        }
    }

    @Override
    public void onPathLoad(String path, int shareType) {
        setupShareParams(path, shareType);
    }

    @Override
    public void onBitmapLoad(Bitmap bm, int shareType) {
        setupShareParams(bm, shareType);
    }

    @Override
    public void noException() {
        addEraserAfterShare();
        initEraserState();
    }

    private void addEraserAfterShare() {
        // Credits one share reward through the loader with no callback; the counter is only
        // redrawn by the callers that follow with initEraserState.
        WatermarkResourceLoader.addWatermarkEraser(getApplicationContext(), null);
    }

    /**
     * Runs on a background thread. The count is raised under the lock before rendering, so an
     * onDestroy during the render defers recycling instead of freeing a bitmap in use. If
     * onDestroy already ran, avatar is null and the image has no avatar. Example: with two renders
     * running, onDestroy moves the avatar to pending; the first to finish drops the count to 1,
     * and the second drops it to 0 and recycles.
     */
    private String saveShareImage() {
        Bitmap avatar;
        synchronized (mAvatarLock) {
            avatar = mUserAvatar;
            mAvatarUsers++;
        }
        try {
            return FileUtil.saveBitmap(this, ShareUtils.getInstance().
                    initShareLayout(WatermarkControlActivity.this, false, avatar, mUserInfo == null ? null : mUserInfo.nickname));
        } finally {
            // Kept in finally so a failed render still releases its hold, or the pending avatar
            // would never be recycled.
            synchronized (mAvatarLock) {
                mAvatarUsers--;
                if (mAvatarUsers == 0 && mAvatarPendingRecycle != null) {
                    mAvatarPendingRecycle.recycle();
                    mAvatarPendingRecycle = null;
                }
            }
        }
    }

    /**
     * Each Async method saves the share image off the UI thread, then starts the channel share on
     * the UI thread with the returned path.
     */
    private void shareQqImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareQqImage(shareSrscPath);
        });
    }

    private void shareQqImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newQqImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this);
    }


    private void shareWechatImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareWechatImage(shareSrscPath);
        });
    }

    private void shareWechatImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newWechatImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this);
    }


    private void shareTimelineImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareTimelineImage(shareSrscPath);
        });
    }

    private void shareTimelineImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newTimelineImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this, this);
    }

    private void shareWeiboImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareWeiboImage(shareSrscPath);
        });
    }

    private void shareWeiboImage(String shareSrscPath) {
        // Weibo is the only image share that also carries text: the loaded share description, or
        // "" when none is loaded.
        ShareAdapter shareAdapter = ShareAdapter.newWeiboImage(getShareContent(), shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this);
    }

    private void shareFacebookImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareFacebookImage(shareSrscPath);
        });
    }

    private void shareFacebookImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newFacebookImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this, this);
    }

    private void shareInsImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareInsImage(shareSrscPath);
        });
    }

    private void shareInsImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newInstagramImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this, this);
    }

    private void shareTwitterImageAsync() {
        String shareSrscPath = saveShareImage();
        VersaExecutor.uiThread().execute(() -> {
            shareTwitterImage(shareSrscPath);
        });
    }

    private void shareTwitterImage(String shareSrscPath) {
        ShareAdapter shareAdapter = ShareAdapter.newTwitterImage(shareSrscPath);
        ShareUtils.getInstance().shareByAdapter(shareAdapter, this, this);
    }

    @Override
    public void onSharePrepareFail() {
        Utils.showToast(getApplicationContext(), getString(R.string.share_fail));
    }

    /**
     * Community-mode share for a named channel. Logged-out users are sent to login instead, and
     * logged-in ones share through mShareRequest.
     */
    private void share(String type) {
        if (!LoginState.isLogin(this)) {
            PageUtils.startLoginActivity(this, "UserRemoveWatermark");
        } else {
            ShareUtils.getInstance().shareByAdapter(mShareRequest, this, type);
        }
    }

    public static void startWatermarkControlActivity(Context appContext) {
        // Clears the NEW_FEATURE flag before opening the screen.
        SharedPrefUtil.getInstance(appContext).putBool("NEW_FEATURE", false);
        appContext.startActivity(new Intent(appContext, WatermarkControlActivity.class));
    }

}
