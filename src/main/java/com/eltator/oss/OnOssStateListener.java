package com.eltator.oss;

/**
 * Told when OssInstance has got upload credentials from the server.
 */
public interface OnOssStateListener {
    void onOssReady();
}
