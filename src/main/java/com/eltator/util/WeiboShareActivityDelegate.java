/*
 * Shares a ShareModule to Weibo through the SDK's IWBAPI. The message always carries text, plus,
 * by share type, an image from a path or bitmap, a web page card with thumbnail, or a local video.
 * onCreate must run before share because it creates and registers the API object. The host
 * activity forwards new intents to onNewIntent so the SDK can deliver the result to this object's
 * callbacks. mShowWeiboToast is set by share and cleared by the first result or failure, so each
 * share reports at most one outcome.
 */
package com.eltator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.share.WeiboConstants;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.eltator.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class WeiboShareActivityDelegate implements IWeiboShareActivity, WbShareCallback {

    private Context mContext;
    private IWBAPI mWeibo;
    /**
     * True while a share started here awaits its result; result callbacks stay silent without it.
     */
    private boolean mShowWeiboToast = false;

    public WeiboShareActivityDelegate(Context context) {
        this.mContext = context;
    }

    /**
     * Encodes the bitmap as JPEG at quality 85; if encoding throws, including for a null bitmap,
     * the object comes back with no image data.
     */
    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            imageObject.imageData = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageObject;
    }

    /**
     * Only the path is passed on for the SDK to read; nothing is loaded here.
     */
    private ImageObject getImageObj(String url) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = url;
        return imageObject;
    }

    /**
     * Title, content and, except for video shares, the share URL are joined with no separator.
     */
    private TextObject getTextObj(ShareModule shareModule) {
        TextObject textObject = new TextObject();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(StrUtils.replaceNull(shareModule.title))
                .append(StrUtils.replaceNull(shareModule.content));
        // share type 3 is video
        if (shareModule.mShareTpye != ShareModule.TYPE_VIDEO) {
            stringBuffer.append(StrUtils.replaceNull(shareModule.shareUrl));
        }
        textObject.text = stringBuffer.toString();
        return textObject;
    }

    /**
     * For video, shareUrl holds a local file path, which is turned into a file URI.
     */
    private VideoSourceObject getVideoObject(ShareModule shareModule){
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        File urlFile = new File(shareModule.shareUrl);
        videoSourceObject.videoPath = Uri.fromFile(urlFile);
        return videoSourceObject;
    }

    /**
     * Each call gets a random identify value. The thumbnail uses the same JPEG encoding and error
     * handling as getImageObj(Bitmap), and the card opens url.
     */
    private WebpageObject getWebpageObj(String title, String description, String url, Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = UUID.randomUUID().toString();
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            mediaObject.thumbData = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    @Override
    public void onCancel() {
        // Cancel and error are only logged, while completion shows a toast.
        if (mShowWeiboToast) {
            Utils.Log(Utils.LogType.ERROR, mContext.getString(R.string.share_cancel));
            mShowWeiboToast = false;
        }
    }

    @Override
    public void onComplete() {
        if (mShowWeiboToast) {
            Utils.showToast(mContext, mContext.getString(R.string.share_success));
            mShowWeiboToast = false;
        }
    }

    /**
     * Registers the app with the SDK using the app key and the "all" scope; share cannot reach the
     * SDK until this has run.
     */
    public void onCreate(Activity activity) {
        // 创建微博 SDK 接口实例
        AuthInfo authInfo = new AuthInfo(activity, WeiboConstants.APP_KEY, "http://www.photo-app.example",
                "all");
        mWeibo = WBAPIFactory.createWBAPI(activity);
        mWeibo.registerApp(activity, authInfo);
    }

    @Override
    public void onError(UiError uiError) {
        if (mShowWeiboToast) {
            Utils.Log(Utils.LogType.ERROR, mContext.getString(R.string.share_fail));
            mShowWeiboToast = false;
        }
    }

    public void onNewIntent(Intent intent) {
        // 接收微客户端博请求的数据。
        // 当微博客户端唤起当前应用并进行分享时，该方法被调用。
        if (mWeibo != null) {
            // Passes this object as the callback, so the result reaches onComplete, onCancel or
            // onError.
            mWeibo.doResultIntent(intent, this);
        }
    }

    @Override
    public void share(ShareModule shareModule) {
        // Set before any check so a result from this share gets reported; each early exit below
        // clears it again.
        mShowWeiboToast = true;
        try {
            // Without the Weibo client installed, the share stops with a toast.
            if (!AppUtil.isAppInstalled(mContext, "com.sina.weibo")) {
                Utils.showToast(mContext, mContext.getString(R.string.uninstall_weibo));
                mShowWeiboToast = false;
                return;
            }
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj(shareModule);
            // share types: 1 picture, 2 web page, 3 video
            if (shareModule.mShareTpye == ShareModule.TYPE_IMG) {
                if (StringUtils.isNotBlank(shareModule.localImagePath)) {
                    Utils.sysout("weibo share pic by imagePath");
                    weiboMessage.imageObject = getImageObj(shareModule.localImagePath);
                } else if (shareModule.imgBm != null) {
                    Utils.sysout("weibo share pic by bitmap");
                    weiboMessage.imageObject = getImageObj(ShareUtil
                            .compressImage(shareModule.imgBm));
                } else {
                    // With neither a path nor a bitmap, a toast is shown and the message still
                    // goes out with text alone.
                    Utils.showToast(mContext, mContext.getString(R.string.share_pic_unless));
                }
            } else if (shareModule.mShareTpye == ShareModule.TYPE_WEBPAGE) {
                weiboMessage.mediaObject = getWebpageObj(shareModule.title, shareModule.content,
                        shareModule.shareUrl, shareModule.imgBm);
                // The same bitmap supplies both the card thumbnail and the attached image.
                weiboMessage.imageObject = getImageObj(shareModule.imgBm);
            } else if (shareModule.mShareTpye == ShareModule.TYPE_VIDEO) {
                weiboMessage.videoSourceObject = getVideoObject(shareModule);
            }
            // Throws if onCreate has not run or the context is not an Activity; the catch below
            // turns that into a failure toast.
            mWeibo.shareMessage((Activity) mContext, weiboMessage, true);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(mContext, mContext.getString(R.string.share_fail));
            mShowWeiboToast = false;
        }
    }
}
