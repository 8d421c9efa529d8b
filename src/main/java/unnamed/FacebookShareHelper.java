/*
 * Builds share content for a local image file, a local video file or a URL and shows it in one
 * ShareDialog bound to the host activity. The dialog is created lazily, together with a
 * CallbackManager that routes the dialog's result to the caller's callback. The host must forward
 * onActivityResult to handleActivityResult, which does nothing before the first share.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

/**
 * Shares a photo, a video or a link through Facebook's share dialog; the result comes back to
 * the callback through handleActivityResult.
 */
public class FacebookShareHelper {

    private final Activity activity;
    private final FacebookCallback<Sharer.Result> callback;
    /**
     * Created together with shareDialog; null before the first share and after initShareDialog,
     * and results arriving then are ignored.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public FacebookShareHelper(Activity activity, FacebookCallback<Sharer.Result> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Drops the dialog; the next share builds a new one.
     */
    public void initShareDialog() {
        shareDialog = null;
        callbackManager = null;
    }

    public void sharePhoto(String path) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(path)).build();
        show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public void shareVideo(String path) {
        ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(path))).build();
        show(new ShareVideoContent.Builder().setVideo(video).build());
    }

    public void shareLink(String url) {
        show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    /**
     * Without this call from the host's onActivityResult, the callback never learns the share
     * outcome.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void show(ShareContent<?, ?> content) {
        // Created on first use so the callback is registered once per dialog; later shares reuse
        // the same dialog and manager.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, callback);
        }
        shareDialog.show(content);
    }
}
