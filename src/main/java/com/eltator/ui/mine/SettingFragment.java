/*
 * Builds the user settings menu. It finds each row of the layout and shows or hides rows by
 * region, login state, debug flags and feature switches. Every tap goes through one onClick switch
 * that opens pages, activities or dialogs. initInternationalView runs at creation and again in
 * each onResume, so the login-dependent rows match the current state when the user comes back from
 * another screen. After the first layout pass, a spacer under the content is sized so the list
 * fills the scroll view. Logout checks for stickers not yet uploaded and may offer a sync first,
 * using the one dialog built at creation.
 */
package com.eltator.ui.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.BaseFragment;
import com.eltator.core.GentleTipsLoader;
import com.eltator.model.ShopOpenModel;
import com.eltator.model.UserInfo;
import com.eltator.pay.manager.ProManager;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.DebugActivity;
import com.eltator.ui.PeopleTagActivity;
import com.eltator.ui.SettingActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.WatermarkControlActivity;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.imageedit.ImageEditPresenter;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.secondop.sticker.StickerManager;
import com.eltator.ui.imageedit.secondop.sticker.StickerSynchronizeDialog;
import com.eltator.ui.imageedit.secondop.sticker.UploadStickerTask;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnStickerUploadFinishListener;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.ComboKiller;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.InternationalHelper;
import com.eltator.util.InternationalUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.StartAppUtils;
import com.eltator.view.VersaDialog;
import com.eltator.view.VersaMenuDialog;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Preference key that holds the recommend text current when the user last tapped the recommend
     * row. onResume compares it with the current text to decide whether to show the red dot.
     */
    public static final String IKEY_RECOMMAND_DOT_TIP = "ikey_recommand_dot_tip";

    private View mRecommand;
    private View mDebugMode;
    private View mSetting;
    private View mineTag;
    private View mPro, mPrivacy, mExitLogin, mEditInfo, vUser, vMore, mTvOrder, mLogin;
    private View mVersionUpdate;
    /**
     * Set to the hosting activity in onCreateViewProxy, so it is null before the view exists.
     * onClick casts it to Activity for the pro page.
     */
    public Context mContext;
    /**
     * Built once with the view. The logout sync flow moves it through states 0, 1 and 2.
     */
    private StickerSynchronizeDialog synchronizeDialog;
    private ImageView ivUser, ivPro, ivRemoveWaterPro;
    private TextView tvUser, mVersion, tvRemoveWaterPro;

    private View mEraser;
    private View mWeixin;
    private View mWeibo;
    private View mFacebook;
    private View mInstagram;
    private View mTwitter;

    private TextView tvCloseAccount;
    private View mFeedback;
    private ScrollView scrollView;
    private LinearLayout llContent;
    private View emptySpace;

    private View user_recommand_dot;
    private TextView userRecommandMoney;
    /**
     * The feedback page gets a language parameter from getLinkByRegion. The close-account page is
     * opened as it stands.
     */
    private static final String LINK_FEEDBACK = "https://m.app.example/user/feedback?source=app";
    private static final String LINK_ABOUTUS = "https://m.app.example/about?source=app";
    private static final String LINK_DESTROY_ACCOUNT = "https://activity-dev.app.example/networkSecurity";

    /**
     * Adds the language parameter with '&' because each base link already has a query string.
     * China is checked first and keeps the link unchanged. Example: a Japanese non-China region
     * turns a link ending in ?source=app into one ending in ?source=app&lang=ja. Any region that
     * is not China, not isTWChina and not Japanese gets &lang=en.
     */
    private static String getLinkByRegion(Context context, String link) {
        if (InternationalUtils.isChina(context)) return link;

        if (InternationalUtils.isTWChina(context)) {
            return link + "&lang=zh-tw";
        } else if (InternationalUtils.isJanpanese(context)) {
            return link + "&lang=ja";
        } else {
            return link + "&lang=en";
        }
    }

    /**
     * Takes no arguments. All state comes from preferences and shared singletons read when the
     * view is created.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up once here, and the fields are reused by initInternationalView,
        // onClick, onResume and the spacer sizing.
        setContentView(R.layout.fragment_setting);

        mRecommand = mContentView.findViewById(R.id.user_recommand);
        user_recommand_dot = mContentView.findViewById(R.id.user_recommand_dot);
        userRecommandMoney = (TextView) mContentView.findViewById(R.id.user_recommand_money);
        mSetting = mContentView.findViewById(R.id.user_setting);
        mineTag = mContentView.findViewById(R.id.mine_tag);
        mFeedback = mContentView.findViewById(R.id.user_feedback);
        mPro = mContentView.findViewById(R.id.user_pro);
        ivRemoveWaterPro = mContentView.findViewById(R.id.ivRemoveWaterPro);
        tvRemoveWaterPro = mContentView.findViewById(R.id.tvRemoveWaterPro);
        mPrivacy = mContentView.findViewById(R.id.user_privacy);
        mExitLogin = mContentView.findViewById(R.id.btn_exit);
        ivUser = mContentView.findViewById(R.id.user_image);
        tvUser = mContentView.findViewById(R.id.user_name);
        ivPro = mContentView.findViewById(R.id.ivPro);
        vUser = mContentView.findViewById(R.id.llUser);
        vMore = mContentView.findViewById(R.id.tvMore);
        mLogin = mContentView.findViewById(R.id.btn_login);
        scrollView = (ScrollView) mContentView.findViewById(R.id.scrollView);
        llContent = (LinearLayout) mContentView.findViewById(R.id.llContent);
        emptySpace = mContentView.findViewById(R.id.emptySpace);
        mVersion = (TextView) mContentView.findViewById(R.id.tv_version);
        tvCloseAccount = (TextView) mContentView.findViewById(R.id.tvCloseAccount);
        mVersionUpdate = mContentView.findViewById(R.id.version_update);
        mEraser = mContentView.findViewById(R.id.user_eraser);
        mWeixin = mContentView.findViewById(R.id.iv_weixin);
        mWeibo = mContentView.findViewById(R.id.iv_weibo);
        mFacebook = mContentView.findViewById(R.id.iv_facebook);
        mInstagram = mContentView.findViewById(R.id.iv_ins);
        mTwitter = mContentView.findViewById(R.id.iv_twitter);
        mTvOrder = mContentView.findViewById(R.id.tv_order);
        mEditInfo = mContentView.findViewById(R.id.edit_info);
        // mContext must be set before initInternationalView, which reads the stored user result
        // through it.
        mContext = getActivity();

        initInternationalView();

        // The debug row is shown and given a listener only when Constant.DEBUG is set and
        // Constant.OPEN_TEST is not. Otherwise it keeps its layout visibility and gets no
        // listener.
        mDebugMode = mContentView.findViewById(R.id.user_debug);
        if (Constant.DEBUG && !Constant.OPEN_TEST) {
            mDebugMode.setVisibility(View.VISIBLE);
            ComboKiller.bindClickListener(mDebugMode, this);
        }
        // The other rows get listeners whether shown or not. A hidden row simply never receives a
        // tap.
        ComboKiller.bindClickListener(mRecommand, this);

        ComboKiller.bindClickListener(mSetting, this);
        ComboKiller.bindClickListener(mineTag, this);
        ComboKiller.bindClickListener(mFeedback, this);
        ComboKiller.bindClickListener(mPro, this);
        ComboKiller.bindClickListener(mPrivacy, this);
        ComboKiller.bindClickListener(mExitLogin, this);
        ComboKiller.bindClickListener(mEraser, this);
        ComboKiller.bindClickListener(mWeixin, this);
        ComboKiller.bindClickListener(mWeibo, this);
        ComboKiller.bindClickListener(mTvOrder, this);
        ComboKiller.bindClickListener(mFacebook, this);
        ComboKiller.bindClickListener(mInstagram, this);
        ComboKiller.bindClickListener(mTwitter, this);
        ComboKiller.bindClickListener(mEditInfo, this);
        ComboKiller.bindClickListener(mVersionUpdate, this);
        ComboKiller.bindClickListener(mLogin,this);
        ComboKiller.bindClickListener(tvCloseAccount,this);

        mVersion.setText("v" + AppUtil.getAPPVersion(context));
        if (Constant.DEBUG) {
            mVersion.setText(mVersion.getText() + "|");
        }

        // Copies uid, register time and order number from the stored login result into a
        // MemberModel and saves it through UserUtil. Nothing is saved when no result is stored.
        UserInfo.Result result = LoginState.getUserResultInfo(context);
        if (result != null) {
            MemberModel model = new MemberModel();
            model.uid = result.uid;
            model.registerTime = result.registerTime;
            model.orderNumber = result.orderNumber;
            UserUtil.saveInstance(mContext, model);
        }

        // This class only ever turns the edit-info row on, never off.
        if (LoginState.isLogin(context)) {
            mEditInfo.setVisibility(View.VISIBLE);
        }

        // The shop model is a static field on RequestHelper that may not be loaded yet. Each link
        // of the chain is null-checked before the order row is shown.
        ShopOpenModel shopOpenModel = RequestHelper.mShopOpenModel;
        if (null != shopOpenModel && null != shopOpenModel.result && shopOpenModel.result.isOrderOpen()) {
            mTvOrder.setVisibility(View.VISIBLE);

        }

        // The pro row and the remove-watermark icon and label are shown or hidden together,
        // following ProManager's switch.
        if (!ProManager.getInstance().isProEnable()) {
            ivRemoveWaterPro.setVisibility(View.GONE);
            tvRemoveWaterPro.setVisibility(View.GONE);
            mPro.setVisibility(View.GONE);
        } else {
            ivRemoveWaterPro.setVisibility(View.VISIBLE);
            tvRemoveWaterPro.setVisibility(View.VISIBLE);
            mPro.setVisibility(View.VISIBLE);
        }

        synchronizeDialog = new StickerSynchronizeDialog(context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the LoginDispatcher onResume call at the end of onResume.
        LoginDispatcher.get().onDestroy();
    }


    /**
     * Runs from onCreateViewProxy and from every onResume. For that reason each branch sets the
     * login-related views both ways rather than relying on earlier state.
     */
    private void initInternationalView() {
        // International regions show the three overseas social buttons and hide the two domestic
        // ones. Other regions do the reverse.
        if (InternationalUtils.isInternational(context)) {
            mWeixin.setVisibility(View.GONE);
            mWeibo.setVisibility(View.GONE);
            mFacebook.setVisibility(View.VISIBLE);
            mInstagram.setVisibility(View.VISIBLE);
            mTwitter.setVisibility(View.VISIBLE);
        } else {
            mWeixin.setVisibility(View.VISIBLE);
            mWeibo.setVisibility(View.VISIBLE);
            mFacebook.setVisibility(View.GONE);
            mInstagram.setVisibility(View.GONE);
            mTwitter.setVisibility(View.GONE);
        }

        // In this mode, a logged-in user with a stored result sees the profile row with avatar,
        // nickname and pro badge, plus the exit button. Anyone else sees the login button and the
        // more row instead. Both conditions are needed, so a login flag without a stored result
        // gets the logged-out layout.
        if (InternationalHelper.isUtil()) {

            UserInfo.Result result = LoginState.getUserResultInfo(mContext);
            if (LoginState.isLogin(getContext()) && result != null) {
                mLogin.setVisibility(View.GONE);
                mExitLogin.setVisibility(View.VISIBLE);
                tvCloseAccount.setVisibility(View.GONE);
                vUser.setVisibility(View.VISIBLE);
                vMore.setVisibility(View.GONE);

                ImageLoader.getInstance(context).fillImageByBitmap(ivUser, ImageSizeUtils.getUserImageUrl(result.avatar),
                        DiskCacheStrategy.RESOURCE, Priority.IMMEDIATE);
                tvUser.setText(result.nickname);

                ProHelper.setProSelf(ivPro);

            } else {
                mLogin.setVisibility(View.VISIBLE);
                mExitLogin.setVisibility(View.GONE);
                tvCloseAccount.setVisibility(View.GONE);
                vUser.setVisibility(View.GONE);
                vMore.setVisibility(View.VISIBLE);
            }

            // mineTag is hidden only in this branch. In the other branch it keeps whatever
            // visibility it had.
            mineTag.setVisibility(View.GONE);

        } else {
            // Outside that mode, the profile row and login button are always hidden, and only the
            // exit button follows the login state. The close-account link is hidden in every
            // branch of this method.
            vUser.setVisibility(View.GONE);
            vMore.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.GONE);

            if (!LoginState.isLogin(context)) {
                mExitLogin.setVisibility(View.GONE);
                tvCloseAccount.setVisibility(View.GONE);
            } else {
                mExitLogin.setVisibility(View.VISIBLE);
                tvCloseAccount.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every case ends with break rather than return. So the analytics call after the switch
        // runs for each click, including ids with no case.
        switch (v.getId()) {
            case R.id.user_recommand:
                // Saving the current recommend text marks it as seen. The red dot then stays
                // hidden on later resumes until the text changes.
                SharedPrefUtil.getInstance(mContext).putString(IKEY_RECOMMAND_DOT_TIP, GentleTipsLoader.getInstance(getContext()).getRecommandText());
                // Community mode opens a web page taken from the tools config. Otherwise the
                // native recommend screen opens.
                if (InternationalHelper.isCommunity()) {
                    WapActivity.startWapActivity(getContext(), ToolsConfigManager.getInstance().getRcomFriendWapUrl(), null);
                } else {
                    startActivity(new Intent(mContext, RecommendActivity.class));
                }
                break;
            case R.id.user_setting:
                mContext.startActivity(new Intent(mContext, SettingActivity.class));
                break;

            case R.id.user_feedback:
                enterHelpAndSupport(mContext);
                break;
            case R.id.user_pro:
                StatisticWrapper.report(getContext(), "More_Membership_BtnClick");
                // The cast holds because mContext is the hosting activity.
                ProActivity.enter((Activity) mContext, "moreMembership", ProSource.Companion.getDefault());
                break;
            case R.id.tvCloseAccount:
                WapActivity.startWapActivity(mContext, LINK_DESTROY_ACCOUNT, null);
                break;
            case R.id.user_privacy:
                // Opens the protocol page bundled in the app assets, titled with the user protocol
                // string.
                WapActivity.startWapActivity(mContext, mContext.getString(R.string.user_protocol), "file:///android_asset/protocol.htm", true, true);
                break;
            case R.id.btn_exit:
                // Logout has three paths. If stickers are not yet uploaded and
                // isStickerMoreThanFull is true, a dialog appears whose cancel button logs out and
                // whose ok button only dismisses. If stickers are unsynced but fewer, the ok
                // button offers a sync and cancel logs out. If none are unsynced, a plain logout
                // confirmation appears. Each path ends with break, so only one dialog is shown.
                if (StickerManager.getInstance().hasUnUploadeSticker()) {
                    if (StickerManager.getInstance().isStickerMoreThanFull(mContext)) {
                        VersaDialog dialog = VersaDialog.create(mContext, null, mContext.getString(R.string.too_many_stickers_unsync), false);
                        dialog.setCancelText(mContext.getString(R.string.keep));
                        dialog.setOkText(mContext.getString(R.string.decide_later));
                        dialog.setOkListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                // Logging out also finishes the host activity, so the user leaves
                                // this screen.
                                LoginState.loginOut(context);
                                context.finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        dialog.show();
                        break;
                    }
                    VersaDialog dialog = VersaDialog.create(mContext, null, mContext.getString(R.string.has_unsyc_stickers_exit), false);
                    dialog.setCancelText(mContext.getString(R.string.keep));
                    dialog.setOkText(mContext.getString(R.string.synchronize));
                    dialog.setOkListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            // When checkNetAndToast reports no network, only the analytics call
                            // runs and no upload starts.
                            if (NetStateHelper.checkNetAndToast(mContext)) {
                                // State 0 is set before the dialog shows. The upload callbacks
                                // then move it to 1 on success or 2 on failure.
                                synchronizeDialog.setStates(0);
                                synchronizeDialog.show();

                                UploadStickerTask.getInstance().startUploadLocalStickers(context, new OnStickerUploadFinishListener() {
                                    @Override
                                    public void onStickerUploadSuc() {
                                        // Posting to the UI thread keeps the dialog change on the
                                        // main thread, whatever thread the upload reports from.
                                        VersaExecutor.uiThread().execute(() -> showUploadSucceeded());
                                    }

                                    @Override
                                    public void onStickerUploadFail() {
                                        VersaExecutor.uiThread().execute(() -> showUploadFailed());
                                    }

                                    private void showUploadSucceeded() {
                                        synchronizeDialog.setStates(1);
                                    }

                                    private void showUploadFailed() {
                                        synchronizeDialog.setStates(2);
                                    }
                                });
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            LoginState.loginOut(context);
                            context.finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    dialog.show();
                    break;
                }

                // With no unsynced stickers, a menu dialog titled with the logout string asks for
                // confirmation. Its ok listener logs out and finishes the host.
                VersaMenuDialog.create(context, context.getString(R.string.logout_title)).setOkListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        LoginState.loginOut(context);
                        context.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).show();
                break;

            case R.id.user_debug:
                startActivity(new Intent(getActivity(), DebugActivity.class));
                break;

            case R.id.user_eraser:
                WatermarkControlActivity.startWatermarkControlActivity(getContext());
                break;
            case R.id.iv_weixin:
                // Copies a fixed plain-text label to the clipboard, then adds the dialog fragment
                // by tag through the child fragment manager, with no container view.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label", "ExampleApp");
                cm.setPrimaryClip(mClipData);
                WeixinDialogFragment weixinDialogFragment = WeixinDialogFragment.newInstance();
                FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(weixinDialogFragment, "WeixinDialogFragment");
                fragmentTransaction.commit();
                break;
            case R.id.iv_weibo:
                StartAppUtils.startWeibo(context);
                break;

            case R.id.mine_tag:
                StatisticWrapper.report(context, "More_MyTag_BtnClick");
                PeopleTagActivity.Companion.startPeopleArrange(mContext);
                break;

            case R.id.iv_facebook:
                StartAppUtils.startFacebook(context);
                break;
            case R.id.iv_ins:
                StartAppUtils.startInstagaram(context);
                break;
            case R.id.iv_twitter:
                StartAppUtils.startTwitter(context);
                break;
            case R.id.tv_order:
                // The order URL sits several references deep in the shared shop model. The try
                // makes the tap do nothing when any of those references is null.
                try {
                    WapActivity.startWapActivity(context, "", RequestHelper.mShopOpenModel.result.resultMap.orderUrl, false);
                } catch (Exception e) {
                }
                break;
            case R.id.edit_info:
                Intent intent = new Intent(context, EditPersonalActivity.class);
                context.startActivity(intent);
                break;

            case R.id.version_update:
                WapActivity.startWapActivity(mContext, ImageEditPresenter.newMagicUrl(context), null);
                break;

            case R.id.btn_login:
                PageUtils.startAutoLoginActivity(getActivity(), null, null);
                break;

            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static so other screens can open the same feedback page. The link gets the region's language
     * parameter from getLinkByRegion.
     */
    public static void enterHelpAndSupport(Context context) {
        WapActivity.startWapActivity(context, context.getString(R.string.feedback), getLinkByRegion(context, LINK_FEEDBACK), true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting to llContent delays the sizing until after the first layout pass. Only then does
        // getHeight return measured values instead of 0.
        llContent.post(new Runnable() {
            @Override
            public void run() {
                adjustEmptySpaceHeight();
            }
        });
    }

    /**
     * Sizes the spacer to fill the gap when the content is shorter than the scroll view. Example:
     * content of 1200 px in a 1500 px scroll view gives a 300 px spacer, and taller content gives
     * 0. When the close-account link is visible, its height is added: with a 100 px link the
     * spacer becomes 400 px. The result is never negative.
     */
    private void adjustEmptySpaceHeight() {
        ViewGroup.LayoutParams params = emptySpace.getLayoutParams();
        int h1 = llContent.getHeight();
        int h2 = scrollView.getHeight();
        int h = 0;
        if(h1 < h2) {
            h =  h2 - h1;
        }
        if(tvCloseAccount.getVisibility() == View.VISIBLE) {
            int h3 = tvCloseAccount.getHeight();
            if(h1 < (h2+h3)) {
                h = h2+h3-h1;
            }else {
                h = 0;
            }
        }
        params.height = h;
        emptySpace.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the region and login layout, so a login or logout done on another screen shows
        // when the user returns.
        initInternationalView();
        String money = GentleTipsLoader.getInstance(getContext()).getRecommandText();
        userRecommandMoney.setText(money);

        String lastTip = SharedPrefUtil.getInstance(mContext).getString(IKEY_RECOMMAND_DOT_TIP);
        // The dot shows only when the text is non-empty and differs, ignoring case, from the text
        // saved at the last tap. Example: with 'abc' saved, a current 'ABC' hides the dot and
        // 'xyz' shows it. An empty text always hides it.
        if (!TextUtils.isEmpty(money)) {
            user_recommand_dot.setVisibility(money.equalsIgnoreCase(lastTip) ? View.GONE : View.VISIBLE);
        } else {
            user_recommand_dot.setVisibility(View.GONE);
        }

        LoginDispatcher.get().onResume();
    }

}
