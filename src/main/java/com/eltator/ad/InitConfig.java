/*
 * Holds one init option, a download-confirm flag that is false until set.
 */
package com.eltator.ad;

public class InitConfig {
    private boolean mDownloadConfirm;

    public boolean isDownloadConfirm() {
        return mDownloadConfirm;
    }

    public void setDownloadConfirm(boolean downloadConfirm) {
        mDownloadConfirm = downloadConfirm;
    }
}
