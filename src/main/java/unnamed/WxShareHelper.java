/*
 * Static helpers that build WeChat OpenSDK share requests for images, text, links, videos and mini
 * programs and send them through the api held by a WxApiHolder. Each sender fills a media object
 * and wraps it in a WXMediaMessage with an optional title, description and thumbnail bytes. It
 * then sets a transaction string from buildTransaction and a scene, either a chat session or the
 * timeline, before calling sendReq. Thumbnail bitmaps are loaded, scaled and encoded through
 * PackageUtils, and no state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.FileNotFoundException;

/**
 * 生成分享消息工具类
 */
public class WxShareHelper {
    /**
     * Appends the current epoch milliseconds to the type, so "img" at 12345 ms gives "img12345",
     * and a null type yields just the digits; two calls with the same type in the same millisecond
     * return equal strings.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * drawLogo is called on the loaded bitmap before createThumbnail, so whatever it draws ends up
     * in the shrunken thumbnail that is then encoded to bytes.
     */
    public static byte[] buildThumbData(Context context, String path, boolean drawLogo) {
        Bitmap thumb = PackageUtils.loadBitmap(path);
        if (drawLogo) {
            PackageUtils.drawLogo(context, thumb);
        }
        return PackageUtils.toByteArray(PackageUtils.createThumbnail(thumb));
    }

    /**
     * 分享图片到微信会话
     *
     * @param api      微信 API 封装对象
     * @param filePath 本地图片路径
     * @throws FileNotFoundException 找不到文件抛出的异常
     */
    public static void sendImage(WxApiHolder api, String filePath)
            throws FileNotFoundException {
        // Decoding the whole file only checks that it is a readable image; the decoded bitmap is
        // dropped, and any decode failure is reported to the caller as FileNotFoundException.
        if (BitmapFactory.decodeFile(filePath) == null) {
            throw new FileNotFoundException();
        }
        WXImageObject imageObject = new WXImageObject();
        // The message carries the file path rather than inline image bytes, so the file must still
        // exist when the SDK reads it.
        imageObject.imagePath = filePath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        if (filePath != null) {
            // Thumbnail bytes come from a separately loaded, rescaled copy of the same file,
            // passed 100 as its size argument.
            Bitmap bitmap = PackageUtils.loadScaledBitmap(filePath, 100);
            byte[] thumbData = PackageUtils.toByteArray(bitmap);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Session scene delivers to a chat; sendImageToTimeline repeats every step and changes
        // only this scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.getApi().sendReq(req);
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param api      微信 API 封装对象
     * @param filePath 本地图片路径
     * @throws FileNotFoundException 找不到文件抛出的异常
     */
    public static void sendImageToTimeline(WxApiHolder api, String filePath)
            throws FileNotFoundException {
        // Same validation and message building as sendImage, so a file that fails to decode throws
        // before anything is sent.
        if (BitmapFactory.decodeFile(filePath) == null) {
            throw new FileNotFoundException();
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = filePath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        if (filePath != null) {
            Bitmap bitmap = PackageUtils.loadScaledBitmap(filePath, 100);
            byte[] thumbData = PackageUtils.toByteArray(bitmap);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Timeline scene posts to the user's moments feed instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.getApi().sendReq(req);
    }

    /**
     * 分享小程序
     *
     * @param api        微信 API 封装对象
     * @param path       分享路径
     * @param weburl     兼容低版本网页链接
     * @param title      小程序消息title
     */
    public static void sendMiniProgram(WxApiHolder api, Context context, String imagePath, String path, String weburl, String title, boolean withShareTicket) {
        // Fails with an unchecked exception before building anything when no mini program id is
        // set, because that id becomes the object's userName below.
        if (api.getMiniProgramId() == null) {
            throw new RuntimeException("You haven't set mini program id");
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = weburl; // 兼容低版本的网页链接
        // The holder's preview flag picks the preview build of the mini program; otherwise the
        // release build is opened.
        miniProgramObj.miniprogramType = api.isMiniProgramPreview() ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = api.getMiniProgramId();     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；
        miniProgramObj.withShareTicket = withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        // withShareTicket also decides whether the logo is drawn onto the thumbnail, so turning on
        // share tickets changes the thumbnail too.
        msg.thumbData = buildThumbData(context, imagePath, withShareTicket);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.getApi().sendReq(req);
    }

    /**
     * 分享纯文本消息到微信会话
     *
     * @param api  微信 API 封装对象
     * @param text 文本内容
     */
    public static void sendText(WxApiHolder api, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The same text goes both into the text object and into the message description.
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.getApi().sendReq(req);
    }

    /**
     * 分享视频到微信会话
     *
     * @param api 微信 API 封装对象
     */
    @Deprecated
    public static void sendVideo(WxApiHolder api, String cover) {
        // The video URL, title and description are all fixed strings here, so every call sends the
        // same video message to a chat.
        String videoUrl = "https://static01.cdn.example/upload/c41c68f0e66a/7C30D1B9-E778-4C37-A0BE-860CE0B867F2.mp4";
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "视频标题";
        msg.description = "视频描述";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.getApi().sendReq(req);
    }

    /**
     * 分享视频到微信朋友圈
     *
     * @param api 微信 API 封装对象
     */
    @Deprecated
    public static void sendVideoToTimeline(WxApiHolder api, String cover) {
        // Same fixed video message as sendVideo, differing only in the timeline scene below.
        String videoUrl = "https://static01.cdn.example/upload/c41c68f0e66a/7C30D1B9-E778-4C37-A0BE-860CE0B867F2.mp4";
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "视频标题";
        msg.description = "视频描述";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.getApi().sendReq(req);
    }

    /**
     * 分享链接到微信会话
     *
     * @param api       微信 API 封装对象
     * @param title     链接标题
     * @param desc      链接描述
     * @param url       链接url
     * @param localPath 链接缩略图路径
     */
    public static void sendWebpage(WxApiHolder api, String title
            , String desc
            , String url
            , String localPath) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = desc;

        // The thumbnail is optional: a null localPath sends the link with no thumbData, and
        // otherwise the image is rescaled with the same size argument used for image shares.
        if (localPath != null) {
            Bitmap bitmap = PackageUtils.loadScaledBitmap(localPath, 100);
            byte[] thumbData = PackageUtils.toByteArray(bitmap);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.getApi().sendReq(req);
    }

    /**
     * 分享链接到微信朋友圈
     *
     * @param api       微信 API 封装对象
     * @param title     链接标题
     * @param url       链接url
     * @param localPath 链接缩略图路径
     */
    public static void sendWebpageToTimeline(WxApiHolder api
            , String title
            , String url
            , String localPath) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        // Only the title is set on this message, since this variant takes no description
        // parameter, unlike sendWebpage.
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;

        // As in sendWebpage, a null localPath skips thumbnail loading entirely.
        if (localPath != null) {
            Bitmap bitmap = PackageUtils.loadScaledBitmap(localPath, 100);
            byte[] thumbData = PackageUtils.toByteArray(bitmap);
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.getApi().sendReq(req);
    }
}
