/*
 * Routes a share request to WeChat or QQ and prepares the images those SDKs need. startShare is
 * the entry point: it fills the static baseContext if unset and dispatches on the item's channel.
 * WeChat channels go to shareViaWechat, which runs ShareByWxTask on a background executor, and QQ
 * goes to shareQQ, which posts the SDK call to a Handler. The static wxApi is replaced by each
 * isWXAppInstalled or shareViaWechat call and is then read by the task. The remaining static
 * helpers encode, downsample and quality-compress bitmaps into thumbnails and byte arrays, and QQ
 * results reach one shared listener through onQQActivityResultData.
 */
package com.telmetor.baseframework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.eltator.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;

/**
 * Holds only static state; the single instance from getInstance exists to serve as the enclosing
 * object of the non-static ShareByWxTask.
 */
public class ShareUtil {

    /**
     * Broadcast action sent after the QQ share call; SHARE_CHANNEL is the extra key carrying the
     * channel name, which shareQQ sets to "qq".
     */
    public static final String SHARE_RESULT_SUCCESS = "SHARE_RESULT_SUCCESS";
    public static final String SHARE_CHANNEL = "share_channel";
    /**
     * App id passed to Tencent.createInstance on every QQ share.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String TAG = "ShareUtil";

    /**
     * Set by initContext or, when still null, by startShare from the application context; the
     * WeChat API creation and every toast inside the task read it, so it must be set before
     * isWXAppInstalled or the task runs.
     */
    private static Context baseContext;
    private static ShareUtil instance;
    /**
     * Rebuilt on each isWXAppInstalled and shareViaWechat call; ShareByWxTask sends through
     * whichever instance is stored here when it runs.
     */
    private static IWXAPI wxApi;

    /**
     * Private so that instances come only from getInstance.
     */
    private ShareUtil() {
    }

    /**
     * Makes a request id from the optional type prefix followed by the current time in
     * milliseconds; a null type yields the digits alone, and two calls with the same type in the
     * same millisecond give the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Renders the view into a new w-by-h ARGB_4444 bitmap, round-trips it through JPEG at quality
     * 90 and returns the decoded copy after logging its size and byte count. Whatever the view
     * draws beyond w by h is clipped by the canvas. Out-of-memory during creation or decoding
     * returns null instead of propagating.
     */
    public static Bitmap compress(View v, int w, int h) {
        try {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            v.draw(c);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
            Bitmap temp = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);
            Utils.Log("bitmap", "bitmap w:" + temp.getWidth() + " h:" + temp.getHeight() +
                    "size:" + os.toByteArray().length);
            return temp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lowers JPEG quality until the encoding is 30 KB or less, then decodes those bytes into a new
     * bitmap and leaves the input untouched. It first encodes at 90; while the result exceeds 30
     * KB, each pass re-encodes at the current options value and then subtracts 10, so passes run
     * at 100, 90, 80 and so on. Sizes use integer KB, so 30.9 KB already stops the loop.
     */
    public static Bitmap compressImage(final Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        int options = 100;
        while (os.toByteArray().length / 1024 > 30) {
            // 循环判断如果压缩后图片是否大于30kb,大于继续压缩
            os.reset();// 重置os即清空os
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);// 这里压缩options%，把压缩后的数据存放到os中
            options -= 10;// 每次都减少10
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);
    }

    /**
     * Lazily creates the single instance on first call; shareViaWechat uses it only to construct
     * ShareByWxTask.
     */
    private static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * Returns null for an empty path or an undecodable file; otherwise the full-size decode goes
     * through compressImage.
     */
    private static Bitmap getPic(String imgPath) {
        if (StringUtils.isEmpty(imgPath))
            return null;
        Bitmap bm = BitmapUtils.decodeFile(imgPath);
        if (bm == null)
            return null;
        return compressImage(bm);
    }

    /**
     * Encodes the bitmap as JPEG at quality 90, recycles it and returns the bytes. Because
     * getThumbData(Bitmap, int) can return its input unchanged, passing that result here recycles
     * the caller's original bitmap as well.
     */
    public static byte[] getThumbBytes(Bitmap b) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Utils.Log(TAG, "++++++check getThumbBytes bitmap size:" + b.getWidth() + "/" + b.getHeight());
        b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        b.recycle();
        byte[] results = os.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
            // toByteArray.
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns src itself when either side is below pixels; otherwise it scales to a
     * pixels-by-pixels square, ignoring aspect ratio. Example with pixels 100: 80x300 is returned
     * as is, while 400x200 becomes 100x100.
     */
    public static Bitmap getThumbData(Bitmap src, int pixels) {
        if (src.getHeight() < pixels || src.getWidth() < pixels)
            return src;
        else
            return Bitmap.createScaledBitmap(src, pixels, pixels, true);
    }

