/*
 * Shows a full-screen dialog for sharing the app through several channels, with reward text that
 * depends on region and on the remote share configuration. onAttach stores the context and starts
 * loading the stored user result and avatar. onCreateView then inflates the layout, chooses which
 * text block and icon row to show, and routes every share button to onClick. The four channel-id
 * buttons hand one ShareRequest to ShareUtils at once. The three image channels render a share
 * bitmap on a background thread, save it to a file, then share and dismiss on the UI thread; the
 * Twitter and Instagram paths also register this dialog for the success callback.
 */
package com.eltator.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.UserInfo;
import com.eltator.pay.manager.ProManager;
import com.eltator.share.ShareUtils;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.mine.LoginDispatcher;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalUtils;
import com.eltator.util.ShareRequest;
import com.eltator.util.SubscriberHelper;

import info.tellerio.shareadapter.ShareAdapter;

import java.util.Map;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ShareAppDialog extends DialogFragment implements View.OnClickListener, ShareUtils.ShareNoExceptionCallback {

    /**
     * Filled asynchronously by loadUserInfo's preload callback and null until then; whatever value
     * it holds when an image share is clicked is drawn into the share bitmap.
     */
    private Bitmap mUserAvatar;
    /**
     * Read once in onAttach; the saveAndShare methods read its nickname, so it must be non-null by
     * the time an image share is clicked.
     */
    private UserInfo.Result mUserInfo;

    private View mClose;
    private View mShareWechat;
    private View mShareTimeline;
    private View mShareWeibo;
    private View mShareQQ;
    public static final String TAG = "ShareAppDialog";
    private LinearLayout llBecomeSubscriber, llOr;
    private View llOldLogic;
    private TextView tvShareGetTen, tvWatermarkProLabel;
    /**
     * Built in onCreateView with the "reward" tag and reused by every channel-id share.
     */
    private ShareRequest mShareRequest;

    private LinearLayout ll_china_icons;
    private LinearLayout ll_internation_icons;
    private View watermark_share_facebook, watermark_share_twitter, watermark_share_ins;
    /**
     * Set from getContext() in onAttach, before any view exists; used by every share, report and
     * the success broadcast.
     */
    private Context context;

    private TextView tv_reword_water_market, tv_reword_cash;

    /**
     * Passes no callback, unlike the Twitter and Instagram paths, so noException is not reached
     * from here; the dialog is dismissed right after handing off the adapter.
     */
    private void shareToFacebook(String path) {
        ShareAdapter adapter = ShareAdapter.newFacebookImage(path);
        ShareUtils.getInstance().shareByAdapter(adapter, context);
        dismiss();
    }

    private void shareToTwitter(String path) {

        ShareAdapter adapter = ShareAdapter.newTwitterImage(path);

        // Passing this makes noException, which broadcasts the success action, the callback for
        // this share.
        ShareUtils.getInstance().shareByAdapter(adapter, context, this);

        dismiss();
    }

    private void shareToIns(String path) {

        ShareAdapter adapter = ShareAdapter.newInstagramImage(path);

        ShareUtils.getInstance().shareByAdapter(adapter, context, this);

        dismiss();
    }

    /**
     * Returns early when no user result is stored, leaving the avatar null. Otherwise it starts a
     * 100x100 preload of the avatar URL. Only onSuccess is overridden, so a failed load also
     * leaves mUserAvatar null.
     */
    private void loadUserInfo() {
        mUserInfo = LoginState.getUserResultInfo(context);
        if (mUserInfo == null) {
            return;
        }
        ImageLoader.getInstance(context).preloadBitmap(mUserInfo.avatar, 100, 100, new ImageLoader.PreloadCallbackAdapter<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                mUserAvatar = result;
            }
        });
    }

    public static ShareAppDialog newInstance() {
        return new ShareAppDialog();
    }

    /**
     * Runs on the background executor submitted from onClick: renders the share bitmap, writes it
     * to a file, then posts the share to the UI thread, because dismiss is a fragment operation
     * that belongs on the main thread.
     */
    private void saveAndShareToIns() {

        Bitmap shareImage = ShareUtils.getInstance().initShareLayout(context, false, mUserAvatar, mUserInfo.nickname);

        String imagePath = FileUtil.saveBitmap(context, shareImage);

        VersaExecutor.uiThread().execute(() -> shareToIns(imagePath));


    }

    /**
     * Same render, save and post sequence as saveAndShareToIns, ending in the Facebook share.
     */
    private void saveAndShareToFacebook() {

        Bitmap shareImage = ShareUtils.getInstance().initShareLayout(context, false, mUserAvatar, mUserInfo.nickname);
        String imagePath = FileUtil.saveBitmap(context, shareImage);
        VersaExecutor.uiThread().execute(() -> shareToFacebook(imagePath));
    }

    /**
     * Same render, save and post sequence, ending in the Twitter share.
     */
    private void saveAndShareToTwitter() {

        Bitmap shareImage = ShareUtils.getInstance().initShareLayout(context, false, mUserAvatar, mUserInfo.nickname);
        String imagePath = FileUtil.saveBitmap(context, shareImage);
        VersaExecutor.uiThread().execute(() -> shareToTwitter(imagePath));

    }

    /**
     * Reports the click with the channel id, then shares mShareRequest through that channel and
     * closes the dialog. Example: the QQ button calls share("qq"), which reports ChannelId = "qq"
     * before sharing.
     */
    private void share(String channelId) {
        Map<String, Object> pair = StatisticMap.keyValue("ChannelId", channelId);
        StatisticWrapper.report(context, "Watermark_Share_Btnclick", pair);
        ShareUtils.getInstance().shareByAdapter(mShareRequest, context, channelId);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        // Starting the avatar preload at attach time, before the view is built, gives it the most
        // time to finish before a share image is rendered.
        loadUserInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: no title
        setStyle(1, R.style.Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.dialog_share_app, container);
        mClose = retView.findViewById(R.id.iv_regist_close);

        mShareWechat = retView.findViewById(R.id.watermark_share_wechat);
        mShareTimeline = retView.findViewById(R.id.watermark_share_timeline);
        mShareWeibo = retView.findViewById(R.id.watermark_share_weibo);
        mShareQQ = retView.findViewById(R.id.watermark_share_qq);

        ll_china_icons = (LinearLayout) retView.findViewById(R.id.ll_china_icons);
        ll_internation_icons = (LinearLayout) retView.findViewById(R.id.ll_internation_icons);
        watermark_share_facebook = retView.findViewById(R.id.watermark_share_facebook);
        watermark_share_ins = retView.findViewById(R.id.watermark_share_ins);
        watermark_share_twitter = retView.findViewById(R.id.watermark_share_twitter);


        tv_reword_water_market = (TextView) retView.findViewById(R.id.tv_reword_water_market);
        tv_reword_cash = (TextView) retView.findViewById(R.id.tv_reword_cash);

        llBecomeSubscriber = retView.findViewById(R.id.llBecomeSubscriber);
        llOr = retView.findViewById(R.id.llOr);
        tvWatermarkProLabel = retView.findViewById(R.id.tvWatermarkProLabel);
        tvShareGetTen = retView.findViewById(R.id.tvShareGetTen);
        llOldLogic = retView.findViewById(R.id.llOldLogic);
        // Html.fromHtml renders the markup held in the string resource; tapping this label opens
        // the subscription page.
        tvWatermarkProLabel.setText(Html.fromHtml(getString(R.string.setting_erase_erase_unlimited)));

        ComboKiller.bindClickListener(tvWatermarkProLabel, (View view) -> {
            openSubscriberPage(view);
        });

        // Greater China with a share_money_bonus that is non-empty and not "0" shows the two-line
        // reward block, filled with the share money and the bonus. Every other case shows only the
        // single tvShareGetTen line with the share money. Example: a bonus of "5" in that region
        // shows llOldLogic; "0" or an empty bonus falls back to the single line.
        if (LanguageUtils.isGreateChina(context)) {

            if (ToolsConfigManager.getInstance().getmShareConfigItem() != null && !TextUtils.isEmpty(ToolsConfigManager.getInstance().getmShareConfigItem().getShare_money_bonus()) && !ToolsConfigManager.getInstance().getmShareConfigItem().getShare_money_bonus().equals("0")) {
                tvShareGetTen.setVisibility(View.GONE);
                llOldLogic.setVisibility(View.VISIBLE);

                // String.format fills these resources, so each string must hold a format specifier
                // that matches its one argument.
                tv_reword_water_market.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_reward_1), ToolsConfigManager.getInstance().getShareConfigShareMoney())));
                tv_reword_cash.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_reward_2), ToolsConfigManager.getInstance().getmShareConfigItem().getShare_money_bonus())));
            } else {
                tvShareGetTen.setVisibility(View.VISIBLE);
                llOldLogic.setVisibility(View.GONE);
                tvShareGetTen.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_get_ten), ToolsConfigManager.getInstance().getShareConfigShareMoney())));
            }

        } else {
            tvShareGetTen.setVisibility(View.VISIBLE);
            llOldLogic.setVisibility(View.GONE);
            tvShareGetTen.setText(Html.fromHtml(String.format(getString(R.string.share_makaron_get_ten), ToolsConfigManager.getInstance().getShareConfigShareMoney())));
        }

        // Close and all seven share buttons route to onClick, which dispatches on the view id.
        ComboKiller.bindClickListener(mClose, this);
        ComboKiller.bindClickListener(mShareWechat, this);
        ComboKiller.bindClickListener(mShareTimeline, this);
        ComboKiller.bindClickListener(mShareWeibo, this);
        ComboKiller.bindClickListener(mShareQQ, this);
        ComboKiller.bindClickListener(watermark_share_facebook, this);
        ComboKiller.bindClickListener(watermark_share_ins, this);
        ComboKiller.bindClickListener(watermark_share_twitter, this);

        mShareRequest = new ShareRequest(context, "reward");


        // This region check is separate from the Greater China check above, so the reward text and
        // the icon row are decided independently.
        if (InternationalUtils.isInternational(context)) {
            ll_china_icons.setVisibility(View.GONE);
            ll_internation_icons.setVisibility(View.VISIBLE);

        } else {
            ll_china_icons.setVisibility(View.VISIBLE);
            ll_internation_icons.setVisibility(View.GONE);
        }

        // The subscriber entry and its "or" divider appear only when ProManager reports pro as
        // enabled.
        if (ProManager.getInstance().isProEnable()) {
            llOr.setVisibility(View.VISIBLE);
            llBecomeSubscriber.setVisibility(View.VISIBLE);
        } else {
            llOr.setVisibility(View.GONE);
            llBecomeSubscriber.setVisibility(View.GONE);
        }

        return retView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Close reports an event and dismisses. The four channel ids go to share. The three image
        // channels only submit background work, so dismissal for them happens later on the UI
        // thread. Any other id just dismisses. Click tracking runs after every branch.
        int id = view.getId();
        if (id == R.id.iv_regist_close) {
            StatisticWrapper.report(context, "Watermark_Share_CloseWindow");
            dismiss();
        } else if (id == R.id.watermark_share_wechat) {  //微信好友
            share("wechat");
        } else if (id == R.id.watermark_share_timeline) { //微信朋友圈
            share("wechatTimeline");
        } else if (id == R.id.watermark_share_weibo) { //微博
            share("weibo");
        } else if (id == R.id.watermark_share_qq) { //QQ
            share("qq");

            //facebook ,twitter,ins

        } else if (id == R.id.watermark_share_facebook) { //facebook
            VersaExecutor.background().submit(() -> {
                saveAndShareToFacebook();
            });

        } else if (id == R.id.watermark_share_twitter) { //twitter
            VersaExecutor.background().submit(() -> {
                saveAndShareToTwitter();
            });

        } else if (id == R.id.watermark_share_ins) { //ins
            VersaExecutor.background().submit(() -> {
                saveAndShareToIns();
            });

        } else {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the dialog's destroy to the shared LoginDispatcher, pairing with the resume
        // forwarded in onResume.
        LoginDispatcher.get().onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        LoginDispatcher.get().onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to the host activity's default display metrics and makes its background
        // transparent, so only the inflated layout's own background shows.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            window.setAttributes(lp);
        }
        Utils.Log(TAG, ">>> onStart");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    private void openSubscriberPage(View view) {
        // Reports the click first, then opens the subscriber page with the "waterRemovalWindow"
        // source and the default ProSource.
        StatisticWrapper.report(getContext(), "WaterRemoval_Window_Membership_BtnClick");
        SubscriberHelper.INSTANCE.startSubscriberPage(context, "waterRemovalWindow", ProSource.Companion.getDefault());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void noException() {
        // Sends a plain "SHARE_RESULT_SUCCESS" broadcast with no extras, then dismisses.
        Intent intent = new Intent("SHARE_RESULT_SUCCESS");
        context.sendBroadcast(intent);
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }
}
