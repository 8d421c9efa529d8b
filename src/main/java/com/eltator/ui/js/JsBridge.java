/*
 * Turns calls from a web page into native actions. Each @JavascriptInterface method is an entry
 * point the page script can call, and the WebView invokes these on its own script thread. For that
 * reason many of them post their work to mHandler, so activities, dialogs and the WebView are
 * handled on the looper thread that built the bridge. Getters such as userInfo, getPersonTag and
 * the bar heights answer synchronously. Share calls reuse one ShareHelper in mShareHelper and
 * record mShareChannel and isWebInvokeShare, which the hosting screen reads back.
 * unregisterObserver releases the EventBus subscriber that jumpToSubscriberFromEgg may leave
 * behind.
 */
package com.eltator.ui.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.telmetor.baseframework.IPreloadCallbackAdapter;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.share.WxMiniApp;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.DeviceInfo;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.model.RegisterLoginInfo;
import com.eltator.model.UserInfo;
import com.eltator.model.WxMiniInfo;
import com.eltator.pay.manager.BasePolicy;
import com.eltator.pay.manager.ProManager;
import com.eltator.push.NotificationPriorityCheck;
import com.eltator.push.PageDispatcher;
import com.eltator.statistics.GsonUtils;
import com.eltator.ui.PeopleTagActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.home.PersonalWorkDetailActivity;
import com.eltator.ui.home.PersonalWorkListActivity;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.js.pop.CameraAlbumPopup;
import com.eltator.ui.login.ForgetPasswordActivity;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.mine.UserRequest;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateLoadingActivity;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.ui.workspce.lock.LockManager;
import com.eltator.util.ImageUtils;
import com.eltator.util.InternationalUtils;
import com.eltator.util.KeyList;
import com.eltator.util.LoginUtils;
import com.eltator.util.PageUtils;
import com.eltator.util.ResetPageStackRouter;
import com.eltator.util.ShareHelper;
import com.eltator.util.SubscriberHelper;
import com.eltator.view.WorkShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity and WebView given at construction, plus share and VIP-refresh state that
 * lives as long as this bridge.
 */
public class JsBridge {

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Created by the first share that needs it and then reused by setupShareParams; only the
     * content "1" path in shareByChannel replaces it with a new instance.
     */
    private ShareHelper mShareHelper;
    /**
     * Built with no arguments in the constructor, so posted runnables run on the looper of the
     * thread that constructed the bridge.
     */
    private Handler mHandler;
    private Gson mGson = new Gson();
    /**
     * Set to true by share, and by shareByChannel once the image file is ready; within this class
     * only setWebInvokeShare can set it back.
     */
    private boolean isWebInvokeShare = false;
    /**
     * Last share channel: set at once by shareByChannel, or by the dialog listener in share when
     * the user taps a channel; null before any share.
     */
    private String mShareChannel;
    /**
     * Anonymous EventBus subscriber built lazily by jumpToSubscriberFromEgg; kept in a field so
     * the same object is registered at most once and can be unregistered later.
     */
    private Object mVipRefresher;

    /**
     * The no-argument Handler constructor binds to the current thread's looper, so this must run
     * on a thread that has one.
     */
    public JsBridge(Activity activity, WebView webView) {
        mActivity = activity;
        mHandler = new Handler();
        mWebView = webView;
    }

    @JavascriptInterface
    public void login(int requestCode) {
        // When a user is already logged in, no login screen opens; instead a broadcast with action
        // AKEY_REFRESH_WEB_LOGIN goes out for whatever receiver listens for it.
        if (LoginState.isLogin(mActivity.getApplicationContext())) {
            Intent intent = new Intent("AKEY_REFRESH_WEB_LOGIN");
            mActivity.sendBroadcast(intent);
            return;
        }
        // requestCode is passed unchanged to PageUtils.startLoginActivity on the handler thread.
        mHandler.post(() -> startLogin(requestCode));
    }

