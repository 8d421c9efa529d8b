/*
 * Declares the app server's HTTP endpoints, which Retrofit turns into an implementation;
 * OssInstance reaches it through RetrofitInstance.getInstance().baseService. Each method maps to
 * one request. @GET or @POST gives the verb and a path relative to the client's base URL, @Path
 * fills a {name} segment, @Query and @QueryMap add query parameters, and @Body is converted into
 * the request body. Most methods return a cold Observable, so nothing is sent until something
 * subscribes, and each subscription sends the request again. renderImageFuture starts at once as a
 * CompletableFuture, and searchTemplate returns a Call that waits to be executed or enqueued.
 */
package com.eltator.newnet.service;

import com.eltator.model.imageedit.PicLegalModel;
import com.eltator.model.AliyunModel;
import com.eltator.model.AppConfig;
import com.eltator.model.Challenge;
import com.eltator.model.CommentListResponse;
import com.eltator.model.FollowResponse;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.model.timeline.WorksResponse;
import com.eltator.model.HomeBannerModel;
import com.eltator.model.DefaultRegionModel;
import com.eltator.model.FollowResponse;
import com.eltator.model.GentleTipsModel;
import com.eltator.model.HomeBannerModel;
import com.eltator.model.HotWordModel;
import com.eltator.model.LockStateModel;
import com.eltator.model.MaterialModel;
import com.eltator.model.Message;
import com.eltator.model.OperationModel;
import com.eltator.model.PersonalRank;
import com.eltator.model.RegionModel;
import com.eltator.model.RenderResultModel;
import com.eltator.model.SaveWorkResultModel;
import com.eltator.model.SearchUserResponse;
import com.eltator.model.SearchUserResponseNew;
import com.eltator.model.ShareLinkCodeModel;
import com.eltator.model.ShareModel;
import com.eltator.model.ShopOpenModel;
import com.eltator.model.ToolboxModel;
import com.eltator.model.UnreadMessageCountModel;
import com.eltator.model.UpgradeModel;
import com.eltator.model.UserFollowingCount;
import com.eltator.model.UserInfo;
import com.eltator.model.UserSumModel;
import com.eltator.model.imageedit.NewMagicModel;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.model.imageedit.StickerModel;
import com.eltator.model.StickerAddResult;
import com.eltator.model.StickerSearchModel;
import com.eltator.model.template.SearchTemplateModel;
import com.eltator.model.template.TemplateItemModel;
import com.eltator.model.feed.HomeModel;
import com.eltator.rn.update.RNUpdateBean;
import com.eltator.model.template.TemplateModel;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.newnet.model.BindPhoneReq;
import com.eltator.newnet.model.CollectBatchReq;
import com.eltator.newnet.model.FilterAddReq;
import com.eltator.newnet.model.FilterDeleteReq;
import com.eltator.newnet.model.FollowReq;
import com.eltator.newnet.model.GetCaptchaReq;
import com.eltator.newnet.model.GetUserByPhoneReq;
import com.eltator.newnet.model.ImeiReportReq;
import com.eltator.newnet.model.InviteReq;
import com.eltator.newnet.model.LikeReq;
import com.eltator.newnet.model.LoginByFaceBookReq;
import com.eltator.newnet.model.LoginByInstagramReq;
import com.eltator.newnet.model.LoginByMobileOneClickReq;
import com.eltator.newnet.model.LoginByPhoneReq;
import com.eltator.newnet.model.LoginByQQReq;
import com.eltator.newnet.model.LoginByTwitterReq;
import com.eltator.newnet.model.LoginByWechatReq;
import com.eltator.newnet.model.LoginByWeiboReq;
import com.eltator.newnet.model.ModifyPeopleTagReq;
import com.eltator.newnet.model.ModifyUserReq;
import com.eltator.newnet.model.PostCommentReq;
import com.eltator.newnet.model.PublishWorkReq;
import com.eltator.newnet.model.RecommendWorkReq;
import com.eltator.newnet.model.RenderImageReq;
import com.eltator.newnet.model.ReportCommunityReq;
import com.eltator.newnet.model.ReportPushInfoReq;
import com.eltator.newnet.model.ResetPasswordReq;
import com.eltator.newnet.model.TemplateAddReq;
import com.eltator.newnet.model.TemplateCodeReq;
import com.eltator.newnet.model.TemplateCollectBatchReq;
import com.eltator.newnet.model.TemplateDeleteReq;
import com.eltator.newnet.model.UploadWorkReq;
import com.eltator.newnet.model.UseWatermarkReq;
import com.eltator.ui.pro.model.AliPayModel;
import com.eltator.ui.pro.model.GpPayModel;
import com.eltator.ui.pro.model.ProductListModel;
import com.eltator.ui.pro.model.VipModel;
import com.eltator.ui.pro.model.WxPayModel;
import com.eltator.ui.pro.model.req.BindGpReq;
import com.eltator.ui.pro.model.req.CheckGpReq;
import com.eltator.ui.pro.model.req.PayReq;
import com.eltator.ui.splash.ad.bean.AdItem;
import com.eltator.ui.watermark.WatermarkResourceModel;
import com.telmetor.baseframework.model.BaseListResponse;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.model.SendCommentResponse;
import com.telmetor.baseframework.model.StringModel;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.model.imageedit.NewMagicModel;
import com.eltator.model.imageedit.InpaintingModel;
import com.eltator.newnet.model.ImageMaskReq;
import com.eltator.newnet.model.InpaintingReq;

