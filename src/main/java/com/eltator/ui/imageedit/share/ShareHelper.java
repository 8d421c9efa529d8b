package com.eltator.ui.imageedit.share;

import android.app.Activity;
import android.text.TextUtils;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;

import info.tellerio.shareadapter.ShareAdapter;
import unnamed.AppNotInstalledException;
import unnamed.ShareCenter;

/**
 * Sends the result screen's file to the channel a ShareController button names (1 LINE, 2 Twitter,
 * 3 Instagram, 4 Facebook, 5 WeChat, 6 Moments, 7 Weibo, 8 QQ) through the activity's ShareCenter.
 */
public class ShareHelper {

    private static final String[] CHANNEL_APPS = {"", "LINE", "Twitter", "Instagram", "Facebook", "WeChat", "WeChat", "Weibo", "QQ"};
    private static final ShareHelper sInstance = new ShareHelper();
    private String mWorksId;

    public static ShareHelper getInstance() {
        return sInstance;
    }

    public void setWorksId(String worksId) {
        mWorksId = worksId;
    }

    /** A video goes as the video file; a photo goes without the watermark only when the eraser is on. */
    public void share(Activity activity, int channel, boolean isVideo, boolean isVideoMovedToDCIM, String targetPath,
                      ShareCenter shareCenter, String uploadedPath, String waterMarkImg, String content,
                      String challenge, boolean eraserChecked, String firstFramePath, ShareLoadingListener listener) {
        ShareAdapter adapter = new ShareAdapter();
        adapter.setChannel(channel);
        if (isVideo) {
            adapter.setType(2);
            adapter.setImagePath(targetPath);
            adapter.setThumbnail(firstFramePath);
        } else {
            adapter.setType(1);
            adapter.setFilePath(eraserChecked || waterMarkImg == null ? targetPath : waterMarkImg);
        }
        adapter.setUrl(uploadedPath);
        String summary = content == null ? "" : content.toString();
        adapter.setSummary(TextUtils.isEmpty(challenge) ? summary : summary + " #" + challenge);
        send(activity, shareCenter, adapter, listener);
    }

    /** The template's code goes with the text, so whoever opens it can make the same style. */
    public void shareTemplate(Activity activity, ShareCenter shareCenter, String uploadedPath, String targetPath,
                              String templateCode, String templateText) {
        ShareAdapter adapter = new ShareAdapter();
        adapter.setChannel(5);
        adapter.setType(1);
        adapter.setFilePath(targetPath);
        adapter.setUrl(uploadedPath);
        adapter.setSummary(templateText + " " + templateCode);
        send(activity, shareCenter, adapter, null);
    }

    private void send(Activity activity, ShareCenter shareCenter, ShareAdapter adapter, ShareLoadingListener listener) {
        if (listener != null) {
            listener.onLoading();
        }
        try {
            shareCenter.share(activity, adapter);
        } catch (AppNotInstalledException e) {
            Utils.showToast(activity, activity.getString(R.string.app_not_installed, CHANNEL_APPS[adapter.getChannel()]));
        } catch (Exception e) {
            Utils.showToast(activity, R.string.share_fail);
        } finally {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
