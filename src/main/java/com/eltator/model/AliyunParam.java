/*
 * Form parameters used for a form-style upload: key, auth policy and signature, a Base64-encoded
 * callback, a temporary STS credential set and the expected success status.
 */
package com.eltator.model;

import java.io.Serializable;

/**
 * 用于上传文件的参数(适用于表单方式上传)
 */
public class AliyunParam implements Serializable {
    public String OSSAccessKeyId;

    // Base64 编码的回调
    public String callback;

    public String key;

    // 用于鉴权
    public String policy;

    // 用于鉴权
    public String signature;

    public String stsAccessKeyId;

    public String stsAccessKeySecret;

    // sts令牌(临时的)
    public String stsSecurityToken;

    public int success_action_status;
}
