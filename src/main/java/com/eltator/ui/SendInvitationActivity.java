/*
 * Shows a user's invitation code, with its remaining-uses count, and lets the user copy it or
 * share it through a blurred, animated share sheet. The activity reads an InvitationCode from the
 * launching intent; if none is passed, it shows an empty state and builds no share helper. When a
 * code is present, the share image is preloaded asynchronously, and the callback builds
 * mShareHelper, so a share tapped before then only shows a wait toast. Every clickable view goes
 * to onClick, which copies, opens or closes the sheet, or calls doShare with a numeric platform
 * code. showShareLayout and dismissShareLayout mirror each other: a blur fade plus staggered
 * entrance or exit animations of the share icons.
 */
package com.eltator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.InvitationCode;
import com.eltator.share.ShareAnimHelper;
import com.eltator.share.SimpleAnimationListener;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.ComboKiller;
import com.eltator.util.ShareHelper;
import com.eltator.view.RealtimeBlurView;

import java.io.Serializable;

public class SendInvitationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the Serializable InvitationCode.
     */
    public static final String INTENT_CODE = "INTENT_CODE";
    /**
     * Duration in milliseconds of the blur fade-in and fade-out.
     */
    public static final int ANIM_DURATION = 300;

    private View mBack;
    private View mInvitationNull;
    private View mInvitationLayout;
    private View mInvitationTips;
    private TextView mNumLeft;
    private TextView mCode;
    private View mInvitationCopy;
    private View mInvitationShare;
    private RealtimeBlurView mBlurringView;
    private View mStatus;
    private InvitationCode mInvitationCode;

    private View mShareLayout;
    private View mShareWechat;
    private View mShareFriends;
    private View mShareWeibo;
    private View mShareIns;
    private View mShareInsLayout;
    private View mShareWechatTxt;
    private View mShareFriendsTxt;
    private View mShareWeiboTxt;
    private View mShareInsTxt;
    private ShareHelper mShareHelper;

    /**
     * Passing a null code opens the screen in its empty state.
     */
    public static void startInvitatoinActivity(Context context, InvitationCode code) {
        Intent intent = new Intent(context, SendInvitationActivity.class);
        intent.putExtra(INTENT_CODE, code);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendinvitation);

        mBack = findViewById(R.id.toolbar_back);
        mStatus = findViewById(R.id.toolbar_status);
        mInvitationNull = findViewById(R.id.invitation_null);
        mInvitationLayout = findViewById(R.id.invitation_layout);
        mInvitationTips = findViewById(R.id.invitation_extra_tips);
        mNumLeft = (TextView) findViewById(R.id.invitation_num_left);
        mCode = findViewById(R.id.invitation_code);
        mInvitationCopy = findViewById(R.id.invitation_copy);
        mInvitationShare = findViewById(R.id.invitation_share);

        // Every bound view routes its clicks to this activity's onClick.
        ComboKiller.bindClickListener(mInvitationCopy, this);
        ComboKiller.bindClickListener(mInvitationShare, this);

        mBlurringView = (RealtimeBlurView) findViewById(R.id.invitation_blurring);
        mShareLayout = findViewById(R.id.layout_home_share_layout);
        mShareWechat = findViewById(R.id.share_wechat);
        mShareFriends = findViewById(R.id.share_friends);
        mShareWeibo = findViewById(R.id.share_weibo);
        mShareIns = findViewById(R.id.share_ins);
        mShareInsLayout = findViewById(R.id.share_ins_layout);
        mShareWechatTxt = findViewById(R.id.share_wechat_txt);
        mShareFriendsTxt = findViewById(R.id.share_friends_txt);
        mShareWeiboTxt = findViewById(R.id.share_weibo_txt);
        mShareInsTxt = findViewById(R.id.share_ins_txt);

        ComboKiller.bindClickListener(mShareLayout, this);
        ComboKiller.bindClickListener(mShareWechat, this);
        ComboKiller.bindClickListener(mShareFriends, this);
        ComboKiller.bindClickListener(mShareWeibo, this);

        // The Instagram row is hidden, so showShareLayout shows and animates only three targets.
        mShareInsLayout.setVisibility(View.GONE);

        initToolbar();

        // Casting null is allowed, so a missing extra reaches the null check below; an extra of
        // another type would throw here.
        Serializable object = getIntent().getSerializableExtra(INTENT_CODE);
        mInvitationCode = (InvitationCode) object;

        // With no code, the share helper is never built, so any share attempt ends in the wait
        // toast.
        if (object == null) {
            mInvitationLayout.setVisibility(View.GONE);
            mInvitationNull.setVisibility(View.VISIBLE);
            mInvitationTips.setVisibility(View.GONE);
        } else {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Athelas_Bold_Italic.TTF");
            mNumLeft.setTypeface(face);
            // Concatenating with an empty string forces the String overload of setText, so a
            // numeric count is not taken as a resource id.
            mNumLeft.setText(""+mInvitationCode.getNumLeft());
            mCode.setText(mInvitationCode.invitationCode);
            // mShareHelper stays null until the asynchronous preload reports back.
            setupShareParams();
        }
    }

    public void initToolbar() {
        ComboKiller.bindClickListener(mBack, this);
        ImmersionManager.statusBar(mStatus);
    }


    /**
     * The tracking call runs after the switch, so every click is recorded, including ids no case
     * handles; the numbers passed to doShare are the platform codes ShareHelper receives.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.invitation_copy:
                copyToClipboard();
                break;
            case R.id.invitation_share:
                showShareLayout();
                break;
            case R.id.layout_home_share_layout:
                dismissShareLayout();
                break;
            case R.id.share_ins:
                doShare(4);
                break;
            case R.id.share_wechat:
                doShare(1);
                break;
            case R.id.share_friends:
                doShare(2);
                break;
            case R.id.share_weibo:
                doShare(3);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share sheet is open, back closes it and consumes the event instead of
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mShareLayout.getVisibility() == View.VISIBLE) {
            dismissShareLayout();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The sheet is dismissed first, so it also closes when the share cannot go ahead; a null
     * helper means the preload has not returned yet or no code was given.
     */
    private void doShare(int platform) {
        dismissShareLayout();

        if (mShareHelper == null) {
            Utils.showToast(this, getString(R.string.wait_data));
            return;
        }

        mShareHelper.doShare(platform);
    }

    private void setupShareParams() {
        // All three outcomes build a helper; only success passes a file path, and failure or a
        // cache miss fall back to the bundled icon.
        ImageLoader.getInstance(this).preloadBitmapToFile(mInvitationCode.shareImage, new ImageLoader.IPreloadCallback<String>() {
            @Override
            public void onSuccess(String result) {
                setupShareParams(result);
            }

            @Override
            public void onFail() {
                setupShareParams(null);
            }

            @Override
            public void onCacheMissed() {
                setupShareParams(null);
            }
        });
    }

    /**
     * A null or blank path selects the constructor that takes a decoded bitmap of the app icon in
     * place of an image path.
     */
    private void setupShareParams(String img) {

        if (StringUtils.isNotBlank(img)) {
            mShareHelper = new ShareHelper(this, mInvitationCode.shareTitle, mInvitationCode.shareDesc,
                    mInvitationCode.shareLink, img);
        } else {
            mShareHelper = new ShareHelper(this, mInvitationCode.shareTitle, mInvitationCode.shareDesc,
                    mInvitationCode.shareLink, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_versa));
        }
    }

    private void showShareLayout() {
        // The blur is captured once before the fade, then alpha animates from 0 to 1 over
        // ANIM_DURATION, with the view made visible as the animation starts.
        mBlurringView.blurOneTime();

        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha",
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mBlurringView.setVisibility(View.VISIBLE);
                    }
                }, ANIM_DURATION, 0.0f, 1.0f);

        mShareLayout.setVisibility(View.VISIBLE);
        // Icons and labels start invisible so they appear only through the entrance animations,
        // staggered at 0, 50 and 100 ms.
        mShareWechat.setVisibility(View.INVISIBLE);
        mShareFriends.setVisibility(View.INVISIBLE);
        mShareWeibo.setVisibility(View.INVISIBLE);
        mShareWechatTxt.setVisibility(View.INVISIBLE);
        mShareFriendsTxt.setVisibility(View.INVISIBLE);
        mShareWeiboTxt.setVisibility(View.INVISIBLE);

        ShareAnimHelper.executeInAnim(mShareWechat, mShareWechatTxt, 0);
        ShareAnimHelper.executeInAnim(mShareFriends, mShareFriendsTxt, 50);
        ShareAnimHelper.executeInAnim(mShareWeibo, mShareWeiboTxt, 100);
    }

    private void dismissShareLayout() {
        // Fades the blur from 1 to 0 and sets it GONE only when the fade ends, so it vanishes
        // after the animation rather than cutting off.
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha",
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBlurringView.setVisibility(View.GONE);
                    }
                }, ANIM_DURATION, 1.0f, 0.0f);

        // Labels are hidden at once, while the icons run staggered exit animations and are hidden
        // as each one ends.
        mShareWechatTxt.setVisibility(View.INVISIBLE);
        mShareFriendsTxt.setVisibility(View.INVISIBLE);
        mShareWeiboTxt.setVisibility(View.INVISIBLE);

        ShareAnimHelper.executeOutAnim(mShareWechat, 0, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mShareWechat.setVisibility(View.INVISIBLE);
            }
        });

        ShareAnimHelper.executeOutAnim(mShareFriends, 50, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mShareFriends.setVisibility(View.INVISIBLE);
            }
        });

        // The last of the three visible icons (100 ms delay) also hides the whole share layout
        // when its animation ends.
        ShareAnimHelper.executeOutAnim(mShareWeibo, 100, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mShareWeibo.setVisibility(View.INVISIBLE);
                mShareLayout.setVisibility(View.GONE);
            }
        });

        // The hidden Instagram entry also runs an exit animation at 150 ms, and its end sets the
        // layout GONE as well; whichever listener fires later leaves it GONE.
        mShareInsTxt.setVisibility(View.INVISIBLE);
        ShareAnimHelper.executeOutAnim(mShareIns, 150, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mShareLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the code text as currently shown in mCode, under the clip label "text", and then
     * confirms with a toast.
     */
    private void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", mCode.getText());

        clipboard.setPrimaryClip(clip);
        Utils.showToast(this, getString(R.string.code_copy));
    }
}
