/*
 * Keeps app-wide watermark eraser state in static fields: the remaining eraser count and three
 * pools of share watermark file paths, logo images and share texts. loadWatermarkEraserResource
 * fetches the record from the server and sets the count. When preloading, it also fills the pools,
 * downloading each share image not already on disk. useWatermarkEraser and addWatermarkEraser
 * change the count locally first, then replace it with the server's value when the call succeeds.
 * The getRandom methods pick from the pools, and couldUseEraser combines login, a preference flag,
 * subscription and the count.
 */
package com.eltator.ui.watermark;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.UseWatermarkReq;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.util.InternationalHelper;
import com.eltator.util.SubscriberHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WatermarkResourceLoader {
    private static final String TAG = "WatermarkResourceLoader";
    /**
     * Local file paths of share watermark images, added from cache hits and finished downloads;
     * saveToList and getRandomRes lock on this list itself.
     */
    public static List<String> mWatermakResList = new ArrayList<>();
    public static List<WatermarkResourcePic> mLogoResList = new ArrayList<>();
    public static List<String> mShareTips = new ArrayList<>();
    /**
     * Remaining eraser uses as last known; use and add change it before their requests, and
     * successful server responses overwrite it.
     */
    public static int mEraserNum = 0;

    /**
     * 获取随机的水印
     * @return 水印路径
     */
    public static String getRandomRes() {
        synchronized (mWatermakResList) {
            // Picks one path at random and returns null if the list is empty or the chosen file no
            // longer exists; it does not try another entry.
            int size = mWatermakResList.size();
            if (size > 0) {
                Random random = new Random();
                int index = random.nextInt(size);
                String filePath = mWatermakResList.get(index);
                File file = new File(filePath);
                if (file.exists()) {
                    return filePath;
                }
            }
            return null;
        }
    }

    public static WatermarkResourcePic getRandomLogo() {
        synchronized (mLogoResList) {
            int size = mLogoResList.size();
            if (size > 0) {
                Random random = new Random();
                int index = random.nextInt(size);
                // Returns null on an empty list, which stays empty until a preload receives a
                // non-null logo list.
                return mLogoResList.get(index);
            }
            return null;
        }
    }

    public static String getRandomTxt() {
        synchronized (mShareTips) {
            int size = mShareTips.size();
            if (size > 0) {
                Random random = new Random();
                int index = random.nextInt(size);
                return mShareTips.get(index);
            }
            return null;
        }
    }

    /**
     * 使用橡皮擦一次
     */
    public static void useWatermarkEraser(final Context context) {
        // Decremented before the request with no lower bound; only a successful response replaces
        // it, so after a failed call the local decrement stands.
        mEraserNum--;//客户端先行扣减，以服务器返回结果为准
        RetrofitInstance.getInstance().baseService.useWatermarkEraser(new UseWatermarkReq("share"))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<WatermarkResourceModel>() {
                    @Override
                    public void onSuccess(WatermarkResourceModel resourceModel) {
                        super.onSuccess(resourceModel);
                        if (resourceModel != null && resourceModel.success()) {
                            mEraserNum = resourceModel.getEraserNum();
                            // The broadcast tells receivers to re-read the count through getCount.
                            context.sendBroadcast(new Intent("REFRESH_ERASER_NUM"));
                        }
                    }
                });
    }

    /**
     * 添加橡皮擦一次
     */
    public static void addWatermarkEraser(final Context context, final OnWatermarkEraserUpdateListener listener) {
        //客户端先行增加，以服务器返回结果为准
        mEraserNum += ToolsConfigManager.getInstance().getShareConfigShareEraserCount();
        // Example: count 98 plus a configured 5 gives 103, which is capped to 100 with a toast;
        // the request is still sent.
        if (mEraserNum > 100) {
            mEraserNum = 100;
            Utils.showToast(context, R.string.water_mark_max);
        }
        RetrofitInstance.getInstance().baseService.addWatermarkEraser(new UseWatermarkReq("share"))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<WatermarkResourceModel>() {
                    @Override
                    public void onFailure(String pResponeCodeString, @Nullable String actionUrl, @Nullable Throwable throwable) {
                        // A failed request keeps the local increase; only the listener learns of
                        // the failure.
                        super.onFailure(pResponeCodeString, actionUrl, throwable);
                        if (listener != null) {
                            listener.onAddFail();
                        }
                    }

                    @Override
                    public void onSuccess(WatermarkResourceModel resourceModel) {
                        super.onSuccess(resourceModel);
                        if (resourceModel != null && resourceModel.success()) {
                            // The server's count replaces the local guess and is capped at 100
                            // again before the listener receives it.
                            mEraserNum = resourceModel.getEraserNum();
                            if (mEraserNum > 100) {
                                mEraserNum = 100;//修正服务器端的数据
                            }
                            if (listener != null) {
                                listener.onAddSuccess(mEraserNum);
                            }
                        } else {
                            // A response that arrives but is not marked successful is reported the
                            // same way as a failed request.
                            if (listener != null) {
                                listener.onAddFail();
                            }
                        }
                    }
                });
    }

    public static void loadWatermarkEraserResource(Context pContext) {
        // Loads with preloading on, so the resource pools are refreshed as well as the count.
        loadWatermarkEraserResource(pContext, true);
    }

    /**
     * 加载水印资源
     */
    public static void loadWatermarkEraserResource(final Context context, final boolean isPreload) {
        RetrofitInstance.getInstance().baseService.getWatermarkResource("share")
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<WatermarkResourceModel>() {
                    @Override
                    public void onSuccess(WatermarkResourceModel resourceModel) {
                        super.onSuccess(resourceModel);
                        if (resourceModel != null && resourceModel.success()) {
                            // With isPreload false only the count is refreshed, and the refresh
                            // broadcast is still sent.
                            mEraserNum = resourceModel.getEraserNum();
                            if (isPreload) {
                                // Null settings make preloadResources return at once, leaving the
                                // pools unchanged.
                                preloadResources(context, resourceModel.getPicRes());
                            }
                            context.sendBroadcast(new Intent("REFRESH_ERASER_NUM"));
                        }
                    }
                });
    }

    /**
     * 预加载资源
     */
    private static void preloadResources(Context pContext, WatermarkResourceSetting pRes){
        if(pRes == null){
            return;
        }

        // Each pool is replaced only when the server sent that list; a missing list keeps the
        // previous entries.
        if (pRes.shareDescList != null) {
            mShareTips.clear();
            mShareTips.addAll(pRes.shareDescList);
        }

        if(pRes.titlePicList != null){
            mLogoResList.clear();
            mLogoResList.addAll(pRes.titlePicList);
        }

        if(pRes.sharePicList != null){
            for(String url : pRes.sharePicList){
                // Each URL maps to a cache file named by its MD5 digest, so the same URL reuses
                // one file and a repeat preload skips the download.
                String filePath = StorageUtil.createResFile(pContext, FileMD5Verify.getMD5(url) + ".j");
                File file = new File(filePath);
                if(file.exists()){
                    saveToList(filePath);
                } else {
                    // The download path joins the pool only after the download listener reports a
                    // non-blank result.
                    downloadSharePic(pContext, url ,filePath);
                }
            }
        }

    }

    private static void saveToList(String filePath){
        if(filePath == null){
            return;
        }
        synchronized (mWatermakResList){
            // Skips duplicates, so repeated preloads of a cached image add its path once.
            if(mWatermakResList.contains(filePath)){
                return;
            }
            mWatermakResList.add(filePath);
        }
    }

    private static void downloadSharePic(final Context pContext, String url, String pPath){
        new FileDownloadUtil.Builder(pContext)
                .setUrl(url)
                .setFilePath(pPath)
                .setResponseListener(new SimpleResponseListener<String>() {
                    @Override
                    public void onResponse(String url) {
                        // A blank result is ignored and nothing is added to the pool.
                        if (StringUtils.isNotBlank(url)) {
                            saveToList(url);
                            Utils.Log(Utils.LogType.ERROR, TAG, "preload share resource success : " + url);
                        }
                    }

                    @Override
                    public void onErrorResponse(String url, Throwable pThrowable) {
                        super.onErrorResponse(url, pThrowable);
                        showNoNetToast(pThrowable);
                    }
                })
                .start();
    }

    public static int getCount(){
        return mEraserNum;
    }

    /**
     * 是否可以使用橡皮擦，社区版需要登录
     */
    public static boolean couldUseEraser(Context pContext){
        if(InternationalHelper.isCommunity() && !LoginState.isLogin(pContext)){
            return false;
        }
        if(! SharedPrefUtil.getInstance(pContext).getBool("USE_ERASER", false)){
            return false;
        }
        // Checks run in order: community builds need a login, then the USE_ERASER preference must
        // be true, and only then does a subscription or a positive count allow use.
        return SubscriberHelper.INSTANCE.isSubscriber() || getCount() > 0;
    }
}
