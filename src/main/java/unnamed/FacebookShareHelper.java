package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

/**
 * Wraps the Facebook share dialog for photos, videos and links. initShareDialog must run before
 * any share or result call, since callbackManager and shareDialog stay null until then.
 */
public class FacebookShareHelper {

    public Activity activity;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public FacebookCallback<Sharer.Result> shareCallback;

    public FacebookShareHelper(Activity activity, FacebookCallback<Sharer.Result> shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    /**
     * The hosting activity must forward its results here for shareCallback to fire.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void initShareDialog() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    public void sharePhoto(String filePath) {
        // The whole image is decoded into memory, and an unreadable file gives a null bitmap.
        Bitmap image = BitmapFactory.decodeFile(filePath);
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

        showPhotoDialog(sharePhotoContent);
    }

    public final void showLinkDialog(ShareLinkContent shareContent) {
        // Nothing is shown, and shareCallback gets no call, when the content is null or the dialog
        // cannot show this type.
        if (shareContent != null && ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(shareContent);
        }
    }

    public final void showPhotoDialog(SharePhotoContent shareContent) {
        if (shareContent != null && ShareDialog.canShow(SharePhotoContent.class)) {
            shareDialog.show(shareContent);
        }
    }

    public final void showVideoDialog(ShareVideoContent shareContent) {
        if (shareContent != null && ShareDialog.canShow(ShareVideoContent.class)) {
            shareDialog.show(shareContent);
        }
    }

    public void shareVideo(String filePath) {
        // The path is passed on as a file Uri.
        ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(filePath))).build();
        ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(shareVideo).build();

        showVideoDialog(shareVideoContent);
    }

    public void shareLink(String link) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();

        showLinkDialog(shareLinkContent);
    }
}