import com.eltator.model.template.SearchTemplateModel;
import com.eltator.model.template.TemplateItemModel;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's API. Every answer is a BaseModel (responseCode, responseMsg) with its result.
 */
public interface BaseService {

    // ---- result screen

    @GET("media/check")
    Observable<PicLegalModel> getPicLegal(@Query("url") String url);

    // ---- app start and settings

    @GET("config")
    Observable<AppConfig> getConfig();

    @GET("region/location")
    Observable<DefaultRegionModel> getLocation();

    @GET("region/countries")
    Observable<RegionModel> getCountryList();

    @POST("device/imei")
    Observable<BaseModel> reportDeviceImei(@Body ImeiReportReq req);

    /**
     * The version the app holds is not sent as a parameter here, unlike in getRnUpdate.
     */
    @GET("app/version")
    Observable<UpgradeModel> getAppVersion();

    @GET("app/operation")
    Observable<OperationModel> getOperationInfo();

    @GET("toolbox")
    Observable<ToolboxModel> getToolbox();

    @GET("search/hotword")
    Observable<HotWordModel> getHotWord();

    /**
     * The answer is a list of plain strings wrapped in BaseListResponse, not a dedicated model.
     */
    @GET("template/sharable")
    Observable<BaseListResponse<String>> getSharableTemplates();

    /**
     * OssInstance.initAuth keeps the returned model only when its result is non-null; OssUploader
     * then reads the host, keys and form params from it.
     */
    @GET("oss/auth")
    Observable<AliyunModel> getOssAuth();

    @GET("tips")
    Observable<GentleTipsModel> getGentleTips();

    @GET("banner")
    Observable<HomeBannerModel> getBanners();

    /**
     * The splash ad comes back as a single AdItem, not as a list model.
     */
    @GET("ad/splash")
    Observable<AdItem> getAd();

    @GET("shop")
    Observable<ShopOpenModel> getStoreInfo();

    @GET("lock/state")
    Observable<LockStateModel> getLockState();

    @POST("push/report")
    Observable<BaseModel> reportPushInfo(@Body ReportPushInfoReq req);

    /** The update entries of a React Native page's bundle, for the version the app holds. */
    @GET("rn/update")
    Observable<HomeModel<RNUpdateBean>> getRnUpdate(@Query("module") String module, @Query("version") String version);

    /**
     * Only a BaseModel comes back, so the caller can read only the status fields, not any returned
     * data.
     */
    @POST("user/invite")
    Observable<BaseModel> invite(@Body InviteReq req);

    @GET("share/info")
    Observable<ShareModel> shareInfo(@Query("type") String type);

    /**
     * Takes no type, unlike shareInfo, and answers with a ShareLinkCodeModel.
     */
    @GET("share/code")
    Observable<ShareLinkCodeModel> shareInfoCode();

    @GET("watermark/resource")
    Observable<WatermarkResourceModel> getWatermarkResource(@Query("type") String type);

