/*
 * Holds the data for one share (title, text, link, image or video) and sends it to a chosen
 * channel. Constructors and setters fill the fields; doShare copies them into a ShareModule,
 * checks that the content type has what it needs, then hands off to a channel-specific sharer:
 * native app intents for LINE, INSTAGRAM and TWITTER, the hosting activity for WEIBO,
 * FaceBookAuthorise for FACEBOOK, and ShareUtil for the rest. Failures from native sharing are
 * shown to the user in a dialog.
 */
package com.eltator.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.util.share.AppNotFoundException;
import com.eltator.util.share.AppSelectActivityNotFoundException;
import com.eltator.util.share.NativeShare;
import com.eltator.util.share.instagram.InstagramShare;
import com.eltator.util.share.line.LineShare;
import com.eltator.util.share.twitter.TwitterShare;

import java.io.IOException;

public class ShareHelper {
    /**
     * mImgBitmap and mImgPath are alternative image sources; mSrc is the saved local file that
     * native channels share and that becomes the module's localImagePath.
     */
    private Bitmap mImgBitmap;
    private Context mContext;
    private String mSrc, mImgPath;
    private String mUrl;
    public String mTitle, mContent, path, userName;
    /**
     * Defaults to image sharing; the webpage constructors and the setShareVideo setters change it.
     */
    public int mShareType = ShareModule.TYPE_IMG;
    /**
     * Set only by setShareVideo and read only by the WEIBO branch of doShare.
     */
    private boolean mIsLocalVideo;
    private static final String TAG = "ShareHelper";
    public static  String mShareImagePath;

    public interface OnPreshareListener{
        void onBitmapLoad(Bitmap bitmap, int key);
        void onPathLoad(String path, int key);
        void onSharePrepareFail();
    }

    public ShareHelper(Context ctx){
        mContext = ctx;
    }

    /**
     * Webpage share with an in-memory thumbnail; doShare sends nothing when url is blank.
     */
    public ShareHelper(Context ctx, String title, String content, String url, Bitmap bitmap){
        mContext = ctx;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImgBitmap = bitmap;
        mShareType = ShareModule.TYPE_WEBPAGE;
    }

    /**
     * Webpage share whose thumbnail is decoded from bitmapPath when doShare runs.
     */
    public ShareHelper(Context ctx, String title, String content, String url, String bitmapPath){
        mContext = ctx;
        mTitle = title;
        mContent = content;
        mUrl = url;
        mImgPath = bitmapPath;
        mShareType = ShareModule.TYPE_WEBPAGE;
    }

    /**
     * savePath is the local file native channels send; shareBitmap is what the other channels
     * receive.
     */
    public ShareHelper(Context ctx, String savePath, Bitmap shareBitmap){
        mContext = ctx;
        mImgBitmap = shareBitmap;
        mSrc = savePath;
        mShareType = ShareModule.TYPE_IMG;
    }

    public ShareHelper(Context ctx, String savePath, String shareBitmapPath, Bitmap shareBitmap){
        mContext = ctx;
        mImgBitmap = shareBitmap;
        mSrc = savePath;
        mImgPath = shareBitmapPath;
        mShareType = ShareModule.TYPE_IMG;
    }