    /**
     * Loads a file thumbnail in two passes: a bounds-only decode reads the size, then a real
     * decode in RGB_565. If both sides fit within pixels, the image is decoded at full size.
     * Larger images get a box of pixels by 3*pixels along the longer side (for pixels 100, a
     * 400x1200 image gets width 100 and height 300). BitmapUtils turns that box into dw, dh and a
     * sample size, and anything still above dw by dh after sampling is rescaled exactly.
     */
    public static Bitmap getThumbData(String imgPath, int pixels) {
        Bitmap dest;
        int dw, dh, sw, sh, maxWeight, maxHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(imgPath, options);
        sw = options.outWidth;
        sh = options.outHeight;
        if (sw <= pixels && sh <= pixels) {
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            dest = BitmapUtils.decodeFile(imgPath, options);
        } else {
            // Height greater than width puts the long cap on height; a square image takes the else
            // branch and gets the long cap on width.
            if (sh * 1.0f / sw > 1) {
                maxWeight = pixels;
                maxHeight = pixels * 3;
            } else {
                maxWeight = pixels * 3;
                maxHeight = pixels;
            }

            dw = BitmapUtils.getResizedDimension(maxWeight, maxHeight, sw, sh);
            // The arguments are swapped relative to the dw call, so the same helper computes the
            // other dimension.
            dh = BitmapUtils.getResizedDimension(maxHeight, maxWeight, sh, sw);

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // The sample size lets the decoder skip pixels instead of loading the whole source.
            options.inSampleSize = BitmapUtils.findBestSampleSize(sw, sh, dw, dh);
            dest = BitmapUtils.decodeFile(imgPath, options);
            // inSampleSize works in integer factors and can leave the result above the target, so
            // an exact rescale follows; the sampled bitmap is recycled once the scaled copy
            // exists.
            if (dest != null && (dest.getWidth() > dw || dest.getHeight() > dh)) {
                Bitmap b = Bitmap.createScaledBitmap(dest, dw, dh, true);
                dest.recycle();
                dest = b;
            }
        }
        return dest;
    }

    /**
     * startShare fills baseContext only when it is null, so a context given here earlier is kept
     * for later shares.
     */
    public static void initContext(Context context) {
        baseContext = context;
    }

    /**
     * Creates a fresh API object, stores it in wxApi and asks it whether the app is installed; it
     * reads baseContext, so initContext or startShare must have run first.
     */
    public static boolean isWXAppInstalled() {
        wxApi = WXAPIFactory.createWXAPI(baseContext, Constant.APP_ID, false);
        return wxApi != null ? wxApi.isWXAppInstalled() : false;
    }

