/*
 * Routes a ShareAdapter request to channel helpers numbered 1 to 8. share checks that the target
 * app is installed, downloads a missing media file when needed, then calls dispatch. dispatch
 * checks that the local files exist and picks the channel method, which in turn picks the helper
 * call by share type. Downloads are asynchronous: onFileReady writes the result path back into the
 * adapter before dispatch runs. Three long-lived helpers built in the constructor hold the SDK
 * callbacks, and onActivityResult hands activity results on to them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;

import info.tellerio.shareadapter.ShareAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShareCenter {
    public ShareConfig config;
    /**
     * Null until setCallback; each use checks for null first.
     */
    public ShareCallback callback;
    public WeiboShareHelper weiboShare;
    public QqShareHelper qqShare;
    public FacebookShareHelper facebookShare;

    public ShareCenter(Activity cxt, ShareConfig config, WbShareCallback weiboCallback,
                       IUiListener qqCallback, FacebookCallback<Sharer.Result> fbCallback) {
        this.config = config;
        weiboShare = new WeiboShareHelper(cxt, config.getWeiboConfig(), weiboCallback);
        qqShare = new QqShareHelper(config.getQqConfig(), qqCallback);
        facebookShare = new FacebookShareHelper(cxt, fbCallback);
    }

    public final void downloadImage(final Context cxt, final ShareAdapter adapter) throws AppNotInstalledException, IOException, FileExistException {
        String imageUrl;
        // URL choice matches onFileReady: types 1 and 3 and channel 5 use getUrl and fill
        // filePath, the rest use getImageUrl and fill imagePath.
        if (adapter.getType() == 1) {
            imageUrl = adapter.getUrl();
        } else if (adapter.getType() == 3) {
            imageUrl = adapter.getUrl();
        } else if (adapter.getChannel() == 5) {
            imageUrl = adapter.getUrl();
        } else {
            imageUrl = adapter.getImageUrl();
        }

        if (imageUrl == null) {
            // FileNotFoundException is an IOException, so it fits the declared throws.
            throw new FileNotFoundException();
        }

        // Parsing only splits the URL so its last segment can name the cache file; nothing is
        // fetched.
        Uri uri = Uri.parse(imageUrl);
        // Cache name is the URL's last path segment, e.g. a URL ending in /img/a.jpg maps to
        // cache/a.jpg under external storage.
        File file = getCacheFile(uri);

        // A cached file skips the download and dispatches synchronously on this thread.
        if (file.exists()) {
            onFileReady(cxt, adapter, file.getAbsolutePath());
            return;
        }

        // Download runs asynchronously; exceptions thrown later by dispatch are printed, not
        // passed to the caller or callback.
        HttpManager.getInstance().download(imageUrl, file.getAbsolutePath(), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ShareCenter", "response: " + response);
                try {
                    handleDownloadedPath(ShareCenter.this, cxt, adapter, response);
                } catch (FileExistException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AppNotInstalledException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String errorMessage, Throwable throwable) {
                // Failed downloads show a toast and report onFailure when a callback is set.
                Toast.makeText(cxt, "errorMessage: " + errorMessage + ", 图片下载失败", Toast.LENGTH_SHORT).show();
                if (getCallback(ShareCenter.this) != null) {
                    getCallback(ShareCenter.this).onFailure();
                }
            }

            @Override
            public void onStart() {

            }
        });

    }

    public final void shareImage(Context context, ShareAdapter adapter) throws IOException, AppNotInstalledException, FileExistException {
        ShareHelper2 helper2 = null;
        // Only channels 1 to 3 have a ShareHelper2; any other channel ends in
        // AppNotInstalledException below.
        switch (adapter.getChannel()) {
            case 1:
                helper2 = new MessengerShareHelper(config.getChannelConfig());
                break;
            case 2:
                helper2 = new DiscordShareHelper(config.getChannelConfig());
                break;
            case 3:
                helper2 = new InstagramShareHelper(config.getChannelConfig());
                break;
            default:

                break;
        }

        if (helper2 == null) {
            throw new AppNotInstalledException();
        }

        // Type 2 sends imagePath rather than filePath, and types outside 1 to 3 send nothing.
        if (adapter.getType() == 1) {
            helper2.shareImage(context, adapter.getFilePath());
        } else if (adapter.getType() == 2) {
            helper2.shareVideo(context, adapter.getImagePath());
        } else if (adapter.getType() == 3) {
            helper2.shareText(context, adapter.getTitle());
        }

    }

    public final void shareToFacebook(Context cxt, ShareAdapter share) throws AppNotInstalledException {

        // The install check for channel 4 lives here, since share checks only channels 5 to 8.
        if (!PackageUtils.isAppInstalled(cxt, "com.facebook.katana")) {
            throw new AppNotInstalledException();
        }

        if (share.getType() == 1) {
            facebookShare.sharePhoto(share.getFilePath());
        } else if (share.getType() == 2) {
            facebookShare.shareVideo(share.getImagePath());
        } else if (share.getType() == 3) {
            // Type 3 hands the Facebook helper only the thumbnail value as its link.
            facebookShare.shareLink(share.getThumbnail());
        }
    }

    public final void shareToQq(Context cxt, ShareAdapter share) {
        // Only types 1 and 3 are handled, and only when the context is an Activity; otherwise the
        // call does nothing and raises no error.
        if (share.getType() == 1) {
            if (cxt instanceof Activity){
                qqShare.shareImage((Activity) cxt, share.getFilePath());
            }
        } else if (share.getType() == 3) {
            if (cxt instanceof Activity){
                qqShare.shareWebPage(
                        (Activity) cxt,
                        share.getSummary(),
                        share.getTitle(),
                        share.getThumbnail(),
                        share.getFilePath()
                );
            }
        }
    }

    public final void shareWeibo(Context cxt, ShareAdapter share) {
        // Title goes with image and video shares; type 3 passes summary, title, thumbnail and
        // filePath.
        if (share.getType() == 1) {
            weiboShare.shareImage(share.getTitle(), share.getFilePath());
        } else if (share.getType() == 2) {
            weiboShare.shareVideo(share.getTitle(), share.getImagePath());
        } else if (share.getType() == 3) {
            weiboShare.shareWebPage(share.getSummary(), share.getTitle(), share.getThumbnail(), share.getFilePath());
        }
    }

    public final void shareWeChatTimeline(Context cxt, ShareAdapter share) throws FileNotFoundException {
        // Type 2 has no timeline branch, so video requests do nothing here.
        if (share.getType() == 1) {
            WxShareHelper.sendImageToTimeline(config.getWeChat(), share.getFilePath());
        } else if (share.getType() == 3) {
            WxShareHelper.sendWebpageToTimeline(
                    config.getWeChat(),
                    share.getSummary(),
                    share.getThumbnail(),
                    share.getFilePath());
        }
    }

    public final void shareWeChatSession(Context cxt, ShareAdapter share) throws FileNotFoundException {
        if (share.getType() == 1) {
            // Session shares handle all three types, unlike the timeline.
            WxShareHelper.sendImage(config.getWeChat(), share.getFilePath());
        } else if (share.getType() == 2) {
            // Type 2 goes out as a mini program built from the file path and getPath().
            WxShareHelper.sendMiniProgram(config.getWeChat(), cxt, share.getFilePath(), share.getPath(),
                    "http://www.photoapp.example", share.getTitle(), true);
        } else if (share.getType() == 3) {
            // Type 3 passes title before summary, unlike the timeline call, which takes no title.
            WxShareHelper.sendWebpage(
                    config.getWeChat(),
                    share.getTitle(),
                    share.getSummary(),
                    share.getThumbnail(),
                    share.getFilePath());
        }
    }

    public final File getCacheFile(Uri uri) {
        return new File(Environment.getExternalStorageDirectory(), "/DCIM/photoapp/cache/"
                + uri.getLastPathSegment());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to the Weibo helper; every result is also passed to the QQ and
        // Facebook helpers, whatever the code.
        if (requestCode == 1) {
            weiboShare.handleResult(data);
        }
        qqShare.onActivityResult(requestCode, resultCode, data);
        facebookShare.handleActivityResult(requestCode, resultCode, data);
    }

    public void release(Activity cxt) {
        // Release touches only the Weibo and Facebook helpers; the QQ helper has no release step
        // here.
        weiboShare.release(cxt);
        facebookShare.initShareDialog();
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the WeChat mini program page for the given template with the given share image.
     */
    public void shareMiniProgram(Context context, String userName, String originalId, String title, String faceImgLocalSource) throws AppNotInstalledException {
        // Values are joined unencoded, e.g. id T1 and source /a.png give
        // pages/mkn/index?templateCode=T1&shareImage=/a.png.
        String param = "pages/mkn/index?templateCode="+originalId+"&shareImage="+faceImgLocalSource;
         // Without the WeChat app this raises AppNotInstalledException and nothing is sent.
         if (!config.getWeChat().getApi().isWXAppInstalled()) {
            throw new AppNotInstalledException();
        }
        WxShareHelper.sendMiniProgram(config.getWeChat(), context, userName, param, "http://www.photoapp-studio.example", title, false);
    }

    public void share(Context context, ShareAdapter share) throws AppNotInstalledException, IOException, FileExistException {
        // Only channels 5 to 8 are checked here, before any download starts; channel 4 is checked
        // in shareToFacebook.
        int channel = share.getChannel();

        if (channel == 5) {
            if (!config.getWeChat().getApi().isWXAppInstalled()) {
                throw new AppNotInstalledException();
            }
        } else if (channel == 6) {
            if (!config.getWeChat().getApi().isWXAppInstalled()) {
                throw new AppNotInstalledException();
            }
        } else if (channel == 7) {
            if (!PackageUtils.isAppInstalled(context, "com.sina.weibo")) {
                throw new AppNotInstalledException();
            }
        } else if (channel == 8) {
            if (!PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                throw new AppNotInstalledException();
            }
        }

        // share types: 1 image, 2 video, 3 web page
        if ((share.getType() == 1 && share.getFilePath() == null)
                || (share.getType() == 2 && share.getImagePath() == null)) {
            //if the local file is missing, download it from url
            if (share.getChannel() == 5) {
                // For channel 5 only a missing filePath triggers a download: e.g. type 2 with
                // imagePath null but filePath set skips the download and dispatches.
                if ((share.getType() == 2 && share.getFilePath() == null)
                        || (share.getType() == 1 && share.getFilePath() == null)) {
                    downloadImage(context, share);
                } else {
                    // Reached only for type 2 with filePath set but imagePath null.
                    dispatch(context, share);
                }
            } else {
                downloadImage(context, share);
            }

        } else if (share.getType() == 3 && share.getFilePath() == null
                && share.getUrl() != null) {
            //if web link thumbnail doesn't exist, download image from url
            downloadImage(context, share);
        } else {
            // Everything else, including type 3 with no URL, dispatches directly and relies on
            // dispatch's file checks.
            dispatch(context, share);
        }
    }

    public final void dispatch(Context context, ShareAdapter share) throws AppNotInstalledException, IOException, FileExistException {
        if (null != callback){
            callback.onFailure();
        }
        // At least one path must be set, and each path that is set must exist on disk, or
        // FileNotFoundException is thrown.
        if ((share.getFilePath() == null && share.getImagePath() == null)) {
            throw new FileNotFoundException();
        }
        if (share.getFilePath() != null && !new File(share.getFilePath()).exists()) {
            throw new FileNotFoundException();
        } else if (share.getImagePath() != null && !new File(share.getImagePath()).exists()) {
            throw new FileNotFoundException();
        }

        int channel = share.getChannel();

        // Install checks repeat because onFileReady reaches dispatch without going through share;
        // unmatched channels do nothing.
        switch (channel) {
            case 1:
            case 2:
            case 3:
                shareImage(context, share);
                break;
            case 5:
                if (!config.getWeChat().getApi().isWXAppInstalled()) {
                    throw new AppNotInstalledException();
                }
                shareWeChatSession(context, share);
                break;
            case 6:
                if (!config.getWeChat().getApi().isWXAppInstalled()) {
                    throw new AppNotInstalledException();
                }
                shareWeChatTimeline(context, share);
                break;
            case 7:
                if (!PackageUtils.isAppInstalled(context, "com.sina.weibo")) {
                    throw new AppNotInstalledException();
                }
                shareWeibo(context, share);
                break;
            case 4:
                shareToFacebook(context, share);
                break;
            case 8:
                if (!PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    throw new AppNotInstalledException();
                }
                shareToQq(context, share);
                break;
        }

    }

    /**
     * Static accessors used by the anonymous download listener to reach this instance.
     */
    public static void handleDownloadedPath(ShareCenter ctx, Context context, ShareAdapter adapter, String filePath) throws FileExistException, IOException, AppNotInstalledException {
        ctx.onFileReady(context, adapter, filePath);
    }

    public static ShareCallback getCallback(ShareCenter ctx) {
        return ctx.callback;
    }

    public final void onFileReady(Context context, ShareAdapter adapter, String filePath) throws FileExistException, IOException, AppNotInstalledException {
        // Writes the downloaded path into the field that dispatch and the channel methods read for
        // this type and channel.
        if (adapter.getType() == 1) {
            adapter.setFilePath(filePath);
        } else if (adapter.getType() == 3) {
            adapter.setFilePath(filePath);
        } else if (adapter.getChannel() == 5) {
            adapter.setFilePath(filePath);
        } else {
            adapter.setImagePath(filePath);
        }
        // dispatch errors propagate to the caller, which for downloads is the listener that prints
        // them.
        dispatch(context, adapter);
    }

    /**
     * Receives onFailure, e.g. when an image download fails.
     */
    public interface ShareCallback {
        void onFailure();
    }
}
