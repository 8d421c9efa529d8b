/*
 * Lazily creates one HttpProxyCacheServer for the whole process and turns remote video URLs into
 * its local proxy URLs.
 */
package com.eltator;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.eltator.util.VideoFileNameGenerator;

public class VideoCacheInstance {

    private HttpProxyCacheServer proxy;
    /**
     * volatile makes the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile VideoCacheInstance instance;

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static VideoCacheInstance getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheInstance.class) {
                if (instance == null) {
                    instance = new VideoCacheInstance(context);
                }
            }
        }
        return instance;
    }

    private VideoCacheInstance(Context context) {
        proxy = newProxy(context);
    }

    private HttpProxyCacheServer newProxy(Context context) {
        // Cache capped at 200 * 1024 * 1024 = 209,715,200 bytes, with file names from
        // VideoFileNameGenerator.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(200 * 1024 * 1024)
                .fileNameGenerator(new VideoFileNameGenerator())
                .build();
    }

    public String getCacheUrl(String url) {
        // Returns null only when no proxy was built.
        return proxy == null ? null : proxy.getProxyUrl(url);
    }

}
