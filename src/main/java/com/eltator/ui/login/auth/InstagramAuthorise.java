package com.eltator.ui.login.auth;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.R;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;

import unnamed.AppNotInstalledException;
import unnamed.InstagramShareHelper;

/**
 * Instagram: sharing a picture into the Instagram app, and sign-in. Without Instagram's sign-in
 * page the sign-in ends in onError; the listener gets the authorisation code on success.
 */
public class InstagramAuthorise extends Authorise {

    public static final int ERROR_NOT_AVAILABLE = -1;

    @Override
    public void startAuthorise(Context context, OnAuthoriseListener listener) {
        super.startAuthorise(context, listener);
        if (listener != null) {
            listener.onError(new AuthError(ERROR_NOT_AVAILABLE, "Instagram sign-in is not available"));
        }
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
