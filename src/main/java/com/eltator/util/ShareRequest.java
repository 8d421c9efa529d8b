/*
 * Fetches server-provided share entries (title, description, link, image) and sends one to a
 * social channel. Static methods read the product and video entry lists from ACache, returning
 * null and starting a background fetch on a miss, and keep the watermark entry in a static field
 * shared by all callers. An instance fetches the list for its own type on construction, then asks
 * for an invite code and preloads every entry's image; share(channel) picks the entry for that
 * channel and dispatches it. All fetches are asynchronous, so results show up only on a later
 * call.
 */
package com.eltator.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.model.ShareLinkCodeModel;
import com.eltator.model.ShareModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.login.auth.FaceBookAuthorise;
import com.eltator.ui.login.auth.InstagramAuthorise;
import com.eltator.ui.login.auth.TwitterAuthorise;
import com.eltator.ui.mine.LoginState;

import java.util.List;

public class ShareRequest {

    public static final String TYPE_SHARE_APP = "app";

    public static final String TYPE_SHARE_REWARD = "reward";

    /**
     * Type sent by requestShareWork; its results are cached under PKEY_SHARE_CONTENT.
     */
    public static final String TYPE_SHARE_PRODUCT = "works";


    private ShareModel mShareModel;

    /**
     * Set from mShareModel.result when the list arrives; null until then, which makes share()
     * refetch.
     */
    private List<ShareModel.Share> mShares;

    /**
     * The list that already got the invite suffix; compared by reference so one list is never
     * suffixed twice.
     */
    private List<ShareModel.Share> mInvitedShares;

    private Context context;

    /**
     * Static, so one watermark entry serves every instance until clearCache.
     */
    private static ShareModel.Share mWatermarkShare;

    /**
     * Invite code from the last successful code request; null until one arrives.
     */
    private String shareLinkCode = null;

    private String type;

    /**
     * The request starts here but finishes later; share() called straight after construction finds
     * no list and asks again.
     */
    public ShareRequest(Context context, String type) {
        this.context = context;
        this.type = type;
        requestShare();
    }

    public static ShareModel.Share getShare(Context context, String shareSource) {
        // On a cache miss this returns null and triggers a fetch, so a second call after the
        // response can succeed. shareSource must not be null.
        ShareModel shares = getShareWork(context);
        if (shares == null) {
            return null;
        }
        List<ShareModel.Share> shareList = shares.result;
        for (ShareModel.Share share : shareList) {
            if (shareSource.equals(share.shareSource)) {
                return share;
            }
        }
        return null;
    }

    public static ShareModel.Share getVideoShare(Context context, String shareSource) {
        ShareModel shares = getShareVideoWork(context);
        // Unlike getShare, a blank or null shareSource just yields null.
        if (shares != null && !StringUtils.isBlank(shareSource)) {
            for (ShareModel.Share share : shares.result) {
                if (shareSource.equals(share.shareSource)) {
                    return share;
                }
            }
        }
        return null;
    }

    public static ShareModel getShareWork(Context context) {
        ACache mCache = ACache.get(context);
        // Returns the cached model if present; otherwise kicks off requestShareWork and returns
        // null without waiting.
        ACache.CacheFeed cacheFeed = mCache.getAsObject("PKEY_SHARE_CONTENT");
        if (cacheFeed != null && cacheFeed.object != null) {
            return (ShareModel) cacheFeed.object;
        } else {
            requestShareWork(context);
        }
        return null;
    }

    public static ShareModel getShareVideoWork(Context context) {
        ACache mCache = ACache.get(context);
        ACache.CacheFeed cacheFeed = mCache.getAsObject("PKEY_SHARE_VIDEO_CONTENT");
        if (cacheFeed != null && cacheFeed.object != null) {
            return (ShareModel) cacheFeed.object;
        } else {
            requestVideoShareWork(context);
        }
        return null;
    }

