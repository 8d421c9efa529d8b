/*
 * Shows a bottom sheet over a blurred backdrop that shares a work or a web page to social channels
 * and offers work actions: download, shop, try the style, recommend, report and delete. A
 * constructor turns a page tag into a page type, inflates the layout and picks which action rows
 * are visible. Callers load content through loadWork, loadWebPage or loadImageUrl before show().
 * Every tap goes through onClick, which reports the click, builds a ShareAdapter and hands it to
 * the host BaseActivity's share center, or runs the work action, and then usually animates out
 * through dismissDialog. The host context must be an Activity that implements IExoFunc.
 */
package com.eltator.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmetor.baseframework.IPreloadCallbackAdapter;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.share.ShareType;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.Author;
import com.eltator.model.FavorModel;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.oss.UploadObject;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.WapActivity;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.imageedit.share.OnPosterGenerateListener;
import com.eltator.ui.imageedit.share.TimelinePosterGenerator;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.ui.workspce.postprocess.OnPostprocessListener;
import com.eltator.ui.workspce.postprocess.PostprocessUtil;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.InternationalUtils;
import com.eltator.util.PageUtils;

import info.tellerio.shareadapter.ShareAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import unnamed.AppNotInstalledException;
import unnamed.FileExistException;

/**
 * The dialog is the click listener for every button bound in bindViewListeners, so all taps meet
 * in one onClick switch keyed on the view id.
 */