    /**
     * useWatermarkEraser and addWatermarkEraser post the same UseWatermarkReq body and differ only
     * in path; both answer with the WatermarkResourceModel type that getWatermarkResource returns.
     */
    @POST("watermark/use")
    Observable<WatermarkResourceModel> useWatermarkEraser(@Body UseWatermarkReq req);

    @POST("watermark/add")
    Observable<WatermarkResourceModel> addWatermarkEraser(@Body UseWatermarkReq req);

    // ---- account

    @POST("user/check")
    Observable<BaseModel> getUserByPhone(@Body GetUserByPhoneReq req);

    /**
     * Only a BaseModel comes back; the answer type has no field for the code itself.
     */
    @POST("user/captcha")
    Observable<BaseModel> getCaptcha(@Body GetCaptchaReq req);

    @POST("user/password/reset")
    Observable<BaseModel> resetPassword(@Body ResetPasswordReq req);

    @POST("user/login/phone")
    Observable<UserInfo> loginByPhone(@Body LoginByPhoneReq req);

    /**
     * Posts the same LoginByPhoneReq body as loginByPhone; only the path differs.
     */
    @POST("user/login/email")
    Observable<UserInfo> loginByEmail(@Body LoginByPhoneReq req);

    @POST("user/login/mobile")
    Observable<UserInfo> loginByMobileOneClick(@Body LoginByMobileOneClickReq req);

    /**
     * Each third-party login has a bind counterpart further down that takes the same body type;
     * both kinds answer with UserInfo.
     */
    @POST("user/login/facebook")
    Observable<UserInfo> loginByFacebook(@Body LoginByFaceBookReq req);

    @POST("user/login/instagram")
    Observable<UserInfo> loginByInstagram(@Body LoginByInstagramReq req);

    @POST("user/login/qq")
    Observable<UserInfo> logInByQQ(@Body LoginByQQReq req);

    @POST("user/login/twitter")
    Observable<UserInfo> loginByTwitter(@Body LoginByTwitterReq req);

    @POST("user/login/weibo")
    Observable<UserInfo> logInByWeibo(@Body LoginByWeiboReq req);

    @POST("user/login/wechat")
    Observable<UserInfo> logInByWechat(@Body LoginByWechatReq req);

    @POST("user/bind/facebook")
    Observable<UserInfo> bindFacebook(@Body LoginByFaceBookReq req);

    @POST("user/bind/instagram")
    Observable<UserInfo> bindInstagram(@Body LoginByInstagramReq req);

    @POST("user/bind/qq")
    Observable<UserInfo> bindQQ(@Body LoginByQQReq req);

    @POST("user/bind/twitter")
    Observable<UserInfo> bindTwitter(@Body LoginByTwitterReq req);

    @POST("user/bind/weibo")
    Observable<UserInfo> bindWeibo(@Body LoginByWeiboReq req);

    @POST("user/bind/wechat")
    Observable<UserInfo> bindWechat(@Body LoginByWechatReq req);

    /**
     * Unlike the other bind calls, bindPhone has no login twin with the same body type.
     */
    @POST("user/bind/phone")
    Observable<UserInfo> bindPhone(@Body BindPhoneReq req);

    @POST("user/modify")
    Observable<UserInfo> modifyUser(@Body ModifyUserReq req);

    /**
     * uid fills the {uid} segment. A null uid makes Retrofit throw IllegalArgumentException, and
     * characters such as "/" are percent-encoded, so the value stays a single segment.
     */
    @GET("user/{uid}/self")
    Observable<UserInfo> getSelfUserBaseInfo(@Path("uid") String uid);

    /**
     * Has the same address as the self variant, minus the trailing self segment; both return
     * UserInfo.
     */
    @GET("user/{uid}")
    Observable<UserInfo> getOtherUserBaseInfo(@Path("uid") String uid);

    @POST("user/tag")
    Observable<BaseModel> modifyPeopleTag(@Body ModifyPeopleTagReq req);

    @GET("user/{uid}/sum")
    Observable<UserSumModel> requestUserSum(@Path("uid") String uid);

    /**
     * Differs from requestUserSum only by the extra self segment after sum.
     */
    @GET("user/{uid}/sum/self")
    Observable<UserSumModel> requestMeSum(@Path("uid") String uid);

    @GET("user/{uid}/rank")
    Observable<PersonalRank> getPersonalRank(@Path("uid") String uid);

