package com.telmetor.baseframework.glide;

import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Makes Glide fetch network images through OkHttp, the client the rest of the app uses.
 */
public class GlideProgressSupport {

    /**
     * @param client the client to fetch with; null builds a default one
     */
    public static void init(Registry registry, OkHttpClient client) {
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client != null ? client : new OkHttpClient()));
    }
}
