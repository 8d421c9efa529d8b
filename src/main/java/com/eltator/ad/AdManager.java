package com.eltator.ad;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Generic ad wrapper; the config and the two callback types are fixed per kind of ad.
 */
public interface AdManager<CONFIG extends AdConfig, LOAD extends AdLoadCallback, SHOW extends AdShowCallback> {

    /**
     * 初始化广告sdk
     * @param context
     */
    void init(Context context);

    /**
     * 初始化广告sdk
     * @param context
     * @param initConfig the config for init
     */
    default void init(Context context, @Nullable InitConfig initConfig) {
        // The default ignores initConfig, so an implementation without init options needs only
        // init(Context).
        init(context);
    }

    /**
     * load ad
     *
     * if load ad failed, it will call {@link AdLoadCallback#onError(AdException)}
     * @param config ad config
     * @param callback load call back
     */
    void loadAd(CONFIG config, LOAD callback);

    /**
     * 广告展示
     */
    void show(CONFIG config, SHOW callback);

    /**
     * release,必须释放否则可能会内存泄露
     */
    void release();
}
