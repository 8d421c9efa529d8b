/*
 * Builds a WeiboMultiMessage for an image, a video or a web page, each carrying the title as its
 * text, and hands it to one private send step that creates and registers the SDK API on the bound
 * activity. handleResult passes a returned intent to that same API with the stored callback.
 * release unbinds the activity, after which shares and results are dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.UUID;

/**
 * Shares through the Weibo SDK; the result comes back to the callback through handleResult. The
 * SDK is registered on the first share, so a screen that never shares to Weibo never loads it.
 */
public class WeiboShareHelper {

    /**
     * Not final because release clears it. Once it is null, send returns without sharing.
     */
    private Activity activity;
    /**
     * Null until the first send and again after release. handleResult ignores results while it is
     * null.
     */
    private IWBAPI api;
    private final AuthInfo authInfo;
    private final WbShareCallback callback;

    public WeiboShareHelper(Activity activity, AuthInfo authInfo, WbShareCallback callback) {
        this.activity = activity;
        this.authInfo = authInfo;
        this.callback = callback;
    }

    public void shareImage(String title, String imagePath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text(title);
        ImageObject image = new ImageObject();
        image.imagePath = imagePath;
        message.imageObject = image;
        send(message);
    }

    public void shareVideo(String title, String videoPath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text(title);
        VideoSourceObject video = new VideoSourceObject();
        video.videoPath = Uri.fromFile(new File(videoPath));
        message.videoSourceObject = video;
        send(message);
    }

    public void shareWebPage(String summary, String title, String url, String thumbPath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text(title);
        WebpageObject page = new WebpageObject();
        // A new random id is made for each share.
        page.identify = UUID.randomUUID().toString();
        page.title = title;
        page.description = summary;
        page.actionUrl = url;
        // A null path sends the page with no thumbData.
        if (thumbPath != null) {
            page.thumbData = PackageUtils.toByteArray(PackageUtils.loadScaledBitmap(thumbPath, 100));
        }
        message.mediaObject = page;
        send(message);
    }

    public void handleResult(Intent data) {
        if (api != null) {
            api.doResultIntent(data, callback);
        }
    }

    /**
     * Only the activity passed to the constructor can release the helper. A call from any other
     * activity leaves it bound.
     */
    public void release(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            api = null;
        }
    }

    private TextObject text(String title) {
        TextObject text = new TextObject();
        text.text = title;
        return text;
    }

    private void send(WeiboMultiMessage message) {
        if (activity == null) {
            return;
        }
        // Created and registered once per binding. Later shares reuse the same API, which
        // handleResult also needs to deliver results.
        if (api == null) {
            api = WBAPIFactory.createWBAPI(activity);
            api.registerApp(activity, authInfo);
        }
        api.shareMessage(activity, message, false);
    }
}