    @POST("user/follow")
    Observable<BaseModel> follow(@Body FollowReq req);

    /**
     * Unlike follow, which sends a FollowReq body, unFollow carries the target only in the path
     * and posts no body.
     */
    @POST("user/{uid}/unfollow")
    Observable<BaseModel> unFollow(@Path("uid") String uid);

    @GET("user/{uid}/following")
    Observable<FollowResponse> getFollowingList(@Path("uid") String uid, @QueryMap Map<String, String> page);

    @GET("user/{uid}/fans")
    Observable<FollowResponse> getFollowerList(@Path("uid") String uid, @QueryMap Map<String, String> page);

    /**
     * The person-works and liked-works calls share PersonWorksListResponse, the same type that
     * getWorks returns for community lists.
     */
    @GET("user/{uid}/works")
    Observable<PersonWorksListResponse> getPersonWorks(@Path("uid") String uid, @QueryMap Map<String, String> page);

    @GET("user/{uid}/likes")
    Observable<PersonWorksListResponse> getLikeList(@Path("uid") String uid, @QueryMap Map<String, String> page);

    /** The users who like a work. */
    @GET("works/{worksId}/likers")
    Observable<FollowResponse> getWorksListLikeList(@Path("worksId") String worksId, @QueryMap Map<String, String> page);

    /**
     * Here uid is a query parameter, not a path segment as in the user/{uid} calls, so a null uid
     * is dropped rather than rejected.
     */
    @GET("message/unread")
    Observable<UnreadMessageCountModel> getUnreadMessageCount(@Query("uid") String uid);

    /** A signed-in user's messages: type 0 the unread ones (then read), type 1 those older than fromId. */
    @GET("message")
    Observable<Message> getMessage(@Query("uid") String uid, @Query("type") int type, @Query("fromId") long fromId, @Query("size") int size);

    /** The messages for everyone, to a device that has read none yet. */
    @GET("message/unlogin/first")
    Observable<Message> getUnloginMsgListFirst(@Query("deviceId") String deviceId, @Query("fromId") long fromId, @Query("type") int type, @Query("size") int size);

    /** The messages for everyone, to a device that has read those up to readId. */
    @GET("message/unlogin")
    Observable<Message> getUnloginMsgList(@Query("readId") long readId, @Query("deviceId") String deviceId, @Query("fromId") long fromId, @Query("type") int type, @Query("size") int size);

    // ---- pro

    /** The Pro products on sale; channel "google" lists those sold through Google Play. */
    @GET("pro/products")
    Observable<ProductListModel> getProducts(@Query("channel") String channel);

    /**
     * Each payment channel has a plain variant and a /user variant that take the same PayReq; each
     * pair differs only in path.
     */
    @POST("pay/alipay")
    Observable<AliPayModel> aliPayPro(@Body PayReq req);

    @POST("pay/alipay/user")
    Observable<AliPayModel> aliPayProFromUser(@Body PayReq req);

    @POST("pay/weixin")
    Observable<WxPayModel> wxPayPro(@Body PayReq req);

    @POST("pay/weixin/user")
    Observable<WxPayModel> wxPayProFromUser(@Body PayReq req);

    @POST("pay/google")
    Observable<GpPayModel> gpPay(@Body PayReq req);

    @POST("pay/google/user")
    Observable<GpPayModel> gpPayFromUser(@Body PayReq req);

    /**
     * Confirmation posts a CheckGpReq, not the PayReq used to start a payment, and gets only a
     * BaseModel back.
     */
    @POST("pay/confirm")
    Observable<BaseModel> gpPaySuccess(@Body CheckGpReq req);

    /** The Pro state of an account (uid) and of orders paid signed out (order ids, comma-separated). */
    @GET("pay/vip")
    Observable<VipModel> getVipState(@Query("uid") String uid, @Query("orders") String orderIds);

    /** Binds orders paid signed out (order ids, comma-separated) to the account. */
    @POST("pay/bind")
    Observable<BaseModel> bindOrders(@Body BindGpReq req);

    /** Binds Google Play purchases made signed out (a JSON list of BindIGpReq) to the account. */
    @POST("pay/google/bind")
    Observable<BaseModel> bindGpOrders(@Body BindGpReq req);

