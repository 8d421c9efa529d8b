/*
 * Runs the application's startup work for the Application it wraps. onCreate first compares the
 * package name with the current process name: any other process only gets a per-process WebView
 * data directory suffix on Android P and newer, then returns. The main process sets up many
 * libraries, some on VersaExecutor background threads and the rest inline, fills Constant fields
 * through initAppArgs, and registers activity lifecycle callbacks. The static stylizeCount and
 * shouldShowMark act as an app-wide counter: count increments only while the flag is on, and
 * resetCount turns the flag off, zeroes the counter and persists the off state.
 */
package com.eltator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.httpdns.HttpDnsInstance;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.meituan.android.walle.WalleChannelReader;
import com.eltator.ad.tt.TTRewardAdManager;
import com.eltator.album.AlbumScanner;
import com.eltator.util.CountUtils;
import com.eltator.backup.VersaDatabase;
import com.eltator.model.AppUpdateEvent;
import com.eltator.pay.bind.IBind;
import com.eltator.pay.manager.ProManager;
import com.eltator.push.PushManager;
import com.eltator.report.AssetTimeoutFixer;
import com.eltator.statistics.SensorsDataStatistic;
import com.eltator.statistics.UmengStatistic;
import com.eltator.ui.emoji.lib.SpanStringUtils;
import com.eltator.ui.helper.JVerificationHelper;
import com.eltator.ui.imageedit.cache.CacheHelper;
import com.eltator.ui.imageedit.function.sky.RecognizeManager;
import com.eltator.ui.imageedit.secondop.beauty.BeautyOp;
import com.eltator.ui.login.auth.TwitterAuthorise;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.InitializeUtil;
import com.eltator.util.KeyList;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import io.reactivex.plugins.RxJavaPlugins;

import unnamed.aig;
import unnamed.aij;
import unnamed.azj;
import unnamed.tb;
import unnamed.tw;

public class ApplicationHelper {

    protected static final String TAG = "ApplicationHelper";

    /**
     * Shared-preferences key for the mark flag; a missing value reads as true, so a fresh install
     * starts with the mark on until resetCount stores false.
     */
    private static final String SHOW_MARK = "SHOW_MARK";
    public static int stylizeCount;
    public static boolean shouldShowMark;

    private Application mApplication;

    public ApplicationHelper(Application application) {
        this.mApplication = application;
    }

    /**
     * Has no effect once shouldShowMark is false, so stylizeCount stays at zero after resetCount.
     */
    public static void count() {
        if (shouldShowMark) {
            stylizeCount ++;
        }
    }

    private Context getApplicationContext() {
        return mApplication.getApplicationContext();
    }

    /**
     * Returns null when the process list is null or no entry matches our pid; onCreate then treats
     * the process as non-main because equals(null) is false.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if(runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Everything runs in one try block, so the first failure skips every later assignment; for
     * example, if getPackageInfo throws, APP_VERSION and APP_IMEI are left unset.
     */
    private void initAppArgs() {
        try{
            // The result screen counts and the home reads the mark in CountUtils.
            shouldShowMark = CountUtils.shouldShowMark = SharedPrefUtil.getInstance(getApplicationContext()).getBool(SHOW_MARK, true);
            // Spaces become underscores and plus signs are dropped, so a model "Mi 8+" is stored
            // as "Mi_8".
            Constant.APP_MOBILETYPE = Build.MODEL.replace(" ", "_").replace("+", "");
            Constant.APP_DEVICEID = AppUtil.getStoredDeviceId(getApplicationContext());
            String channel = WalleChannelReader.getChannel(getApplicationContext());
            // A blank or missing channel falls back to "web", so APP_SOURCE is never blank once
            // this code is reached.
            if (StringUtils.isBlank(channel)) {
                channel = "web";
            }
            // Called only in non-debug builds, with the app id string resource and the resolved
            // channel.
            if (!Constant.DEBUG) {
                tw.a(getApplicationContext(), getApplicationContext().getString(R.string.bugfree_appid), channel, 1, null);
            }
            Constant.APP_SOURCE = channel;
            Utils.Log(Utils.LogType.ERROR, TAG, "GET APPSOURCE : " + channel);
            Constant.APP_VERSION = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
            Constant.APP_IMEI = AppUtil.getIMEI(getApplicationContext());
        }catch(Exception e){
            Utils.Log("fail to get basic args becuase of : " + e.getMessage());
        }
    }

