/*
 * Builds request bodies for social login and account binding, profile edits, likes, follows and
 * paged user lists. Each request goes through the shared Retrofit base service with RxUtil's
 * scheduler, and the result reaches a SimpleResponseListener, mostly via VersaSubscriberAdapter.
 * Several callbacks also update local state: profile edits save the returned UserInfo through
 * LoginState, follow changes update FollowDataTask, and a like or unlike sends a broadcast. The
 * paged list requests check the network first, copy the caller's paging params, force a maxnum
 * page size and bind to the optional LifecycleOwner. Image upload goes to OSS instead of Retrofit.
 * The like-tip list is static, so every instance draws from and drains one shared pool.
 */
package com.eltator.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.core.GentleTipsLoader;
import com.eltator.follow.FollowDataTask;
import com.eltator.model.FavorModel;
import com.eltator.model.Follow;
import com.eltator.model.PersonalRank;
import com.eltator.model.UserInfo;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.FollowReq;
import com.eltator.newnet.model.LikeReq;
import com.eltator.newnet.model.LoginByFaceBookReq;
import com.eltator.newnet.model.LoginByInstagramReq;
import com.eltator.newnet.model.LoginByMobileOneClickReq;
import com.eltator.newnet.model.LoginByQQReq;
import com.eltator.newnet.model.LoginByTwitterReq;
import com.eltator.newnet.model.LoginByWechatReq;
import com.eltator.newnet.model.LoginByWeiboReq;
import com.eltator.newnet.model.ModifyUserReq;
import com.eltator.newnet.service.BaseService;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.statistics.GsonUtils;
import com.eltator.view.VersaDialogTipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import androidx.lifecycle.LifecycleOwner;

/**
 * Each instance holds a Context that later callbacks use for toasts, broadcasts, string resources
 * and preferences, so that Context is referenced until the pending requests finish.
 */
public class UserRequest {

    /**
     * Static, so it is shared by every instance: showLikeToast removes one tip per call and
     * reloads the pool only once it is empty, which means no tip repeats until all have been
     * shown.
     */
    public static List<String> mLikeListTips;
    private Context context;
    private static Follow mFollow;
    /**
     * Stays null when the one-argument constructor is used; the three paged list requests pass it
     * to RxLive.bindLifeCycle.
     */
    private LifecycleOwner mLifecycleOwner;

    public UserRequest(Context context) {
        this.context = context;
    }

    /**
     * Use this constructor where the paged list requests run, so that RxLive.bindLifeCycle
     * receives a real owner.
     */
    public UserRequest(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.mLifecycleOwner = lifecycleOwner;
    }

