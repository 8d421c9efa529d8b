package com.eltator.util;

import com.telmetor.baseframework.share.ShareModule;

/**
 * 微博分享类
 */

public interface IWeiboShareActivity {
    /**
     * 微博分享
     * @param shareModule 分享类
     */
    void share(ShareModule shareModule);
}
