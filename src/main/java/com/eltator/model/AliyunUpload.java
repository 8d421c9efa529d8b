/*
 * Upload settings returned by the server: target bucket, endpoint and host, the file-name prefixes
 * for images and videos, an expiry moment and the form parameters. The credential and callback
 * getters read straight from params, so params must be present before they are called.
 */
package com.eltator.model;

import android.util.Base64;

import com.telmetor.baseframework.utils.TimeSyncUtil;

import java.io.Serializable;

public class AliyunUpload implements Serializable {

    public String bucket;

    // 文件上传的oss地址
    public String endpoint;

    // 用于判断过期
    public long expire;

    public String host;

    // 图片的前缀
    public String prefix;

    // 视频的前缀
    public String videoPrefix;

    // 用于上传的参数, 作为表单参数.
    public AliyunParam params;

    /**
     * Decodes params.callback with Base64 flag 0 and builds a String with the platform default
     * charset.
     */
    public String getDecodedCallbacks() {
        return new String(Base64.decode(params.callback, 0));
    }

    public String getKeyId() {
        return params.stsAccessKeyId;
    }

    public String getKeySecret() {
        return params.stsAccessKeySecret;
    }

    public String getToken() {
        return params.stsSecurityToken;
    }

    /**
     * Expired once the synced current time reaches expire; when both values are equal it already
     * counts as expired.
     */
    public boolean isExpired() {
        return TimeSyncUtil.getCurrentTimeLong() >= expire;
    }
}
