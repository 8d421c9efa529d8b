/*
 * Wraps the app's Retrofit service calls as static requests, each moved onto its schedulers with
 * RxUtil.applyScheduler and subscribed with a VersaSubscriber or VersaSubscriberAdapter.
 * requestConfig fetches a remote key/value list and parses the keys it recognizes into
 * ToolsConfigManager and static flags. It then posts a sticky ConfigEvent and sets isConfigLoaded,
 * whether the request succeeded or failed. requestShop caches the first successful ShopOpenModel
 * and skips later calls while it is set. requestShareWeibo posts a status with an image on a
 * background thread through UploadPostFrom. Of the Context parameters, only requestConfig and
 * requestShareWeibo use theirs.
 */
package com.eltator.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.telmetor.baseframework.model.StringModel;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.StringUtils;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.eltator.model.AppConfig;
import com.eltator.model.Challenge;
import com.eltator.model.HomeBannerModel;
import com.eltator.model.ProActivityModel;
import com.eltator.model.QuickLoginModel;
import com.eltator.model.ShareConfigItem;
import com.eltator.model.ShopOpenModel;
import com.eltator.model.SplashVideoModel;
import com.eltator.model.StickerItem;
import com.eltator.model.ToolsConfig;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.PublishWorkReq;
import com.eltator.newnet.model.RecommendWorkReq;
import com.eltator.newnet.model.ReportCommunityReq;
import com.eltator.statistics.GsonUtils;
import com.eltator.ui.workspce.ToolsConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 网络请求工具类
 */

public class RequestHelper {

    /**
     * Set only by requestShop, and only when the response reports success. Once it is non-null,
     * requestShop returns at once, so nothing here refreshes it for the rest of the process.
     */
    public static ShopOpenModel mShopOpenModel;

    /**
     * Empty marker event. It is posted sticky so that subscribers registering after requestConfig
     * has finished still receive it.
     */
    public static class ConfigEvent {
    }

    /**
     * Becomes true when requestConfig finishes on either path, so it means the attempt ended, not
     * that config was parsed. Nothing here resets it to false.
     */
    private static boolean isConfigLoaded = false;

    public static boolean isConfigLoaded() {
        return isConfigLoaded;
    }

    /**
     * Written directly by requestConfig. It stays false when the key is absent or the request
     * fails.
     */
    public static boolean isOpenChallenge = false;

    public static boolean isOpenChallenge() {
        return isOpenChallenge;
    }

