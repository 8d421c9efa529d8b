package com.eltator.oss;

/**
 * Told on the main thread how an OssUploader upload ended: the file's address, or why it failed.
 */
public interface OnOssUploadListener {
    void onUploadSuccess(String url);

    void onUploadFail(String error);
}
