/*
 * Opens the app's social-media pages on Facebook, Instagram, Twitter and Weibo. Each page opens in
 * the native app when it is installed and otherwise in the in-app WapActivity web page. The web
 * page is also used when launching the native app throws. For Facebook, Instagram and Twitter,
 * LanguageUtils.isJapan chooses between the Japanese and the default account. All methods are
 * static and independent. startActivityAnim applies the slide-in transition, and the platform
 * expects it right after a startActivity call on an Activity.
 */
package com.eltator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.eltator.R;
import com.eltator.ui.WapActivity;

public class StartAppUtils {
    /**
     * Account names and page URLs per region. The _JP variants are used when LanguageUtils.isJapan
     * returns true.
     */
    private static final String TW_USERNAME = "exampleapp";

    private static final String TW_USERNAME_JP = "exampleapp_jp";

    private static final String FACEBOOK_USERNAME = "exampleapp";

    private static final String FACEBOOK_URL = "https://www.facebook.com/exampleapp/";
    private static final String FACEBOOK_URL_JP = "https://www.facebook.com/exampleapp/?ref=br_rs";

    private static final String FACEBOOK_USERNAME_JP = "exampleapp";

    private static final String TW_URL_JP = "https://twitter.com/exampleapp_jp?lang=zh-cn";
    private static final String TW_URL = "https://twitter.com/exampleapp?lang=zh-cn";

    private static final String INS_USERNAME = "exampleapp";

    private static final String INS_URL = "https://www.instagram.com/exampleapp/";
    private static final String INS_URL_JP = "https://www.instagram.com/exampleapp.jp/";

    private static final String INS_USERNAME_JP = "exampleapp.jp";

    public static void startActivityAnim(Context context) {
        // overridePendingTransition exists only on Activity, so any other Context gets no
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in,
                    R.anim.invariant);
        }
    }


    /**
     * 打开Facebook
     */
    public static void startFacebook(Context context) {
        // The same web URL is embedded in the facewebmodal link and used as the fallback page.
        String facebookUrl = "https://www.facebook.com/"
                + (LanguageUtils.isJapan(context) ? FACEBOOK_USERNAME_JP : FACEBOOK_USERNAME);
        // 判断用户是否安装FB客户端
        if (AppUtil.isAppInstalled(context, "com.facebook.katana")) {
            try {
                // 获得用户手机上FB客户端的版本versionCode
                int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                String uri;
                // The version threshold is 3002850. Below it, the page link uses FACEBOOK_USERNAME
                // whatever the region.
                if (versionCode >= 3002850) {
                    // 新版客户端用facewebmodal方式打开FB
                    uri = "fb://facewebmodal/f?href=" + facebookUrl;
                } else {
                    // 旧版客户端用page方式打开FB
                    uri = "fb://page/" + FACEBOOK_USERNAME;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            } catch (Exception e) {
                // 打开客户端失败则用网页打开
                WapActivity.startWapActivity(context, "", facebookUrl, false);
            }
        } else {
            WapActivity.startWapActivity(context, "", facebookUrl, false);
        }
    }

    public static void startInstagaram(Context context) {
        String insUserName = LanguageUtils.isJapan(context) ? INS_USERNAME_JP : INS_USERNAME;
        if (AppUtil.isAppInstalled(context, "com.instagram.android")) {
            // setPackage restricts the /_u/ profile link to the Instagram app. If that app cannot
            // take it, startActivity throws and the web profile opens instead.
            Uri uri = Uri.parse("http://instagram.com/_u/" + insUserName);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.setPackage("com.instagram.android");
            try {
                // The fallback web URL uses plain http and the same region-chosen name.
                context.startActivity(mIntent);
            } catch (Exception e) {
                WapActivity.startWapActivity(context, "", "http://instagram.com/" + insUserName, false);
            }
        } else {
            WapActivity.startWapActivity(context, "", "http://instagram.com/" + insUserName, false);
        }
    }

    public static void startTwitter(Context context) {
        String twUserName = LanguageUtils.isJapan(context) ? TW_USERNAME_JP : TW_USERNAME;
        if (AppUtil.isAppInstalled(context, "com.twitter.android")) {
            try {
                // No package is set, so the system resolves the https URL to the Twitter app, a
                // browser or a chooser. WapActivity is used only if the launch itself throws.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twUserName)));
            } catch (Exception e) {
                WapActivity.startWapActivity(context, "", "https://twitter.com/" + twUserName, false);
            }
        } else {
            WapActivity.startWapActivity(context, "", "https://twitter.com/" + twUserName, false);
        }
    }

    public static void startWeibo(Context context) {
        if (AppUtil.isAppInstalled(context, "com.sina.weibo")) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("sinaweibo://userinfo?uid=0000000000"));
                context.startActivity(i);
            } catch (Exception e) {
                WapActivity.startWapActivity(context, "", "https://www.weibo.com/examplestudio", false);
            }
        } else {
            WapActivity.startWapActivity(context, "", "https://www.weibo.com/examplestudio", false);
        }
    }
}