    // ---- community

    @GET("works/list/{api}")
    Observable<PersonWorksListResponse> getWorks(@Path("api") String api, @QueryMap Map<String, String> query);

    /**
     * A single work comes back as a WorksResponse; the list calls use PersonWorksListResponse
     * instead.
     */
    @GET("works/{worksId}")
    Observable<WorksResponse> getWork(@Path("worksId") String worksId);

    @GET("comment/list/{worksId}")
    Observable<CommentListResponse> getCommentNewList(@Path("worksId") String worksId, @QueryMap Map<String, String> query);

    /**
     * The value goes out under the query key worksId, although the Java name is lastWorksId; a
     * null value leaves the parameter out.
     */
    @GET("works/following/count")
    Observable<UserFollowingCount> communityUserFollowingCount(@Query("worksId") String lastWorksId);

    @POST("works/like")
    Observable<BaseModel> likeWork(@Body LikeReq req);

    /**
     * Unlike likeWork, which takes a LikeReq, this takes a raw Map body, so the converter
     * serializes whatever keys the caller puts in it.
     */
    @POST("works/unlike")
    Observable<BaseModel> unlikeWork(@Body Map<String, Object> req);

    /**
     * UploadWorkReq carries pictures only as String fields, so this call sends no file part.
     */
    @POST("works/upload")
    Observable<SaveWorkResultModel> uploadWork(@Body UploadWorkReq req);

    /**
     * Both parts are required: worksId in the path and the PublishWorkReq in the body.
     */
    @POST("works/{worksId}/publish")
    Observable<StringModel> publishWork(@Path("worksId") String worksId, @Body PublishWorkReq req);

    /**
     * Deletion is a POST to a path ending in delete, not an HTTP DELETE; comments and collections
     * follow the same pattern.
     */
    @POST("works/{worksId}/delete")
    Observable<StringModel> deleteWork(@Path("worksId") String worksId);

    @POST("works/recommend")
    Observable<StringModel> recommendWork(@Body RecommendWorkReq req);

    @POST("report")
    Observable<StringModel> reportCommunity(@Body ReportCommunityReq req);

    /**
     * Answers with the framework's SendCommentResponse, while the other community writes return a
     * StringModel.
     */
    @POST("comment")
    Observable<SendCommentResponse> postComment(@Body PostCommentReq req);

    @POST("comment/{commentId}/delete")
    Observable<StringModel> deleteComment(@Path("commentId") String commentId);

    /**
     * id is a query parameter, so a null id sends the request without it.
     */
    @GET("challenge")
    Observable<Challenge> getChallenge(@Query("id") String id);

    @GET("search/user/recommend")
    Observable<SearchUserResponse> getRecommendUsers();

    /**
     * size and page are Strings, so a null leaves them out, and size goes out under the key
     * maxnum; the material and sticker searches take ints, which are always sent.
     */
    @GET("search/user")
    Observable<SearchUserResponse> getSearchUser(@Query("keyword") String keyword, @Query("maxnum") String size, @Query("page") String page);

    /**
     * Sends the same query as getSearchUser, to search/user/new, and is answered with a
     * SearchUserResponseNew.
     */
    @GET("search/user/new")
    Observable<SearchUserResponseNew> searchUserNew(@Query("keyword") String keyword, @Query("maxnum") String size, @Query("page") String page);

    // ---- editor materials and templates

    @GET("search/material")
    Observable<MaterialModel> searchMaterial(@Query("keyword") String keyword, @Query("page") int page, @Query("maxnum") int size);

    /**
     * page and size are ints, so both always appear in the query, with size sent as maxnum.
     */
    @GET("material/recommend")
    Observable<MaterialModel> getRecommendMaterial(@Query("page") int page, @Query("maxnum") int size);

    /**
     * TemplateCodeReq allows a null templateCode, but the body object itself must still be
     * non-null.
     */
    @POST("template/report/unlogin")
    Observable<BaseModel> unloginReportTemplate(@Body TemplateCodeReq req);

    /**
     * The request starts when this method is called, not on subscription. Cancelling the future
     * cancels the HTTP call, and a non-2xx reply completes the future exceptionally with an
     * HttpException.
     */
    @POST("render")
    CompletableFuture<RenderResultModel> renderImageFuture(@Body RenderImageReq req);

