/*
 * Turns media URLs into proxy URLs from one lazily created HttpProxyCacheServer, which caches up
 * to 128 MB (134,217,728 bytes) on disk and names files with VideoFileNameGenerator.
 */
package com.eltator.util;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyUtils {

	private static HttpProxyCacheServer proxy;

	public static String getCacheUrl(Context mContext, String url) {
		// Null or empty URLs come back unchanged, and no server is created for them.
		if (TextUtils.isEmpty(url))
			return url;

		return getProxy(mContext).getProxyUrl(url);
	}

	public static HttpProxyCacheServer getProxy(Context context) {
		HttpProxyCacheServer mProxy = proxy;
		if (mProxy == null) {
			mProxy = newProxy(context.getApplicationContext());
			proxy = mProxy;
		}

		return mProxy;
	}

	private static HttpProxyCacheServer newProxy(Context context) {
		return new HttpProxyCacheServer.Builder(context).maxCacheSize(128 * 1024 * 1024)
				.fileNameGenerator(new VideoFileNameGenerator()).build();
	}
}
