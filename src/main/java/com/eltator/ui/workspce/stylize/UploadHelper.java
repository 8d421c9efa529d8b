/*
 * Uploads a finished stylized work and reports the outcome. Saved-work records are copied into
 * `StylizedResult` objects and turned into `UploadWorkReq` objects. The request is posted through
 * the Retrofit service, and the outcome goes out through `OnUploadResultListener` callbacks and
 * broadcasts. `upload` checks the login and the URLs, copies the record, builds the request and
 * subscribes. On success, `processResultSuccess` chooses which broadcasts to send and whether to
 * start `autoShare`. `autoShare` runs the social shares on a background thread.
 */
package com.eltator.ui.workspce.stylize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.backup.SaveWorkRealmObject;
import com.eltator.model.SaveWorkResultModel;
import com.eltator.model.ShareModel;
import com.eltator.model.StylizedResult;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.UploadWorkReq;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.ui.login.auth.InstagramAuthorise;
import com.eltator.ui.login.auth.TwitterAuthorise;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.InternationalUtils;
import com.eltator.util.LoginUtils;
import com.eltator.util.ShareHelper;
import com.eltator.util.ShareRequest;

import java.io.File;

public class UploadHelper {
    private static final String TAG = "UploadHelper";

    /**
     * Callbacks for both `upload` methods: `onNotLoginAndRetrun` when the user is not logged in,
     * `onFail` on rejected input or a failed request, and `onSuccess` after an accepted upload.
     */
    public interface OnUploadResultListener {
        void onSuccess(String workId);

        void onFail();

        void onNotLoginAndRetrun();
    }