    /**
     * Hands an activity result to the SDK together with mShareUiListener, the same listener
     * shareQQ registers, so share outcomes are logged there.
     */
    public static void onQQActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareUiListener);
        // 特定请求码/结果码时需额外处理返回数据
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, mShareUiListener);
            }
        }
    }

    /**
     * Encodes as JPEG at 90 and, if that exceeds 1024 KB, re-encodes at 50, returning the second
     * result whatever its size. For example, a 1536 KB encoding at 90 is replaced by the
     * quality-50 bytes. Null input, any exception and out-of-memory all yield null.
     */
    public static byte[] parseBimap(final Bitmap b) {
        if (b == null) {
            return null;
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
            if (os.toByteArray().length / 1024 > 1024) {
                os.reset();
                b.compress(Bitmap.CompressFormat.JPEG, 50, os);
            }
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @desc 处理bitmap
     */
    public static Bitmap parsePic(final Bitmap bitmap) {
        // Builds a small thumbnail in four steps: it caps the JPEG at 1024 KB the way parseBimap
        // does, reads the encoded size, decodes with a sample size aimed at 200x200, and then
        // quality-compresses with compressImage. Null input returns null.
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            if (os.toByteArray().length / 1024 > 1024) {
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            }

            // 首先不加载图片,仅获取图片尺寸
            ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the bounds are read here; the stream is consumed, which is why the pixel decode
            // below opens a fresh stream over the same bytes.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            opts.inJustDecodeBounds = false;
            // The factor comes from the bounds just read and a 200x200 target.
            opts.inSampleSize = BitmapUtils.calculateInSampleSizeStrict(opts,
                    200, 200);
            Bitmap result = BitmapFactory.decodeStream(
                    new ByteArrayInputStream(os.toByteArray()), null, opts);
            // If the decode returns null, compressImage throws, and the Exception catch turns that
            // into a null return.
            return compressImage(result);// 再进行质量压缩
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @desc 处理bitmap
     */
    public static Bitmap parsePic(final String imgPath) {
        // Decodes a file as a thumbnail in three steps: it reads the bounds, decodes with a sample
        // size aimed at 100x100, then runs compressImage. Empty paths and failed decodes return
        // null. Unlike parsePic(Bitmap), nothing here catches exceptions or out-of-memory.
        if (StringUtils.isEmpty(imgPath))
            return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(imgPath, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSizeStrict(options,
                100, 100);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapUtils.decodeFile(imgPath, options);
        if (bm == null)
            return null;
        return compressImage(bm);
    }

    /**
     * 分享到QQ
     */
    public static void shareQQ(Context context, final ShareModule item) {
        // Shares through the QQ SDK and works only with an Activity; any other context just logs
        // an error. Only the image and webpage types fill the Bundle, and any other type returns
        // without sharing or a toast. Image shares use localImagePath, while webpage shares use
        // title, content, shareUrl and imagePath.
        if (context instanceof Activity) {
            // A new SDK instance is created for each share from the application context.
            final Tencent mTencent = Tencent.createInstance(QQ_APP_ID,
                    context.getApplicationContext());
            final Bundle params = new Bundle();
            params.putString("appName", "Pictora");
            switch (item.mShareTpye) {
                case ShareModule.TYPE_IMG:// 仅图片
                    params.putInt("req_type", 5);
                    params.putString("imageLocalUrl", item.localImagePath);
                    break;
                case ShareModule.TYPE_WEBPAGE:// 图文
                    params.putInt("req_type", 1);
                    params.putString("title", item.title);
                    params.putString("summary", item.content);
                    params.putString("targetUrl", item.shareUrl);
                    params.putString("imageUrl", item.imagePath);
                    break;
                default:
                    return;
            }

            // VersaHandler() binds to the calling thread's Looper and throws if that thread has
            // none. Because the activity is held weakly, it can be collected before the post runs,
            // and then nothing is shared.
            VersaHandler handler = new VersaHandler((Activity) context);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler.activityRef.get() != null) {
                        mTencent.shareToQQ(handler.activityRef.get(), params, mShareUiListener);
                        // The success broadcast goes out right after shareToQQ returns, before the
                        // listener reports complete, cancel or error, and it is skipped when
                        // AppUtil.context is null.
                        if (AppUtil.context != null) {
                            Intent callbackIntent = new Intent(SHARE_RESULT_SUCCESS);
                            callbackIntent.putExtra(SHARE_CHANNEL, "qq");
                            AppUtil.context.sendBroadcast(callbackIntent);
                        }
                    }
                }
            });
        } else {
            Utils.LogE("qq share context is not activity :" + context);
        }
    }

    /**
     * One listener instance serves every QQ share and every forwarded result; it only logs.
     */
    private static ShareUiListener mShareUiListener = new ShareUiListener();

    /**
     * Registers the app id, then starts ShareByWxTask on the background executor if WeChat is
     * installed; otherwise it toasts an install prompt. The boolean says whether the task started,
     * and startShare ignores it.
     */
    private static boolean shareViaWechat(ShareModule item) {
        wxApi = WXAPIFactory.createWXAPI(baseContext, Constant.APP_ID, false);
        wxApi.registerApp(Constant.APP_ID);
        if (wxApi.isWXAppInstalled()) {
            getInstance().new ShareByWxTask().executeOnExecutor(VersaExecutor.
                    background(), item);
            return true;
        } else
            Utils.showToast(baseContext, baseContext.getString(R.string.lib_need_install_wx));
        return false;
    }

    /**
     * Entry point for all channels. A null item only shows a toast, and WECHAT and TIMELINE both
     * go to shareViaWechat, which picks the scene later inside the task. Exceptions thrown
     * synchronously here become a failure toast, with RuntimeExceptions not printed; errors inside
     * the background task are handled by the task itself.
     */
    public static void startShare(Context context, ShareModule mShareData) {
        try {
            if (mShareData == null) {
                Utils.showToast(context, context.getString(R.string.lib_share_error));
                return;
            }
            // Set once: a context supplied earlier by initContext or a previous share is kept.
            if (baseContext == null)
                baseContext = context.getApplicationContext();
            switch (mShareData.mShareChannel) {
                case ShareType.WECHAT:
                case ShareType.TIMELINE:// 微信分享
                    shareViaWechat(mShareData);
                    break;
                case ShareType.QQ:// QQ分享
                    shareQQ(context, mShareData);
                    break;
                default:
                    Utils.showToast(context, context.getString(R.string.lib_unless_type));
                    break;
            }
        } catch (RuntimeException e) {
            Utils.showToast(context, context.getString(R.string.lib_share_fail));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, context.getString(R.string.lib_share_fail));
        }
    }

    /**
     * Non-static, so it needs an enclosing ShareUtil, which shareViaWechat gets from getInstance.
     * doInBackground builds one WXMediaMessage for the channel and type, sets the scene (session
     * for WECHAT, timeline for TIMELINE) and sends it through wxApi. It returns -1 for missing
     * params, an unknown channel or any exception, and 0 otherwise, including when a branch only
     * toasts or no type matches.
     */
    public class ShareByWxTask extends AsyncTask<ShareModule, Void, Integer> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Integer doInBackground(ShareModule... params) {
            try {
                // Only the first item is used.
                if (params == null || params.length == 0)
                    return -1;
                final ShareModule item = params[0];
                WXMediaMessage msg = null;
                Utils.Log(TAG, "imgPath:::::" + item.localImagePath);
                switch (item.mShareChannel) {
                    case ShareType.WECHAT:// 微信会话
                        switch (item.mShareTpye) {
                            case ShareModule.TYPE_WEBPAGE:// 图文
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = item.shareUrl;
                                msg = new WXMediaMessage(webpage);
                                // The title is cut to its first 100 characters and the description
                                // to 200, so a 150-character title keeps characters 0 to 99. A
                                // null title throws and the catch returns -1, while blank content
                                // leaves the description unset.
                                if (item.title.length() < 100)
                                    msg.title = item.title;
                                else
                                    msg.title = item.title.substring(0, 100);
                                if (StringUtils.isNotBlank(item.content)) {
                                    if (item.content.length() < 200)
                                        msg.description = item.content;
                                    else
                                        msg.description = item.content.substring(0, 200);
                                }
                                // The webpage thumbnail comes only from imgBm; a null bitmap makes
                                // parsePic return a null thumbnail.
                                msg.setThumbImage(parsePic(item.imgBm));

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(req);
                                break;
                            case ShareModule.TYPE_IMG:// 仅图片
                                // Needs either a bitmap or a local path; otherwise it toasts and
                                // breaks, which still returns 0, so no failure toast follows.
                                if (item.imgBm == null
                                        && !StringUtils.isNotBlank(item.localImagePath)) {
                                    Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                    break;
                                }
                                WXImageObject imageObj = new WXImageObject();
                                // A local path wins over the bitmap for both the image and its
                                // thumbnail.
                                if (StringUtils.isNotBlank(item.localImagePath)) {
                                    imageObj.imagePath = item.localImagePath;
                                } else {
                                    imageObj = new WXImageObject(item.imgBm);
                                }
                                msg = new WXMediaMessage(imageObj);

                                if (StringUtils.isNotBlank(item.localImagePath)) {
                                    // The session thumbnail is JPEG bytes from getThumbData at
                                    // 100, recycled by getThumbBytes after encoding; on the bitmap
                                    // path that can be imgBm itself when one of its sides is under
                                    // 100.
                                    msg.thumbData = getThumbBytes(getThumbData(item.localImagePath, 100));
                                } else {
                                    msg.thumbData = getThumbBytes(getThumbData(item.imgBm,
                                            100));
                                }
                                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                                req2.transaction = buildTransaction("img");
                                req2.message = msg;
                                req2.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(req2);
                                break;
                            case ShareModule.TYPE_VIDEO:// 分享文件
                                // shareUrl is tried first as a local file path; if that file
                                // exists, the share is a file object, otherwise the same field is
                                // used as a link for a mini program.
                                File file = new File(item.shareUrl);
                                if (file.exists()) {
                                    WXFileObject fileObj = new WXFileObject();
                                    fileObj.filePath = item.shareUrl;
                                    msg = new WXMediaMessage(fileObj);
                                    msg.title = "";
                                    msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                            ? parsePic(item.localImagePath) : parsePic(item.imgBm));

                                    SendMessageToWX.Req req3 = new SendMessageToWX.Req();
                                    req3.transaction = buildTransaction("file");
                                    req3.message = msg;
                                    req3.scene = SendMessageToWX.Req.WXSceneSession;
                                    wxApi.sendReq(req3);
                                } else {
                                    if (item.imgBm == null
                                            && !StringUtils.isNotBlank(item.shareUrl)) {
                                        Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                        break;
                                    }
                                    // For links starting with http, only the encoded path without
                                    // its leading slash is kept, so a path of /a/b.mp4 becomes
                                    // a/b.mp4 and appears as remoteURL=a/b.mp4 in the page path.
                                    // Other strings pass through unchanged and are inserted
                                    // without further encoding.
                                    final String shareUrl = item.shareUrl.startsWith("http") ?
                                            HttpUrl.get(item.shareUrl).encodedPath()
                                                    .replaceFirst("/", "") : item.shareUrl;
                                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                    miniProgramObj.webpageUrl = item.shareUrl;
                                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
                                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                                    miniProgramObj.path = "/pages/index?remoteURL=" + shareUrl + "&from=app"; //小程序页面路径
                                    msg = new WXMediaMessage(miniProgramObj);
                                    msg.title = item.title;
                                    // With a local path, the decoded file is also stored into
                                    // item.imgBm before becoming the thumbnail, so the item
                                    // changes as a side effect.
                                    msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                            ? WxBitmapUtils.parsePic(item.imgBm = BitmapFactory.decodeFile(item.localImagePath))
                                            : WxBitmapUtils.parsePic(item.imgBm));

                                    SendMessageToWX.Req req3 = new SendMessageToWX.Req();
                                    req3.transaction = buildTransaction("miniProgram");
                                    req3.message = msg;
                                    req3.scene = SendMessageToWX.Req.WXSceneSession;
                                    wxApi.sendReq(req3);
                                }
                                break;
                            case ShareModule.TYPE_MUSIC:// 音乐
                                if (item.imgBm == null
                                        && !StringUtils.isNotBlank(item.localImagePath)) {
                                    Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                    break;
                                }
                                WXMusicObject music = new WXMusicObject();
                                music.musicUrl = item.shareUrl;
                                music.musicDataUrl = item.musicDataUrl;
                                msg = new WXMediaMessage(music);
                                msg.title = item.title;
                                msg.description = item.content;
                                msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                        ? parsePic(item.localImagePath) : parsePic(item.imgBm));

                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = buildTransaction("music");
                                req1.message = msg;
                                req1.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(req1);
                                break;
                            // Unlike the mini program fallback above, the user name and page path
                            // come from the item; this type exists only for the session scene.
                            case ShareModule.TYPE_WXMINI:// 小程序分享
                                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                miniProgram.webpageUrl = item.shareUrl;
                                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                                miniProgram.userName = item.userName;
                                miniProgram.path = item.path;
                                msg = new WXMediaMessage(miniProgram);
                                msg.title = item.title;
                                msg.description = item.content;
                                msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                        ? WxBitmapUtils.parsePic(item.imgBm = BitmapFactory.decodeFile(item.localImagePath))
                                        : WxBitmapUtils.parsePic(item.imgBm));

                                SendMessageToWX.Req req4 = new SendMessageToWX.Req();
                                req4.transaction = buildTransaction("webpage");
                                req4.message = msg;
                                req4.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(req4);
                                break;
                        }
                        break;
                    // The timeline branch follows the session one with scene WXSceneTimeline; it
                    // has no mini program case, so TYPE_WXMINI sends nothing and still returns 0.
                    case ShareType.TIMELINE:// 朋友圈
                        switch (item.mShareTpye) {
                            case ShareModule.TYPE_WEBPAGE:// 图文
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = item.shareUrl;
                                msg = new WXMediaMessage(webpage);
                                if (item.title.length() < 100)
                                    msg.title = item.title;
                                else
                                    msg.title = item.title.substring(0, 100);
                                if (StringUtils.isNotBlank(item.content)) {
                                    if (item.content.length() < 200)
                                        msg.description = item.content;
                                    else
                                        msg.description = item.content.substring(0, 200);
                                }
                                msg.setThumbImage(parsePic(item.imgBm));

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                wxApi.sendReq(req);
                                break;
                            case ShareModule.TYPE_IMG:// 仅图片
                                if (item.imgBm == null
                                        && !StringUtils.isNotBlank(item.localImagePath)) {
                                    Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                    break;
                                }
                                // Unlike the session image share, no thumbData is set here.
                                WXImageObject imageObj = new WXImageObject();
                                if (StringUtils.isNotBlank(item.localImagePath)) {
                                    imageObj.imagePath = item.localImagePath;
                                } else {
                                    imageObj = new WXImageObject(item.imgBm);
                                }
                                msg = new WXMediaMessage(imageObj);

                                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                                req2.transaction = buildTransaction("img");
                                req2.message = msg;
                                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                                wxApi.sendReq(req2);
                                break;
                            case ShareModule.TYPE_VIDEO:// 分享视频
                                // The guard passes when either a bitmap or a non-blank shareUrl
                                // exists; shareUrl becomes the video link, and the thumbnail
                                // prefers localImagePath.
                                if (item.imgBm == null
                                        && !StringUtils.isNotBlank(item.shareUrl)) {
                                    Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                    break;
                                }
                                WXVideoObject video = new WXVideoObject();
                                video.videoUrl = item.shareUrl;
                                msg = new WXMediaMessage(video);
                                if (item.title.length() < 100)
                                    msg.title = item.title;
                                else
                                    msg.title = item.title.substring(0, 100);
                                if (StringUtils.isNotBlank(item.content)) {
                                    if (item.content.length() < 200)
                                        msg.description = item.content;
                                    else
                                        msg.description = item.content.substring(0, 200);
                                }
                                msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                        ? parsePic(item.localImagePath) : parsePic(item.imgBm));

                                SendMessageToWX.Req req3 = new SendMessageToWX.Req();
                                req3.transaction = buildTransaction("video");
                                req3.message = msg;
                                req3.scene = SendMessageToWX.Req.WXSceneTimeline;
                                wxApi.sendReq(req3);
                                break;
                            case ShareModule.TYPE_MUSIC:// 音乐
                                if (item.imgBm == null
                                        && !StringUtils.isNotBlank(item.localImagePath)) {
                                    Utils.showToast(baseContext, baseContext.getString(R.string.lib_wait_pic_load));
                                    break;
                                }
                                WXMusicObject music = new WXMusicObject();
                                music.musicUrl = item.shareUrl;
                                music.musicDataUrl = item.musicDataUrl;
                                msg = new WXMediaMessage(music);
                                msg.title = item.title;
                                msg.description = item.content;
                                msg.setThumbImage(StringUtils.isNotBlank(item.localImagePath)
                                                ? parsePic(item.localImagePath)
                                                : parsePic(item.imgBm));

                                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                                req1.transaction = buildTransaction("music");
                                req1.message = msg;
                                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                                wxApi.sendReq(req1);
                                break;
                        }
                        break;
                    default:
                        // An unknown channel returns -1, so onPostExecute shows the failure toast.
                        return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // 0 only means no exception was thrown while building and sending; it does not report
            // whether WeChat accepted the request.
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Runs after the background work finishes; only non-zero results show the failure
            // toast.
            if (result != 0)
                Utils.showToast(baseContext, baseContext.getString(R.string.lib_share_fail));
        }
    }

    /**
     * Holds the activity in a WeakReference so a pending post does not keep it alive; posted code
     * must check get() for null, as shareQQ does.
     */
    public static class VersaHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public VersaHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Shared QQ callback whose four methods only log or do nothing, so no share result reaches the
     * caller through it.
     */
    public static class ShareUiListener implements IUiListener {
        @Override
        public void onCancel() {
            Utils.Log("qq share cancel");
        }

        @Override
        public void onComplete(Object response) {
            Utils.LogE("qq share : " + response.toString());
        }

        @Override
        public void onError(UiError error) {
            Utils.Log("qq share error : " + error.errorMessage + " || " + error.errorCode);
        }

        @Override
        public void onWarning(int code) {
        }
    }
}
