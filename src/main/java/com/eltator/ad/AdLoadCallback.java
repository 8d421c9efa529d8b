/*
 * Reports the outcome of an ad load: success, or failure carried as an AdException.
 */
package com.eltator.ad;

public interface AdLoadCallback {
    /**
     * 广告加载成功的回调
     */
    void onLoaded();
    /**
     * 广告加载失败的回调, 返回AdException告诉调用方具体的加载失败原因
     */
    void onError(AdException error);
}