    /**
     * Runs on a new thread so the pauses between shares do not block the caller. For international
     * users it always shares to Facebook, then to Twitter and Instagram if their flags are set.
     * Otherwise it checks the flags in this order: Weibo, WeChat moments, WeChat friends, QQ.
     */
    public static void autoShare(final Context context, final StylizedResult info) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (InternationalUtils.isInternational(context)) {
                    ShareModule shareModule = new ShareModule();
                    shareModule.localImagePath = info.mLocalTargetPath;

                    FaceBookAuthorise authorise = new FaceBookAuthorise();
                    // `initAuthorise` is called only with an `Activity` context; with an
                    // application context the share goes straight to `shareImage`.
                    if(context instanceof Activity){
                        authorise.initAuthorise(context);
                    }
                    authorise.shareImage(context,shareModule);

                    if(info.isShareTwitter){
                        new TwitterAuthorise().shareImage(context,shareModule);
                    }

                    // A 300 ms pause on the worker thread separates the Facebook and Twitter calls
                    // from the Instagram share.
                    SystemClock.sleep(300);

                    if (info.isShareIns) {
                        new InstagramAuthorise().share(context, shareModule);
                    }

                } else {

                    //微博分享
                    if (info.isShareWeibo) {
                        Utils.LogE("微博分享");
                        // If Weibo needs OAuth, the image goes through `ShareHelper` with type 3,
                        // which adds the configured description and link. Otherwise
                        // `RequestHelper` posts the work description and the local file directly,
                        // and an empty path only logs a warning.
                        if (LoginUtils.isNeedWeiboOauth(context)) {
                            share(context, info.mLocalTargetPath, 3);
                        } else {
                            if (!TextUtils.isEmpty(info.mLocalTargetPath)) {
                                RequestHelper.requestShareWeibo(context, info.worksDesc, new File(info.mLocalTargetPath));
                            } else {
                                Utils.LogW("share image path is null");
                            }
                        }
                    }

                    //微信朋友圈分享
                    if (info.isShareWeixinCircle) {
                        Utils.LogE("微信朋友圈分享");
                        share(context, info.mLocalTargetPath, 2);
                        // The pauses after each WeChat share (800 ms, then 100 ms) space out the
                        // next share calls on the worker thread.
                        SystemClock.sleep(800);
                    }

                    //微信好友分享
                    if (info.isShareWeixin) {
                        Utils.LogE("微信好友分享");
                        share(context, info.mLocalTargetPath, 1);
                        SystemClock.sleep(100);
                    }

                    //QQ分享
                    if (info.isShareQQ) {
                        // The QQ share is posted to a `Handler` on the context's main looper, so
                        // it runs on the main thread rather than on this worker thread.
                        new Handler(context.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Utils.LogE("QQ分享");
                                        if(context instanceof Activity){
                                            share(context, info.mLocalTargetPath, 5);
                                        }else{
                                            share(context, info.mLocalTargetPath, 5);
                                        }
                                    }
                                });
                    }
                }
            }
        }).start();
    }

    /**
     * Copies the saved record's fields into the given result, creating one when it is null, and
     * returns that same instance. Callers passing an existing result see it changed in place. A
     * null record returns the result untouched. The record's `getStatus` becomes `privacy`, while
     * `getSendState` becomes `status`.
     */
    public static StylizedResult copyTyoStylizedResult(SaveWorkRealmObject saveWorkRealmObject, StylizedResult stylizedResult) {
        if (stylizedResult == null) stylizedResult = new StylizedResult();
        if (saveWorkRealmObject == null) return stylizedResult;
        stylizedResult.completedTime = saveWorkRealmObject.getCompletedTime();
        stylizedResult.styleUrl = saveWorkRealmObject.getStylePicture();
        stylizedResult.sourceUrl = saveWorkRealmObject.getOrginPicture();
        stylizedResult.targetUrl = saveWorkRealmObject.getRenderPicture();
        stylizedResult.worksDesc = saveWorkRealmObject.getWorksDesc();
        stylizedResult.location = saveWorkRealmObject.getLocation();
        stylizedResult.styleId = saveWorkRealmObject.getStyleId();
        stylizedResult.privacy = saveWorkRealmObject.getStatus();
        stylizedResult.orginColor = saveWorkRealmObject.getOrginColor();
        stylizedResult.segment = saveWorkRealmObject.getSegment();
        stylizedResult.renderSessionId = saveWorkRealmObject.getRenderSessionId();
        stylizedResult.status = saveWorkRealmObject.getSendState();
        stylizedResult.isVideo = saveWorkRealmObject.isVideo();
        stylizedResult.activityIds = saveWorkRealmObject.getActivityId();
        stylizedResult.textExtra = saveWorkRealmObject.textExtra;
        stylizedResult.setTemplateCode(saveWorkRealmObject.getTemplateCode());
        return stylizedResult;
    }

    /**
     * Builds the request from the result. Numeric and flag fields become strings through `""`
     * concatenation: for example privacy 1 becomes "1", and `isWorksSignature` true becomes "1",
     * false "0". `textExtra` is serialized to JSON with Gson.
     */
    public static UploadWorkReq createUploadParams(StylizedResult item) {
        UploadWorkReq param = new UploadWorkReq();
        param.setOriginPicture(item.sourceUrl);
        param.setRenderPicture(item.targetUrl);
        param.setWorksDesc(item.worksDesc);
        param.setLocation(item.location);
        param.setStyleId(item.styleId);
        param.setStatus("" + item.privacy);
        param.setOriginColor("" + item.getOriginColorInt());
        param.setSegment("" + item.getSegmentInt());
        param.setWorksType(item.getWorksType());
        param.setRenderSessionId("" + item.renderSessionId);
        param.setWorksSignature(item.isWorksSignature ? "1" : "0");
        param.setActivityIds("" + item.activityIds);
        param.setBgChanged(item.getBgChanged() + "");
        param.setTextExtra(new Gson().toJson(item.textExtra));
        param.setTemplateCode(item.getTemplateCode());
        return param;
    }

    /**
     * Reverse of `copyTyoStylizedResult`, always into a new record. `getPrivacy()` is stored as
     * the record status, and color, segment and session id are stored as strings.
     */
    public static SaveWorkRealmObject getSaveWorkReamlObject(StylizedResult stylizedResult) {
        SaveWorkRealmObject saveWorkRealmObject = new SaveWorkRealmObject();
        saveWorkRealmObject.setCompletedTime(stylizedResult.completedTime);
        saveWorkRealmObject.setStylePicture(stylizedResult.styleUrl);
        saveWorkRealmObject.setOrginPicture(stylizedResult.sourceUrl);
        saveWorkRealmObject.setRenderPicture(stylizedResult.targetUrl);
        saveWorkRealmObject.setWorksDesc(stylizedResult.worksDesc);
        saveWorkRealmObject.setLocation(stylizedResult.location);
        saveWorkRealmObject.setStyleId(stylizedResult.styleId);
        saveWorkRealmObject.setStatus(stylizedResult.getPrivacy());
        saveWorkRealmObject.setOrginColor(stylizedResult.orginColor + "");
        saveWorkRealmObject.setSegment(stylizedResult.segment + "");
        saveWorkRealmObject.setRenderSessionId(stylizedResult.renderSessionId + "");
        saveWorkRealmObject.setSendState(stylizedResult.status);
        saveWorkRealmObject.setVideo(stylizedResult.isVideo);
        saveWorkRealmObject.setActivityId(stylizedResult.activityIds);
        saveWorkRealmObject.setWorksSignature(stylizedResult.isWorksSignature);
        saveWorkRealmObject.setTemplateCode(stylizedResult.getTemplateCode());
        return saveWorkRealmObject;
    }

    /**
     * True only when both picture URLs are non-blank and neither contains "versa/cache". For
     * example, an origin URL ending in "/versa/cache/a.jpg" gives false, so `upload` reports
     * `onFail` without sending anything.
     */
    private static boolean isUrlValid(SaveWorkRealmObject saveWorkRealmObject) {
        // filter cached urls.
        return !StringUtils.isBlank(saveWorkRealmObject.getOrginPicture())
                && !StringUtils.isBlank(saveWorkRealmObject.getRenderPicture())
                && !saveWorkRealmObject.getOrginPicture().contains("versa/cache")
                && !saveWorkRealmObject.getRenderPicture().contains("versa/cache");
    }

    /**
     * Marks the result with status 3 and progress 0. It broadcasts the result on
     * "AKEY_SEND_PRODUCT" under "IKEY_SEND_PRODUCT_INFO", the same state the failure paths of
     * `processResultSuccess` send. The result is modified in place.
     */
    public static void processResultFail(Context mContext, StylizedResult mStylizedResult) {
        mStylizedResult.status = 3;
        mStylizedResult.progress = 0;
        Intent sendIntent = new Intent("AKEY_SEND_PRODUCT");
        sendIntent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * Branches first on `isPublic`, then on a non-null model reporting `success()`. A public
     * success triggers a share or a completion broadcast, a draft update, and always
     * "AKEY_UPDATE_PRODUCT". A failure broadcasts status 3 only for non-drafts, so a failed draft
     * sends nothing.
     */
    public static void processResultSuccess(Context mContext, BaseModel baseModel, StylizedResult mStylizedResult) {
        if (mStylizedResult.isPublic) {
            Intent sendIntent = new Intent("AKEY_SEND_PRODUCT");
            if (baseModel != null && baseModel.success()) {
                Utils.Log("发布公开作品成功");
                // When `autoShare` is chosen, this branch sends no "AKEY_SEND_PRODUCT" broadcast
                // and leaves status and progress unchanged.
                if (mStylizedResult.isAutoShare || mStylizedResult.isDraft) {
                    autoShare(mContext, mStylizedResult);
                } else {
                    // Status 2 with progress 1000 is the state broadcast for a completed send, the
                    // counterpart of status 3 with progress 0 on failure.
                    mStylizedResult.status = 2;
                    mStylizedResult.progress = 1000;
                    sendIntent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                    mContext.sendBroadcast(sendIntent);
                }
                if (mStylizedResult.isDraft) {
                    Intent updateIntent = new Intent("DRAFT_UPDATE_PUBLIC");
                    updateIntent.putExtra("AKEY_UPDATE_INFO", mStylizedResult);
                    mContext.sendBroadcast(updateIntent);
                }

                mContext.sendBroadcast(new Intent("AKEY_UPDATE_PRODUCT"));
            } else {
                Utils.Log("发布公开作品失败");
                if (!mStylizedResult.isDraft) {
                    mStylizedResult.progress = 0;
                    mStylizedResult.status = 3;
                    sendIntent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                    mContext.sendBroadcast(sendIntent);
                }
            }
        } else {
            // Private works are never auto-shared. A successful draft gets "DRAFT_UPDATE_PUBLIC",
            // and a successful non-draft gets status 2 and progress 1000.
            Intent sendIntent = new Intent("AKEY_SEND_PRODUCT");
            if (baseModel != null && baseModel.success()) {
                if (!mStylizedResult.isDraft) {
                    mStylizedResult.status = 2;
                    mStylizedResult.progress = 1000;
                    sendIntent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                } else {
                    Intent updateIntent = new Intent("DRAFT_UPDATE_PUBLIC");
                    updateIntent.putExtra("AKEY_UPDATE_INFO", mStylizedResult);
                    mContext.sendBroadcast(updateIntent);
                }
                // Sent on every private success. For drafts the intent carries no
                // "IKEY_SEND_PRODUCT_INFO" extra.
                mContext.sendBroadcast(sendIntent);
                Utils.Log("发布私有作品成功");
            } else {
                if (!mStylizedResult.isDraft) {
                    mStylizedResult.progress = 0;
                    mStylizedResult.status = 3;
                    sendIntent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                    mContext.sendBroadcast(sendIntent);
                }
                Utils.Log("发布私有作品失败");
            }
        }
    }

    /**
     * Always loads the "weibo" share settings but uses them only for type 3. The text is the
     * trimmed description followed by the trimmed link; any other type, or missing settings,
     * shares with an empty description. `ShareHelper` receives the image path for both its path
     * arguments.
     */
    private static void share(Context context, String imagePath, int type) {
        String shareDesc = "";
        ShareModel.Share share = ShareRequest.getShare(context, "weibo");
        // only the weibo share carries a text description
        if (type == 3) {
            if (share != null) {
                shareDesc = StringUtils.trimAllWhitespace(share.description)
                        + StringUtils.trimAllWhitespace(share.link);
            }
        }
        ShareHelper shareUtils = new ShareHelper(context, imagePath, imagePath);
        shareUtils.setContent(shareDesc);
        shareUtils.doShare(type);
    }

    /**
     * Uploads a saved record. A missing login returns through `onNotLoginAndRetrun`. A null record
     * or failed URL check returns through `onFail` before any request. The result passed in is
     * overwritten from the record before the request is built.
     */
    public static void upload(Context mContext, SaveWorkRealmObject saveWorkRealmObject, StylizedResult mStylizedResult, OnUploadResultListener listener) {
        if (!LoginState.isLogin(mContext)) {
            if (listener != null) {
                listener.onNotLoginAndRetrun();
            }
            return;
        }

        if (saveWorkRealmObject == null || !isUrlValid(saveWorkRealmObject)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        // Read before the asynchronous call so `onNext` can branch on it. The same value was
        // copied into `privacy` by `copyTyoStylizedResult`.
        String sendState = saveWorkRealmObject.getStatus();
        StylizedResult stylizedResult = UploadHelper.copyTyoStylizedResult(saveWorkRealmObject, mStylizedResult);
        ReportRenderResult.logParams(stylizedResult);
        UploadWorkReq uploadWorkParam = UploadHelper.createUploadParams(stylizedResult);
        RetrofitInstance retrofit = RetrofitInstance.getInstance();
        retrofit.baseService.uploadWork(uploadWorkParam)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<SaveWorkResultModel>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onNext(SaveWorkResultModel model) {
                        // Success needs a non-null model whose `success()` is true. The listener
                        // is called with the server's work id before any broadcast is sent.
                        if (model != null && model.success()) {
                            if (listener != null) {
                                listener.onSuccess(model.getWorkId());
                            }
                            // Only a stored status of "1" (any case) goes through the public or
                            // private handling of `processResultSuccess`. Every other value just
                            // broadcasts "AKEY_UPDATE_PRODUCT".
                            if ("1".equalsIgnoreCase(sendState)) {
                                UploadHelper.processResultSuccess(mContext, model, stylizedResult);
                            } else {
                                mContext.sendBroadcast(new Intent("AKEY_UPDATE_PRODUCT"));
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Uploads directly from a result without the URL check. In `onNext` the listener always gets
     * `onSuccess(null)`, with no work id. `processResultSuccess` then checks `model.success()` and
     * sends the success or failure broadcasts.
     */
    public static void upload(Context mContext, StylizedResult mStylizedResult, final OnUploadResultListener listener) {
        if (LoginState.isLogin(mContext)) {
            ReportRenderResult.logParams(mStylizedResult);
            UploadWorkReq uploadWorkParam = UploadHelper.createUploadParams(mStylizedResult);
            RetrofitInstance.getInstance().baseService.uploadWork(uploadWorkParam)
                    .compose(RxUtil.applyScheduler())
                    .subscribe(new VersaSubscriberAdapter<SaveWorkResultModel>() {
                        @Override
                        public void onError(Throwable e) {
                            Utils.Log("发布作品失败");
                            if(listener!= null){
                                listener.onFail();
                            }
                        }

                        @Override
                        public void onNext(SaveWorkResultModel model) {
                            if(listener!= null){
                                listener.onSuccess(null);
                            }
                            UploadHelper.processResultSuccess(mContext, model, mStylizedResult);
                        }
                    });
        } else {
            if (listener != null) {
                listener.onNotLoginAndRetrun();
            }
        }

    }
}