    public static void requestShareWork(Context context) {
        // Offline calls return quietly; the next cache miss retries.
        if (!NetStateHelper.isNetConnected(context)) {
            return;
        }
        RetrofitInstance.getInstance()
                .baseService
                .shareInfo(TYPE_SHARE_PRODUCT)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<ShareModel>() {
                    @Override
                    public void onNext(ShareModel shareModel) {
                        super.onNext(shareModel);
                        // Only successful responses are cached, so a failed fetch leaves the entry
                        // empty and the next read refetches.
                        if (shareModel.success()) {
                            ACache.get(context).put("PKEY_SHARE_CONTENT", shareModel);
                        }
                    }
                });
    }

    public static void requestVideoShareWork(Context context) {
        if (!NetStateHelper.isNetConnected(context)) {
            return;
        }
        // Same flow as requestShareWork but for the "video" type, cached under
        // PKEY_SHARE_VIDEO_CONTENT.
        RetrofitInstance.getInstance()
                .baseService
                .shareInfo("video")
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<ShareModel>() {
                    @Override
                    public void onNext(ShareModel shareModel) {
                        super.onNext(shareModel);
                        if (shareModel.success()) {
                            ACache.get(context).put("PKEY_SHARE_VIDEO_CONTENT", shareModel);
                        }
                    }
                });
    }

    public static void clearCache(Context context) {
        // Drops the watermark and both cached lists, so the next reads fetch fresh data.
        mWatermarkShare = null;
        ACache.get(context).remove("PKEY_SHARE_CONTENT");
        ACache.get(context).remove("PKEY_SHARE_VIDEO_CONTENT");
    }

    public String getInviteNewCodeLink() {
        // Needs a login, a received code and user info; the nickname is URI-encoded, e.g. code c
        // and nickname "a b" give "&inviteCode=c&nickname=a%20b".
        if(LoginState.isLogin(context) && shareLinkCode != null && LoginState.getUserResultInfo(context) != null) {
            return "&inviteCode=" + shareLinkCode + "&nickname=" + Uri.encode(LoginState.getUserResultInfo(context).nickname);
        }
        return null;
    }


    public static ShareModel.Share getWatermarkShare() {
        return mWatermarkShare;
    }

    public static void requestWatermarkShare(Context context) {
        // Fetches at most once until clearCache; a failed or empty response leaves the field null
        // so the next call retries.
        if (getWatermarkShare() != null) {
            return;
        }
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        RetrofitInstance.getInstance()
                .baseService
                .shareInfo("wme")
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<ShareModel>() {
                    @Override
                    public void onNext(ShareModel shareModel) {
                        super.onNext(shareModel);
                        // Only the first entry of a non-empty successful response is kept.
                        if (shareModel.success() && shareModel.size() > 0) {
                            mWatermarkShare = shareModel.get(0);
                        }
                    }
                });
    }

    private void requestShare() {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        RetrofitInstance.getInstance()
                .baseService
                .shareInfo(type)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<ShareModel>() {
                    @Override
                    public void onSuccess(ShareModel shareModel) {
                        super.onSuccess(shareModel);
                        // The invite-code request starts before mShares is set; its callback adds
                        // the suffix only if mShares is set by the time it runs.
                        mShareModel = shareModel;
                        requestShareLinkCode();
                        if (mShareModel != null) {
                            mShares = mShareModel.result;
                            loadImage();
                        }
                    }
                });
    }

    public ShareModel.Share getShare(String shareSource) {
        // Returns null until the list has loaded or when no entry has this source.
        if (mShares == null) {
            return null;
        }
        for (ShareModel.Share share : mShares) {
            if (shareSource.equals(share.shareSource)) {
                return share;
            }
        }
        return null;
    }

    /**
     * Each call starts a download for every entry, including ones already loaded.
     */
    public void loadImage() {
        if (mShares == null) {
            return;
        }
        int size = mShares.size();
        for (int index = 0; index < size; index++) {
            ShareModel.Share share = mShares.get(index);
            // Each callback captures its own entry; on success the downloaded file path and
            // decoded bitmap are stored on it, and a failure leaves imageBitmap null so share()
            // downloads again.
            ImageLoader.getInstance(context).preloadBitmapToFile(share.imageUrl, new ImageLoader.IPreloadCallback<String>() {
                @Override
                public void onSuccess(String bitmapLocalUrl) {
                    share.localUrl = bitmapLocalUrl;
                    try {
                        share.imageBitmap = BitmapFactory.decodeFile(bitmapLocalUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onCacheMissed() {

                }
            });
        }
    }

    /**
     * Only logged-in users sharing the reward type get an invite code. The first successful response
     * for a loaded list appends the invite suffix to each of its links; later ones leave it as is.
     */
    public void requestShareLinkCode() {

        // The network check runs even for non-reward types, before the type decides whether a code
        // is fetched.
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        if (!LoginState.isLogin(context)) {
            return;
        }

        if (type.equals(ShareRequest.TYPE_SHARE_REWARD)) {
            // The invite code comes from a separate endpoint that takes no type.
            RetrofitInstance.getInstance()
                    .baseService
                    .shareInfoCode()
                    .compose(RxUtil.applyScheduler())
                    .subscribe(new VersaSubscriberAdapter<ShareLinkCodeModel>() {
                        @Override
                        public void onSuccess(ShareLinkCodeModel shareModel) {
                            super.onSuccess(shareModel);
                            shareLinkCode = shareModel.result.inviteCode;
                            // A later requestShare installs a new list object, which differs from
                            // mInvitedShares and so gets the suffix; e.g. link L becomes L +
                            // "&inviteCode=c&nickname=n".
                            if (getInviteNewCodeLink() != null && mShares != null && mShares.size() > 0
                                    && mShares != mInvitedShares) {
                                for (ShareModel.Share share : mShares) {
                                    share.link = share.link + getInviteNewCodeLink();
                                }
                                mInvitedShares = mShares;
                            }
                        }
                    });
        }
    }

    public void share(int shareChannel) {
        // Before the list arrives this only re-requests it; the caller has to call share again
        // once loaded.
        if (mShareModel == null || mShares == null) {
            requestShare();
            return;
        }

        ShareModel.Share share = null;
        // Channels without a case here, and sources missing from the list, leave share null and
        // nothing is sent.
        switch (shareChannel) {
            case ShareType.WECHAT:
                share = getShare("wechat");
                break;
            case ShareType.WEIBO:
                share = getShare("weibo");
                break;
            case ShareType.TIMELINE:
                share = getShare("wechatTimeline");
                break;
            case ShareType.FACEBOOK:
                share = getShare("facebook");
                break;
            case ShareType.INSTAGRAM:
                share = getShare("instagram");
                break;
            case ShareType.QQ:
                share = getShare("qq");
                break;
            case ShareType.TWITTER:
                share = getShare("twitter");
                break;
        }

        if (share == null) {
            return;
        }

        // A missing image is downloaded and stored on the entry, but this call still returns
        // without sharing; a later call sends it.
        if (share.imageBitmap == null) {
            final ShareModel.Share pendingShare = share;
            ImageLoader.getInstance(context).preloadBitmapToFile(share.imageUrl, new ImageLoader.IPreloadCallback<String>() {
                @Override
                public void onSuccess(String bitmapLocalUrl) {
                    pendingShare.localUrl = bitmapLocalUrl;
                    try {
                        pendingShare.imageBitmap = BitmapFactory.decodeFile(bitmapLocalUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onCacheMissed() {

                }
            });
            return;
        }
        // Every channel sends a webpage share built from the entry; imagePath carries the remote
        // image url, not a local file.
        final ShareModule shareModule = new ShareModule();
        shareModule.imgBm = share.imageBitmap;
        shareModule.imagePath = share.imageUrl;
        shareModule.mShareChannel = shareChannel;
        shareModule.title = share.title;
        shareModule.content = share.description;
        shareModule.shareUrl = share.link;
        shareModule.mShareTpye = ShareModule.TYPE_WEBPAGE;

        // WEIBO gets an empty title and only the description.
        if (shareChannel == ShareType.WEIBO) {
            shareModule.title = "";
            shareModule.content = shareModule.content;
        }

        if (shareChannel == ShareType.WEIBO) {
            // As in ShareHelper, WEIBO requires a context implementing IWeiboShareActivity and
            // FACEBOOK an Activity; otherwise nothing is sent.
            if (context instanceof IWeiboShareActivity) {
                ((IWeiboShareActivity) context).share(shareModule);
            }
        } else if (shareChannel == ShareType.FACEBOOK) {
            if (context instanceof Activity) {
                FaceBookAuthorise shareUtil1 = new FaceBookAuthorise();
                shareUtil1.initAuthorise(context);
                shareUtil1.shareImage(context, shareModule);
            }
        } else if (shareChannel == ShareType.TWITTER) {
            // TWITTER and INSTAGRAM go through their authorise helpers, not ShareUtil.
            TwitterAuthorise shareUtil = new TwitterAuthorise();
            shareUtil.shareImage(context, shareModule);
        } else if (shareChannel == ShareType.INSTAGRAM) {
            InstagramAuthorise shareUtil = new InstagramAuthorise();
            shareUtil.share(context, shareModule);
        } else if (shareChannel == ShareType.QQ) {
            // QQ分享需要本地图片路径，先下载到本地再分享
            if (TextUtils.isEmpty(shareModule.localImagePath)) {
                // The share starts only inside onSuccess, with the bitmap redecoded from the local
                // file; if the download fails nothing is sent.
                ImageLoader.getInstance(context).preloadBitmapToFile(share.imageUrl, new ImageLoader.IPreloadCallback<String>() {
                    @Override
                    public void onSuccess(String bitmapLocalUrl) {
                        shareModule.localImagePath = bitmapLocalUrl;
                        try {
                            shareModule.imgBm = BitmapFactory.decodeFile(bitmapLocalUrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ShareUtil.startShare(context, shareModule);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onCacheMissed() {

                    }
                });
            }

        } else {
            // WECHAT and TIMELINE, the remaining mapped channels, use ShareUtil directly.
            ShareUtil.startShare(context, shareModule);
        }
    }
}
