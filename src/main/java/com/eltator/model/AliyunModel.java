/*
 * Response wrapper around the upload credentials in result. The bucket, endpoint, prefix and
 * expiry accessors tolerate a missing result; the host, key, token and callback accessors read
 * result directly and need it to be present.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.utils.StringUtils;

public class AliyunModel extends BaseModel {
    public AliyunUpload result;

    public String getBucket() {
        return result == null ? null : result.bucket;
    }

    public String getDecodedCallbacks() {
        return result.getDecodedCallbacks();
    }

    public String getEndpoint() {
        return result == null ? null : result.endpoint;
    }

    public String getHost() {
        return result.host;
    }

    public String getKeyId() {
        return result.getKeyId();
    }

    public String getKeySecret() {
        return result.getKeySecret();
    }

    /**
     * Picks videoPrefix when isVideo is true, otherwise prefix; returns null when there is no
     * result.
     */
    public String getPrefix(boolean isVideo) {
        return result == null ? null : isVideo ? result.videoPrefix : result.prefix;
    }

    public String getToken() {
        return result.getToken();
    }

    /**
     * True only when both bucket and endpoint are non-blank; a null result gives null for both and
     * so false.
     */
    public boolean hasValidBucketAndEndpoint() {
        return StringUtils.isNotBlank(getBucket()) && StringUtils.isNotBlank(getEndpoint());
    }

    /**
     * A missing result counts as expired, so callers that check this first will not go on to the
     * accessors that need result.
     */
    public boolean isExpired() {
        return result == null ? true : result.isExpired();
    }
}