    @POST("collect/filter")
    Observable<BaseModel> addFilterCollect(@Body FilterAddReq req);

    /**
     * The batch variants post their own batch request type in one call.
     */
    @POST("collect/filter/batch")
    Observable<BaseModel> addFilterCollectBatch(@Body CollectBatchReq req);

    @POST("collect/filter/delete")
    Observable<BaseModel> deleteFilterCollect(@Body FilterDeleteReq req);

    @GET("collect/filter")
    Observable<ResourcesModel> getFilterCollect();

    /**
     * TemplateAddReq's three fields are non-null in Kotlin, so a template cannot be collected
     * without collectFrom and funcPageType.
     */
    @POST("collect/template")
    Observable<BaseModel> addTemplateCollect(@Body TemplateAddReq req);

    @POST("collect/template/batch")
    Observable<BaseModel> addTemplateCollectBatch(@Body TemplateCollectBatchReq req);

    @POST("collect/template/delete")
    Observable<BaseModel> deleteTemplateCollect(@Body TemplateDeleteReq req);

    /** The editor's menus, as the text the menu files hold (Configs keeps it as it came). */
    @GET("edit/menu")
    Observable<ResponseBody> getEditingMenu();

    /** The templates the editor's menus name. */
    @GET("edit/templates")
    Observable<ResponseBody> getEditingTemplates();

    /** The filters the editor's menus name. */
    @GET("edit/filters")
    Observable<ResponseBody> getEditingFilters();

    /** The stickers of the sticker panel. */
    @GET("edit/stickers")
    Observable<ResponseBody> getEditingStickers();

    /** The fonts of the word-sticker panel. */
    @GET("edit/wordstickers")
    Observable<ResponseBody> getEditingWordStickers();

    /**
     * The int page and size are always sent; size goes out under the key maxnum.
     */
    @GET("search/sticker")
    Observable<StickerSearchModel> searchSticker(@Query("keyword") String keyword, @Query("page") int page, @Query("maxnum") int size);

    @GET("collect/sticker")
    Observable<StickerModel> getStickerCollect();

    /** A sticker of the panel by its code, or the user's own by its code and uploaded address. */
    @POST("collect/sticker")
    Observable<BaseModel> addStickerCollect(@Body StickerAddResult req);

    /**
     * Removal posts the same StickerAddResult type that addStickerCollect uses.
     */
    @POST("collect/sticker/delete")
    Observable<BaseModel> deleteStickerCollect(@Body StickerAddResult req);

    /** The magic (the editor's featured category) that the next edit opens on, and its release. */
    @GET("edit/magic")
    Observable<NewMagicModel> getNewMagic();

    @POST("image/mask")
    Observable<ImageMaskModel> getMaskMulti(@Body ImageMaskReq req);

    /**
     * The mask and inpainting calls take their own request bodies and answer with models from the
     * imageedit package.
     */
    @POST("image/inpainting")
    Observable<InpaintingModel> inpainting(@Body InpaintingReq req);
    /**
     * funcPageType is the same value that TemplateAddReq sends when collecting; a null value drops
     * the parameter.
     */
    @GET("collect/template")
    Observable<TemplateItemModel> getTemplateCollect(@Query("funcPageType") String funcPageType);

    // ---- templates

    /** The template page's categories, each with its templates. */
    @GET("template/categories")
    Observable<BaseListResponse<TemplateModel>> getTemplateCategories();

    /** One template (its list item, with its config), by code. */
    @GET("template/detail")
    Observable<TemplateItemModel> getTemplateDetail(@Query("templateCode") String templateCode);

    /**
     * Returns a Retrofit Call, not an Observable. Nothing is sent until execute() or enqueue(),
     * and a Call runs only once, so a retry needs clone().
     */
    @GET("search/template")
    Call<TemplateItemModel> searchTemplate(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Unlike searchTemplate, this adds funcPageType and maxnum, always sends the int page and
     * size, and returns an Observable of SearchTemplateModel.
     */
    @GET("search/template/page")
    Observable<SearchTemplateModel> searchTemplateNew(@Query("keyword") String keyword, @Query("funcPageType") String funcPageType,
                                                      @Query("page") int page, @Query("maxnum") int size);
}
