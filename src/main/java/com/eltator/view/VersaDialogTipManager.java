/*
 * Decides when to prompt the user to turn on push notifications, and shows that prompt. Each
 * public show method checks that notifications are off, that the user is logged in (for some entry
 * points), and then isShowDialogTip. That check allows the first prompt at once and later ones
 * only after a gap of days stored in SharedPrefUtil. When allowed, the show time is saved and a
 * VersaTipDialog is built with that entry's title and text. The dialog's buttons write the
 * not-again flag, which stretches the gap from a week to a month.
 */
package com.eltator.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.push.NotificationPriorityCheck;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalHelper;
import com.eltator.util.TimeUtils;

import java.util.Date;

/**
 * 未开启推送通知权限时，按条件弹出开启推送通知的dialog提示
 */
public class VersaDialogTipManager {

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call. JVM class initialization keeps it to one instance.
     */
    public static class VersaDialogTipManagerHolder {
        private final static VersaDialogTipManager INSTANCE = new VersaDialogTipManager();

        private VersaDialogTipManagerHolder() {

        }
    }

    private VersaDialogTipManager() {

    }

    public static VersaDialogTipManager getInstance() {
        return VersaDialogTipManagerHolder.INSTANCE;
    }

    /**
     * 是否有推送通知权限
     */
    private boolean hasPushPermission(Context context){
        return NotificationPriorityCheck.isNotificationOpen(context);
    }

    /**
     * 是否选择过不再提示
     */
    private boolean isChoseNoTip(){
        // Defaults to false, so the weekly interval applies until a dialog button writes the flag.
        return SharedPrefUtil.getInstance(AppUtil.context).getBool("key_versa_dialog_tip_chose_notip", false);
    }

    /**
     * 是否可以展示dialog
     */
    private boolean isShowDialogTip(){
        // When InternationalHelper.isCommunity is false, no prompt is shown and the first-show
        // flag is left untouched.
        if (!InternationalHelper.isCommunity()) {
            return false;
        }

        //如果是第一次点击,首先显示一次
        boolean isFirst = SharedPrefUtil.getInstance(AppUtil.context).getBool("key_versa_dialog_is_first", true);
        // Reading and clearing the flag together gives this check a side effect. The first call
        // that reaches here returns true, and later calls fall through to the day check.
        if (isFirst) {
            SharedPrefUtil.getInstance(AppUtil.context).putBool("key_versa_dialog_is_first", false);
            return true;
        }

        // With no stored show time, lastTime defaults to the current moment.
        Date lastTime = new Date(SharedPrefUtil.getInstance(AppUtil.context).getLong("key_versa_dialog_tip_show_time", System.currentTimeMillis()));
        Date currentTime = new Date(System.currentTimeMillis());
        // With the day count from TimeUtils.differentDays, 8 passes the weekly check (8 > 7) and 7
        // does not. After a not-again choice, 30 fails and 31 passes.
        int days = TimeUtils.differentDays(lastTime, currentTime);
        //选择不再提示为1个月提醒一次, 否则为一周提醒一次
        return isChoseNoTip() ? days > 30 : days > 7;
    }

    /**
     * 弹推送开启通知的dialog
     */
    private void creatDialogTip(Context context , String titleStr, String contentStr) {
        Dialog dialog = new VersaTipDialog(context, titleStr, contentStr);
        // For an Activity context, the dialog is shown only while the Activity is not finishing;
        // any other context shows it directly.
        if(context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }else {
            dialog.show();
        }
    }

    /**
     * 更新推送提醒dialog的展现时间
     */
    private void updateShowTipTime(){
        // Called before the dialog is built, so a skipped show() for a finishing Activity still
        // counts as a shown prompt for the interval.
        SharedPrefUtil.getInstance(AppUtil.context).putLong("key_versa_dialog_tip_show_time", System.currentTimeMillis());
    }

    /**
     * 更新是否选择过不再提示
     */
    private void updateChoseNoTipState(boolean isNoTip){
        SharedPrefUtil.getInstance(AppUtil.context).putBool("key_versa_dialog_tip_chose_notip", isNoTip);
    }

