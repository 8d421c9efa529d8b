/*
 * Settings for one ad request: a context, an AdSize and an orientation (VERTICAL = 1 or HORIZONTAL
 * = 2), each with a getter and a setter.
 */
package com.eltator.ad;

import android.content.Context;

/**
 * 广告的基本config配置
 *
 */
public interface AdConfig {

    int VERTICAL = 1;
    int HORIZONTAL = 2;

    Context getContext();

    AdSize getAdSize();

    /**
     * 获取当前广告横竖屏
     *
     * @see #VERTICAL
     * @see #HORIZONTAL
     */
    int getOrientation();

    void setContext(Context context);

    void setAdSize(AdSize adSize);

    void setOrientation(int orientation);
}
