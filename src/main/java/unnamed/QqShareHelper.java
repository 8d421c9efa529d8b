/*
 * Builds a QQ share Bundle for either a local image or a web link and hands it to the Tencent
 * SDK's shareToQQ; the listener given at construction receives the outcome. The calling activity
 * must forward its onActivityResult here so the SDK can pass the result to that listener. Each
 * share makes a Tencent instance from the app id and the application context.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares an image or a link to QQ; the result comes back to the listener.
 */
public class QqShareHelper {

    /**
     * req_type values of the Tencent share API: the default type for a link share, the image type
     * for an image alone.
     */
    private static final int REQ_TYPE_DEFAULT = 1;
    private static final int REQ_TYPE_IMAGE = 5;

    private final String appId;
    private final IUiListener listener;

    public QqShareHelper(String appId, IUiListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void shareImage(Activity activity, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("req_type", REQ_TYPE_IMAGE);
        params.putString("imageLocalUrl", imagePath);
        // The application context builds the Tencent instance, while the activity itself starts
        // the share.
        Tencent.createInstance(appId, activity.getApplicationContext()).shareToQQ(activity, params, listener);
    }

    public void shareWebPage(Activity activity, String summary, String title, String url, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("req_type", REQ_TYPE_DEFAULT);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageLocalUrl", imagePath);
        Tencent.createInstance(appId, activity.getApplicationContext()).shareToQQ(activity, params, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK checks the request code and reports to the same listener that was given to
        // shareToQQ.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