    /**
     * Requires a login as well as missing permission, like showFollowDialogTip and
     * showMessageDialogTip. The other entry points skip the login check.
     */
    public void showCommentDialogTip(Context context){
        // isShowDialogTip() is evaluated only after the permission and login checks, because it can
        // consume the first-show flag.
        if (!hasPushPermission(context) && LoginState.isLogin(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.comment_dialog_tip_title);
            String content = context.getResources().getString(R.string.comment_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    /**
     * All entry points share the same stored flags and show time, so a prompt from any one of them
     * restarts the interval for all.
     */
    public void showDownloadPicDialogTip(Context context){
        if (!hasPushPermission(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.downloadpic_dialog_tip_title);
            String content = context.getResources().getString(R.string.downloadpic_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    public void showFollowDialogTip(Context context){
        if (!hasPushPermission(context) && LoginState.isLogin(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.follow_dialog_tip_title);
            String content = context.getResources().getString(R.string.follow_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    public void showLookPicDialogTip(Context context){
        if (!hasPushPermission(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.lookpic_dialog_tip_title);
            String content = context.getResources().getString(R.string.lookpic_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    public void showMessageDialogTip(Context context){
        if (!hasPushPermission(context) && LoginState.isLogin(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.message_dialog_tip_title);
            String content = context.getResources().getString(R.string.message_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    public void showPushWorkDialogTip(Context context){
        if (!hasPushPermission(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.pushwork_dialog_tip_title);
            String content = context.getResources().getString(R.string.pushwork_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }

    public void showShareDialogTip(Context context){
        if (!hasPushPermission(context) && isShowDialogTip()) {
            updateShowTipTime();
            String title = context.getResources().getString(R.string.share_dialog_tip_title);
            String content = context.getResources().getString(R.string.share_dialog_tip_content);
            creatDialogTip(context, title, content);
        }
    }


    /**
     * A non-static inner class: each instance holds the enclosing manager, and its clicks update
     * the not-again flag through it.
     */
    public class VersaTipDialog extends Dialog implements View.OnClickListener {

        private Context mContext;
        private View mContentView;

        private View mConfirm;
        private TextView mDeny;
        private View mClose;

        @SuppressLint("InflateParams")
        public VersaTipDialog(Context context, String title, String content) {
            super(context, R.style.CustomerDialogStyle);
            mContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            mContentView = inflater.inflate(R.layout.versa_tip_dialog, null);
            setContentView(mContentView);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - 160;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);

            ImageView tipImage = mContentView.findViewById(R.id.tip_image);
            TextView tipTitle = mContentView.findViewById(R.id.tip_title);
            TextView tipContent = mContentView.findViewById(R.id.tip_content);
            mConfirm = mContentView.findViewById(R.id.push_to_open);
            mDeny = mContentView.findViewById(R.id.push_not_remind);
            mClose = mContentView.findViewById(R.id.push_close);

            // All three buttons reach this dialog's onClick through ComboKiller.bindClickListener
            // rather than setOnClickListener.
            ComboKiller.bindClickListener(mConfirm, this);
            ComboKiller.bindClickListener(mDeny, this);
            ComboKiller.bindClickListener(mClose, this);
            mDeny.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Outside touches do not close it. The back key still can, and that path writes no
            // flag.
            setCanceledOnTouchOutside(false);

            tipTitle.setText(title);
            tipContent.setText(content);
            ImageLoader.getInstance(mContext).fillImageWithGif(tipImage, R.drawable.push_tip);
        }

        /**
         * Picks the settings screen by API level. On 8.0 and later it opens app notification
         * settings with the package extra; on 5.0 to 7.1, the same action with package and uid
         * extras. Earlier versions get the app details page via a package: URI. Any exception from
         * building or starting the intent is caught and printed, so the dialog still dismisses.
         */
        private void openNotification() {
            try {
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0-7.1
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", mContext.getPackageName());
                    intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                } else {
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                }
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Confirm opens settings and clears the not-again flag, keeping the weekly interval.
            // The underlined deny text sets the flag, moving to the monthly interval. Close and
            // any other id leave the flag as it is, and every path then dismisses.
            switch (v.getId()) {
                case R.id.push_to_open:
                    openNotification();
                    updateChoseNoTipState(false);
                    break;

                case R.id.push_not_remind:
                    updateChoseNoTipState(true);
                    break;

                default:
                    break;
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