    public ShareHelper(Context ctx, String savePath, String shareBitmapPath){
        mContext = ctx;
        mImgPath = shareBitmapPath;
        mSrc = savePath;
        mShareType = ShareModule.TYPE_IMG;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(Context context,String permission) {
        // When StorageUtil.SDK_INT is below API 23, Context has no checkSelfPermission, so the
        // support PermissionChecker is used instead.
        if (StorageUtil.SDK_INT < Build.VERSION_CODES.M) {
            return PermissionChecker
                    .checkSelfPermission(context,permission) == PermissionChecker.PERMISSION_GRANTED;
        } else {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void doShare(int shareChannel){
        ShareModule shareModule = new ShareModule();
        shareModule.mShareChannel = shareChannel;
        shareModule.localImagePath = mSrc;
        shareModule.title = mTitle;
        shareModule.content = mContent;
        shareModule.shareUrl = mUrl;
        shareModule.mShareTpye = mShareType;
        shareModule.path = path;
        shareModule.userName = userName;
        switch (mShareType){
            // A webpage share with a blank url sends nothing; otherwise it falls through to the
            // video case so it also gets a thumbnail.
            case ShareModule.TYPE_WEBPAGE:
                //url地址分享
                if(StringUtils.isBlank(mUrl)){
                    return;
                }
            case ShareModule.TYPE_VIDEO:
                // A file path wins over the in-memory bitmap: with both set, the bitmap is ignored
                // and the file is decoded.
                if (StringUtils.isNotBlank(mImgPath)) {
                    shareModule.imgBm = BitmapUtils.decodeFile(mImgPath);
                } else if (mImgBitmap != null) {
                    shareModule.imgBm = mImgBitmap;
                }
                break;
            case ShareModule.TYPE_IMG:
            case ShareModule.TYPE_WXMINI:
                // Needs at least one image source, else the user gets a wait message and nothing
                // is sent. Only the bitmap is attached, so with just a path imgBm stays null.
                if (StringUtils.isBlank(mImgPath) && mImgBitmap == null) {
                    Utils.showToast(mContext, mContext.getString(R.string.save_pic_wait));
                    return;
                }
                shareModule.imgBm = mImgBitmap;
                break;

        }

        // These three channels ignore the ShareModule and share mSrc (or mUrl for video) through
        // the app's FileProvider, whose authority is the package name plus ".fileprovider".
        if (shareChannel == ShareType.LINE || shareChannel == ShareType.INSTAGRAM || shareChannel == ShareType.TWITTER) {
            NativeShare nativeShare = null;
            if(shareChannel == ShareType.LINE) {
                nativeShare =  new LineShare(mContext.getPackageName()+".fileprovider");
            }else  if(shareChannel == ShareType.INSTAGRAM) {
                nativeShare =  new InstagramShare(mContext.getPackageName()+".fileprovider");
            }else  if(shareChannel == ShareType.TWITTER) {
                nativeShare =  new TwitterShare(mContext.getPackageName()+".fileprovider");
            }
            try {
                if(mShareType == ShareModule.TYPE_VIDEO) {
                    nativeShare.shareVideo(mContext, mUrl);

                }else {
                    nativeShare.shareImage(mContext, mSrc);
                }
            } catch (AppNotFoundException e) {
                e.printStackTrace();
                // Both lookup failures show the same not-installed message naming the channel; an
                // IOException shows the file message instead.
                showAlertDialog(mContext.getString(R.string.app_not_installed, getNameByType(shareChannel)));
            } catch (AppSelectActivityNotFoundException e) {
                e.printStackTrace();
                showAlertDialog(mContext.getString(R.string.app_not_installed, getNameByType(shareChannel)));
            } catch (IOException e) {
                e.printStackTrace();
                showAlertDialog(mContext.getString(R.string.file_exist));
            }
        }else if(shareChannel == ShareType.WEIBO){
            // WEIBO sharing must be run by a context implementing IWeiboShareActivity; any other
            // context only logs an error.
            if(mContext instanceof IWeiboShareActivity){
                ((IWeiboShareActivity)mContext).share(shareModule);
            }else {
                Utils.LogE("context is not BaseActivity");
            }
            if(!mIsLocalVideo){
                shareModule.mShareTpye = ShareModule.TYPE_IMG;
            }
        }else if(shareChannel == ShareType.FACEBOOK){
            // FACEBOOK needs an Activity context; videos send only the share url, everything else
            // sends the whole module as an image share.
            if(mContext instanceof Activity){
                FaceBookAuthorise shareUtil1 = new FaceBookAuthorise();
                shareUtil1.initAuthorise(mContext);
                if(mShareType != ShareModule.TYPE_VIDEO) {
                    shareUtil1.shareImage(mContext, shareModule);
                }else {
                    shareUtil1.shareVideo(shareModule.shareUrl);
                }
            }else {
                Utils.LogE("context is not BaseActivity");
            }
        }else {
            // Every other channel goes through ShareUtil with the full module.
            ShareUtil.startShare(mContext, shareModule);
        }
    }

    private void showAlertDialog(String content){
        // Both buttons just dismiss the dialog and report the click to the analytics tracker.
        new AlertDialog.Builder(mContext).setTitle(content)
                .setPositiveButton(mContext.getString(R.string.confirm2),  (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButton(mContext.getString(R.string.cancel2), (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).create()
                .show();
    }

    /**
     * Gives a display name for the three native channels; any other type yields null.
     */
    private String getNameByType(int type) {
        if (type == ShareType.LINE) {
            return "LINE";
        }else if(type == ShareType.INSTAGRAM) {
            return mContext.getString(R.string.instagram);
        }else if(type == ShareType.TWITTER) {
            return mContext.getString(R.string.twitter);
        }
        return null;
    }

    /**
     * Non-image shares always match; an image share matches only when savePath equals mSrc
     * ignoring case. savePath must not be null.
     */
    public boolean isContentMatch(String savePath){
        if(mShareType != ShareModule.TYPE_IMG){
            return true;
        }

        if(savePath.equalsIgnoreCase(mSrc)){
            return true;
        }

        return false;
    }

    public void reset(){
        // Clears both image sources, so an image doShare shows the wait message until a new bitmap
        // or path is set.
        mImgPath = null;
        mImgBitmap = null;
    }

    public void setContent(String content){
        mContent = content;
    }

    public void setImgBitmap(Bitmap shareBitmap){
        mImgBitmap = shareBitmap;
    }

    public void setImgPath(String imgPath){
        mImgPath = imgPath;
    }

    public void setShareType(int shareType){
        mShareType = shareType;
    }

    public void setShareVideo(boolean isLocal, String path, String shareUrl){
        // For video, path is only the thumbnail source; shareUrl is what native and FACEBOOK video
        // shares send.
        mImgPath = path;
        mUrl = shareUrl;
        mIsLocalVideo = isLocal;
        mShareType = ShareModule.TYPE_VIDEO;
    }

    public void setShareVideo(boolean isLocal, String title, String content, String path, String shareUrl){
        mTitle = title;
        mContent = content;
        mUrl = shareUrl;
        mImgPath = path;
        mIsLocalVideo = isLocal;
        mShareType = ShareModule.TYPE_VIDEO;
    }

    public void setSrcPath(String srcPath){
        mSrc = srcPath;
    }

    public void setUrl(String url){
        mUrl = url;
    }

    public void updateShareTxt(String title, String content){
        mTitle = title;
        mContent = content;
    }
}