    /**
     * Android P and newer require each process that uses WebView to have its own data directory,
     * and the suffix must be set before the process touches any WebView.
     */
    private void initPieWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = getCurProcessName(getApplicationContext());
            if (!TextUtils.isEmpty(process)) {
                WebView.setDataDirectorySuffix(process);
            }
        }
    }

    /**
     * Adapter with empty bodies for every callback except onActivityCreated, so an anonymous
     * subclass only needs to implement that one.
     */
    abstract static class OnCreateLifecycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public void onCreate() {
        // Covers secondary processes and the case where the process name could not be found;
        // neither runs any of the setup below.
        if (!mApplication.getApplicationInfo().packageName.equals(ApplicationHelper.getCurProcessName(getApplicationContext()))) {
            initPieWebView();
            return;
        }
        AppUtil.context = getApplicationContext();
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        // Must happen before the first background().execute below, so that every background task
        // in this method goes to the switched executor.
        if (StringUtils.isNotEmpty(channel) && Objects.equals(channel, "huawei")) {
            VersaExecutor.changeBackgroundExecutor();
        }
        // Without a handler, RxJava 2 passes undeliverable errors to the thread's uncaught
        // exception handler; here they are discarded instead.
        RxJavaPlugins.setErrorHandler(ApplicationHelper::ignoreError);
        // These tasks run on another thread with no ordering against the inline steps below, so
        // later code in this method cannot assume Fresco, push or the downloader are ready.
        VersaExecutor.background().execute(new Runnable() {
            @Override
            public void run() {
                RecognizeManager.getInstance().init(getApplicationContext());
                TwitterAuthorise.init(getApplicationContext());
                PushManager.init(getApplicationContext());
                Fresco.initialize(getApplicationContext());
                JVerificationHelper.getInstance().init(getApplicationContext());

                Application application = (Application) getApplicationContext();
                // Downloads use 15-second connect and read timeouts and bypass any system proxy.
                FileDownloader.setupOnApplicationOnCreate(application)
                        .connectionCreator(new FileDownloadUrlConnection.Creator(
                                new FileDownloadUrlConnection.Configuration()
                                        .connectTimeout(15000)
                                        .readTimeout(15000)
                                        .proxy(Proxy.NO_PROXY)
                        ))
                        .commit();
            }
        });

        CacheHelper.init(getApplicationContext());
        LanguageUtils.initLanguage(getApplicationContext());
        LoginState.refreshToken(getApplicationContext());
        StorageUtil.initDiskCacheDir(getApplicationContext());
        initAppArgs();

        aig.a(getApplicationContext());
        aig.c(new aij.a().b());

        VersaDatabase.fixDatabase();
        // fixDatabase has already returned on this thread before the clear is queued, so the clear
        // always sees the repaired database.
        VersaExecutor.background().execute(ApplicationHelper::clearWorkDao);

        UserUtil.restoreIntance(getApplicationContext());

        if (!Constant.DEBUG) {
            tb.a(false);
        }

        UmengStatistic.init(getApplicationContext());
        SensorsDataStatistic.init(getApplicationContext());

        // Debug builds only: a saved API path replaces the router when it is not blank, and the
        // server flag defaults to false when it was never stored.
        if (Constant.DEBUG) {
            String oldPath = SharedPrefUtil.getInstance(getApplicationContext()).getString("API_PATH");
            if (StringUtils.isNotBlank(oldPath)) {
                OpenApi.setRouter(oldPath);
            }
            Constant.isProduct = SharedPrefUtil.getInstance(getApplicationContext()).getBool("SERVER_ROUTER", false);
        }

        ShareUtil.initContext(getApplicationContext());

        registerActivityLifecycleCallbacks(VersaLifeCirleCallback.get(getApplicationContext()));

        if (Constant.DEBUG) {
            // init the undercaught exception utils
            VersaCrashHandler.getInstance(getApplicationContext()).init(mApplication, false);
        }

        AssetTimeoutFixer.fix(getApplicationContext());
        HttpDnsInstance.getInstance().init(getApplicationContext());

        KeyList.SCREEN_WIDTH = SysUtil.getScreenWidth(getApplicationContext());

        //预加载emoji到SpanStringUtils的Data里
        SpanStringUtils.get().initEmojiData(getApplicationContext());

        // 后台检查美颜License并替换SERIF字体
        VersaExecutor.background().submit(() -> initLicenseAndFont(this));

        // scan albums and ready
        final AlbumScanner scanner = new AlbumScanner(getApplicationContext());
        // The scan is started here and not awaited; onCreate continues while it runs.
        scanner.startScanTask(true);
        AlbumScanner.clearVideoCache(getApplicationContext());

        // 触发初始化更新
        EventBus.getDefault().postSticky(new AppUpdateEvent());

        // 绑定相关
        try {
            // Failures here are caught so that the VIP refresh and the remaining setup still run.
            IBind.create(getApplicationContext()).initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pro相关刷新Vip
        try {
            ProManager.getInstance().refreshVip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This callback is never unregistered, so initToolkit runs on every activity creation, not
        // just the first.
        registerActivityLifecycleCallbacks(new OnCreateLifecycle() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                InitializeUtil.initToolkit(getApplicationContext());
            }
        });

        // Runs inline as the last startup step, after all other main-process setup has been
        // started.
        TTRewardAdManager.getInstance().init(getApplicationContext());
    }

    /**
     * RxJava error sink: accepts every throwable and does nothing with it.
     */
    static void ignoreError(Throwable throwable) throws Exception {
        return;
    }

    /**
     * Runs on a background thread, queued from onCreate.
     */
    static void clearWorkDao() {
        VersaDatabase.getInstance().saveWorkDao().clear();
    }

    /**
     * Submitted to a background thread from onCreate. A failed license check sets
     * BeautyOp.sLicenseOk to false. Reflection then replaces the static Typeface.SERIF with the
     * Poppins asset font, so code that reads SERIF before this task finishes still gets the system
     * font.
     */
    public static void initLicenseAndFont(ApplicationHelper app) {
        if (!azj.a(app.getApplicationContext())) {
            Log.e("商汤", "请检查License授权！");
            BeautyOp.sLicenseOk = false;
        }
        try {
            // 修改SERIF
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            Typeface typeface = Typeface.createFromAsset(app.getApplicationContext().getAssets(), "fonts/poppins_regular.ttf");
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once false is stored, every later startup also reads the flag as off through initAppArgs.
     */
    public static void resetCount(Context context) {
        shouldShowMark = false;
        stylizeCount = 0;
        SharedPrefUtil.getInstance(context).putBool(SHOW_MARK, false);
    }

    /**
     * Forwards to the wrapped Application, so callbacks live as long as the app does.
     */
    private void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

}
