package com.telmetor.baseframework;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * What Glide's annotation processor generates for {@link BaseGlideModule}, written by hand (the
 * Kotlin sources need it before javac runs) and cut to the entry points the app calls. The module
 * has no GlideExtension, so the plain RequestManager stands where GlideRequests would. Glide
 * finds the module itself through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }
}