    /**
     * Binds a Facebook token to the current account; nothing is stored locally, and the listener
     * gets the parsed response or the error through VersaSubscriberAdapter.
     */
    public void bindByFacebook(String accessToken, final Class cls, final SimpleResponseListener listener) {
        LoginByFaceBookReq tokenRequest = new LoginByFaceBookReq(accessToken);
        RetrofitInstance.getInstance().baseService
                .bindFacebook(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void bindByInstagram(String instagramToken, final Class cls, final SimpleResponseListener listener) {
        LoginByInstagramReq tokenRequest = new LoginByInstagramReq(instagramToken);
        RetrofitInstance.getInstance().baseService
                .bindInstagram(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * The token argument fills openkey and the key argument fills openid, so callers must pass
     * them in that order; pf is forwarded unchanged.
     */
    public void bindByQQ(String token, String key, String pf, final Class cls, final SimpleResponseListener listener) {
        LoginByQQReq tokenRequest = new LoginByQQReq();
        tokenRequest.setOpenkey(token);
        tokenRequest.setOpenid(key);
        tokenRequest.setPf(pf);
        RetrofitInstance.getInstance().baseService
                .bindQQ(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * The three Twitter credentials are copied one-to-one into the request and sent to the bind
     * endpoint.
     */
    public void bindByTwitter(String authToken, String userId, String tokenSecret, final Class cls, final SimpleResponseListener listener) {
        LoginByTwitterReq tokenRequest = new LoginByTwitterReq();
        tokenRequest.setAuthToken(authToken);
        tokenRequest.setUserId(userId);
        tokenRequest.setTokenSecret(tokenSecret);
        RetrofitInstance.getInstance().baseService
                .bindTwitter(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * The token becomes the request's accessToken and uid becomes weiboUid.
     */
    public void bindWeibo(String token, String uid, final Class cls, final SimpleResponseListener listener) {
        LoginByWeiboReq tokenRequest = new LoginByWeiboReq();
        tokenRequest.setAccessToken(token);
        tokenRequest.setWeiboUid(uid);
        RetrofitInstance.getInstance().baseService
                .bindWeibo(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Only the WeChat code is sent; the server performs the exchange for account data.
     */
    public void bindWeixin(String code, final Class cls, final SimpleResponseListener listener) {
        LoginByWechatReq tokenRequest = new LoginByWechatReq(code);
        RetrofitInstance.getInstance().baseService
                .bindWechat(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * A response that failed or has a null result only shows the server's responseMsg and leaves
     * the activity open; on success it stores the token, saves the user info, marks the login
     * state and then finishes the activity.
     */
    public void dealLoginSuccess(Activity activity, UserInfo userInfo) {
        if (!userInfo.success() || userInfo.result == null) {
            Utils.showToast(activity, userInfo.responseMsg);
            return;
        }
        // The token is written to preferences before LoginState is updated, so it is already
        // present when loginSuccess runs.
        SharedPrefUtil.getInstance(activity).putString("PKEY_USER_TOKEN", userInfo.result.userToken);
        LoginState.saveUserInfo(activity, userInfo);
        LoginState.loginSuccess(activity);
        activity.finish();
    }

    /**
     * Same steps as dealLoginSuccess but without finishing the activity, so the caller decides
     * what the page does next.
     */
    public void dealLoginSuccessPage(Activity activity, UserInfo userInfo) {
        if (!userInfo.success() || userInfo.result == null) {
            Utils.showToast(activity, userInfo.responseMsg);
            return;
        }
        SharedPrefUtil.getInstance(activity).putString("PKEY_USER_TOKEN", userInfo.result.userToken);
        LoginState.saveUserInfo(activity, userInfo);
        LoginState.loginSuccess(activity);
    }

    /**
     * Uses the same request body as bindByFacebook but sends it to the login endpoint; the
     * response is delivered to the listener unprocessed.
     */
    public void loginByFacebook(String accessToken, final Class cls, final SimpleResponseListener listener) {
        LoginByFaceBookReq tokenRequest = new LoginByFaceBookReq(accessToken);
        RetrofitInstance.getInstance().baseService
                .loginByFacebook(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void loginByInstagram(String instagramToken, final Class cls, final SimpleResponseListener listener) {
        LoginByInstagramReq tokenRequest = new LoginByInstagramReq(instagramToken);
        RetrofitInstance.getInstance().baseService
                .loginByInstagram(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Sends the one-click mobile token to the login endpoint; results go straight to the listener.
     */
    public void loginByMobileOneClick(String token, final Class cls, final SimpleResponseListener listener) {
        LoginByMobileOneClickReq tokenRequest = new LoginByMobileOneClickReq(token);
        RetrofitInstance.getInstance().baseService
                .loginByMobileOneClick(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Same openkey/openid mapping as bindByQQ, sent to the QQ login endpoint.
     */
    public void loginByQQ(String token, String key, String pf, final Class cls, final SimpleResponseListener listener) {
        LoginByQQReq tokenRequest = new LoginByQQReq();
        tokenRequest.setOpenkey(token);
        tokenRequest.setOpenid(key);
        tokenRequest.setPf(pf);
        RetrofitInstance.getInstance().baseService
                .logInByQQ(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void loginByTwitter(String authToken, String userId, String tokenSecret, final Class cls, final SimpleResponseListener listener) {
        LoginByTwitterReq tokenRequest = new LoginByTwitterReq();
        tokenRequest.setAuthToken(authToken);
        tokenRequest.setUserId(userId);
        tokenRequest.setTokenSecret(tokenSecret);
        RetrofitInstance.getInstance().baseService
                .loginByTwitter(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void loginByWeibo(String token, String uid, final Class cls, final SimpleResponseListener listener) {
        LoginByWeiboReq tokenRequest = new LoginByWeiboReq();
        tokenRequest.setAccessToken(token);
        tokenRequest.setWeiboUid(uid);
        RetrofitInstance.getInstance().baseService
                .logInByWeibo(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void loginByWeixin(String code, final Class cls, final SimpleResponseListener listener) {
        LoginByWechatReq tokenRequest = new LoginByWechatReq(code);
        RetrofitInstance.getInstance().baseService
                .logInByWechat(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Likes when isTrue is true and unlikes otherwise; only a successful request produces the
     * broadcast, and no listener is told of failures.
     */
    public void requestAddPraise(final String id, final boolean isTrue) {
        if (isTrue) {
            // The toast appears before the request is sent, so it shows even if the like later
            // fails.
            showLikeToast();
        }
        LikeReq likeReq = new LikeReq(id);
        // For an unlike, the LikeReq is serialized by GsonUtils.parse and read back by mGson as a
        // Map, which then becomes the body sent to unlikeWork.
        BaseService baseService = RetrofitInstance.getInstance().baseService;
        // unliking sends the request as a map
        (isTrue ? baseService.likeWork(likeReq)
                : baseService.unlikeWork(GsonUtils.mGson.fromJson(GsonUtils.parse(likeReq), Map.class)))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The super call keeps the adapter's default success handling before the
                        // broadcast is sent.
                        super.onSuccess(baseModel);
                        // The model carries the work id and the new like state, for example id
                        // "42" with isTrue false after an unlike.
                        FavorModel m = new FavorModel();
                        m.isTrue = isTrue;
                        m.id = id;
                        // Receivers registered for this action get the FavorModel under the extra
                        // key and can update their like display without another request.
                        Intent intent = new Intent("AKEY_CLICK_LIKE");
                        intent.putExtra("AKEY_UPDATE_INFO", m);
                        context.sendBroadcast(intent);
                    }
                });
    }

    /**
     * The profile fields are passed as null, so FollowDataTask.putAuthor receives only the id.
     */
    public void requestAttention(String userId, SimpleResponseListener<BaseModel> listener) {
        requestAttention(userId, null, null, null, listener);
    }

    public void requestAttention(final String userId, final String avatar, final String nickname, final String signature, final SimpleResponseListener<BaseModel> listener) {
        // An empty or null id only logs a warning and returns; the listener is not called in that
        // case.
        if (TextUtils.isEmpty(userId)) {
            Utils.LogW("关注的id为空 ：" + userId);
            return;
        }
        // The follow tip dialog is shown before the request goes out, whatever its result turns
        // out to be.
        VersaDialogTipManager.getInstance().showFollowDialogTip(context);
        RetrofitInstance.getInstance().baseService
                .follow(new FollowReq(userId))
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<BaseModel>() {
                    @Override
                    public void onFailure(String code, @Nullable String responseMessage, @Nullable Throwable throwable) {
                        // Without a throwable the toast shows the code string and the listener is
                        // not told; with a throwable only the listener hears of it, through
                        // onErrorResponse.
                        if (throwable == null) {
                            Utils.showToast(context, code);
                        } else {
                            if (listener != null) {
                                listener.onErrorResponse(code, throwable);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The listener is notified first, and the local follow cache is updated
                        // after it.
                        if (listener != null) {
                            listener.onResponse(baseModel);
                        }
                        // The author is added to FollowDataTask only after the server accepts the
                        // follow, so a failed request leaves the cache unchanged.
                        FollowDataTask.getInstance().putAuthor(userId, avatar, nickname, signature);
                    }
                });
    }

    public void requestIgnoreAttention(String userId, final SimpleResponseListener<BaseModel> listener) {
        requestIgnoreAttention(userId, null, null, null, listener);
    }

    /**
     * Mirrors requestAttention but sends unFollow with the raw id and shows no tip dialog.
     */
    public void requestIgnoreAttention(final String userId, final String avatar, final String nickname, final String signature, final SimpleResponseListener<BaseModel> listener) {
        if (TextUtils.isEmpty(userId)) {
            Utils.LogW("关注的id为空 ：" + userId);
            return;
        }
        // The id is passed directly to unFollow instead of being wrapped in a request object.
        RetrofitInstance.getInstance().baseService
                .unFollow(userId)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriber<BaseModel>() {
                    @Override
                    public void onFailure(String code, @Nullable String responseMessage, @Nullable Throwable throwable) {
                        // The failure branches match requestAttention: a toast when there is no
                        // throwable, otherwise the listener alone.
                        if (throwable == null) {
                            Utils.showToast(context, code);
                        } else {
                            if (listener != null) {
                                listener.onErrorResponse(code, throwable);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (listener != null) {
                            listener.onResponse(baseModel);
                        }
                        // The author is removed from the local follow cache only after the server
                        // confirms the unfollow.
                        FollowDataTask.getInstance().delAuthor(userId, avatar, nickname, signature);
                    }
                });
    }

    /**
     * Uses a default page size of "10".
     */
    public void requestLikeList(String userId, Map<String, String> params, final Class cls, SimpleResponseListener listener) {
        requestLikeList(userId, params, "10", cls, listener);
    }

    /**
     * 获取喜欢列表
     *
     * @param userId   用户id
     * @param params   分页参数
     * @param pageSize 分页大小
     * @param cls      返回封装类型
     */
    public void requestLikeList(String userId, Map<String, String> params, String pageSize, final Class cls, final SimpleResponseListener listener) {
        // When the network check fails the method returns at once and the listener never receives
        // a callback.
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        // Caller params are copied into a new map, so the caller's map is not modified.
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with an empty or null key are dropped; values are copied as given.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // maxnum is put after the copy, so it overrides any maxnum the caller passed: params
        // {"maxnum":"50","cursor":"a"} with pageSize "10" send {"cursor":"a","maxnum":"10"}.
        paramMap.put("maxnum", "" + pageSize);
        RetrofitInstance.getInstance().baseService
                .getLikeList(userId, paramMap)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(mLifecycleOwner))
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Updates only the birthday; on success the returned user info replaces the locally saved
     * copy.
     */
    public void requestModifyUserBirthday(long nianLingLong, final SimpleResponseListener listener) {
        ModifyUserReq tokenRequest = new ModifyUserReq();
        // The long is sent as its decimal string, for example 123 becomes "123".
        tokenRequest.setBirthday(nianLingLong + "");
        RetrofitInstance.getInstance().baseService
                .modifyUser(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        // A failed or empty result shows the server message and returns without
                        // calling the listener, so callers get no callback for this case.
                        if (!userInfo.success() || userInfo.result == null) {
                            Utils.showToast(context, userInfo.responseMsg);
                            return;
                        }
                        // The server's version of the user is saved before the listener runs, so
                        // the listener already sees it in LoginState.
                        LoginState.saveUserInfo(context, userInfo);
                        if (listener != null) {
                            listener.onResponse(userInfo);
                        }
                    }
                });
    }

    /**
     * Avatar and nickname are always set, even when null; a null birthday and a sex of 0 are left
     * out of the request.
     */
    public void requestModifyUserInfo(String avatarURL, String nickName, Long birthday, int intSex, final SimpleResponseListener listener) {
        ModifyUserReq tokenRequest = new ModifyUserReq();
        tokenRequest.setAvatar(avatarURL);
        tokenRequest.setNickname(nickName);
        // Leaving birthday null keeps it out of the request instead of sending the text "null".
        if (birthday != null) {
            tokenRequest.setBirthday(birthday + "");
        }
        // A sex of 0 means it is not sent; for example 2 is sent as "2".
        if (intSex != 0) {
            tokenRequest.setSex(intSex + "");
        }
        RetrofitInstance.getInstance().baseService
                .modifyUser(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        // Transport errors reach the listener with the exception message as the
                        // code.
                        super.onError(e);
                        if (listener != null) {
                            listener.onErrorResponse(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        // A server-side failure shows the server message and then gives the
                        // listener the generic data_error string with a null throwable, so callers
                        // cannot tell it apart from other data errors by the throwable.
                        if (!userInfo.success() || userInfo.result == null) {
                            Utils.showToast(context, userInfo.responseMsg);
                            if (listener != null) {
                                listener.onErrorResponse(context.getString(R.string.data_error), null);
                            }
                            return;
                        }
                        // As in the other edits, LoginState is updated before the listener is
                        // notified.
                        LoginState.saveUserInfo(context, userInfo);
                        if (listener != null) {
                            listener.onResponse(userInfo);
                        }
                    }
                });
    }

    /**
     * Only the first non-null argument is sent, in the order avatar, nickname, signature: passing
     * both a nickname and a signature changes only the nickname.
     */
    public void requestModifyUserInfo(String avatarURL, String nickName, String signature, final SimpleResponseListener listener) {
        ModifyUserReq tokenRequest = new ModifyUserReq();
        // If all three are null the request is sent with none of these fields set.
        if (avatarURL != null) {
            tokenRequest.setAvatar(avatarURL);
        } else if (nickName != null) {
            tokenRequest.setNickname(nickName);
        } else if (signature != null) {
            tokenRequest.setSignature(signature);
        }
        RetrofitInstance.getInstance().baseService
                .modifyUser(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        if (!userInfo.success() || userInfo.result == null) {
                            Utils.showToast(context, userInfo.responseMsg);
                            return;
                        }
                        LoginState.saveUserInfo(context, userInfo);
                        if (listener != null) {
                            listener.onResponse(userInfo);
                        }
                    }
                });
    }

    /**
     * The int is sent as a decimal string; any value, including 0, is sent, unlike the combined
     * edit, which drops 0.
     */
    public void requestModifyUserSex(int intSex, final SimpleResponseListener listener) {
        ModifyUserReq tokenRequest = new ModifyUserReq();
        tokenRequest.setSex(intSex + "");
        RetrofitInstance.getInstance().baseService
                .modifyUser(tokenRequest)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        if (!userInfo.success() || userInfo.result == null) {
                            Utils.showToast(context, userInfo.responseMsg);
                            return;
                        }
                        LoginState.saveUserInfo(context, userInfo);
                        if (listener != null) {
                            listener.onResponse(userInfo);
                        }
                    }
                });
    }

    /**
     * Although it takes pageSize, this request always sends maxnum "10"; the params are filtered
     * the same way as in requestLikeList.
     */
    public void requestPersonAttentionList(String userId, Map<String, String> params, String pageSize, final Class cls, SimpleResponseListener listener) {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // This fixed value overwrites both the pageSize argument and any caller maxnum.
        paramMap.put("maxnum", "10");
        RetrofitInstance.getInstance().baseService
                .getFollowingList(userId, paramMap)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(mLifecycleOwner))
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Follower list, with the same network check, param filtering and lifecycle binding as the
     * following list.
     */
    public void requestPersonBeAttentionList(String userId, Map<String, String> params, final Class cls, SimpleResponseListener listener) {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The page size for followers is fixed at "10" and overrides any caller maxnum.
        paramMap.put("maxnum", "10");
        RetrofitInstance.getInstance().baseService
                .getFollowerList(userId, paramMap)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(mLifecycleOwner))
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Only dispatches: true loads liked works and false loads the user's own works, and both use
     * the default page size "10".
     */
    public void requestPersonWorkOrLikeList(boolean isLike, String userId, Map<String, String> params, final Class cls, SimpleResponseListener listener) {
        if (isLike) {
            requestLikeList(userId, params, cls, listener);
        } else {
            requestPersonWorksList(userId, params, cls, listener);
        }
    }

    /**
     * Default page size of "10" for the user's works.
     */
    public void requestPersonWorksList(String userId, Map<String, String> params, final Class cls, SimpleResponseListener listener) {
        requestPersonWorksList(userId, params, "10", cls, listener);
    }


    public void requestPersonWorksList(String userId, Map<String, String> params, String pageSize, final Class cls, final SimpleResponseListener listener) {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // pageSize is stored as given, with no string concatenation as in requestLikeList, so the
        // caller's value goes straight into the query map.
        paramMap.put("maxnum", pageSize);
        RetrofitInstance.getInstance().baseService
                .getPersonWorks(userId, paramMap)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(mLifecycleOwner))
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Passes the other user's id to the rank endpoint; the Context argument is not read, and the
     * listener gets a PersonalRank.
     */
    public void requestPersonalRank(Context c, String otherId, SimpleResponseListener<PersonalRank> listener) {
        RetrofitInstance.getInstance().baseService
                .getPersonalRank(otherId)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    public void requestUserInfo(String pageSize, final Class cls, final SimpleResponseListener listener) {
    }

    /**
     * Note that params come before userId here, unlike the other list requests; the page size is
     * fixed at "20".
     */
    public void requestWorksListLikeList(Map<String, String> params, String userId, final Class cls, SimpleResponseListener listener) {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        paramMap.put("maxnum", "20");
        // Unlike the other list requests, this one is not bound to the lifecycle owner, so it does
        // not depend on mLifecycleOwner.
        RetrofitInstance.getInstance().baseService
                .getWorksListLikeList(userId, paramMap)
                .compose(RxUtil.applyScheduler())
                .subscribe(new VersaSubscriberAdapter<>(listener));
    }

    /**
     * Shows one random like tip and removes it from the shared pool, so repeated likes cycle
     * through every tip before any repeats.
     */
    public void showLikeToast() {
        // The pool is refilled only when it is missing or drained; remote tips from
        // GentleTipsLoader come first.
        if (mLikeListTips == null || mLikeListTips.isEmpty()) {
            mLikeListTips = GentleTipsLoader.getInstance(context).getListTips(1);
            // When the loader returns no tips, the bundled like_array resource is copied into a
            // new mutable ArrayList, so the later remove call works.
            if (mLikeListTips.isEmpty()) {
                String[] likeTips = context.getResources().getStringArray(R.array.like_array);
                mLikeListTips = new ArrayList<>();
                mLikeListTips.addAll(Arrays.asList(likeTips));
            }
        }
        try {
            // nextInt throws if the pool is still empty, for example when the resource array has
            // no items; the catch below then swallows it and no toast appears.
            int index = new Random().nextInt(mLikeListTips.size());
            // Removing the tip, rather than only reading it, is what drains the pool: with 3 tips,
            // three likes show all three, and the fourth triggers a reload.
            String toastString = mLikeListTips.remove(index);
            Utils.showToast(context, toastString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a local image to OSS as a JPG; the listener receives the uploader's success string
     * or a localized error message.
     */
    public void uploadImage(String path, final SimpleResponseListener<String> listener) {
        final OssInstance ossServer = OssInstance.getInstance(context);
        // An invalid OSS session sends the OSS_RELOGIN broadcast and fails right away with
        // data_error instead of trying the upload.
        if (!ossServer.isOssValid()) {
            context.sendBroadcast(new Intent("OSS_RELOGIN"));
            if (listener != null) {
                listener.onErrorResponse(context.getString(R.string.data_error), null);
            }
            return;
        }
        OssUploader ossUploader = new OssUploader();
        // Null listeners are tolerated in both callbacks; on failure the uploader's error text is
        // replaced with the upload_fail string.
        OnOssUploadListener ossUploadListener = new OnOssUploadListener() {
            @Override
            public void onUploadFail(String error) {
                if (listener != null) {
                    listener.onErrorResponse(context.getString(R.string.upload_fail), null);
                }
            }

            @Override
            public void onUploadSuccess(String data) {
                if (listener != null) {
                    listener.onResponse(data);
                }
            }
        };
        // The MIME type is fixed to JPG, whatever format the file at the path actually has.
        UploadObject uploadObjects = new UploadObject(path, UploadObject.UploadMIME.JPG);
        // The third argument is passed as null; the upload runs through OssUploader, and its
        // outcome comes back only through ossUploadListener.
        ossUploader.executeUploadTask(context, ossServer, null, uploadObjects, ossUploadListener);
    }

}