public class WorkShareDialog extends Dialog implements View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////
    // Inner interface/class
    ///////////////////////////////////////////////////////////////////////////

    public interface IOnShareListener {
        /**
         * 点击分享渠道回调
         */
        void onShare(String channel, int type);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Field
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 分享页面
     */
    public static final int SHARE_MINE = 1;

    /**
     * initViewByData switches on these page types to choose the action rows. SHARE_SHARE is the
     * web-share mode and shows no work actions.
     */
    public static final int SHARE_TOP = 2;
    public static final int SHARE_POST = 3;
    public static final int SHARE_SHARE = 4;
    /**
     * Passed as the id argument of onItemClick when the delete confirmation is accepted, so the
     * host can tell a delete apart from other item clicks.
     */
    public static final int ITEM_DELETE = 10;

    /**
     * The host context is cast to Activity, IExoFunc and BaseActivity in different places, so it
     * must be an Activity implementing IExoFunc for init, show and dismissDialog to run.
     */
    private Context context;
    /**
     * 分享弹出框的页面类型
     */
    private int type;

    /**
     * 分享图片
     */
    private String imageUrl;
    /**
     * 分享视频
     */
    private String videoUrl;
    /**
     * Root of the inflated layout. findViewById is overridden to search it, which lets bindViews
     * run before setContentView attaches it.
     */
    private View mMenuView;
    private FrameLayout layout_home_share_layout;
    private LinearLayout ll_work_share;
    private RealtimeBlurView mBlurringView;
    private TextView tv_cancel;
    /**
     * Domestic channel buttons sit under ll_share and international ones under ll_en_share;
     * initViewByData shows only one of the two rows.
     */
    private ClickImageView share_wechat, share_friends, share_weibo, share_qq, share_facebook, share_ins, share_twitter;
    private ClickImageView iv_download, iv_shop, iv_try, iv_delete, iv_report, iv_uninterested, iv_top;
    /**
     * ll_share_null is a spacer whose visibility depends on the page type.
     */
    private LinearLayout ll_share, ll_work_share_qq, ll_work, ll_work_download, ll_work_shop, ll_work_delete, ll_work_report, ll_work_top, ll_share_null, ll_en_share;
    private TextView tv_work_top;
    private String title;
    private String text;
    private String webPageUrl;
    private String weiboText;
    private boolean isMySelf;
    private PersonWorksDetailDTO mPersonWorksDetailDTO;

    private IOnShareListener onShareListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Stored only so the delete confirmation can pass it back unchanged through onItemClick.
     */
    private int mClickViewPosition;
    private List<View> mItemWorkView;
    /**
     * Real dismiss callback, set by setOnRealDismissListener. Every call site in this class passes
     * a null dialog argument, so implementations must not rely on that argument.
     */
    private DialogInterface.OnDismissListener listener;
    private String mPageTag;

    /**
     * Maps a page tag to a page type, and getType falls back to SHARE_POST for tags that are not
     * listed. The map is public and static, so any entry added to it affects every dialog built
     * afterwards.
     */
    public static Map<String, Integer> mMapLink = new HashMap<>();

    static {
        mMapLink.put("TabCommunityFragment", SHARE_TOP);
        mMapLink.put("FollowUpdateActivity", SHARE_POST);
        mMapLink.put("PersonalWorkListActivity", SHARE_MINE);
        mMapLink.put("LikeWorkListActivity", SHARE_POST);
        mMapLink.put("SendNewWorkActivity", SHARE_POST);
        mMapLink.put("PersonalDraftActivity", SHARE_MINE);

    }

    /**
     * Request code for the storage permission request; the result is delivered to the host
     * Activity, not to this dialog.
     */
    private static final int WRITE_EXTERNAL_PERMISSION = 11;

    /**
     * Asks only when the context is an Activity; otherwise nothing happens, and the share that
     * called this simply ends.
     */
    private void requestPermission() {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION);
        }
    }

    /**
     * Records where the dialog was opened. Only isFromH5 changes behavior: it makes every channel
     * share the web page fields instead of the work's image or video.
     */
    public enum ComeFrom {
        isFromH5, // H5页面
        isFromPreview, // 预览页面
        isFromListItem, // 列表item中
        isFromListCommentAct // 评论页面
    }

    private ComeFrom mComeFrom;

    /**
     * True when the rendered version is on screen. loadWork and the download action use it to
     * choose between the render picture and the origin picture.
     */
    private boolean mIsRenderShowing;

    ///////////////////////////////////////////////////////////////////////////
    // implement
    ///////////////////////////////////////////////////////////////////////////


    public WorkShareDialog(Context context, String pageTag, PersonWorksDetailDTO personWorksDetailDTO, boolean isMySelf, ComeFrom comeFrom, boolean isRenderShowing) {
        super(context, R.style.Share_Dialog);
        this.context = context;
        // These fields are set before init because initViewByData reads type, the work and
        // isMySelf to decide which rows are visible.
        type = getType(pageTag);
        this.mPersonWorksDetailDTO = personWorksDetailDTO;
        this.isMySelf = isMySelf;
        this.mComeFrom = comeFrom;
        this.mIsRenderShowing = isRenderShowing;
        init(context);
    }

    /**
     * Web-page mode has no work attached, so the page type is SHARE_SHARE with no action rows, and
     * every channel uses the fields set by loadWebPage.
     */
    public WorkShareDialog(Context context) {
        super(context, R.style.Share_Dialog);
        this.context = context;
        type = SHARE_SHARE;
        mComeFrom = ComeFrom.isFromH5;
        init(context);
    }

    public void setAddWeiboText(boolean b) {

    }

    public void setOnShareListener(IOnShareListener listener) {
        this.onShareListener = listener;
    }

    /**
     * The delete confirmation echoes this position back, with ITEM_DELETE as the id.
     */
    public void setOnItemClickListener(int pos, AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        mClickViewPosition = pos;
    }

    public void setOnRealDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Closes are reported through setOnRealDismissListener. A listener set here fires on every
     * dismiss(), including dismissDialog(false) and the delete action, where the real listener is
     * deliberately not called.
     */
    @Deprecated
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * Looks up views in mMenuView through the overridden findViewById. Every id must exist in
     * layout_work_share, or the setOnClickListener calls in bindViewListeners throw a
     * NullPointerException.
     */
    private void bindViews() {
        layout_home_share_layout = (FrameLayout) findViewById(R.id.layout_home_share_layout);
        ll_work_share = (LinearLayout) findViewById(R.id.ll_work_share);
        mBlurringView = (RealtimeBlurView) findViewById(R.id.blurring);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        share_wechat = (ClickImageView) findViewById(R.id.share_wechat);
        share_friends = (ClickImageView) findViewById(R.id.share_friends);
        share_weibo = (ClickImageView) findViewById(R.id.share_weibo);
        ll_work_share_qq = (LinearLayout) findViewById(R.id.share_qq_layout);
        share_qq = (ClickImageView) findViewById(R.id.share_qq);
        ll_en_share = (LinearLayout) findViewById(R.id.ll_en_share);
        share_facebook = (ClickImageView) findViewById(R.id.share_facebook);
        share_ins = (ClickImageView) findViewById(R.id.share_ins);
        share_twitter = (ClickImageView) findViewById(R.id.share_twitter);

        ll_work = (LinearLayout) findViewById(R.id.ll_work);
        ll_work_download = (LinearLayout) findViewById(R.id.ll_work_download);
        iv_download = (ClickImageView) findViewById(R.id.iv_download);
        ll_work_shop = (LinearLayout) findViewById(R.id.ll_work_shop);
        iv_shop = (ClickImageView) findViewById(R.id.iv_shop);
        iv_try = (ClickImageView) findViewById(R.id.iv_try);
        iv_uninterested = (ClickImageView) findViewById(R.id.iv_uninterested);
        ll_work_top = (LinearLayout) findViewById(R.id.ll_work_top);
        iv_top = (ClickImageView) findViewById(R.id.iv_top);
        ll_work_report = (LinearLayout) findViewById(R.id.ll_work_report);
        iv_report = (ClickImageView) findViewById(R.id.iv_report);
        ll_work_delete = (LinearLayout) findViewById(R.id.ll_work_delete);
        iv_delete = (ClickImageView) findViewById(R.id.iv_delete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        ll_share_null = (LinearLayout) findViewById(R.id.ll_share_null);

        tv_work_top = (TextView) findViewById(R.id.tv_work_top);
    }

    /**
     * layout_home_share_layout is the full-screen root, so a tap outside the sheet falls into
     * onClick's default branch and ends in dismissDialog(true), as the cancel text does.
     */
    private void bindViewListeners() {
        layout_home_share_layout.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_qq.setOnClickListener(this);

        share_facebook.setOnClickListener(this);
        share_ins.setOnClickListener(this);
        share_twitter.setOnClickListener(this);

        iv_download.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        iv_try.setOnClickListener(this);
        iv_uninterested.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        iv_report.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Video mode applies only after loadWork has set videoUrl for a rendered video; an empty
     * string counts as no video.
     */
    private boolean isVideo() {
        return videoUrl != null && !videoUrl.equals("");
    }

    /**
     * Reports the click with the works id, or an empty string when there is no work, plus the
     * channel, and then notifies onShareListener. onClick calls this before building the adapter,
     * so the report is sent even if the share later stops.
     */
    public void setOnClickShare(int index) {
        Map<String, Object> map = StatisticMap.keyValue((mPersonWorksDetailDTO != null) ? mPersonWorksDetailDTO.getWorksId() : "", ShareType.getChannel(index));
        map.put("channel_id", ShareType.getChannel(index));

        StatisticWrapper.report(context, "Share_Select_BtnClick", map);
        if (onShareListener != null) {
            onShareListener.onShare(ShareType.getChannel(index), index);
        }
    }

    /**
     * loadWork calls this for rendered videos, because the QQ branch in onClick builds no adapter
     * when the content is a video.
     */
    public void hideQQ() {
        ll_work_share_qq.setVisibility(View.GONE);
    }

    /**
     * Views are bound and filled from data before setContentView, which works only because
     * findViewById reads mMenuView. The dim amount is set to zero because the blur view provides
     * the backdrop.
     */
    private void init(Context context) {
        mMenuView = LayoutInflater.from(context).inflate(R.layout.layout_work_share, null);

        bindViews();
        bindViewListeners();

        initViewByData();

        this.setCanceledOnTouchOutside(true);
        // Match-parent params let the root cover the whole window, so taps outside the sheet reach
        // layout_home_share_layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mMenuView, params);

        Window window = getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // 设置Dialog背景透明度
        windowParams.dimAmount = 0.0f;

        window.setAttributes(windowParams);
        // Paired with ImmersionManager.destroyDialog in onStop; the cast requires an Activity
        // context.
        ImmersionManager.initDialog((Activity) context, this);
    }

    /**
     * 加载网页的内容
     */
    public void loadWebPage(String title, String text, String imageUrl, String webUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.webPageUrl = webUrl;
    }

    /**
     * 分享图片
     *
     * @param imageUrl
     */
    public void loadImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void loadWork() {
        if (mIsRenderShowing) {
            if (mPersonWorksDetailDTO.getRenderPictureInfo().isVideo()) {
                this.title = "@" + mPersonWorksDetailDTO.getAuthor().realmGet$nickname() + ":" + (mPersonWorksDetailDTO.getWorksDesc() != null ? mPersonWorksDetailDTO.getWorksDesc() : "");
                this.text = "";
                this.imageUrl = mPersonWorksDetailDTO.getRenderPictureInfo().firstFrame;
                this.videoUrl = mPersonWorksDetailDTO.getRenderPictureInfo().url;
                hideQQ();
            } else {
                imageUrl = mPersonWorksDetailDTO.getRenderPictureInfo().url;
            }
        } else { // 分享原图
            if (!mIsRenderShowing) {
                imageUrl = mPersonWorksDetailDTO.getOriginPictureInfo().url;
            }
        }

    }

    /**
     * Hides every action row first, then reveals rows by page type. Example:
     * "PersonalWorkListActivity" maps to SHARE_MINE; for the owner, with the shop open and a work
     * not yet recommended, the download, shop, top and delete rows show and report stays hidden.
     */
    public void initViewByData() {
        // 初始化分享ui
        mItemWorkView = new ArrayList<>();
        mItemWorkView.add(ll_work_download);
        mItemWorkView.add(ll_work_shop);
        mItemWorkView.add(ll_work_top);
        mItemWorkView.add(ll_work_report);
        mItemWorkView.add(ll_work_delete);

        // International builds get the global channel row and all others get the domestic row,
        // never both.
        if (InternationalUtils.isInternational(context)) {
            ll_en_share.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        } else {
            ll_en_share.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
        }

        for (View v : mItemWorkView) {
            v.setVisibility(View.GONE);
        }

        ll_work.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the spacer's space next to the work rows. Only SHARE_SHARE removes it
        // with GONE, together with the work row.
        ll_share_null.setVisibility(View.INVISIBLE);
        // The icon follows isRequestRecommend, while the top row's visibility below follows
        // isRecommend. onClick swaps the icon to "on" after sending a request.
        if (mPersonWorksDetailDTO != null && mPersonWorksDetailDTO.isRequestRecommend()) {
            iv_top.setImageResource(R.drawable.icon_sharecolletionon);
        } else {
            iv_top.setImageResource(R.drawable.icon_sharecolletionoff);
        }

        switch (type) {
            // 我的页面
            case SHARE_MINE:
                ll_work_download.setVisibility(View.VISIBLE);
                if (isShowShop()) {
                    ll_work_shop.setVisibility(View.VISIBLE);
                }

                if (mPersonWorksDetailDTO != null && !mPersonWorksDetailDTO.isRecommend()) {
                    ll_work_top.setVisibility(View.VISIBLE);
                }

                // For someone else's work, the shop row is hidden again even if isShowShop
                // revealed it. The report row is offered instead, and the top label changes to
                // help_work_top.
                if (isMySelf) {
                    ll_work_delete.setVisibility(View.VISIBLE);
                } else {
                    ll_work_shop.setVisibility(View.GONE);
                    ll_work_report.setVisibility(View.VISIBLE);
                    tv_work_top.setText(context.getString(R.string.help_work_top));
                }

                break;

            // 社区
            case SHARE_TOP:
                ll_work_download.setVisibility(View.VISIBLE);
                ll_work_report.setVisibility(View.VISIBLE);
                break;

            // 我点赞关注页面
            case SHARE_POST:
                ll_work_download.setVisibility(View.VISIBLE);

                // Same rule as SHARE_MINE: the top row shows only for works not yet recommended.
                if (mPersonWorksDetailDTO != null && mPersonWorksDetailDTO.isRecommend()) {
                    ll_work_top.setVisibility(View.GONE);
                } else {
                    ll_work_top.setVisibility(View.VISIBLE);
                }

                ll_work_report.setVisibility(View.VISIBLE);

                if (!isMySelf) {
                    tv_work_top.setText(context.getString(R.string.help_work_top));
                }
                break;
            case SHARE_SHARE:
                ll_work.setVisibility(View.GONE);
                ll_share_null.setVisibility(View.GONE);
                break;
        }

        mBlurringView.setCanvasInit(true);
        mBlurringView.setBlurRadius(25);

        // Consumes both the press and the release of the back key, so the platform cancel never
        // runs. The sheet animates out, with the real callback, only on release.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissDialog(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * RequestHelper.mShopOpenModel is static state filled elsewhere; until it is set, the shop row
     * never shows.
     */
    private boolean isShowShop() {
        return RequestHelper.mShopOpenModel != null && RequestHelper.mShopOpenModel.result.isOpen();
    }

    /**
     * Searches the inflated menu view instead of the window, so lookups cover only
     * layout_work_share and work even before setContentView.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        return (T) mMenuView.findViewById(id);
    }

    /**
     * Slides the sheet up and fades in the blur view before showing. It also registers this dialog
     * through addBanResumeAutoPlay on the host's exo manager, which removeBanResumeAutoPlay in
     * dismissDialog undoes.
     */
    @Override
    public void show() {
        //弹出
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        ll_work_share.setAnimation(anim);
        anim.start();

        // Canvas reset and visibility happen in onAnimationStart, so the blur redraws each time it
        // reappears after dismissDialog has set it to GONE.
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBlurringView.setCanvasInit(true);
                mBlurringView.invalidate();
                mBlurringView.setVisibility(View.VISIBLE);
            }
        }, 300, 0, 1);

        StatisticWrapper.report(getContext(), "Share_BtnClick");
        super.show();
        ((IExoFunc) context).getExoManager().addBanResumeAutoPlay(this);
    }

    /**
     * @param isNeedCallback 收起之后再执行回调，如果立即执行回调会导致动画不会正常播放
     */
    public void dismissDialog(final boolean isNeedCallback) {
        // Clears any leftover slide-in animation before starting the slide-out.
        ll_work_share.clearAnimation();
        //收起
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        ll_work_share.setAnimation(anim);
        anim.start();

        // Reverses the last two arguments used in show(). After the animation ends, the callback
        // fires only when isNeedCallback is true and a real listener is set.
        AnimatorBuilder.startObjectFloatAnimator(mBlurringView, "alpha", new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
                mBlurringView.setVisibility(View.GONE);
                if (isNeedCallback && listener != null) {
                    listener.onDismiss(null);
                }
            }
        }, 300, 1, 0);
        ((IExoFunc) context).getExoManager().removeBanResumeAutoPlay(this);
    }

    /**
     * 根据页面标记返回分享弹出框的页面类型
     */
    public static int getType(String mPageTag) {
        Integer type = mMapLink.get(mPageTag);
        if (type == null) {
            return SHARE_POST;
        }
        return type;
    }

    /**
     * Anything other than PERMISSION_DENIED counts as granted.
     */
    private boolean checkIfHasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    public static File getNameByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        String lastPart = uri.getLastPathSegment();

        return new File(context.getFilesDir(), "share/" + lastPart);
    }

    /**
     * Turns the adapter's channel number into a display name for the app-not-installed message.
     * Channels 5 and 6 both give the WeChat name, 1 gives the fixed text "LINE", and any other
     * number gives an empty string.
     */
    private String getNameByType(ShareAdapter shareAdapter) {
        String shareName = "";

        switch (shareAdapter.getChannel()) {
            case 1:
                shareName = "LINE";
                break;
            case 2:
                shareName = context.getString(R.string.twitter);
                break;
            case 3:
                shareName = context.getString(R.string.instagram);
                break;
            case 4:
                shareName = context.getString(R.string.facebook);
                break;
            case 5:
            case 6:
                shareName = context.getString(R.string.wechat);
                break;
            case 7:
                shareName = context.getString(R.string.weibo);
                break;
            case 8:
                shareName = context.getString(R.string.qq);
                break;

        }

        return shareName;
    }


    /**
     * @param context 当前的Context
     * @param isRender 是否为渲染本
     */
    public static void downloadWorkImage(final Context context, final PersonWorksDetailDTO work, final boolean isRender) {
        if (!StorageUtil.isSDCardAvailable()) {
            Utils.showToast(context, context.getString(R.string.sdcard_unuse));
            return;
        }

        if (!StorageUtil.hasSDWritePermission(context)) {
            if (context instanceof Activity) {
                StorageUtil.requestSDWritePermission(context);
            } else {
                Utils.showToast(context, context.getString(R.string.open_wr));
            }
            return;
        }

        final String path;
        if (isRender) {
            path = work.getRenderPictureInfo().url;
        } else {
            path = work.getOriginPictureInfo().url;
        }

        if (isRender && work.getRenderPictureInfo().isVideo()) {
            // URLUtil.isNetworkUrl accepts only http and https. Any other path is not downloaded,
            // and only the success toast appears.
            if (!URLUtil.isNetworkUrl(path)) {
                Utils.showToast(context, context.getString(R.string.work_video_success));
            } else {
                final String finalPath = AlbumScanner.newDownloadVideo(path).getAbsolutePath();
                // A null return from start() means the download never began, so the failure toast
                // replaces the callbacks.
                if (new FileDownloadUtil.Builder(context)
                        .setUrl(path)
                        .setFilePath(finalPath)
                        .setResponseListener(new SimpleResponseListener<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                Utils.showToast(context, context.getString(R.string.work_video_start));
                            }

                            @Override
                            public void onResponse(String s) {
                                Utils.showToast(context, context.getString(R.string.work_video_success));
                                // Hands the finished file to the album scanner, then shows the
                                // download tip dialog.
                                AlbumScanner.saveAndStartScanner(context, finalPath);
                                VersaDialogTipManager.getInstance().showDownloadPicDialogTip(context);
                            }

                            @Override
                            public void onErrorResponse(String s, Throwable throwable) {
                                Utils.showToast(context, context.getString(R.string.work_video_fail));
                            }
                        }).start() == null) {
                    Utils.showToast(context, context.getString(R.string.work_video_fail));
                }
            }

        } else {
            if (!URLUtil.isNetworkUrl(path)) {
                Utils.showToast(context, context.getString(R.string.image_save));
            } else {
                // A random UUID names the cache file, so repeated downloads of the same URL do not
                // collide.
                final String suffix = UUID.randomUUID().toString();
                ImageLoader imageLoader = ImageLoader.getInstance(context);
                imageLoader.preloadBitmapToFile(path, StorageUtil.createCacheImage(context, suffix),
                        new IPreloadCallbackAdapter<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        // A blank path reported as success saves nothing and shows no toast.
                        if (StringUtils.isNotBlank(filePath)) {
                            // 是否为签名作品
                            if (work.isWorksSignature()) {
                                // Signed works are saved as they are, and here the PNG check uses
                                // the original URL; the watermark branch checks the processed path
                                // instead.
                                AlbumScanner.saveStylizedResult(context, null, filePath, UploadObject.isPng(path), true, true);
                                VersaDialogTipManager.getInstance().showDownloadPicDialogTip(context);
                            } else { // 给作品加水印
                                new PostprocessUtil(context).addWatermark(filePath, new OnPostprocessListener() {
                                    @Override
                                    public void onPostprocessSuccess(String originPic, String processPath) {
                                        AlbumScanner.saveStylizedResult(context, null, processPath, UploadObject.isPng(processPath), true, true);
                                        VersaDialogTipManager.getInstance().showDownloadPicDialogTip(context);
                                    }
                                    @Override
                                    public void onPostprocessFail(String originPic, String msg) {
                                        Utils.showToast(context, context.getString(R.string.work_video_fail));
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        Utils.showToast(context, context.getString(R.string.work_video_fail));
                    }
                });
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch may clear this flag, which is passed to dismissDialog at the end. True
        // (download, sent top request, outside tap, cancel) fires the real callback after the
        // slide-out; false closes without it. Branches that return early call trackViewOnClick
        // themselves, because they skip the shared tail.
        boolean toFinishAct = true;
        ShareAdapter shareAdapter = null;
        switch (v.getId()) {
            case R.id.share_wechat:
                setOnClickShare(ShareType.WECHAT);

                // Each channel follows the same pattern: H5 mode shares the page, and otherwise
                // the image or the video is shared, depending on isVideo.
                if (mComeFrom == ComeFrom.isFromH5) {
                    shareAdapter = ShareAdapter.newWechatText(text, title, webPageUrl, imageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newWechatImage(imageUrl);
                } else {
                    // WeChat videos are sent as a mini program with the video URL, the current
                    // user name, the work description and the first frame, so a work must be
                    // attached.
                    shareAdapter = ShareAdapter.newWechatMiniProgram(videoUrl, LoginState.getUserName(context), mPersonWorksDetailDTO.getWorksDesc(), imageUrl);
                }
                shareByAdapter(shareAdapter);
                toFinishAct = false;

                break;
            case R.id.share_friends:
                setOnClickShare(ShareType.TIMELINE);
                toFinishAct = false;

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    shareAdapter = ShareAdapter.newTimelineText(title + text, webPageUrl, imageUrl);
                    shareByAdapter(shareAdapter);
                } else {
                    // The poster holds a QR code for the works id, the render path, and the
                    // author's name and avatar (an empty name and a null avatar when there is no
                    // author). The share starts only once the poster is ready, and the dialog
                    // stays open because this branch returns before dismissDialog.
                    TimelinePosterGenerator generator = new TimelinePosterGenerator();
                    final Author author = mPersonWorksDetailDTO.getAuthor();
                    String name = "";
                    String headUrl = null;
                    if (author != null) {
                        name = author.realmGet$nickname();
                        if (!TextUtils.isEmpty(author.realmGet$avatar())) {
                            headUrl = author.realmGet$avatar();
                        }
                    }

                    String qrcodeUrl = generator.qrCodeUrl(mPersonWorksDetailDTO.getWorksId());
                    generator.generate(context, qrcodeUrl, mPersonWorksDetailDTO.getRenderPath(), name, headUrl, new OnPosterGenerateListener() {
                        @Override
                        public void onPosterGenerateError() {
                            // TODO: 暂未实现
                        }

                        @Override
                        public void onPosterGenerateSuccess(@NotNull final File posterFile) {
                            ShareAdapter _shareAdapter = ShareAdapter.newTimelineImage(posterFile.getAbsolutePath());
                            shareByAdapter(_shareAdapter);
                        }
                    });
                    // 海报分享不收起弹出框
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                break;
            case R.id.share_weibo:
                setOnClickShare(ShareType.WEIBO);

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    shareAdapter = ShareAdapter.newWeiboText(text, title, webPageUrl, imageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newWeiboImage(text, imageUrl);
                } else {
                    shareAdapter = ShareAdapter.newWeiboLink(text, videoUrl);
                }
                shareByAdapter(shareAdapter);
                toFinishAct = false;


                break;
            case R.id.share_qq:
                setOnClickShare(ShareType.QQ);

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    shareAdapter = ShareAdapter.newQqText(text, title, webPageUrl, imageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newQqImage(imageUrl);
                }
                // For videos no adapter is built, so shareByAdapter returns at once; loadWork
                // hides the QQ button in that case.
                shareByAdapter(shareAdapter);
                toFinishAct = false;

                break;
            case R.id.share_facebook:
                setOnClickShare(ShareType.FACEBOOK);

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    shareAdapter = ShareAdapter.newFacebookLink(webPageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newFacebookImage(imageUrl);
                } else {
                    shareAdapter = ShareAdapter.newFacebookLink(videoUrl);
                }
                shareByAdapter(shareAdapter);
                toFinishAct = false;

                break;

            case R.id.share_ins:
                setOnClickShare(ShareType.INSTAGRAM);

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    // Instagram and Twitter text shares join title, text and URL with single
                    // spaces, so "A", "B" and "u" give "A B u". The timeline text share joins
                    // title and text with no separator.
                    shareAdapter = ShareAdapter.newInstagramText(title + " " + text + " " + webPageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newInstagramImage(imageUrl);
                } else {
                    shareAdapter = ShareAdapter.newInstagramLink(videoUrl);
                }
                shareByAdapter(shareAdapter);
                toFinishAct = false;

                break;
            case R.id.share_twitter:
                setOnClickShare(ShareType.TWITTER);

                if (mComeFrom == ComeFrom.isFromH5) { //是网页
                    shareAdapter = ShareAdapter.newTwitterText(title + " " + text + " " + webPageUrl);
                } else if (!isVideo()) { //是图片
                    shareAdapter = ShareAdapter.newTwitterImage(imageUrl);
                } else {
                    shareAdapter = ShareAdapter.newTwitterLink(videoUrl);
                }
                shareByAdapter(shareAdapter);
                toFinishAct = false;

                break;
            case R.id.iv_download:
                StatisticWrapper.report(context, "Share_Download_BtnClick",
                        mPersonWorksDetailDTO != null ? mPersonWorksDetailDTO.getWorksId() : "");
                // Needs a work, because it is dereferenced inside. The flag stays true, so the
                // sheet then closes with the real callback.
                downloadWorkImage(context, mPersonWorksDetailDTO, mIsRenderShowing);
                break;
            case R.id.iv_report:
                // Guests are sent to login and the sheet closes without the callback. Logged-in
                // users get a ReportDialog, whose own dismissal fires the real listener instead.
                if (!LoginState.isLogin(context)) {
                    PageUtils.startLoginActivity(context);
                    toFinishAct = false;
                    break;
                }
                ReportDialog dialog = new ReportDialog(context, mPersonWorksDetailDTO.getWorksId());
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismiss(null);
                        }
                    }
                });
                dialog.show();
                toFinishAct = false;
                break;
            case R.id.iv_delete: {
                // dismiss() hides the sheet at once, so the confirmation menu stands alone; the
                // shared dismissDialog(false) still runs at the end. Confirming hands the delete
                // to onItemClickListener with ITEM_DELETE, and closing the menu fires the real
                // listener.
                dismiss();
                Context context = this.context;
                final VersaMenuDialog deleteDialog = new VersaMenuDialog(context,
                        context.getString(R.string.delete_work));
                deleteDialog.setOkListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(null, v, mClickViewPosition, ITEM_DELETE);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                deleteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onDismiss(null);
                        }
                    }
                });
                deleteDialog.show();
                toFinishAct = false;

                break;
            }
            case R.id.iv_shop:
                WapActivity.startWapActivity(getContext(), "",
                        RequestHelper.mShopOpenModel.result.resultMap.shareUrl + "?picUrl=" + Uri.encode(mPersonWorksDetailDTO.getRenderPictureInfo().url), false);
                toFinishAct = false;
                break;

            case R.id.iv_try:
                // The broadcast is sent before the null check, so it goes out even when no work is
                // attached.
                this.context.sendBroadcast(new Intent("AKEY_REMOVE_WORK_POGRESS"));
                if (mPersonWorksDetailDTO != null) {
                    // Opens the workspace preset with the work's style id as a string, plus its
                    // origin-color and segment flags.
                    SelectPhotoActivity.startWorkspace(context,
                            new StylizeShortcut(String.valueOf(mPersonWorksDetailDTO.getStyleId()),
                                    mPersonWorksDetailDTO.isOriginColor(), mPersonWorksDetailDTO.isSegment()));
                    toFinishAct = false;
                } else {
                    Utils.LogE("personWorksVo is Null");
                    toFinishAct = false;
                }
                break;

            case R.id.iv_top:
                // Checks run in order: login, an existing request, then the network. Only after
                // all three pass is the recommendation requested.
                if (!LoginState.isLogin(context)) {
                    PageUtils.startLoginActivity(context);
                    toFinishAct = false;
                    break;
                }
                // A repeated request sends nothing; it only shows a toast and closes with the
                // callback.
                if (mPersonWorksDetailDTO.isRequestRecommend()) {
                    dismissDialog(true);
                    Utils.showToast(context, context.getString(R.string.add_use_top_work));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!NetStateHelper.checkNetAndToast(context)) {
                    dismissDialog(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The flag and the icon are updated locally as soon as the request is sent,
                // without waiting for a reply, and a favor broadcast informs other screens.
                Utils.showToast(context, context.getString(R.string.add_top_work));
                RequestHelper.requestWorkRecommend(context, mPersonWorksDetailDTO.getWorksId());
                mPersonWorksDetailDTO.setRequestRecommend(true);
                iv_top.setImageResource(R.drawable.icon_sharecolletionon);
                FavorStateBroadcast.sendUpdateBroadcast(context, FavorModel.TYPE_RECOMMENT,
                        mPersonWorksDetailDTO.getWorksId(), true);
                break;
            default:
                break;

        }

        // Shared tail for every branch that does not return early: it animates the sheet out, and
        // the flag decides whether the real listener hears about it.
        dismissDialog(toFinishAct);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Does nothing for a null adapter. Without storage permission it only asks and returns, so the
     * user must tap the channel again after granting. Sharing runs only inside a BaseActivity: a
     * loading dialog covers the share and is closed either by the share center callback or in
     * whichever catch handles a thrown exception.
     */
    private void shareByAdapter(ShareAdapter shareAdapter) {
        if (shareAdapter == null) {
            return;
        }


        if (!checkIfHasPermission()) {
            requestPermission();
            return;
        }

        if (context instanceof BaseActivity) {
            final LoadingDialog dialog = new LoadingDialog(context);
            dialog.show();

            try {
                ((BaseActivity) context).getShareCenter().setCallback(() -> dialog.dismiss());

                ((BaseActivity) context).getShareCenter().share(context, shareAdapter);
            } catch (AppNotInstalledException e) {
                // 未安装客户端
                e.printStackTrace();
                // The message names the channel through getNameByType, which gives an empty name
                // for unknown channel numbers.
                showAlertDialog(context.getString(R.string.app_not_installed, getNameByType(shareAdapter)));
                dialog.dismiss();
            } catch (IOException e) {
                //未知异常
                e.printStackTrace();
                showAlertDialog(context.getString(R.string.app_not_installed, getNameByType(shareAdapter)));
                dialog.dismiss();
            } catch (FileExistException e) {
                e.printStackTrace();
                showAlertDialog(context.getString(R.string.file_exist));
                dialog.dismiss();
            }
        }


    }

    /**
     * Shows the message as the alert's title; both buttons only close the alert.
     */
    private void showAlertDialog(String text) {


        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(text)
                .setPositiveButton(context.getString(R.string.confirm2), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);


                    }
                }).create();

        alertDialog.show();

    }

    /**
     * Releases what ImmersionManager.initDialog set up in init; this also needs the Activity
     * context.
     */
    @Override
    public void onStop() {
        super.onStop();
        ImmersionManager.destroyDialog((Activity) context, this);
    }

}
