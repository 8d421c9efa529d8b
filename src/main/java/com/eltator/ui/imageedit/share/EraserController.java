/*
 * Drives the watermark-eraser panel on the share screen. It binds the toggle, help icon, help
 * bubble, tip text and count views from the activity, and picks what they show from login state,
 * subscription state and the eraser count held by WatermarkResourceLoader. Toggling the switch
 * does one of three things: it sends a logged-out user to login, it asks the callback to swap the
 * photo and save it (spending one eraser for non-subscribers on the first switch-on), or, with no
 * erasers left, it opens the share dialog. The flags tryUseEraserButNotLogin and
 * tryAddEraserWithShare remember an interrupted action, so that onResume, refreshNumBroRecived and
 * shareSucAddEraser can finish it when the activity calls them later. Views are looked up in the
 * constructor, so the activity's layout must already be set.
 */
package com.eltator.ui.imageedit.share;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.pay.manager.ProManager;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.watermark.OnWatermarkEraserUpdateListener;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.InternationalHelper;
import com.eltator.util.PageUtils;
import com.eltator.util.SubscriberHelper;
import com.eltator.view.ShareAppDialog;
import com.eltator.view.SwitchButton;
import com.eltator.view.WheeledTextView;

import java.util.Map;

public class EraserController implements View.OnClickListener {

    private ShareActivity activity;
    private RelativeLayout eraser;
    private ImageView iv_eraser_help;
    private LinearLayout ll_eraser_help;
    private ImageView iv_help_close;
    private TextView tv_earser_tip;
    private WheeledTextView watermark_eraser_num;
    private SwitchButton watermark_eraser_toggle;
    private TextView tv_eraser_help;
    /**
     * Last accepted toggle state. It is seeded from couldUseEraser and updated only in the
     * logged-in branches that let the switch stand.
     */
    private boolean useEraser;

    /**
     * False until the first accepted switch. The first switch passes true to drawWaterMark, or
     * saves the picture in the background when switching on. Later switches pass false and save
     * nothing.
     */
    private boolean hasUserSwithedButton = false;
    /**
     * Set when a logged-out user tried to turn the eraser on. onResume then reloads the eraser
     * resource, and refreshNumBroRecived turns the toggle on once login has happened.
     */
    private boolean tryUseEraserButNotLogin = false;
    /**
     * Set before the share dialog or login page opens. shareSucAddEraser adds an eraser only while
     * this is true and clears it first, so one share path yields at most one grant.
     */
    private boolean tryAddEraserWithShare = false;
    /**
     * Makes sure a non-subscriber is charged one eraser at most once per controller.
     * setEraserHasUsed can also set it from outside.
     */
    private boolean hasUsedEraser = false;
    private EraserControllerCallBack callBack;

    private ImageView eraser_vip;

    public EraserController(ShareActivity activity, EraserControllerCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        initViews();
    }

    //订阅橡皮擦
    private void savePic2AlbumForSubscriber() {
        // Runs on the background executor from switchEraserState, so savePic2Album is called off
        // the main thread.
        callBack.savePic2Album();
    }

    //非订阅用户
    private void savePic2AlbumForNonSubscriber() {
        callBack.savePic2Album();
    }

