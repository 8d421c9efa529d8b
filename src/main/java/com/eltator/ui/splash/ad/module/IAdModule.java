/*
 * Contract for a splash ad display: init shows an ad item, destroy releases what init set up.
 */
package com.eltator.ui.splash.ad.module;

import com.eltator.ui.splash.ad.bean.AdItemResult;

public interface IAdModule {
    /**
     * 初始化
     */
    void init(AdItemResult item);

    /**
     * 销毁
     */
    void destroy();
}
