package com.eltator.ui.splash.ad.bean;

/**
 * Callbacks for the splash ad's lifecycle: shown, skipped, or finished with a reason.
 */
public interface OnADListener {
    /**
     * 广告展示状态
     */
    void onADShow();

    /**
     * 跳过了广告
     */
    void onADJump();

    /**
     * 广告结束回调
     *
     * @param reason 结束原因
     */
    void onADFinish(String reason);
}