    private void clickHelper() {
        // Buckets the count for statistics: a count of 4 or more falls in the first bucket, and 0
        // to 3 falls in the second.
        final Map<String, Object> importantValue = StatisticMap.keyValue("WatermarkNumber", WatermarkResourceLoader.getCount() > 3 ? "大于3" : "少于等于3");
        StatisticWrapper.report(activity, "Watermark_MoreIcon_BtnClick", importantValue);

        // Both branches set tryAddEraserWithShare. A share made from the dialog, or after logging
        // in, can then be credited by shareSucAddEraser.
        if (LoginState.isLogin(activity)) {
            tryAddEraserWithShare = true;
            ShareAppDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else {
            tryAddEraserWithShare = true;
            PageUtils.startLoginActivity(activity, "PublishRemoveWatermark;");
        }
    }

    private void initViews() {
        eraser = activity.findViewById(R.id.eraser);
        iv_eraser_help = activity.findViewById(R.id.iv_eraser_help);
        ll_eraser_help = activity.findViewById(R.id.ll_eraser_help);
        iv_help_close = activity.findViewById(R.id.iv_help_close);
        tv_earser_tip = activity.findViewById(R.id.tv_earser_tip);
        watermark_eraser_num = activity.findViewById(R.id.watermark_eraser_num);
        watermark_eraser_toggle = activity.findViewById(R.id.watermark_eraser_toggle);
        tv_eraser_help = activity.findViewById(R.id.tv_eraser_help);
        eraser_vip = activity.findViewById(R.id.tvWatermarkProLabel);

        // The listener is not attached yet, so this initial setChecked cannot reach
        // switchEraserState.
        useEraser = WatermarkResourceLoader.couldUseEraser(activity);
        watermark_eraser_toggle.setChecked(useEraser);
        watermark_eraser_toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean checked) {
                switchEraserState(checked);
            }
        });

        // The panel is shown and refreshed only when isCommunity is true. Otherwise it stays
        // hidden and reFreshEraserState is not run here.
        if (InternationalHelper.isCommunity()) {
            eraser.setVisibility(View.VISIBLE);
            reFreshEraserState();
        } else {
            eraser.setVisibility(View.GONE);
        }

        iv_eraser_help.setOnClickListener(this);
        tv_eraser_help.setOnClickListener(this);
        iv_help_close.setOnClickListener(this);

        // Subscribers never see the help icon, tip or count, whatever reFreshEraserState sets on
        // the tip text.
        if (SubscriberHelper.INSTANCE.isSubscriber()) {
            iv_eraser_help.setVisibility(View.GONE);
            tv_earser_tip.setVisibility(View.GONE);
            watermark_eraser_num.setVisibility(View.GONE);
        }

        if (ProManager.getInstance().isProEnable()) {
            eraser_vip.setVisibility(View.VISIBLE);
        } else {
            eraser_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Logged out, the tip shows the registration reward and the bubble is hidden. A count of 0
     * shows the share reward with the red help icon. A count of 1 to 3 shows "x" plus the count
     * with the red icon. A count of 4 or more shows the count with the bubble hidden.
     */
    private void reFreshEraserState() {
        if (!LoginState.isLogin(activity)) {
            //未登陆：显示注册送橡皮擦
            tv_earser_tip.setText(activity.getResources().getString(R.string.new_user_get_eraser) + " x" + ToolsConfigManager.getInstance().getShareConfigRegMoney());
            watermark_eraser_num.setVisibility(View.GONE);
            ll_eraser_help.setVisibility(View.GONE);
        } else {
            //已登陆 && 0个橡皮擦：显示分享得橡皮擦
            if (WatermarkResourceLoader.getCount() == 0) {
                tv_earser_tip.setText(activity.getResources().getString(R.string.share_get_eraser) + " x" + ToolsConfigManager.getInstance().getShareConfigShareMoney());
                // The bubble is shown and shaken only when it was GONE and the user is not a
                // subscriber, so repeated refreshes don't restart the animation;
                // startRegisterAnimator hands the animator to the activity.
                if (!SubscriberHelper.INSTANCE.isSubscriber() && ll_eraser_help.getVisibility() == View.GONE) {
                    ll_eraser_help.setVisibility(View.VISIBLE);
                    ValueAnimator helpWindwoAnim = AnimatorBuilder.newFloatObjectAnimator(ll_eraser_help, "translationX", null, 400, -15f, 0, 10f, 0);
                    helpWindwoAnim.setRepeatCount(1);
                    helpWindwoAnim.setStartDelay(1000);
                    activity.startRegisterAnimator(helpWindwoAnim);
                }
                watermark_eraser_num.setVisibility(View.GONE);
                iv_eraser_help.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_help2_red));
            } else {
                if (WatermarkResourceLoader.getCount() <= 3) {
                    iv_eraser_help.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_help2_red));
                    if (!SubscriberHelper.INSTANCE.isSubscriber() && ll_eraser_help.getVisibility() == View.GONE) {
                        ll_eraser_help.setVisibility(View.VISIBLE);
                        ValueAnimator helpWindwoAnim = AnimatorBuilder.newFloatObjectAnimator(ll_eraser_help, "translationX", null, 400, -15f, 0, 10f, 0);
                        helpWindwoAnim.setRepeatCount(1);
                        helpWindwoAnim.setStartDelay(1000);
                        activity.startRegisterAnimator(helpWindwoAnim);
                    }
                    tv_earser_tip.setText("x");
                    if (!SubscriberHelper.INSTANCE.isSubscriber()) {
                        watermark_eraser_num.setVisibility(View.VISIBLE);
                    }
                    // setText runs only when the count's string form differs from the current
                    // text.
                    if (!watermark_eraser_num.getText().equals("" + WatermarkResourceLoader.getCount())) {
                        watermark_eraser_num.setText("" + WatermarkResourceLoader.getCount());
                    }
                } else {
                    ll_eraser_help.setVisibility(View.GONE);
                    tv_earser_tip.setText("x");
                    if (!SubscriberHelper.INSTANCE.isSubscriber()) {
                        watermark_eraser_num.setVisibility(View.VISIBLE);
                    }
                    if (!watermark_eraser_num.getText().equals("" + WatermarkResourceLoader.getCount())) {
                        watermark_eraser_num.setText("" + WatermarkResourceLoader.getCount());
                    }
                }
            }

        }
    }

    /**
     * Every call reports the click statistic first, including calls caused by the code resetting
     * the switch itself.
     */
    private void switchEraserState(final boolean checked) {
        final Map<String, Object> importantValue = StatisticMap.keyValue("switch", checked ? 1 : 0, "FromPage", "publish");
        StatisticWrapper.report(activity, "Watermark_Remove_BtnClick", importantValue);

        // Logged out, a switch-on is undone by a posted reset and the login page opens. The reset
        // calls this method again with false, which returns here with no other effect.
        if (!LoginState.isLogin(activity)) {
            if (checked) {
                watermark_eraser_toggle.post(new Runnable() {
                    @Override
                    public void run() {
                        watermark_eraser_toggle.setChecked(!checked);
                    }
                });
                tryUseEraserButNotLogin = true;
                PageUtils.startLoginActivity(activity, "PublishRemoveWatermark;");
            }
            return;
        }
        //已登陆, 刷新数量，开关
        reFreshEraserState();

        // Subscribers switch freely: the state is saved and the picture swapped, and no eraser is
        // spent.
        if (SubscriberHelper.INSTANCE.isSubscriber()) {
            //开关状态更改
            SharedPrefUtil.getInstance(activity).putBool("USE_ERASER", checked);
            useEraser = checked;

            //图片变换
            if (!hasUserSwithedButton) {
                hasUserSwithedButton = true;
                if (!checked) {
                    callBack.drawWaterMark(true);
                } else {
                    callBack.setPhotoBitmap();
                    if (!hasUsedEraser) {
                        hasUsedEraser = true;
                    }
                    //图片更新到公共区域
                    VersaExecutor.background().execute(() -> savePic2AlbumForSubscriber());
                }
            } else {
                if (!checked) {
                    callBack.drawWaterMark(false);
                } else {
                    callBack.setPhotoBitmap();
                }
            }

        } else {
            //已登陆用户
            int count = WatermarkResourceLoader.getCount();
            //向 SharePref 写入开关状态
            SharedPrefUtil.getInstance(activity).putBool("USE_ERASER", checked);
            //有橡皮擦额度
            if (count > 0) {
                //开关状态更改
                useEraser = checked;
                //图片变换
                if (!hasUserSwithedButton) {
                    // With erasers left, this works as for subscribers, except that the first
                    // switch-on spends one eraser, guarded by hasUsedEraser.
                    hasUserSwithedButton = true;
                    if (!checked) {
                        callBack.drawWaterMark(true);
                    } else {
                        callBack.setPhotoBitmap();
                        if (!hasUsedEraser) {
                            WatermarkResourceLoader.useWatermarkEraser(activity);
                            hasUsedEraser = true;
                        }
                        //图片更新到公共区域
                        VersaExecutor.background().execute(() -> savePic2AlbumForNonSubscriber());
                    }
                } else {
                    if (!checked) {
                        callBack.drawWaterMark(false);
                    } else {
                        callBack.setPhotoBitmap();
                    }
                }
            }
            //没有橡皮擦额度
            else {
                // No erasers left: a switch-on is reset to off after this callback returns, and
                // the share dialog opens with tryAddEraserWithShare set so that a completed share
                // can grant one. A switch-off only keeps the saved preference.
                if (checked) {
                    watermark_eraser_toggle.post(new Runnable() {
                        @Override
                        public void run() {
                            watermark_eraser_toggle.setChecked(false);
                        }
                    });
                    tryAddEraserWithShare = true;
                    final Map<String, Object> importantValue1 = StatisticMap.keyValue("UserComeFrom", "开关");
                    StatisticWrapper.report(activity, "Watermark_SharePathway", importantValue1);
                    ShareAppDialog.newInstance()
                            .show(activity.getSupportFragmentManager(), "");
                }
            }

        }
    }

    /**
     * Reads the switch itself, which can differ from useEraser while a posted reset is pending.
     */
    public boolean getToggelChecked() {
        return watermark_eraser_toggle.isChecked();
    }

    /**
     * The help icon and the help text both log their source and run clickHelper. The close icon
     * only hides the bubble. The tracking call runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Map<String, Object> importantValue;
        int id = v.getId();
        if (id == R.id.iv_eraser_help) {
            //分享－问号
            importantValue = StatisticMap.keyValue("UserComeFrom", "问号");
            StatisticWrapper.report(activity, "Watermark_SharePathway", importantValue);
            clickHelper();
        } else if (id == R.id.iv_help_close) {
            ll_eraser_help.setVisibility(View.GONE);
        } else if (id == R.id.tv_eraser_help) {
            //分享－兑换说明
            importantValue = StatisticMap.keyValue("UserComeFrom", "黑标");
            StatisticWrapper.report(activity, "Watermark_SharePathway", importantValue);
            clickHelper();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onResume() {
        //未登录用户查看看切换了橡皮擦，需要发送请求加载橡皮擦
        if (tryUseEraserButNotLogin) {
            WatermarkResourceLoader.loadWatermarkEraserResource(activity);
        }
    }

    /**
     * Updates the count, then either completes a pending logged-out switch-on by setting the
     * toggle on, or refreshes the panel. The zero-count check runs last, so with no erasers the
     * toggle ends up off even right after that switch-on.
     */
    public void refreshNumBroRecived() {
        //刷新数量
        if (!watermark_eraser_num.getText().equals("" + WatermarkResourceLoader.getCount())) {
            watermark_eraser_num.setText("" + WatermarkResourceLoader.getCount());
        }
        //刷新开关、字样
        if (tryUseEraserButNotLogin && LoginState.isLogin(activity)) {
            tryUseEraserButNotLogin = false;
            watermark_eraser_toggle.setChecked(true);
        } else {
            reFreshEraserState();
        }
        if (WatermarkResourceLoader.getCount() == 0) {
            watermark_eraser_toggle.setChecked(false);
        }
    }

    public void setEraserHasUsed() {
        hasUsedEraser = true;
    }

    public void setEraserVisible(boolean visible) {
        eraser.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTryUseEraserButNotLogin(boolean status) {
        tryUseEraserButNotLogin = status;
    }

    public void shareSucAddEraser() {
        // Clearing the flag before the async add means a second call cannot grant again. On
        // failure nothing is restored, so that share is not retried.
        if (!tryAddEraserWithShare) {
            return;
        }

        tryAddEraserWithShare = false;

        WatermarkResourceLoader.addWatermarkEraser(activity, new OnWatermarkEraserUpdateListener() {
            @Override
            public void onAddSuccess(int number) {
                // A positive count turns the toggle on and updates the number. Otherwise the panel
                // is refreshed to show the share reward again.
                if (WatermarkResourceLoader.getCount() > 0) {
                    watermark_eraser_toggle.setChecked(true);
                    if (!watermark_eraser_num.getText().equals("" + WatermarkResourceLoader.getCount())) {
                        watermark_eraser_num.setText("" + WatermarkResourceLoader.getCount());
                    }
                } else {
                    reFreshEraserState();
                }
            }

            @Override
            public void onAddFail() {

            }
        });
    }

    /**
     * drawWaterMark gets true on the first switch-off and false afterwards. setPhotoBitmap runs on
     * each accepted switch-on. savePic2Album is called from a background thread.
     */
    public interface EraserControllerCallBack {
        void drawWaterMark(boolean draw);

        void setPhotoBitmap();

        void savePic2Album();
    }
}
