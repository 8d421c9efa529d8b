/*
 * Contract for the Pro page's separate parts: setup, back-press notice, release.
 */
package com.eltator.ui.pro.module.pro;

/**
 * Pro activity 页面分module管理
 *
 */
public interface IProModule {

    void init();

    void onBackPressed();

    void destroy();
}
