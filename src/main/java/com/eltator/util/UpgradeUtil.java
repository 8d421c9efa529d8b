/*
 * Checks the server for app version and home-screen announcements, downloads and installs an
 * update APK, and shows one-time "what's new" and operation dialogs. executeUpgradeTask starts the
 * flow. It syncs favorites and fetches version info. When a dialog is wanted, it requests
 * operation info and posts it on the EventBus. showHomeContentDialog shows at most one dialog
 * right away and defers the operation dialog until the what's-new dialog closes. Shown dialogs are
 * recorded by URL in stored history so each appears once, and the dialog methods need the context
 * to be a FragmentActivity.
 */
package com.eltator.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.follow.FollowDataTask;
import com.eltator.model.OperationModel;
import com.eltator.model.UpgradeModel;
import com.eltator.model.UpgradeResult;
import com.eltator.model.WhatsNew;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.HomeGuidePresenter;
import com.eltator.ui.home.upgrade.OperateNewDialogFragment;
import com.eltator.ui.home.upgrade.WhatsNewDialogFragment;
import com.eltator.ui.imageedit.favorite.ChangeBgFavoriteManager;
import com.eltator.ui.imageedit.favorite.FilterFavoriteManager;
import com.eltator.ui.imageedit.favorite.TemplateFavoriteManager;
import com.eltator.ui.imageedit.secondop.sticker.StickerTask;
import com.eltator.view.numprogress.NumberProgressBar;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UpgradeUtil implements WhatsNewDialogFragment.WhatsNewDialogFragmentCallback {
    private static final String TAG = "UpgradeUtil";
    private static final String UPDATE_APK_NAME_PREFIX = "VersaV";
    private static final String UPDATE_APK_NAME_SUFIX = ".apk";
    /**
     * Static, so one download is tracked across all instances; it is cleared when the download
     * finishes, fails or is cancelled, and the cancel paths use it to abort the request.
     */
    private static Call sCall;
    private Context context;

    public UpgradeUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns false, so executeUpgradeTask treats every successful version check as having no
     * upgrade to show and goes on to the home dialogs when asked.
     */
    private boolean isShowUpgrade(final Context mthis, final UpgradeResult upGrade) {
        return false;

    }

    /**
     * Broadcast action sent when a forced update cannot complete: the user cancels the download,
     * the download fails, or the downloaded file fails the MD5 check.
     */
    public static final String APP_CLOSE ="APP_CLOSE";
    /**
     * A file already at the target path whose MD5 matches the server's value is installed at once
     * with no network use. Otherwise a progress dialog is shown while the APK downloads to that
     * path. The path is named from the version, e.g. version "5.2" gives "VersaV5.2.apk".
     */
    public static void downloadFile(final UpgradeResult upGrade, final Context mthis, final boolean forceUpdate) {
        final String filePath = StorageUtil.createApkFile(mthis, UPDATE_APK_NAME_PREFIX+upGrade.appVersion+ UPDATE_APK_NAME_SUFIX);
        if (FileMD5Verify.md5sum(filePath, upGrade.md5)) {
            installFile(mthis, filePath, forceUpdate);
        } else {
           // Per-download flag set by the cancel paths; callbacks that arrive after a cancel check
           // it and return without touching the dismissed dialog or installing anything.
           final AtomicBoolean mCancel = new AtomicBoolean(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(mthis,R.style.AlertDialog);
            View view = LayoutInflater.from(mthis).inflate(R.layout.layout_upgrade_download, null);
            final NumberProgressBar bar = view.findViewById(R.id.download_progress);
            builder.setView(view);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (sCall!=null){
                        sCall.cancel();
                        sCall = null;
                    }
                    mCancel.set(true);
                }
            });
            // Runs on back press, outside touch, or the Cancel button, which cancels the dialog.
            // This path sends APP_CLOSE for a forced update.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (sCall!=null){
                        sCall.cancel();
                        sCall = null;
                    }
                    mCancel.set(true);
                    if (forceUpdate){
						mthis.sendBroadcast(new Intent(APP_CLOSE));
                    }
                }
            });
            final Dialog dialog = builder.create();
            dialog.show();
            Utils.Log(TAG, "start to download to : " + filePath);

            // The returned call is kept in sCall so the cancel listeners above can abort this
            // request.
            sCall = new FileDownloadUtil.Builder(mthis)
                    .setUrl(upGrade.downloadUrl).setFilePath(filePath)
                    .setResponseListener(new SimpleResponseListener<String>() {
                        @Override
                        public void onResponse(String savedPath) {
                            // A cancelled request may still complete; returning here skips the
                            // install and leaves sCall as the cancel path set it.
                            if (mCancel.get()==true){
                                return;
                            }
                            dialog.dismiss();
                            Utils.Log(TAG, "saved file : " + savedPath);
                            // Verified again after the download; a mismatch installs nothing, and
                            // only a forced update then broadcasts APP_CLOSE.
                            if (FileMD5Verify.md5sum(savedPath, upGrade.md5)) {
                                installFile(mthis, savedPath, forceUpdate);
                            }else {
                                if (forceUpdate){
									mthis.sendBroadcast(new Intent(APP_CLOSE));
                                }
                            }
                            sCall = null;
                        }

                        @Override
                        public void onErrorResponse(String url, Throwable error) {
                            // Same cancel guard as onResponse, so a request the user cancelled is
                            // not reported as a network error.
                            if (mCancel.get()==true){
                                return;
                            }
                            dialog.dismiss();
                            showNoNetToast(error);
                            if (forceUpdate){
								mthis.sendBroadcast(new Intent(APP_CLOSE));
                            }
                            sCall = null;
                        }
                    }).setProgressListener((progress, max) -> {
                        // Converts the counts to a 0 to 1 ratio, e.g. 512 of 2048 gives 0.25.
                        bar.setProgressRatio(progress * 1.0f / max);
                    }).start();
        }
    }

    /**
     * Hands the APK to the system installer in a new task. From Android 7.0 a file URI cannot be
     * given to another app, so the file goes through the FileProvider authority with a temporary
     * read grant. Older versions use a plain file URI. Any failure, such as a path outside the
     * provider's configured roots, is only printed.
     */
    public static void installFile(final Context context, String filePath, final boolean forceUpdate) {
        try{
            File file = new File(filePath);
            Intent dIntent = new Intent(Intent.ACTION_VIEW);
            dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri cUri = FileProvider.getUriForFile(context,"com.eltator.fileprovider", file);
                dIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                dIntent.setDataAndType(cUri, "application/vnd.android.package-archive");
            } else {
                Uri cUri = Uri.fromFile(file);
                dIntent.setDataAndType(cUri, "application/vnd.android.package-archive");
            }
            context.startActivity(dIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts syncs of follow data and of the template, background, filter and sticker favorites,
     * then fetches the version info. HomeGuidePresenter.isCheckUpgrade is set on a network error
     * or on a successful reply with a result; a reply that is unsuccessful or has no result leaves
     * it unchanged.
     */
    public void executeUpgradeTask(final boolean isNeedDialog) {
        //更新关注数据
        FollowDataTask.getInstance().updateData(context);
        TemplateFavoriteManager.getInstance().synchronization();
        ChangeBgFavoriteManager.getInstance().synchronization();
        FilterFavoriteManager.getInstance().synchronization();
        StickerTask.getInstance().updateMyFavouriteSticker(context);
        RetrofitInstance.getInstance().baseService.getAppVersion()
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UpgradeModel>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HomeGuidePresenter.isCheckUpgrade=true;
                    }

                    @Override
                    public void onNext(UpgradeModel upgradeModel) {
                        super.onNext(upgradeModel);
                        if (upgradeModel.success()&&upgradeModel.result!=null){
                            boolean isHasUpgrade=isShowUpgrade(context,upgradeModel.result);
                            if (isNeedDialog&&!isHasUpgrade){
                                requestHomeDialogInfo();
                            }
                            HomeGuidePresenter.isCheckUpgrade=true;
                        }
                    }
                });
    }
    /**
     * Operation item saved by showHomeContentDialog so it can still be offered after the
     * what's-new dialog closes.
     */
    private WhatsNew info;
    /**
     * Called by the what's-new dialog when it closes; posts to the main thread so the saved
     * operation dialog is offered 2000 ms after the first dialog goes away.
     */
    @Override
    public void onDissmissWhatsNewDialog() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showOperateNew(info);
            }
        },2000);

    }

    /**
     * Shows at most one dialog now: if showWhatsNew adds one, the operation dialog waits for
     * onDissmissWhatsNewDialog, otherwise it is tried immediately. model.result must be non-null.
     */
    public void showHomeContentDialog(OperationModel model) {
        info=model.result.app_operation;
        boolean isShowWhats = showWhatsNew(model.result.app_news);
        if (!isShowWhats) {
            showOperateNew(model.result.app_operation);
        }
    }
    /**
     * Only the result is copied into a fresh OperationModel before it is posted on the default
     * EventBus; only onNext posts, so a request that yields no reply posts nothing.
     */
    private void requestHomeDialogInfo() {
        RetrofitInstance.getInstance().baseService.getOperationInfo()
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<OperationModel>(){
                    @Override
                    public void onNext(OperationModel operationModel) {
                        super.onNext(operationModel);
                        OperationModel operationModel_=new OperationModel();
                        operationModel_.result=operationModel.result;
                        EventBus.getDefault().post(operationModel_);
                    }
                });
    }

    /**
     * Shows the operation dialog only when the item has a non-empty url, a link map with a
     * non-empty "url" entry, and a url not yet in the stored history; any failed check returns
     * silently.
     */
    public void showOperateNew(WhatsNew whatsNew) {
        if (whatsNew == null) {
            return;
        }
        if (TextUtils.isEmpty(whatsNew.url)) {
            return;
        }
        if (whatsNew.link == null) {//服务端给出的url为空
            return;
        }
        Map<String, String> url = whatsNew.link;
        if (!TextUtils.isEmpty(url.get("url"))) {
            // History is keyed by whatsNew.url, not by the link's url, so a new link under an
            // already shown url is not shown again.
            List<String> history = OperateNewDialogFragment.getOperateNew(context);
            if (!history.contains(whatsNew.url)) {
                showOperateNewDialog(context, whatsNew);
            }
        }
    }
    /**
     * Returns true only when it actually adds the dialog, which tells showHomeContentDialog to
     * defer the operation dialog.
     */
    public boolean showWhatsNew(WhatsNew whatsNew) {
        // The flag defaults to true, so the first call ever only clears it and returns false; the
        // what's-new dialog never appears on the very first open.
        if (SharedPrefUtil.getInstance(context).getBool("PKEY_FIRST_OPEN_APP", true)) {
            SharedPrefUtil.getInstance(context).putBool("PKEY_FIRST_OPEN_APP", false);
            return false;
        }
        if (whatsNew == null) {//服务端给出的appnew为空
            return false;
        }
        if (TextUtils.isEmpty(whatsNew.url)) {
            return false;
        }
        List<String> history = WhatsNewDialogFragment.getWhatsNew(context);
        if (history.contains(whatsNew.url)) {//已经显示过了
            return false;
        }
        // This instance is passed as the callback, so the dialog's dismissal reaches
        // onDissmissWhatsNewDialog.
        WhatsNewDialogFragment dialog = WhatsNewDialogFragment.newInstance(whatsNew, this);
        // The cast throws unless context is a FragmentActivity.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(dialog, "whatsNewFragment");
        fragmentTransaction.commit();
        // Recorded right after the commit, so the dialog counts as shown even if the user
        // dismisses it at once.
        WhatsNewDialogFragment.saveWhatsNew(context, whatsNew.url);
        return true;
    }

    private void showOperateNewDialog(Context context, WhatsNew whatsNew) {
        // The statistic is reported on every display, and the url is then recorded so later calls
        // to showOperateNew skip this item.
        StatisticWrapper.report(context, "Explore_Whatsnew");
        OperateNewDialogFragment dialog = OperateNewDialogFragment.newInstance(whatsNew);
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(dialog, "opreateNewFragment");
        fragmentTransaction.commit();
        OperateNewDialogFragment.saveOperateNew(context, whatsNew.url);
    }

}
