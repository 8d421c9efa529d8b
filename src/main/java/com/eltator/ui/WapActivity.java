/*
 * Shows a web page named by the launch intent in a WebView and connects it to native screens,
 * broadcasts and events. The static startWapActivity helpers pack the intent extras. onCreate
 * reads them, upgrades http to https, adds query parameters through addSource, and then loads the
 * page with a GET or with a POST body from appendMemberArgs. Native results reach the page only as
 * JavaScript calls through evaluateJavascript. These come from broadcasts, the EventBus
 * ChallengeResult event, activity results whose image paths become base64 on a worker thread, and
 * onResume. The broadcast receiver and EventBus subscriber are registered at the end of onCreate
 * and released in onDestroy.
 */
package com.eltator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.push.NotificationPriorityCheck;
import com.eltator.ui.imageedit.draft.DraftNewManager;
import com.eltator.ui.js.JsBridge;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.util.ImageUtils;
import com.eltator.util.InternationalHelper;
import com.eltator.util.InternationalUtils;
import com.eltator.view.AndroidBug5497Workaround;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WapActivity extends BaseActivity {

    private static final String TAG = "WapActivity";
    /**
     * Intent extra keys used by the startWapActivity helpers and read back in onCreate; a key that
     * is absent falls back to the default given in onCreate.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    public static final String WEB_POST = "WEB_POST";
    public static final String WEB_STYLE_BOTTOM = "WEB_STYLE_BOTTOM";
    public static final String WEB_INVITE_PARAM_UID = "u_id";
    public static final String WEB_EXTRA = "WEB_EXTRA";
    public static final String NEED_INIT_ALL = "NEED_INIT_ALL";
    public static final String WEB_ISSINGIN = "WEB_ISSINGIN";


    public WebView mWeb;
    public ProgressBar mProgressBar;
    /**
     * Set from WEB_STYLE_BOTTOM; it switches the toolbar back icon to a close icon and makes
     * finish and onDestroy play the push_bottom_out exit animation.
     */
    private boolean isStyleBottom;

    private BroadcastReceiver mReceiver;
    public String url;

    private String mTitle;

    private ToolbarPresenter mToolbar;
    /**
     * Extra query parameters from WEB_EXTRA, appended by addSource; null when the launcher passed
     * none.
     */
    private HashMap<String, String> mExtra;

    /**
     * EventBus event carrying a value for the page's renderSuccess function, plus a flag asking
     * for a draft check afterwards; the one-argument constructor leaves the flag false.
     */
    public static class ChallengeResult {
        public String renderResult;
        public boolean isNeedCheckDraft = false;

        public ChallengeResult(String result) {
            renderResult = result;
        }

        public ChallengeResult(String result, boolean checkDraft) {
            renderResult = result;
            isNeedCheckDraft = checkDraft;
        }
    }

    /**
     * Anonymous EventBus subscriber, registered at the end of onCreate and unregistered in
     * onDestroy; it runs on the main thread, so it can call the WebView directly.
     */
    private Object mChallengeReceiver = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ChallengeResult result) {
            // Events that are null or have a blank result are ignored, and no draft check is made
            // for them either.
            if (result != null && StringUtils.isNotBlank(result.renderResult)) {
                mWeb.evaluateJavascript("renderSuccess('" + result.renderResult + "')", null);
                if (result.isNeedCheckDraft) {
                    if (DraftNewManager.getInstance().hasDraft(WapActivity.this)) {
                        showPublicDraftDialog();
                    }
                }
            }
        }
    };

    /**
     * When a hook is set, both onBackPressed and onKeyDown hand the back action to it instead of
     * going back in web history or closing the screen.
     */
    public interface HookBackAction {
        void onWapActivityBack();
    }

    private HookBackAction mHookBackAction;

    public void setHookBackAction(HookBackAction hookBackAction) {
        mHookBackAction = hookBackAction;
    }

    public HookBackAction getHookBackAction() {
        return mHookBackAction;
    }

    /**
     * Public and false by default; when true, onCreate skips the JS bridge, the WebViewClient and
     * the initial page load, and only the chrome client, progress bar and receivers are set up.
     */
    public boolean isTwitter = false;
    private JsBridge mJsBridge;
    private boolean isSignIn = false;

    /**
     * Hides the navigation and status bars with sticky immersive mode on API 19 and above; on
     * older versions nothing changes.
     */
    public void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 动态调整图片，并异步调用js通信
     */
    private void loadImageFromPath(String path, String functionName) {
        // Runs on the worker thread started by loadImagePathFromOtherActivity, so the bitmap
        // decode and base64 encode stay off the UI thread; an empty result is logged and dropped.
        String image = ImageUtils.imageToBase64(ImageUtils.getMaxSizeBitmap(path,2000));
        if (TextUtils.isEmpty(image)) {
            Utils.LogE("image is null");
            return;
        }
        Utils.LogE("image :" + image.length());
        if (mWeb != null) {
            // WebView methods must run on the UI thread, so the JavaScript call is posted to the
            // view rather than made from this worker thread.
            mWeb.post(() -> callJsFunction(functionName, image));
        }
    }

    private void adapterVirtualBar() {
        final View decor = getWindow().getDecorView();
        // The listener removes itself on its first pre-draw, so the margin is checked and applied
        // once per activity, after the decor view has laid out its system bar views.
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);

                View navigationBar = null;
                // The navigationBarBackground view is only looked up on API 21 and above; below
                // that navigationBar stays null and no margin is set.
                if (Build.VERSION.SDK_INT >= 21) {
                    navigationBar = decor.findViewById(android.R.id.navigationBarBackground);
                }
                if (navigationBar != null && navigationBar.getVisibility() == View.VISIBLE) {
                    final int barHeight = SysUtil.getVirtualBarHeight(WapActivity.this);
                    if (barHeight != 0) {
                        // Assumes the WebView's parent is a FrameLayout; the bottom margin equals
                        // the virtual bar height so page content is not drawn under a visible
                        // navigation bar.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWeb.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, barHeight);
                        mWeb.setLayoutParams(layoutParams);
                    }
                }
                return true;
            }
        });
    }

    private String addSource(String url) {
        if (url.contains("source=")) {
            return url;
        }
        if (url.indexOf("?") > 0) {
            url = url + "&source=app";
        } else {
            url = url + "?source=app";
        }
        url = url + "&lang=" + LanguageUtils.getLanguage(getApplicationContext());
        url = url + "&region=" + InternationalUtils.getSelectByDefaultRegion(this).countryCode;
        if (mExtra != null && !mExtra.isEmpty()) {
            Set<Map.Entry<String, String>> sets = mExtra.entrySet();
            StringBuilder buf = new StringBuilder(url);

            // Each extra is appended as key=value exactly as given; HashMap iteration order is
            // unspecified, so the parameter order can vary.
            for (Map.Entry<String, String> entry : sets) {
                buf.append("&");
                buf.append(entry.getKey());
                buf.append("=");
                buf.append(entry.getValue());
            }
            url = buf.toString();
        }
        Utils.LogE("url : " + url);
        return url;
    }

    /**
     * Builds the form body for POST loads, for example
     * "uid=..&mobileType=..&osVersion=..&osType=ANDROID&appVersion=..". The deviceId and imei
     * pairs are inserted after uid only when notMainlandOrAgreePrivacy returns true.
     */
    private String appendMemberArgs() {
        StringBuilder memberArgs = new StringBuilder();
        memberArgs.append("uid").append("=").append(UserUtil.getMemberId());
        if (InternationalHelper.notMainlandOrAgreePrivacy()) {
            memberArgs.append("&");
            memberArgs.append("deviceId").append("=").append(AppUtil.getStoredDeviceId(this));
            memberArgs.append("&");
            memberArgs.append("imei").append("=").append(AppUtil.getIMEI(this));
        }
        memberArgs.append("&");
        memberArgs.append("mobileType").append("=").append(Constant.APP_MOBILETYPE);
        memberArgs.append("&");
        memberArgs.append("osVersion").append("=").append(Constant.APP_OSVERSION);
        memberArgs.append("&");
        memberArgs.append("osType").append("=").append("ANDROID");
        memberArgs.append("&");
        memberArgs.append("appVersion").append("=").append(Constant.APP_VERSION);
        Utils.Log(memberArgs.toString());
        return memberArgs.toString();
    }

    /**
     * Opens a top-styled page; delegates with isStyleBottom false and leaves NEED_INIT_ALL unset,
     * so onCreate treats it as true.
     */
    public static void startWapActivity(Context context, String title, String url, boolean isPost) {
        startWapActivity(context, title, url, isPost, false);
    }

    public static void startWapActivity(Context context, String title, String url, boolean isPost, boolean isStyleBottom) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra(WEB_POST, isPost);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_STYLE_BOTTOM, isStyleBottom);
        context.startActivity(intent);
    }

    public static void startWapActivity(Context context, String title, String url, boolean isPost, boolean isStyleBottom, boolean isNeedInitAll) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra(WEB_POST, isPost);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_STYLE_BOTTOM, isStyleBottom);
        intent.putExtra(NEED_INIT_ALL, isNeedInitAll);
        context.startActivity(intent);
    }

    /**
     * Opens a GET page with extra query parameters; the extra is only put when non-null, so mExtra
     * is null in onCreate otherwise.
     */
    public static void startWapActivity(Context context, String url, HashMap<String, String> extra) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra(WEB_URL, url);
        if (extra != null) {
            intent.putExtra(WEB_EXTRA, extra);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a page in sign-in mode, which makes onResume also call openNotifySuccess when
     * notifications are open.
     */
    public static void startWapActivity(Context context, String url, boolean isSignIn) {
        Intent intent = new Intent(context, WapActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_ISSINGIN, isSignIn);
        context.startActivity(intent);
    }

    /**
     * Target of the toolbar back button; it runs the same back logic as the system back key and
     * then records the click for analytics.
     */
    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each matched action ends in a call to a named JavaScript function on the page; actions that
     * match no branch are ignored.
     */
    private BroadcastReceiver initReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("AKEY_LOGIN".equals(action) || "AKEY_REFRESH_WEB_LOGIN".equals(action)) {
                    mWeb.evaluateJavascript("loginSuccess()", null);
                }else if ("SHARE_RESULT_SUCCESS".equalsIgnoreCase(action)) {
                    // Only reported when the bridge says the share was started by the page; the
                    // payload is, for example, {"status":"success","channel":"<channel>"} inside
                    // single quotes.
                    if (mJsBridge != null && mJsBridge.isWebInvokeShare()) {
                        String result = null;
                        try {
                            JSONObject value = new JSONObject();
                            value.put("status", "success");
                            value.put("channel", mJsBridge.getShareChannel());
                            result = value.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result != null) {
                            Utils.LogE("invoke js share : " + result);
                            mWeb.evaluateJavascript("shareComplete('" + result + "')", null);
                        }
                    }
                }else if ("AUTH_SUCCESS_FROM_WX".equals(action)) {
                    String result = null;
                    try {
                        JSONObject value = new JSONObject();
                        value.put("code", intent.getStringExtra("AUTH_CODE"));
                        value.put("appid", Constant.APP_ID);
                        result = value.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        Utils.LogE("wechatAuthSuccess js share : " + result);
                        // JSONObject.quote turns the JSON text into a double-quoted, escaped
                        // string literal, so the page receives the code and appid JSON as a single
                        // string argument.
                        mWeb.evaluateJavascript("wechatAuthSuccess(" + JSONObject.quote(result) + ")", null);
                    }
                }
            }
        };
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish so that it replaces the default
        // exit animation with the bottom slide-out.
        super.finish();
        if (isStyleBottom) {
            overridePendingTransition(0, R.anim.push_bottom_out);
        }
    }

    /**
     * Builds a call like name('data'); data is placed between single quotes as it stands.
     */
    private void callJsFunction(String functionName, String data) {
        mWeb.evaluateJavascript(functionName + "('" + data + "')", null);
    }


    /**
     * @param functionName js回调上传图片的方法，不同的接口，js回调的名字不同
     */
    private void loadImagePathFromOtherActivity(String pathOfImage, final String functionName) {
        Utils.LogE("path : " + pathOfImage);
        if (TextUtils.isEmpty(pathOfImage)) {
            Utils.LogE("图片选择 , path: " + pathOfImage);
        } else {
            Thread th = new Thread(() -> loadImageFromPath(pathOfImage, functionName));
            th.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + resultCode + requestCode);
        // Only RESULT_OK results are handled; the request code picks the page callback:
        // photoCallback for a taken photo, chooseImageSuccess for the picker and camera, and the
        // bridge for the tag selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectPhotoActivity.INTENT_REQUESTCODE_TAKEPHOTO) {
                loadImagePathFromOtherActivity(data.getStringExtra("IMG_PATH"), "photoCallback");
            } else if (requestCode == SelectPhotoActivity.INTENT_REQUESTCODE_IMAGE_GET_H5) {
                loadImagePathFromOtherActivity(data.getStringExtra("IMG_PATH"), "chooseImageSuccess");
            } else if (requestCode == VideoCameraActivity.REQUEST_CODE_FOR_H5) {
                loadImagePathFromOtherActivity(data.getStringExtra("IMG_PATH"), "chooseImageSuccess");
            } else if (requestCode == PeopleTagActivity.REQUEST_CODE_FOR_H5) {
                if (mJsBridge != null)
                    mJsBridge.personTagSelectFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mHookBackAction != null) {
            mHookBackAction.onWapActivityBack();
        } else if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is already set when the base class runs its
        // onCreate; it is true when the extra is absent.
        needInitAll = getIntent().getBooleanExtra(NEED_INIT_ALL, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        url = getIntent().getStringExtra(WEB_URL);
        boolean isPost = getIntent().getBooleanExtra(WEB_POST, false);
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        isStyleBottom = getIntent().getBooleanExtra(WEB_STYLE_BOTTOM, false);
        mExtra = (HashMap<String, String>) getIntent().getSerializableExtra(WEB_EXTRA);
        isSignIn = getIntent().getBooleanExtra(WEB_ISSINGIN, false);

        // With no URL the activity finishes before any view, bridge or receiver is set up, which
        // is why onDestroy checks mWeb and mReceiver for null.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }

        if (url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }

        mToolbar = new ToolbarPresenter(this);
        mToolbar.initToolbar(mTitle);
        mToolbar.fullscreenMode();
        if (isStyleBottom) {
            mToolbar.setBackImage(R.drawable.icon_close);
        }

        mWeb = findViewById(R.id.wap_webview);
        mProgressBar = findViewById(R.id.progress);

        if (ImmersionManager.isSupportStatusBar()) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        adapterVirtualBar();

        WebSettings settings = mWeb.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The page is fetched fresh each time and no passwords or form data are saved; JavaScript
        // and DOM storage are on because the page talks to the bridge.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mToolbar.setOnBackListener(this::onBackClicked);

        if (!isTwitter) {
            mJsBridge = new JsBridge(this, mWeb);
            // The bridge object is exposed to page scripts under the name "versa".
            mWeb.addJavascriptInterface(mJsBridge, "versa");

            mWeb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mProgressBar.setVisibility(View.GONE);
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
                }

                @Override
                public void onFormResubmission(WebView view, Message dontResend,
                                               Message resend) {
                    // Declines resending POST data when the page asks to resubmit a form.
                    dontResend.sendToTarget();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links with this scheme and host open a native screen through an
                    // ALTERNATIVE-category intent; returning true stops the WebView from loading
                    // them. If no activity resolves the intent, false lets the WebView handle the
                    // link itself.
                    if (url.startsWith("versa://eltator.com")) {
                        Intent intent = new Intent();
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        intent.addCategory("android.intent.category.ALTERNATIVE");
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The first page keeps the title passed in the intent; only pages reached by
                // navigation show their own document title.
                if (mWeb.canGoBack()) {
                    mToolbar.setTitle(title);
                } else {
                    mToolbar.setTitle(mTitle);
                }
            }
        });

        if (!isTwitter) {
            if (isPost) {
                // POST loads send the member arguments as the request body, encoded with the
                // platform default charset by getBytes.
                mWeb.postUrl(addSource(url), appendMemberArgs().getBytes());
            } else {
                mWeb.loadUrl(addSource(url));
            }
        }

        // Shown after the load starts and hidden by onPageFinished; with isTwitter set no page
        // loads, so no WebViewClient is there to hide it.
        mProgressBar.setVisibility(View.VISIBLE);

        mReceiver = initReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("AKEY_REFRESH_WEB_LOGIN");
        filter.addAction("AKEY_LOGIN");
        filter.addAction("SHARE_RESULT_SUCCESS");
        filter.addAction("AUTH_SUCCESS_FROM_WX");
        registerReceiver(mReceiver, filter);

        EventBus.getDefault().register(mChallengeReceiver);
    }


    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and it is null only on the early-finish
        // path.
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDestroy();

        if (isStyleBottom) {
            overridePendingTransition(0, R.anim.push_bottom_out);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // The EventBus unregister and the bridge observer cleanup sit in one try block, so an
        // exception from either is printed rather than thrown out of onDestroy.
        try {
            EventBus.getDefault().unregister(mChallengeReceiver);
            if (mJsBridge != null) {
                mJsBridge.unregisterObserver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key before onBackPressed runs, in the same order: hook, then web
        // history; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHookBackAction != null) {
                mHookBackAction.onWapActivityBack();
                return true;
            }
            if (mWeb != null && mWeb.canGoBack()) {
                mWeb.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs each time the activity pauses, after the base class has handled the pause.
        LanguageUtils.changeLanguage(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWeb != null) {
            // Called on every resume, including the first one right after onCreate, so the page's
            // onResume function may run before the page has finished loading.
            mWeb.evaluateJavascript("onResume()", null);
        }
        if (isSignIn) {
            // In sign-in mode the page is told each time the activity resumes while
            // NotificationPriorityCheck reports notifications as open; nothing is sent when they
            // are closed.
            if (NotificationPriorityCheck.isNotificationOpen(this)) {
                if (mWeb != null) {
                    mWeb.evaluateJavascript("openNotifySuccess()", null);
                }
            }
        }
    }

}