    public static void requestConfig(Context context) {
        RetrofitInstance.getInstance().baseService.getConfig().compose(RxUtil.<AppConfig>applyScheduler()).subscribe(new VersaSubscriber<AppConfig>() {
            @Override
            public void onFailure(String msg, @Nullable String errorCode, @Nullable Throwable throwable) {
                // Failure still posts the event and sets the flag, so anything waiting on config
                // proceeds with whatever values it already has.
                EventBus.getDefault().postSticky(new ConfigEvent());
                isConfigLoaded = true;
            }

            @Override
            public void onSuccess(AppConfig model) {
                // A null result skips parsing and saveConfig, but the event below is still posted.
                if (model.result != null) {
                    List<AppConfig.Res> temp = model.result;
                    // Collects only the sticker entries; it is handed to saveConfig after the
                    // whole list is scanned.
                    List<ToolsConfig> configs = new ArrayList<>();
                    for (AppConfig.Res res : temp) {
                        // Keys from here through boot.animation.video are matched ignoring case;
                        // the later ones need exact case. Keys matching no branch are ignored.
                        if ("sticker.static.person".equalsIgnoreCase(res.appKey)) {
                            StickerItem stickers;
                            // Malformed JSON only skips this entry; the loop goes on with the
                            // remaining keys.
                            try {
                                stickers = GsonUtils.mGson.fromJson(res.appValue, StickerItem.class);
                                ToolsConfig config = new ToolsConfig();
                                config.appKey = res.appKey;
                                config.appValue = stickers;
                                configs.add(config);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else if ("user.challenge.master.switch".equalsIgnoreCase(res.appKey)) {
                            // Only the string "1" turns challenges on. "0", "true" or a null value
                            // all give false, and a later duplicate key overwrites an earlier one.
                            isOpenChallenge = "1".equalsIgnoreCase(res.appValue);
                        } else if ("quick.login.android".equalsIgnoreCase(res.appKey)) {
                            // Empty values are skipped, so the manager keeps whatever quick-login
                            // model it held before.
                            if (!TextUtils.isEmpty(res.appValue)) {
                                try {
                                    QuickLoginModel quickLoginModel = GsonUtils.mGson.fromJson(res.appValue, QuickLoginModel.class);
                                    ToolsConfigManager.getInstance().setQuickLoginModel(quickLoginModel);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("activity.url".equalsIgnoreCase(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                ToolsConfigManager.getInstance().setRcomFriendWapUrl(res.appValue);
                            }
                        } else if ("share.reward.info".equalsIgnoreCase(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                ShareConfigItem shareConfigItem = null;
                                try {
                                    shareConfigItem = GsonUtils.mGson.fromJson(res.appValue, ShareConfigItem.class);
                                    ToolsConfigManager.getInstance().setmShareConfigItem(shareConfigItem);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("boot.animation.video".equalsIgnoreCase(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                SplashVideoModel splashVideoModel = null;
                                try {
                                    splashVideoModel = GsonUtils.mGson.fromJson(res.appValue, SplashVideoModel.class);
                                    // The model is stored before the broadcast goes out, so a
                                    // receiver reading it from ToolsConfigManager sees the new
                                    // value. This path needs a non-null context.
                                    ToolsConfigManager.getInstance().setmSplashVideoModel(splashVideoModel);
                                    //arouse splash
                                    Intent intent = new Intent("SPLASH_GET_VEDIO_URL");
                                    context.sendBroadcast(intent);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("media.check.response.time".equals(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                // From this key on, matching is case-sensitive, so
                                // "Media.Check.Response.Time" would be ignored.
                                ToolsConfigManager.getInstance().setTypeMediaCheckTime(res.appValue);
                            }
                        } else if ("abtest.app.user.guide.status".equals(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                ToolsConfigManager.getInstance().setReconmendGuideOpen(res.appValue);
                            }
                        }else if ("ad.oceanengine.switch".equals(res.appKey)){
                            if (!TextUtils.isEmpty(res.appValue)) {
                                ToolsConfigManager.getInstance().setThirdAdOpen(res.appValue);
                            }
                        } else if ("subscribe.page".equals(res.appKey)) {
                            if (!TextUtils.isEmpty(res.appValue)) {
                                ProActivityModel proActivityModel = null;
                                try {
                                    proActivityModel = GsonUtils.mGson.fromJson(res.appValue, ProActivityModel.class);
                                    ToolsConfigManager.getInstance().setProActivityModel(proActivityModel);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("secretsignal".equals(res.appKey)) {
                            // Unlike the other keys, this value is stored even when it is null or
                            // empty.
                            ToolsConfigManager.getInstance().setSecretSignal(res.appValue);
                        }
                    }
                    // Runs even when no sticker key was present, passing an empty list.
                    ToolsConfigManager.getInstance().saveConfig(configs);
                }
                EventBus.getDefault().postSticky(new ConfigEvent());
                isConfigLoaded = true;
            }
        });
    }

    //请求banner图
    public static void requestBanner(final Context context, final SimpleResponseListener<HomeBannerModel> listener) {
        // Forwards the result to the listener. A null listener is allowed and the outcome is then
        // dropped; context is unused.
        RetrofitInstance.getInstance().baseService.getBanners().compose(RxUtil.<HomeBannerModel>applyScheduler()).subscribe(new VersaSubscriber<HomeBannerModel>() {

            @Override
            public void onFailure(String msg, @Nullable String errorCode, @Nullable Throwable throwable) {
                if (listener != null) {
                    listener.onErrorResponse(msg, throwable);
                }
            }

            @Override
            public void onSuccess(HomeBannerModel model) {
                if (listener != null) {
                    listener.onResponse(model);
                }
            }
        });
    }


    public static void requestSetWorkPublic(Context context, String workId, boolean isPublic) {
        // Maps the boolean to status "1" or "0", with no optional fields and no listener.
        requestSetWorkPublic(context, workId, isPublic ? "1" : "0", null, null, null, null, null);
    }

    /**
     * Blank optional arguments leave the matching request field unset; status is always set, even
     * when null.
     */
    public static void requestSetWorkPublic(Context context, String workId, String status, String worksDesc, String location, String activityIds, String textExtra, final SimpleResponseListener<StringModel> listener) {
        PublishWorkReq publishRreq = new PublishWorkReq();
        publishRreq.setStatus(status);
        if (StringUtils.isNotBlank(worksDesc)) {
            publishRreq.setWorksDesc(worksDesc);
        }
        if (StringUtils.isNotBlank(location)) {
            publishRreq.setLocation(location);
        }
        if (StringUtils.isNotBlank(activityIds)) {
            publishRreq.setActivityIds(activityIds);
        }
        if (StringUtils.isNotBlank(textExtra)) {
            publishRreq.setTextExtra(textExtra);
        }

        // The adapter wraps the listener, which may be null, as in the boolean overload.
        RetrofitInstance.getInstance().baseService.publishWork(workId, publishRreq).compose(RxUtil.<StringModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public static void requestShareWork(Context context) {
    }

    public static void requestWorkRecommend(Context context, String workId) {

        // No listener is given, so the caller never learns the outcome.
        RetrofitInstance.getInstance().baseService.recommendWork(new RecommendWorkReq(workId)).compose(RxUtil.<StringModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<>());

    }

    public static void requestReport(Context context, String workId, String reason) {
        ReportCommunityReq req = new ReportCommunityReq();
        // The report type is fixed to works, with the work id as the related id.
        req.setType("works");
        req.setRelatedId(workId);
        req.setReason(reason);
        RetrofitInstance.getInstance().baseService.reportCommunity(req).compose(RxUtil.<StringModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<>());
    }

    public static void requestDeleteWork(Context context, String workId) {

        RetrofitInstance.getInstance().baseService.deleteWork(workId).compose(RxUtil.<StringModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<>());
    }

    public static void requestDeleteComment(Context context, String commentId) {

        RetrofitInstance.getInstance().baseService.deleteComment(commentId).compose(RxUtil.<StringModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<>());
    }

    public static void requestChallenge(Context context, String id, final SimpleResponseListener<Challenge> listener) {

        // Same forwarding pattern as requestBanner: a null listener is tolerated and context is
        // unused.
        RetrofitInstance.getInstance().baseService.getChallenge(id).compose(RxUtil.<Challenge>applyScheduler()).subscribe(new VersaSubscriber<Challenge>() {

            @Override
            public void onFailure(String msg, @Nullable String errorCode, @Nullable Throwable throwable) {
                if (listener != null) {
                    listener.onErrorResponse(msg, throwable);
                }
            }

            @Override
            public void onSuccess(Challenge model) {
                if (listener != null) {
                    listener.onResponse(model);
                }
            }
        });
    }

    public static void requestShareWeibo(final Context context, final String shareText, final File imgFile) {
        // Runs on a new thread because UploadPostFrom.post does blocking HttpURLConnection I/O on
        // its calling thread. The response it returns is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                // Uses the access token that the Weibo SDK has stored for this context.
                data.put("access_token", AccessTokenHelper.readAccessToken(context).getAccessToken());
                // The status is the share text, or empty, with the app's fixed site address
                // appended directly after it and no separator.
                data.put("status", (!TextUtils.isEmpty(shareText) ? shareText : "") + "https://www.app-site.example");
                List<File> files = new ArrayList<>();

                // Exactly one image is sent, under the multipart field name pic given below.
                files.add(imgFile);
                UploadPostFrom.post("https://api.weibo.com/2/statuses/share.json", data, "pic", files);
            }
        }

        ).start();
    }


    public static void requestShop(final Context context, final SimpleResponseListener<ShopOpenModel> listener) {
        // When a model is already cached, the call returns without touching the listener, so
        // callers must read mShopOpenModel themselves.
        if (mShopOpenModel != null) return;
        RetrofitInstance.getInstance().baseService.getStoreInfo().compose(RxUtil.<ShopOpenModel>applyScheduler()).subscribe(new VersaSubscriberAdapter<ShopOpenModel>() {
            @Override
            public void onError(Throwable e) {
                // Calls super first so the adapter's own error handling still runs before the
                // listener is notified.
                super.onError(e);
                if (listener != null) {
                    listener.onErrorResponse(e.getMessage(), e);
                }
            }

            @Override
            public void onNext(ShopOpenModel shopOpenModel) {
                super.onNext(shopOpenModel);
                // Only a successful model is cached. An unsuccessful one is still passed to the
                // listener, and the next call will request again.
                if (shopOpenModel.success()) {
                    mShopOpenModel = shopOpenModel;
                }
                if (listener != null) {
                    listener.onResponse(shopOpenModel);
                }
            }
        });
    }
}
