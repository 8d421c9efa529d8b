/*
 * Shows a web page inside a tab fragment. newInstance stores the page address and a POST flag in
 * the arguments, and onCreate reads them back. onCreateViewProxy then upgrades http to https and
 * sets up the WebView with a JavaScript bridge and a client that sends links for other hosts to
 * outside apps. loadData, or the error view's reload, sends the request. Every request first
 * passes through addSource, which tags the address with source, language, region, extra and
 * version parameters; POST requests also carry the device and member fields from appendMemberArgs
 * as the body. WebView lifecycle calls follow the fragment's resume, pause and destroy.
 */
package com.eltator.ui.home.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.ui.home.tabs.fragment.LazyLoadFragment;
import com.eltator.ui.js.JsBridge;
import com.eltator.util.InternationalUtils;
import com.eltator.view.state.StateLayout;
import com.eltator.view.state.view.DefaultErrorView;

import java.util.HashMap;
import java.util.Map;

public class TabTutorialFragment extends LazyLoadFragment {
    @BindView(R.id.wap_webview)
    public WebView mWeb;
    @BindView(R.id.stateLayout)
    public StateLayout mStateLayout;
    public String url;
    private JsBridge mJsBridge;
    /**
     * Optional extra query pairs that addSource appends when the map is non-empty.
     */
    private HashMap<String, String> mExtra;
    /**
     * Selects postUrl with member fields instead of a plain GET in loadData and reloadPage; stays
     * false when no arguments were given.
     */
    private boolean doPost = false;

    /**
     * Returns the address unchanged if it already contains "source=", in which case lang, region,
     * extras and version are not added either. Otherwise source joins with "?" or "&" depending on
     * whether a "?" sits past index 0: "a/b" becomes
     * "a/b?source=app&lang=L&region=R&appVersion=…", and "a/b?x=1" becomes
     * "a/b?x=1&source=app&lang=L…".
     */
    private String addSource(String url) {
        if (url.contains("source=")) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (url.indexOf("?") > 0) {
            sb.append("&source=app");
        } else {
            sb.append("?source=app");
        }
        sb.append("&lang=");
        sb.append(LanguageUtils.getLanguage(context));
        sb.append("&region=");
        sb.append(InternationalUtils.getSelectByDefaultRegion(context).countryCode);

        if (mExtra != null && !mExtra.isEmpty()) {
            for (Map.Entry<String, String> entry : mExtra.entrySet()) {
                // Keys and values are appended verbatim, without URL encoding, in HashMap
                // iteration order, which is unspecified.
                sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        sb.append("&appVersion=4.6.6");
        Utils.LogE("url : " + sb.toString());
        return sb.toString();
    }

    /**
     * Builds a body of key=value pairs joined by "&" with no trailing separator; values are not
     * escaped.
     */
    private String appendMemberArgs() {
        StringBuilder sb = new StringBuilder();
        sb.append("uid").append("=").append(UserUtil.getMemberId()).append("&");
        sb.append("deviceId").append("=").append(AppUtil.getStoredDeviceId(context)).append("&");
        sb.append("imei").append("=").append(AppUtil.getIMEI(context)).append("&");
        sb.append("mobileType").append("=").append(Constant.APP_MOBILETYPE).append("&");
        sb.append("osVersion").append("=").append(Constant.APP_OSVERSION).append("&");
        sb.append("osType").append("=").append("ANDROID").append("&");
        sb.append("appVersion").append("=").append(Constant.APP_VERSION);
        Utils.Log(sb.toString());
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            doPost = getArguments().getBoolean("WEB_POST", false);
            url = getArguments().getString("WEB_URL");
        }
    }

    /**
     * The values are read back under the same WEB_POST and WEB_URL keys in onCreate.
     */
    public static TabTutorialFragment newInstance(boolean isPost, String url) {
        Bundle args = new Bundle();
        TabTutorialFragment fragment = new TabTutorialFragment();
        args.putBoolean("WEB_POST", isPost);
        args.putString("WEB_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Sends the same request as reloadPage; the POST body bytes use the platform default
        // charset.
        if (doPost) {
            mWeb.postUrl(addSource(url), appendMemberArgs().getBytes());
        } else {
            mWeb.loadUrl(addSource(url));
        }
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tab_tutorial);
        // A blank address leaves the layout in place but skips all WebView setup.
        if (StringUtils.isBlank(url)) {
            return;
        }
        if (url.startsWith("http://")) {
            url = "https://" + url.substring(7);
        }
        WebSettings settings = mWeb.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // JavaScript must be on for page scripts to reach the bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //默认不采用WebView的缓存机制
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mJsBridge = new JsBridge(context, mWeb);
        // The bridge object is exposed to page scripts under this name.
        mWeb.addJavascriptInterface(mJsBridge, "versa");

        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转到外部app处理
                if (url.startsWith("versa://eltator.com")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    // If no activity resolves, the link is not consumed and falls through to the
                    // host check below.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                Uri target = Uri.parse(url);
                // The url parameter hides the field, so the outer instance is named; the home host
                // comes from the fragment's own address.
                String home = Uri.parse(TabTutorialFragment.this.url).getHost();
                // http(s) links whose host differs from home, compared without regard to case, go
                // to an outside app and are consumed even when nothing can open them. Same-host
                // links, other schemes and a home with no host return false and load in place.
                if (("http".equals(target.getScheme()) || "https".equals(target.getScheme()))
                        && home != null && !home.equalsIgnoreCase(target.getHost())) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, target);
                    if (browse.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(browse);
                    }
                    return true;
                }
                Log.e("TabTutorialFragment", "shouldOverrideUrlLoading");
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("TabTutorialFragment", "onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("TabTutorialFragment", "onReceivedError");
                mStateLayout.setState("ERROR");
                DefaultErrorView errorView = (DefaultErrorView) mStateLayout.getErrorView();
                if (errorView != null) {
                    errorView.setCenter();
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadPage(v);
                        }
                    });
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Sending dontResend tells the WebView not to repost form data, so reloading a
                // POSTed page does not submit it again.
                dontResend.sendToTarget();
                Log.e("TabTutorialFragment", "onFormResubmission");
            }
        });
    }

    /**
     * Switches back to content before repeating loadData's request, then reports the click to the
     * analytics helper that the annotation marks.
     */
    @SensorsDataInstrumented
    private void reloadPage(View v) {
        mStateLayout.setState("CONTENT");
        if (doPost) {
            mWeb.postUrl(addSource(url), appendMemberArgs().getBytes());
        } else {
            mWeb.loadUrl(addSource(url));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        // Resumes the paused WebView before the base class resumes; mWeb is null after onDestroy.
        if (mWeb != null) {
            mWeb.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWeb != null) {
            // The call is posted, so it runs on a later main-thread turn, after the onPause below;
            // it calls a stopVideo function expected on the page.
            mWeb.post(() -> stopVideo2());
            mWeb.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mWeb != null) {
            // Nulling mWeb after destroy makes the null checks in onResume and onPause skip the
            // dead view.
            mWeb.destroy();
            mWeb = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bridge exists only if onCreateViewProxy got past the blank-url check.
        if (mJsBridge != null) {
            mJsBridge.unregisterObserver();
        }
    }

    private void stopVideo2() {
        mWeb.loadUrl("javascript:stopVideo()");
    }
}