    private void startLogin(int requestCode) {
        PageUtils.startLoginActivity(mActivity, requestCode);
    }

    /**
     * Same logged-in shortcut as login(int), but the fallback opens the auto-login page through
     * startAutoLogin with no request code.
     */
    @JavascriptInterface
    public void login() {
        if (LoginState.isLogin(mActivity.getApplicationContext())) {
            Intent intent = new Intent("AKEY_REFRESH_WEB_LOGIN");
            mActivity.sendBroadcast(intent);
            return;
        }
        mHandler.post(() -> startAutoLogin());
    }

    @JavascriptInterface
    public void wechatAuth() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // 调起微信SDK
                if (LoginUtils.wxLoginRequest(mActivity)) {
                    Utils.showToast(mActivity, mActivity.getString(R.string.start_weixin));
                }
            }
        });
    }

    /**
     * Builds JSON from the stored user plus a fresh DeviceInfo and returns it synchronously. With
     * no stored user an empty UserInfo is sent without a token; with a stored user whose result is
     * null a Result is created first, so the token has somewhere to go.
     */
    @JavascriptInterface
    public String userInfo() {
        UserInfo info = LoginState.getUserInfo(mActivity.getApplicationContext());
        if (info == null) {
            info = new UserInfo();
        } else {
            if (info.result == null) {
                info.result = new UserInfo.Result();
            }
            // The token comes from LoginState and overwrites any token the stored object held.
            info.result.userToken = LoginState.getUserToken(mActivity.getApplicationContext());
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = AppUtil.getStoredDeviceId(mActivity.getApplicationContext());
        deviceInfo.appVersion = Constant.APP_VERSION;
        deviceInfo.mobileType = Constant.APP_MOBILETYPE;
        deviceInfo.clientType = Constant.APP_CLIENTTYPE;
        deviceInfo.osVersion = Constant.APP_OSVERSION;
        deviceInfo.imei = Constant.APP_IMEI;
        deviceInfo.countryCode = LanguageUtils.getCountryCode(AppUtil.context);
        info.device = deviceInfo;

        String json = mGson.toJson(info);
        // the JSON carries the user token, so it is not written to the log
        Utils.LogE("userinfo requested");
        return json;
    }

    /**
     * Alias for login(), so it has the same logged-in broadcast shortcut.
     */
    @JavascriptInterface
    public void quickLogin() {
        login();
    }

    @JavascriptInterface
    public void destroySuccess() {
        // Acts only when hosted by WapActivity, where it installs a back hook that calls
        // destroyQuitApp; in any other activity the call does nothing.
        if (mActivity instanceof WapActivity) {
            ((WapActivity) mActivity).setHookBackAction(new WapActivity.HookBackAction() {
                @Override
                public void onWapActivityBack() {
                    destroyQuitApp();
                }
            });
        }
    }

    @JavascriptInterface
    public void destroyForgetPsd() {
        // Runs directly on the script thread, not through mHandler.
        Intent intent = new Intent(mActivity, ForgetPasswordActivity.class);
        UserInfo userInfo = LoginState.getUserInfo(mActivity.getApplicationContext());
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        RegisterLoginInfo info = new RegisterLoginInfo();
        info.isInternational = InternationalUtils.isInternational(mActivity);
        // A null mobileNo becomes an empty string, so tel is never null.
        String tel = userInfo.getResult().mobileNo == null ? "" : userInfo.getResult().mobileNo;
        info.tel = tel;
        if (info.isInternational) {
            // Assignment inside the condition: isTel keeps the checkMobile result. For
            // international users a value that passes gets the default region's ISO code as
            // telCode, and any other value is copied to email. Non-international users get only
            // tel.
            if (info.isTel = StringUtils.checkMobile(tel)) {
                info.telCode = InternationalUtils.getSelectByDefaultRegion(mActivity.getApplicationContext()).isoCode;
            } else {
                info.email = info.tel;
            }
        }
        intent.putExtra("IKEY_REG_OR_LOGIN_INFO", info);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
    }

    @JavascriptInterface
    public void destroyQuitApp() {
        // Logs out before exiting, so the stored login is cleared before AppUtil.exitApp runs.
        LoginState.loginOut(mActivity);
        AppUtil.exitApp(mActivity, true);
    }

    private void openPersonalWorkList(String title, String id, String tabUrl) {
        // Resets the shared static KeyList.sGlobalWorks to null before opening the list screen
        // with fixed flags.
        KeyList.sGlobalWorks = null;
        Intent intent = new Intent(mActivity, PersonalWorkListActivity.class);
        intent.putExtra("isFromHome", false);//是否来自首页
        intent.putExtra("title", title);
        intent.putExtra("tabid", id);
        intent.putExtra("tabUrl", tabUrl);
        intent.putExtra("showThumbnail", false);
        intent.putExtra("showFollow", false);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void followPerson(String userId) {
        // Runs on the script thread with a null callback, so the page gets nothing back about
        // whether the follow succeeded.
        UserRequest request = new UserRequest(mActivity.getApplicationContext());
        request.requestAttention(userId, null);
    }

    @JavascriptInterface
    public void gotoVersaStory(String title, String id) {
        // Both title and id must be non-empty, or the call is dropped silently.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Relative path built from id; for example, id 42 gives community/feed/tag/works?tabId=42.
        String tabUrl = "community/feed/tag/works?tabId=" + id;
        mHandler.post(() -> openPersonalWorkList(title, id, tabUrl));
    }

    @JavascriptInterface
    public void jumpToSubscribPurchase() {
        mHandler.post(() -> openDoubleElevenPro());
    }

    /**
     * Opens the subscription page with the fixed source label "DoubleEleven" and the default
     * ProSource.
     */
    private void openDoubleElevenPro() {
        ProActivity.enter(mActivity, "DoubleEleven", ProSource.Companion.getDefault(), true);
    }

    @JavascriptInterface
    public void jumpToSubscriberFromEgg() {
        // Refreshes VIP state first. If the user is already a subscriber, the page opens at once.
        // Otherwise a one-shot subscriber waits for the next BasePolicy.VipNotify and opens the
        // page when it arrives.
        ProManager.getInstance().refreshVip();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!SubscriberHelper.INSTANCE.isSubscriber()) {
                    // Built only once and reused across calls; the isRegistered check stops a
                    // second register, which EventBus would reject with an exception.
                    if (mVipRefresher == null) {
                        mVipRefresher = new Object() {
                            @Subscribe(threadMode = ThreadMode.MAIN)
                            public void onEvent(BasePolicy.VipNotify notify) {
                                SubscriberHelper.INSTANCE.startSubscriberPage(mActivity, "EggOrder", ProSource.Companion.getDefault());
                                // Unregisters itself, so later VipNotify events do not open the
                                // page again.
                                EventBus.getDefault().unregister(mVipRefresher);
                            }
                        };
                    }
                    if (!EventBus.getDefault().isRegistered(mVipRefresher)) {
                        EventBus.getDefault().register(mVipRefresher);
                    }
                    // Sent after registering, so the notify from this refresh reaches the
                    // subscriber even if the first refresh finished before registration.
                    ProManager.getInstance().refreshVip();
                } else {
                    SubscriberHelper.INSTANCE.startSubscriberPage(mActivity, "EggOrder", ProSource.Companion.getDefault());
                }
            }
        });
    }

    @JavascriptInterface
    public void photo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SelectPhotoActivity.startWorkspaceGetImage(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void openNativePage(String args) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // args is handed unparsed to a new PageDispatcher, which picks the target screen.
                new PageDispatcher(mActivity).dispatch(args);
            }
        });
    }

    @JavascriptInterface
    public void startPicDetail(String workId, String openType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(workId)) {
                    // openType "1" marks a GIF; any other value, including null, opens a
                    // still-image detail.
                    boolean isGif = "1".equals(openType);
                    PersonalWorkDetailActivity.enter(mActivity, workId, isGif);
                } else {
                    Utils.LogE("workid is null");
                }
            }
        });
    }

    @JavascriptInterface
    public void startPersonal(String personId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-empty personId opens that person's page with no preloaded UserInfo. An
                // empty or null id resets the stack to home with argument 3, while startHome uses
                // 0.
                if (!TextUtils.isEmpty(personId)) {//个人主页
                    PageUtils.startPersonalActivity(mActivity, personId, (UserInfo) null);
                } else {//回到主页
                    ResetPageStackRouter.resetHome(mActivity, 3);
                }
            }
        });
    }

    @JavascriptInterface
    public void personTagSelect() {
        mHandler.post(() -> startPeopleTagSelect());
    }

    private void startPeopleTagSelect() {
        PeopleTagActivity.Companion.startPeopleTagActivity(mActivity);
    }

    @JavascriptInterface
    public String getPersonTag() {
        // Returns the stored PEOPLE_TAG preference, or null when none is stored.
        return SharedPrefUtil.getInstance(mActivity).getString("PEOPLE_TAG", null);
    }

    /**
     * Not exposed to scripts: native code calls this to run the page's global
     * personTagSelectFinish(). It is posted so the WebView is touched from the handler thread
     * rather than the caller's.
     */
    public void personTagSelectFinish() {
        mHandler.post(() -> notifyPersonTagSelectFinish());
    }

    private void notifyPersonTagSelectFinish() {
        // The null callback discards whatever the script returns.
        mWebView.evaluateJavascript("personTagSelectFinish()", null);
    }

    @JavascriptInterface
    public void render(final String json) {
        // A parse failure is caught and leaves this null, so bad JSON acts like render() with no
        // argument. A new Gson is used here rather than mGson.
        JsChanllengeInfo chanllengeInfo = null;
        try {
            chanllengeInfo = new Gson().fromJson(json, JsChanllengeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JsChanllengeInfo finalChanllengeInfo = chanllengeInfo;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SelectPhotoActivity.startWorkspaceTryChanllenge(mActivity, finalChanllengeInfo);
            }
        });
    }

    @JavascriptInterface
    public void render() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SelectPhotoActivity.startWorkspaceTryChanllenge(mActivity, null);
            }
        });
    }

    @JavascriptInterface
    public void refresh() {
        mHandler.post(() -> mWebView.reload());
    }

    /**
     * Expects a JSON object with string keys styleId, segment and originColor. getString throws
     * JSONException when a key is missing, which is caught and drops the whole call.
     */
    @JavascriptInterface
    public void tryStyle(String data) {
        try {
            Utils.Log("obj : " + data);
            JSONObject obj = new JSONObject(data);
            final String styleId = obj.getString("styleId");
            final String segment = obj.getString("segment");
            final String originColor = obj.getString("originColor");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(styleId)) {
                        Utils.LogE("styleId is Null");
                    } else {
                        // A value of "y" in any case turns a flag on and anything else turns it
                        // off. The originColor flag is passed before the segment flag. For
                        // example, segment "Y" with originColor "n" gives originColor false and
                        // segment true.
                        SelectPhotoActivity.startWorkspace(mActivity,
                                new StylizeShortcut(styleId, "y"
                                        .equalsIgnoreCase(originColor), "y"
                                        .equalsIgnoreCase(segment)));
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Needs a non-empty imgUrl and channel. The image is downloaded to a file first, and only in
     * the success callback is the helper prepared and the share sent to the named channel.
     */
    @JavascriptInterface
    public void shareByChannel(final String title, final String desc, final String imgUrl, final String url, final String content, final String channel) {
        Utils.Log("title : " + title + "  ||desc:" + desc + "  ||imgUrl:" + imgUrl + "  ||url=" + url + " ||content=" + content + " ||channel=" + channel);
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        String httpsUrl = imgUrl;
        if (imgUrl.startsWith("http://")) {
            httpsUrl = "https://" + imgUrl.substring(7);
        }
        String httpsPageUrl = url;
        // url may be null here, and then it is passed on as null.
        if (url != null && url.startsWith("http://")) {
            httpsPageUrl = "https://" + url.substring(7);
        }
        final String finalImgUrl = httpsUrl;
        final String finalUrl = httpsPageUrl;
        // Stored before the download, so getShareChannel reports this channel even if no share
        // follows.
        mShareChannel = channel;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(mActivity.getApplicationContext()).preloadBitmapToFile(finalImgUrl, new IPreloadCallbackAdapter<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        if (StringUtils.isNotBlank(filePath)) {
                            isWebInvokeShare = true;
                            try {
                                // content "1" builds a new ShareHelper from title, desc and the
                                // page URL. Any other value goes through setupShareParams, which
                                // passes the page URL in its webUrl argument.
                                if ("1".equals(content)) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                    mShareHelper = new ShareHelper(mActivity, title, desc, finalUrl, bitmap);
                                    mShareHelper.setSrcPath(filePath);
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                    setupShareParams(mActivity, filePath, finalUrl, bitmap);
                                    mShareHelper.setSrcPath(filePath);
                                }
                                mShareHelper.mTitle = title;
                                mShareHelper.mContent = desc;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        // Also reached when filePath was blank, so a helper left from an earlier
                        // share may be used; with no helper at all nothing is shared.
                        if (mShareHelper != null) {
                            mShareHelper.doShare(com.telmetor.baseframework.share.ShareType.getChannel(channel));
                        }
                    }
                });
            }
        });
    }

    //0 图片分享，1 web分享
    @JavascriptInterface
    public void share(final String title, final String desc, final String imgUrl, final String url, final String content) {
        // Applies the same http-to-https rewrite as shareByChannel, then shows a WorkShareDialog
        // where the user picks the channel.
        Utils.Log("title : " + title + "  ||desc:" + desc + "  ||imgUrl:" + imgUrl + "  ||url=" + url);

        String httpsUrl = imgUrl;
        if (imgUrl.startsWith("http://")) {
            httpsUrl = "https://" + imgUrl.substring(7);
        }

        String httpsPageUrl = url;
        if (url.startsWith("http://")) {
            httpsPageUrl = "https://" + url.substring(7);
        }

        final String finalImgUrl = httpsUrl;
        final String finalUrl = httpsPageUrl;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Empty, null or non-numeric content falls back to 1. Only a value that parses to
                // 0 loads the image alone; for example, "0" shares the image and "2" shares the
                // web page.
                int shareType = 1;
                try {
                    if (!TextUtils.isEmpty(content)) {
                        shareType = Integer.parseInt(content);
                    }
                } catch (NumberFormatException e) {
                    shareType = 1;
                }
                isWebInvokeShare = true;
                WorkShareDialog dialog = new WorkShareDialog(mActivity);
                if (shareType == 0) {
                    dialog.loadImageUrl(finalImgUrl);
                } else {
                    dialog.loadWebPage(title, desc, finalImgUrl, finalUrl);
                }
                dialog.setAddWeiboText(true);
                dialog.setOnShareListener(new WorkShareDialog.IOnShareListener() {
                    @Override
                    public void onShare(String channel, int position) {
                        // Recorded only when the user picks a channel, so mShareChannel keeps its
                        // earlier value until then.
                        mShareChannel = channel;
                    }
                });
                dialog.show();
            }
        });
    }

    public String getShareChannel() {
        return mShareChannel;
    }

    /**
     * Lets the host tell whether the current share was started by the page.
     */
    public boolean isWebInvokeShare() {
        return isWebInvokeShare;
    }

    /**
     * The bridge itself only ever sets the flag to true; this is the way to clear it.
     */
    public void setWebInvokeShare(boolean webInvokeShare) {
        isWebInvokeShare = webInvokeShare;
    }

    @JavascriptInterface
    public boolean isNotifyOpen() {
        // Answered synchronously on the script thread.
        return NotificationPriorityCheck.isNotificationOpen(mActivity.getApplicationContext());
    }

    @JavascriptInterface
    public void openNotify() {
        // Called directly on the script thread, not posted.
        NotificationPriorityCheck.gotoSettingNotification(mActivity);
    }

    @JavascriptInterface
    public boolean isSupportStatusBar() {
        return ImmersionManager.isSupportStatusBar();
    }

    @JavascriptInterface
    public void inviteCodeSuccess(String data) {
        Utils.Log(Utils.LogType.ERROR, "inviteCodeSuccess..." + data);
        // Blank data is ignored.
        if (StringUtils.isBlank(data)) {
            return;
        }
        // data is a '#'-separated list of lock types. For example, "a#b" releases a and b; Java's
        // split drops trailing empties, so "a#b#" also gives two types, but "a##b" gives three
        // with an empty middle one. The split happens on the script thread and the release on the
        // handler thread.
        final String[] types = data.split("#");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LockManager.getInstance().releaseLock(types);
            }
        });
    }

    public void unregisterObserver() {
        // Acts only if jumpToSubscriberFromEgg has built the subscriber.
        if (mVipRefresher != null) {
            EventBus.getDefault().unregister(mVipRefresher);
        }
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        // Returned synchronously to the page.
        return SysUtil.getStatusBarHeight(mActivity);
    }

    @JavascriptInterface
    public int getVirtualBarHeight() {
        return SysUtil.getVirtualBarHeight(mActivity);
    }

    @JavascriptInterface
    public void jumpToTemplate(String act) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // act is passed unchanged.
                TemplateLoadingActivity.Companion.startActivity(mActivity, act);
            }
        });
    }

    @JavascriptInterface
    public void closeWebview() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Finishes the whole host activity, not just the WebView.
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void startHome() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Argument 0 here, versus 3 in startPersonal for an empty id.
                ResetPageStackRouter.resetHome(mActivity, 0);
            }
        });
    }

    @JavascriptInterface
    public void refreshVip() {
        mHandler.post(() -> ProManager.getInstance().refreshVip());
    }

    @JavascriptInterface
    public void joinChallenge(final String data) {
        Utils.LogE("data : " + data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The raw string is stored and listeners are notified with "CHALLENGE" before any
                // parsing, so they receive it even when it is not valid JSON.
                LockManager.getInstance().mData = data;
                LockManager.getInstance().notifyListener("CHALLENGE");
                try {
                    // A missing closeView key or bad JSON is caught only after listeners were
                    // already notified.
                    String actionAfterFinish = new JSONObject(data).getString("closeView");
                    if ("1".equals(actionAfterFinish)) {
                        // closeWebview posts again, so finish runs one message after this
                        // runnable.
                        closeWebview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openMiniProgram(final String data) {
        Utils.LogE("data : " + data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the shared Gson from GsonUtils, unlike render, and passes userName, path
                // and miniProgramType straight to WxMiniApp.openMini.
                WxMiniInfo info = GsonUtils.mGson.fromJson(data, WxMiniInfo.class);
                WxMiniApp.openMini(mActivity.getApplicationContext(), info.userName, info.path, info.miniProgramType);
                Utils.LogE("userName : " + info.userName + " || miniProgramType : " + info.miniProgramType);
            }
        });
    }

    @JavascriptInterface
    public void shareToMini(final String data) {
        Utils.LogE("data : " + data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final WxMiniInfo info = GsonUtils.mGson.fromJson(data, WxMiniInfo.class);
                Utils.LogE("info : " + info.toString());
                // info.image is downloaded to a file first; a blank result path skips the share.
                ImageLoader.getInstance(mActivity.getApplicationContext()).preloadBitmapToFile(info.image, new IPreloadCallbackAdapter<String>() {
                    @Override
                    public void onSuccess(String image) {
                        if (StringUtils.isNotBlank(image)) {
                            if (TextUtils.isEmpty(info.webUrl)) {
                                // An empty webUrl is replaced with a fixed default address.
                                info.webUrl = "https://www.photoapp.example/";
                            }
                            Bitmap bitmap = BitmapFactory.decodeFile(image);
                            // The remote image URL goes in as webUrl, which setupShareParams hands
                            // to setImgPath or to the constructor; the page link is set separately
                            // through setUrl.
                            setupShareParams(mActivity, image, info.image, bitmap);
                            mShareHelper.setUrl(info.webUrl);
                            mShareHelper.userName = info.userName;
                            mShareHelper.path = info.path;
                            mShareHelper.mContent = info.desc;
                            mShareHelper.mTitle = info.title;
                            // Share type 5 plus doShare(1) select this mini-program share in
                            // ShareHelper.
                            mShareHelper.mShareType = 5;
                            mShareHelper.doShare(1);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void versa_gotoThirdPartyMall(String shopUrl) {
    }

    @JavascriptInterface
    public void gotoThirdPartyMall(String shopUrl) {
    }

    @JavascriptInterface
    public void savePhoto(String base64) {
        boolean isSaveSuccess = true;
        // isSaveSuccess here means the permission is granted. Below API 23 it stays true because
        // permissions are granted at install time. This call never requests the permission; it
        // only shows a toast and returns.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            isSaveSuccess = (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
        if (!isSaveSuccess) {
            Utils.showToast(mActivity, R.string.permission_write_read);
            return;
        }
        // Decoding and writing run on VersaExecutor's background executor, off both the script and
        // handler threads.
        VersaExecutor.background().execute(() -> savePhotoFromBase64(base64));
    }

    /**
     * Writes the decoded bitmap as a PNG to a new UUID-named file from AlbumScanner, then calls
     * saveAndStartScanner. On success it tells the page through savePhotoSuccess() on the handler
     * thread. Any exception is caught, and the page then gets no success call.
     */
    private void savePhotoFromBase64(String base64) {
        Bitmap bitmap = ImageUtils.base64ToImage(base64);
        File file = AlbumScanner.newPngFile("" + UUID.randomUUID(), true);
        File parent = file.getParentFile();
        // Creates missing parent folders; without them FileOutputStream throws
        // FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            AlbumScanner.saveAndStartScanner(mActivity, file.getPath());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("savePhotoSuccess()", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released on both success and failure.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first call creates the helper through the four-argument constructor. Later calls
     * overwrite the source path, image path and bitmap in place and leave title, content and other
     * fields from the previous share until callers set them.
     */
    public void setupShareParams(Context context, String srcPath,
                                 String webUrl, Bitmap bitmap) {
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(context, srcPath, webUrl, bitmap);
        } else {
            mShareHelper.setSrcPath(srcPath);
            mShareHelper.setImgPath(webUrl);
            mShareHelper.setImgBitmap(bitmap);
        }
    }

    @JavascriptInterface
    public void chooseImage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The camera choice opens the H5 video camera entry, and the album choice opens
                // the H5 image picker.
                CameraAlbumPopup.open(mActivity, new CameraAlbumPopup.OnItemSelectListener() {
                    @Override
                    public void onCamera() {
                        VideoCameraActivity.enterForH5(mActivity);
                    }

                    @Override
                    public void onAlbum() {
                        SelectPhotoActivity.startWorkspaceGetImageForH5(mActivity);
                    }
                });
            }
        });
    }

    /**
     * Reached from login() when no user is logged in; both extra arguments are null.
     */
    private void startAutoLogin() {
        PageUtils.startAutoLoginActivity(mActivity, null, null);
    }
}
