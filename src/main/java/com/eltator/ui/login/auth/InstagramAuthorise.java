package com.eltator.ui.login.auth;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eltator.R;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;

import unnamed.AppNotInstalledException;
import unnamed.InstagramShareHelper;

/**
 * Instagram: sharing a picture into the Instagram app, and sign-in through Instagram's
 * authorization page in a web view: the listener gets the access token that the page's redirect
 * carries, onError when the page refuses, onCancel when the user closes it.
 */
public class InstagramAuthorise extends Authorise {

    public static final int ERROR_INSTAGRAM = -1;
    public static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    public static final String REDIRECT_URL = "https://www.app.example/instagram";

    /** Instagram's authorization page: a setting, as OpenApi's router is (tests point it at this machine). */
    private static String sAuthorizeUrl = "https://api.instagram.com/oauth/authorize";

    public static void setAuthorizeUrl(String authorizeUrl) {
        sAuthorizeUrl = authorizeUrl;
    }

    /** context must be an Activity. */
    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(REDIRECT_URL)) {
                    return false;
                }
                // a token comes in the fragment (#access_token=...), a refusal in the query (?error=...)
                Uri uri = Uri.parse(url);
                String token = Uri.parse("?" + uri.getEncodedFragment()).getQueryParameter("access_token");
                dialog.dismiss();
                if (mListener == null) {
                    return true;
                }
                if (!TextUtils.isEmpty(token)) {
                    mListener.onComplete(new AuthoriseInfo(token));
                } else {
                    mListener.onError(new AuthError(ERROR_INSTAGRAM, uri.getQueryParameter("error_description")));
                }
                return true;
            }
        });
        dialog.setOnCancelListener(d -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        dialog.setContentView(web);
        dialog.show();
        web.loadUrl(Uri.parse(sAuthorizeUrl).buildUpon().appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URL).appendQueryParameter("response_type", "token").build().toString());
    }

    /** Hands the module's local picture to the Instagram app; a toast tells when that fails. */
    public void share(Context context, ShareModule module) {
        String path = module == null ? null : (TextUtils.isEmpty(module.localImagePath) ? module.imagePath : module.localImagePath);
        try {
            new InstagramShareHelper(context.getPackageName() + ".fileprovider").shareImage(context, path);
        } catch (AppNotInstalledException e) {
            Toast.makeText(context, context.getString(R.string.app_not_installed, "Instagram"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Utils.LogE("instagram share failed: " + e);
        }
    }
}
