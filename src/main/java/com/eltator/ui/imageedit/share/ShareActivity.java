/*
 * Shows the finished result of an image or video edit, lets the user share it, save it to the
 * album, keep it as a draft or publish it. The result bitmap arrives through a static map keyed by
 * a timestamp rather than inside the Intent. The screen animates the bitmap in from the rectangle
 * it filled on the previous screen. After that it either watermarks and saves the image, or waits
 * for EventBus events that deliver the processed video. Controllers created in initController own
 * the bottom views and call back into this activity through the interfaces it implements. One
 * StylizedResult collects render metadata, paths, text and privacy, and copies of it go to
 * UploadProductManeger. When media checking is on, legalStates caches the legality check, and a
 * share or publish either goes ahead, shows the illegal dialog, or starts a check that onLegal
 * resumes using currentSharetype and mPendingTemplateShare.
 */
package com.eltator.ui.imageedit.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.R2;
import com.eltator.album.AlbumScanner;
import com.eltator.backup.VersaDatabase;
import com.eltator.base.PreviewInfo;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.model.RecommandItem;
import com.eltator.model.StylizedResult;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.TemplateCodeReq;
import com.eltator.statistics.FirebaseStatisticActivityDelegate;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.guide.freeguide.FreeGuideManerger;
import com.eltator.ui.home.OnClearableEditTextEventListener;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.imageedit.ImageEditResult;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.imageedit.event.VideoFirstFrameEvent;
import com.eltator.ui.imageedit.event.VideoProcessErrorEvent;
import com.eltator.ui.imageedit.event.VideoProcessFinishEvent;
import com.eltator.ui.imageedit.util.AnimationUtil;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.eltator.ui.pro.pop.ShareTemplatePop;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateActivity;
import com.eltator.ui.workspce.ToolsConfigManager;
import com.eltator.ui.workspce.lock.LockManager;
import com.eltator.ui.workspce.stylize.UploadProductManeger;
import com.eltator.ui.workspce.stylize.WorkIdCallback;
import com.eltator.util.ComboKiller;
import com.eltator.util.CountUtils;
import com.eltator.util.InternationalHelper;
import com.eltator.util.PageUtils;
import com.eltator.util.SubscriberHelper;
import com.eltator.video.ExoVideoView;
import com.eltator.video.OnExoPlayListener;
import com.eltator.view.ClearableEditText;
import com.eltator.view.VersaDialog;
import com.eltator.view.VersaLoadingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DeviceNotchHelper;
import unnamed.PlayerErrorInfo;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
        ChallengeController.ChallengeControllerCallback, EraserController.EraserControllerCallBack,
        ShareController.ShareControllerCallback, SaveGifOrBitmapController.SaveCallBack, SaveAndPublishController.SaveAndPublishCallback, ShareLoadingListener {

    /**
     * Privacy values written into StylizedResult by sendRequest; onClick toggles between them and
     * the skip button forces the private one.
     */
    private static final String PRIVACY_PRIVATE = "0";
    private static final String PRIVACY_PUBLIC = "1";
    private final static String DRAFT_ENTITY = "DRAFT_ENTITY";
    public static final String FAKE_WORKS_FROM_H5 = "FAKE_WORKS_FROM_H5";
    public static final String KEY_BITMAP_KEY = "bitmap_key";
    public static final String KEY_ORIGIN_BITMAP = "origin_bitmap";
    public static final String KEY_ORIGIN_FILE = "origin_file";
    public static final String KEY_RENDER_RESULT = "render_result";
    public static final String KEY_TEMPLATE_SCHEMA = "KEY_TEMPLATE_SCHEMA";
    public static final String REFRESH_ERASER_NUM = "REFRESH_ERASER_NUM";
    public static final String KEY_CHANLLENGE_INFO = "chanllenge_info";
    private static final String KEY_FROM_H5 = "FROM_H5";
    private static final String WIDTH = "WIDTH";
    private static final String HEIGHT = "HEIGHT";
    private static final String ORIGIN_WIDTH = "ORIGIN_WIDTH";
    private static final String ORIGIN_HEIGHT = "ORIGIN_HEIGHT";

    /**
     * Hands bitmaps from startActivity to the new instance without putting them in the Intent; an
     * entry stays here until takeBitmap reads its key.
     */
    private static Map<String, Bitmap> sBitmapMap = new HashMap<String, Bitmap>();

    /**
     * Loading view passed to the enter and exit animations and stopped by showVideo once the
     * processed video is ready.
     */
    @BindView(R2.id.loadingView)
    public VersaLoadingView loadingView;

    /**
     * Loading view inside checkLoadingView, which covers the screen while a legality check or a
     * share is running.
     */
    @BindView(R2.id.loadingview)
    public  VersaLoadingView loadingview;

    @BindView(R2.id.check_loadingview)
    public View checkLoadingView;

    @BindView(R2.id.share_layout)
    public View mShareLayout;

    @BindView(R2.id.photo)
    public ImageView mPhoto;

    @BindView(R2.id.photo_fake)
    public ImageView mPhotoFake;

    @BindView(R2.id.photo_shadow)
    public View mPhotoShadow;

    @BindView(R2.id.photo_container)
    public View mPhotoContainer;

    @BindView(R2.id.ll_text_hint)
    public View llTextOrHint;

    @BindView(R2.id.content)
    public View mContent;

    @BindView(R2.id.whiteBlockView)
    public WhiteBlockView mWhiteBlockView;

    @BindView(R2.id.video)
    public ExoVideoView mVideoView;

    @BindView(R2.id.skip)
    public TextView mSkip;

    @BindView(R2.id.back)
    public ImageView ivBack;

    @BindView(R2.id.tv_watermark)
    public ImageView tv_watermark;

    @BindView(R2.id.tv_video_loading)
    public TextView tvVideoLoading;

    @BindView(R2.id.ll_bottom)
    public LinearLayout llBottom;

    @BindView(R2.id.share_content)
    public ClearableEditText mShareContent;

    @BindView(R2.id.privacy_tv)
    public TextView mPrivacyTv;

    private SaveAndPublishController mSaveAndPublishController;

    private SaveGifOrBitmapController mSaveGifOrBitmapController;

    private ChallengeController mChallengeController;

    private EraserController mEraserController;

    private ShareController mShareController;

    private FirebaseStatisticActivityDelegate mFbStatisticDelegate;

    /**
     * Result bitmap taken from sBitmapMap; for a video it is replaced by the first frame from
     * onVideoFirstFrameCreate, and preview and the exit animation use whichever is current.
     */
    private Bitmap mBitmap;
    /**
     * Screen rectangle the image filled on the previous page; the enter and exit animations and
     * the white block view start from it.
     */
    private RectF mStartRect;

    /**
     * Id of the edit result; video events are acted on only when their id equals this value.
     */
    private String mId;
    private String mOriginFile;
    private ImageEditResult mImageEditResult;

    private Bitmap mSignBitmap;

    private BroadcastReceiver mActionReceiver;

    /**
     * Mutable record built up across the screen's lifetime; upload tasks receive copy() of it, so
     * later changes here are not part of tasks already queued.
     */
    private StylizedResult mStylizedResult = new StylizedResult();

    private String mFramedFilePath;

    private int mResultHeight;
    private int mResultWidth;

    private int originHeight;
    private int originWidth;

    private boolean isFromH5;

    /**
     * Backend work id delivered by WeakWorkIdCallback and passed to ShareHelper.setWorksId before
     * each share.
     */
    private String workId;

    /**
     * Together with isAnimateEnd, lets whichever finishes later, the enter animation or video
     * processing, be the one that calls showVideo.
     */
    private boolean isVideoOk = false;

    private String videoSavedPath = null;

    private boolean isAnimateEnd = false;

    /**
     * Local path of the saved output: the watermarked image, the processed video, or the album
     * copy after onSavedToAlbum; while it is empty, preview and publish only show a "still saving"
     * toast.
     */
    private String mTargetPath;

    private String mTargetFirstFramePath;

    /**
     * When true, savePic2Album also passes the original file; it is handed to the watermark helper
     * as well.
     */
    private boolean mFromCamera = false;

    /**
     * Sent as targetFileIsPng on publish; sendRequest clears it when the target falls back to the
     * local file path.
     */
    private boolean isPng = true;

    private boolean mIsVideo = false;

    private String mPrivacy = PRIVACY_PUBLIC;

    /**
     * Remote path of the uploaded result, accepted by the receiver only when its upload key
     * matches the current targetUrl; preferred as the publish target and passed to the share
     * helpers.
     */
    private String mUploadedPath;

    public VersaDialog versaDialog = null;

    /**
     * Set when the user chooses to log in from the challenge dialog so onActivityResult publishes
     * after login; every early return in sendRequest and both skip animation callbacks clear it.
     */
    private boolean needAutoPublishProduct = false;

    /**
     * While true, dispatchTouchEvent returns false, so the whole window ignores touches;
     * controllers set it through setInterceptTouch.
     */
    private boolean interceptTouch = false;

    /**
     * Disabled while a video is still being processed, which blocks both the system back key and
     * the back icon.
     */
    private boolean isBackPressEnable = true;

    /**
     * Guards against starting a second legality task while one is running; each legality callback
     * and the timeout runnable clear it.
     */
    private boolean isChecking;
    private DraftEntity draftEntity;
    private JsChanllengeInfo mJsChanllengeInfo;
    private boolean isVideoMovedToDCIM = false;
    public static final int NOT_CHECK = 0;//未验证
    public static final int CHECK_LEGAL = 1;//合法
    public static final int CHECK_ILLEGA = 2;//不合法
    public static final int CHECK_ERRO = 3;//验证出错
    /**
     * Starts as CHECK_ERRO so that, with media checking on, the first share or publish that finds
     * no cached result starts a check; the background check started after saving normally fills it
     * first.
     */
    private int legalStates = CHECK_ERRO;
    /**
     * Which action waits on the current legality check: -2 is the background report after saving,
     * -1 is publish, and any other value is a share index passed to ShareHelper.
     */
    private int currentSharetype = -2;
    /**
     * True when the action waiting for the pending check is a template share.
     */
    private boolean mPendingTemplateShare = false;
    /**
     * Only ever set to true, so sendRequest publishes at most once per activity instance even if
     * called again from the keyboard, the dialog or a login result.
     */
    private AtomicBoolean mRequestSend = new AtomicBoolean(false);
    /**
     * Set by the skip button; sendRequest then marks the result with status 1 and uses skip
     * animation flag 3 instead of broadcasting the product.
     */
    private boolean jumpToMine = false;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Order matters: the layout must be set and bound before initInfoByPriorPage, and the
        // controllers must exist before the update and hide steps that follow.
        super.onCreate(bundle);
        getTheme().applyStyle(R.style.LanguageTypeface, true);
        setContentView(R.layout.activity_share);

        // On notched screens, top padding equal to the status bar height pushes the layout below
        // the cutout.
        if (DeviceNotchHelper.hasNotch(this)) {
            int statusBarHeight = SysUtil.getStatusBarHeight(this);
            findViewById(R.id.workspace_share_layout).setPadding(0, statusBarHeight, 0, 0);
        }
        ButterKnife.bind(this);

        // True when required extras are missing; the activity is already finishing, so no view or
        // controller setup happens.
        if (initInfoByPriorPage()) {
            return;
        }

        inflateViews();

        // Only registers a layout listener; the animation and its addWaterMark call run after
        // onCreate returns, by which time the controllers below exist.
        playPhotoAnimation();

        initController();

        updateOnlyLocal();

        showSkip();

        hideViewsIfVideo();

        hideViewsIfUtil();

        initReciver();

        // Registered last; sticky first-frame and error events posted before this point are
        // delivered on registration.
        EventBus.getDefault().register(this);
    }

    /**
     * A bitmap pushed under an existing key replaces the earlier one.
     */
    public static void pushBitmap(String key, Bitmap bitmap) {
        sBitmapMap.put(key, bitmap);
    }

    /**
     * Returns the bitmap and removes it, so a second call with the same key, or a recreated
     * activity reading the same Intent, gets null.
     */
    private static Bitmap takeBitmap(String key) {
        Bitmap bitmap = sBitmapMap.get(key);
        if (bitmap != null) {
            sBitmapMap.remove(key);
        }
        return bitmap;
    }


    /**
     * Launches this screen for an edit result; the source bitmap goes into sBitmapMap under a
     * fresh key and everything else goes into the Intent.
     */
    public static void startActivity(Activity activity, Bitmap srcBmp, RectF startRect,
                                     int originWidth, int originHeight,
                                     int resultWidth, int resultHeight,
                                     String picPath, ImageEditResult result,
                                     boolean fromH5, JsChanllengeInfo mJsChanllengeInfo, DraftEntity draftEntity) {

        Intent intent = new Intent(activity, ShareActivity.class);
        // elapsedRealtimeNanos gives each launch its own key, so two quick launches do not
        // overwrite each other's bitmap.
        String key = String.valueOf(SystemClock.elapsedRealtimeNanos());
        pushBitmap(key, srcBmp);//此处存的map 一定要确保释放 否则会内存泄漏
        intent.putExtra(KEY_BITMAP_KEY, key);
        intent.putExtra(KEY_ORIGIN_BITMAP, startRect);

        intent.putExtra(KEY_ORIGIN_FILE, picPath);
        intent.putExtra(KEY_RENDER_RESULT, result);
        intent.putExtra(KEY_FROM_H5, fromH5);
        intent.putExtra(KEY_CHANLLENGE_INFO, mJsChanllengeInfo);
        intent.putExtra(WIDTH, resultWidth);
        intent.putExtra(HEIGHT, resultHeight);
        intent.putExtra(ORIGIN_WIDTH, originWidth);
        intent.putExtra(ORIGIN_HEIGHT, originHeight);
        intent.putExtra(DRAFT_ENTITY, draftEntity);
        activity.startActivity(intent);

        // Disables the system transition because this screen plays its own enter animation from
        // startRect.
        activity.overridePendingTransition(0, 0);
        StatisticWrapper.report(activity, "BUG_REPEAT_PUBLISH_INTERFACE", StatisticMap.keyValue("from", "ShareActivity(startActivity)"));
    }

    /**
     * Reads the launch extras into fields and seeds mStylizedResult; returns true after calling
     * finish when the bitmap, start rect or original file is missing.
     */
    private boolean initInfoByPriorPage() {
        mBitmap = takeBitmap(getIntent().getStringExtra(KEY_BITMAP_KEY));
        mStartRect = getIntent().getParcelableExtra(KEY_ORIGIN_BITMAP);
        mOriginFile = getIntent().getStringExtra(KEY_ORIGIN_FILE);
        // Size extras default to -1 when absent.
        originWidth = getIntent().getIntExtra(ORIGIN_WIDTH, -1);
        originHeight = getIntent().getIntExtra(ORIGIN_HEIGHT, -1);
        mResultWidth = getIntent().getIntExtra(WIDTH, -1);
        mResultHeight = getIntent().getIntExtra(HEIGHT, -1);

        draftEntity = (DraftEntity) getIntent().getSerializableExtra(DRAFT_ENTITY);

        if (mBitmap == null || mStartRect == null || mOriginFile == null) {
            finish();
            return true;
        }

        // The statistics delegate is created once, even if this method runs again.
        if (mFbStatisticDelegate == null) {
            mFbStatisticDelegate = new FirebaseStatisticActivityDelegate();
            mFbStatisticDelegate.onCreate(this);
        }

        // Dereferenced right away, so callers must always pass an ImageEditResult.
        mImageEditResult = (ImageEditResult) getIntent().getSerializableExtra(KEY_RENDER_RESULT);
        mStylizedResult.renderSessionId = mImageEditResult.getRenderSessionId();
        // Boolean render flags are stored as "Y"/"N" strings, except bgChanged, which is 1 or 0.
        mStylizedResult.segment = mImageEditResult.isUsedSegment() ? "Y" : "N";
        mStylizedResult.orginColor = mImageEditResult.isOriginColor() ? "Y" : "N";
        mStylizedResult.bgChanged = mImageEditResult.isBgChanged() ? 1 : 0;
        mId = mImageEditResult.getId();
        isFromH5 = getIntent().getBooleanExtra(KEY_FROM_H5, false);
        mJsChanllengeInfo = getIntent().getParcelableExtra(KEY_CHANLLENGE_INFO);

        mStylizedResult.sourceUrl = mOriginFile;
        // Copied on a background thread; sourceUrl switches to the draft copy only if the copy
        // succeeds, otherwise it keeps the original path.
        VersaExecutor.background().submit(() -> copyOriginFileToDraft());
        mStylizedResult.setCompletedTime(System.currentTimeMillis());
        mStylizedResult.setTemplateCode(mImageEditResult.getTemplateCode());
        // For logged-out users with a template, template use is reported to the backend with an
        // empty subscriber, so its result is ignored.
        if (!TextUtils.isEmpty(mImageEditResult.getTemplateCode()) && !LoginState.isLogin(this)) {
            RetrofitInstance.getInstance().baseService.unloginReportTemplate(new TemplateCodeReq(mImageEditResult.getTemplateCode())).compose(RxUtil.applyScheduler()).subscribe(new VersaSubscriberAdapter<>());
        }
        Glide.with(context).load(mImageEditResult.getTemplateCode()).preload();
        mStylizedResult.setTemplateSchema(mImageEditResult.getTemplateSchema());
        // mIsVideo later decides whether the screen waits for video events or watermarks the
        // image.
        if (mImageEditResult.isVideo()) {
            mIsVideo = true;
            mStylizedResult.setVideoState(true);
        }
        return false;

    }

    /**
     * Copies the original file into a new draft file and points sourceUrl at it only when the copy
     * returns true.
     */
    private void copyOriginFileToDraft() {
        File destFile = FileUtil.genenerateDraftExtFile(this, "draft_image");
        if(FileUtil.copyFile(new File(mOriginFile), destFile)) {
                mStylizedResult.sourceUrl = destFile.getAbsolutePath();
        }
    }

    /**
     * Runs after the template pop; isTemplate picks between sharing the template and sharing the
     * photo, each with its own statistic event.
     */
    private void shareOrShareTemplate(final int shareType, final boolean isTemplate) {
        if (isTemplate) {
            Map<String, Object> map = StatisticMap.keyValue("templateCode", mImageEditResult.getTemplateCode());
            StatisticWrapper.report(context, "Photo_Done_Share_Template", map);
            shareTemplate(shareType);
        } else {
            realShare(shareType);
            StatisticWrapper.report(context, "Photo_Done_Share_Photo");
        }
    }

    /**
     * Posts close events to the edit, photo picker and template screens; this activity finishes
     * through the skip animation callbacks.
     */
    private void backToCommunity() {
        EventBus.getDefault().post(new ImageEditActivity.CloseEvent());
        EventBus.getDefault().post(new SelectPhotoActivity.CloseEvent());
        EventBus.getDefault().post(new TemplateActivity.CloseEvent());
    }

    /**
     * True for videos or results without a template code; then the template entry is hidden and
     * share index 5 goes straight to realShare.
     */
    private boolean cannotShowTemplatePop() {
        return TextUtils.isEmpty(mStylizedResult.getTemplateCode()) || mIsVideo;
    }

    /**
     * Queues a background upload with save=false, so the result is uploaded without being
     * published; used when media checking is off.
     */
    private void report(String path) {
        if (StringUtils.isNotBlank(path)) {
            mStylizedResult.setTargetUrl(path);
        }
        mStylizedResult.targetFileIsPng = !mIsVideo;
        UploadProductManeger.getInstance().addTask(this, mStylizedResult.setSave(false).copy());
    }

    /**
     * Shared entry for every action that may need a legality check; without a network it only
     * shows a toast and returns.
     */
    private void reportWithCheck(String path, final int currentSharetype, final boolean isChallenge, final boolean isLegalCheck) {
        if (!NetStateHelper.isNetConnected(this)) {
            Utils.showToast(this, getResources().getString(R.string.net_erro));
            return;
        }
        if (StringUtils.isNotBlank(path)) {
            mStylizedResult.setTargetUrl(path);
        }
        mStylizedResult.targetFileIsPng = !mIsVideo;
        // With checking on, a user-started action (not -2) shows the loading overlay with a
        // timeout read in seconds, e.g. a config value of 10 gives 10000 ms.
        if (ToolsConfigManager.getInstance().isMediaCheckOpen()) {
            if (-2 != currentSharetype) {
                checkLoadingView.setVisibility(View.VISIBLE);
                loadingview.startProgressWithTips();
                checkLoadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the overlay is still showing when the timeout fires, the check is
                        // treated as a network failure; isChecking is cleared either way so a new
                        // check can start.
                        if (checkLoadingView.getVisibility() == View.VISIBLE) {
                            checkLoadingView.setVisibility(View.GONE);
                            loadingview.stopProgress();
                            Utils.showToast(ShareActivity.this, getResources().getString(R.string.net_erro));
                        }
                        isChecking = false;
                    }
                }, ToolsConfigManager.getInstance().getTypeMediaCheckTime() * 1000);
            }
            //检测合法
            this.currentSharetype = currentSharetype;
            if (isChecking) {
                return;
            }

            // Both callbacks hold the activity weakly and write their results back into this
            // instance.
            isChecking = true;
            UploadProductManeger.getInstance().addTask(this, mStylizedResult.setSave(false).copy(), new LegalCallback(this, isChallenge), new WeakWorkIdCallback(this));
        } else {
            // Without media checking the action runs directly: -2 reports, -1 publishes, any other
            // value shares.
            if (currentSharetype == -2) {
                report(path);
            } else if (currentSharetype == -1) {
                sendRequest(isChallenge);
            } else {
                ShareHelper.getInstance().share(this, currentSharetype, mIsVideo, isVideoMovedToDCIM, mTargetPath, getShareCenter(), mUploadedPath, warterMarkImg, mShareContent.getText(), mChallengeController.getCurrentChalleng(), mEraserController.getToggelChecked(), mTargetFirstFramePath, this);
            }
        }
    }

    /**
     * Forwards legality results to the activity through a weak reference, so a pending upload does
     * not keep a finished activity alive; results arriving after collection are dropped.
     */
    public static class LegalCallback implements UploadProductManeger.ILegalCallback {
        private WeakReference<ShareActivity> mRef;
        private boolean isChanlenge;

        public LegalCallback(ShareActivity activity, boolean isChanlenge) {
            this.isChanlenge = isChanlenge;
            this.mRef = new WeakReference<>(activity);
        }

        @Override
        public void onILlegal(Long totalPixels) {
            ShareActivity activity = mRef.get();
            if (activity != null) {
                activity.onILlegal(totalPixels);
            }
        }

        @Override
        public void onLegal(Long totalPixels) {
            ShareActivity activity = mRef.get();
            if (activity != null) {
                activity.onLegal(totalPixels, isChanlenge);
            }
        }

        @Override
        public void onLegalErro(Long totalPixels) {
            ShareActivity activity = mRef.get();
            if (activity != null) {
                activity.onLegalErro(totalPixels);
            }
        }
    }

    /**
     * Stores the backend work id on the activity both as workId and as the result's styleId, if
     * the activity still exists.
     */
    public static class WeakWorkIdCallback implements WorkIdCallback {

        private WeakReference<ShareActivity> mRef;

        public WeakWorkIdCallback(ShareActivity activity) {
            this.mRef = new WeakReference<ShareActivity>(activity);
        }

        @Override
        public void onUploadedToBackend(String workId) {
            ShareActivity activity = mRef.get();
            if (activity != null) {
                activity.workId = workId;
                activity.mStylizedResult.styleId = workId;
            }
        }
    }

    /**
     * Caches the legal result, then resumes the waiting action: nothing for the background report,
     * publish for -1, the template share if one is pending, otherwise a normal share.
     */
    private void onLegal(Long totalPixels, boolean isChallenge) {
        legalStates = CHECK_LEGAL;
        if (currentSharetype == -2) {
            isChecking = false;
            return;
        }
        loadingview.stopProgress();
        checkLoadingView.setVisibility(View.GONE);
        if (currentSharetype == -1) {
            sendRequest(isChallenge);
        } else if (mPendingTemplateShare) {
            // shareTemplate now sees CHECK_LEGAL and shares at once.
            shareTemplate(currentSharetype);
        } else {
            ShareHelper.getInstance().setWorksId(workId);
            ShareHelper.getInstance().share(this, currentSharetype, mIsVideo, isVideoMovedToDCIM, mTargetPath, getShareCenter(), mUploadedPath, warterMarkImg, mShareContent.getText(), mChallengeController.getCurrentChalleng(), mEraserController.getToggelChecked(), mTargetFirstFramePath, this);
        }
        isChecking = false;
    }

    /**
     * Caches the illegal result; the dialog appears only for user-started actions, not the
     * background check after saving.
     */
    private void onILlegal(Long totalPixels) {
        legalStates = CHECK_ILLEGA;
        loadingview.stopProgress();
        checkLoadingView.setVisibility(View.GONE);
        if (currentSharetype != -2) {
            LegalHelper.showILlegalDialog(this);
        }
        isChecking = false;
    }

    /**
     * Caches the error so the next share or publish checks again; the toast appears only for
     * user-started actions.
     */
    private void onLegalErro(Long totalPixels) {
        legalStates = CHECK_ERRO;
        loadingview.stopProgress();
        checkLoadingView.setVisibility(View.GONE);
        if (currentSharetype != -2) {
            Utils.showToast(this, getResources().getString(R.string.net_erro));
        }
        isChecking = false;
    }

    /**
     * Publishes the result: fills mStylizedResult from the screen's state, runs the skip
     * animation, broadcasts or marks the product, queues the save upload and closes the earlier
     * edit screens.
     */
    private void sendRequest(boolean isChanllenge) {
        // Each early exit clears needAutoPublishProduct so a publish waiting on login is not
        // retried later.
        if (TextUtils.isEmpty(mTargetPath)) {
            Utils.showToast(this, getString(R.string.save_pic_ing));
            needAutoPublishProduct = false;
            return;
        }
        if (!NetStateHelper.checkNetAndToast(this)) {
            needAutoPublishProduct = false;
            return;
        }
        if (mRequestSend.get()) {
            needAutoPublishProduct = false;
            return;
        }
        CountUtils.count();
        mRequestSend.set(true);

        // Target priority is the remote uploaded path, then the framed file, then the local file;
        // only the last case clears isPng.
        if (StringUtils.isNotBlank(mUploadedPath)) {
            mStylizedResult.targetUrl = mUploadedPath;
        } else if (StringUtils.isNotBlank(mFramedFilePath)) {
            mStylizedResult.targetUrl = mFramedFilePath;
        } else if (StringUtils.isNotBlank(mTargetPath)) {
            mStylizedResult.targetUrl = mTargetPath;
            isPng = false;
        }

        // Description text and its comment splits are stored only when the box holds non-blank
        // text.
        String content = mShareContent.getContent();
        if (StringUtils.isNotBlank(content)) {
            mStylizedResult.setWorksDesc(content);
            mStylizedResult.textExtra = mShareContent.getCommentSplitsArray();
        }

        mStylizedResult.targetFileIsPng = isPng;

        // Logged-in users publish with the chosen privacy only if no challenge is selected; with a
        // challenge the work is forced public and the challenge activities are attached.
        if (LoginState.isLogin(this)) {
            mStylizedResult.setPrivacy(mChallengeController.isChallengeEmpty() ? mPrivacy : PRIVACY_PUBLIC);
            mStylizedResult.setActivities(mChallengeController.getmChallengeData());
        } else {
            mStylizedResult.setPrivacy(mPrivacy);
        }

        // save=true marks this task as a publish, unlike the background report.
        mStylizedResult.setSave(true);
        mStylizedResult.mLocalTargetPath = mTargetPath;
        // For an image the first-frame path is the image itself.
        if (mIsVideo) {
            mStylizedResult.mLocalFirstFramePath = mTargetFirstFramePath;
        } else {
            mStylizedResult.mLocalFirstFramePath = mTargetPath;
        }
        // Skip path: status 1 and animation flag 3 with no broadcast; normal path: flag 0 and an
        // AKEY_SEND_PRODUCT broadcast.
        mStylizedResult.isSkipShowPublish = jumpToMine;
        if (jumpToMine) {
            mStylizedResult.status = 1;
            skipAnimation(3, mStylizedResult, isChanllenge);
        } else {
            skipAnimation(0, mStylizedResult, isChanllenge);
            Intent intent = new Intent("AKEY_SEND_PRODUCT");
            // Logged-out products are broadcast with status 2 and progress 1000; logged-in ones
            // are broadcast as is and the challenge data is recorded.
            if (!LoginState.isLogin(this)) {
                mStylizedResult.status = 2;
                mStylizedResult.progress = 1000;
                intent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                sendBroadcast(intent);
            } else {
                intent.putExtra("IKEY_SEND_PRODUCT_INFO", mStylizedResult);
                sendBroadcast(intent);
                mChallengeController.addChallengeData();
            }

        }

        // The signature flag is set only for images with a sign bitmap; videos always get false.
        if (!mIsVideo && null != mSignBitmap) {
            mStylizedResult.isWorksSignature = true;
        } else {
            mStylizedResult.isWorksSignature = false;
        }

        UploadProductManeger.getInstance().addTask(this, mStylizedResult.copy());

        backToCommunity();
    }

    private void setPublic(boolean b) {

    }

    private String warterMarkImg;
    private Bitmap waterMarkBitmap;

    /**
     * Shows the bitmap on the real and the fake image views and plays the enter animation once the
     * fake view has been laid out.
     */
    private void playPhotoAnimation() {
        mPhoto.setImageBitmap(mBitmap);
        mPhotoFake.setImageBitmap(mBitmap);
        mPhotoFake.setVisibility(View.VISIBLE);
        mPhotoFake.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so the animation starts only once, after the fake view has
                // real bounds.
                mPhotoFake.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Animator inAnimator = AnimationHelper.getInstance().getInAnimator(true, mBitmap, mPhotoContainer, mStartRect, mPhotoFake, loadingView, mContent, mPhotoShadow, mIsVideo, mVideoView, new AnimationHelper.AnimationHelperInterface() {
                    @Override
                    public void onAnimationFinish() {
                        // At the end the fake view is hidden and the real photo, and for videos
                        // the video view, take the fake view's final size.
                        mPhotoFake.setVisibility(View.GONE);
                        if (mIsVideo) {
                            ViewGroup.LayoutParams videoViewLayoutParams = mVideoView.getLayoutParams();
                            videoViewLayoutParams.width = mPhotoFake.getWidth();
                            videoViewLayoutParams.height = mPhotoFake.getHeight();
                            mVideoView.requestLayout();
                        }
                        mPhoto.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = mPhoto.getLayoutParams();
                        params.width = mPhotoFake.getWidth();
                        params.height = mPhotoFake.getHeight();
                        mPhoto.setLayoutParams(params);
                        isAnimateEnd = true;


                        // Only images are watermarked and saved here; videos get their target path
                        // from OnVideoProcessFinishEvent.
                        if (!mIsVideo) {
                            addWaterMark();
                        }
                    }

                    @Override
                    public void onShowVideo() {
                        // Shows the video here only if processing already finished; otherwise
                        // OnVideoProcessFinishEvent shows it, since isAnimateEnd is then true.
                        if (isVideoOk && videoSavedPath != null) {
                            showVideo(videoSavedPath);
                        }
                    }
                });
                inAnimator.setInterpolator(AnimationUtil.DEFAULT_INTERPOLATOR);
                startRegisterAnimator(inAnimator);
            }
        });
    }

    /**
     * Draws the watermark according to the eraser toggle, saves the image and reports back through
     * the helper callbacks.
     */
    private void addWaterMark() {
        WatermarkHelper.getInstance().addWaterMark(mEraserController.getToggelChecked(), ShareActivity.this,
                mBitmap, mOriginFile, isPng, mFromCamera, tv_watermark,
                mPhoto, new WatermarkHelper.WarermarkHelperInterface() {
                    @Override
                    public void onBitmapFinish(String path) {
                        // The saved path starts the background report or legality check (-2),
                        // becomes the target path, and enables the skip button, which stays inert
                        // until this point.
                        reportWithCheck(path, -2, false, false);
                        mTargetPath = path;
                        mSaveGifOrBitmapController.setmTargetPath(mTargetPath);
                        ComboKiller.bindClickListener(mSkip, ShareActivity.this);
                        mSkip.setTextColor(getResources().getColor(R.color.font_color));
                        FreeGuideManerger.getInstance().showPublishTipIfNeed(ShareActivity.this, mSkip);

                    }

                    @Override
                    public void onWatermarkDraw(Bitmap waterMarkBitmap, String warterMarkImg) {
                        // The watermarked image path and bitmap are kept because onClick previews
                        // that image when the eraser toggle is off.
                        ShareActivity.this.warterMarkImg = warterMarkImg;
                        ShareActivity.this.waterMarkBitmap = waterMarkBitmap;
                    }

                    @Override
                    public void onNoWatermarkDraw() {
                        mEraserController.setEraserHasUsed();//去掉橡皮的入口tip
                    }
                });
    }

    /**
     * Sets up the white block, the description box, click listeners and, when a template share is
     * possible, the pulsing share highlight.
     */
    private void inflateViews() {
        // The white block is the start rect grown by 5 dp on every side; if 5 dp gives 15 px, a
        // rect spanning 100 to 400 becomes 85 to 415.
        int i = Utils.dip2px(5);
        mWhiteBlockView.setWhiteBlockRect(new RectF(mStartRect.left - i, mStartRect.top - i, mStartRect.right + i, mStartRect.bottom + i));
        mShareContent.setChangeLineColor(false);
        mShareContent.bindEvents(6, new OnClearableEditTextEventListener() {
            @Override
            public void onTextChanged(String text) {
                mShareContent.visibleClearView(StringUtils.isNotBlank(text));
            }

            @Override
            public void onActionDone(EditText editText) {
                // The keyboard's done action publishes through sendRequest once the image is
                // saved; before that it only shows a toast.
                if (TextUtils.isEmpty(mTargetPath)) {
                    Utils.showToast(ShareActivity.this, getString(R.string.save_pic_ing));
                } else {
                    sendRequest(false);
                }

            }

            @Override
            public void onClear() {
            }
        });
        // The skip button is not bound here; it is bound once the image is saved or the video is
        // ready.
        ComboKiller.bindClickListener(mVideoView, this);
        ComboKiller.bindClickListener(mPhoto, this);
        ComboKiller.bindClickListener(ivBack, this);

        StatisticWrapper.report(this, "Photo_DONE_PageView");


        // Without a template, the template entry is hidden; otherwise the share_wechat background
        // pulses between two colours every 3 s, forward then back, until onDestroy cancels it.
        if (cannotShowTemplatePop()) {
            findViewById(R.id.iv_template).setVisibility(View.GONE);
            findViewById(R.id.tv_template).setVisibility(View.GONE);
        } else {
            valueAnimator = ValueAnimator.ofInt(Color.parseColor("#00ff3366"), Color.parseColor("#0dff3366"));
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setDuration(3000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int bc = (int) animation.getAnimatedValue();
                    // The view is looked up on every frame and skipped when missing.
                    View view = findViewById(R.id.share_wechat);
                    if (view != null)
                        view.setBackgroundColor(bc);
                }
            });
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            //无限循环
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //动画是正向还是反向运行
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.start();
        }

    }

    /**
     * Created only when a template share is possible, so it can be null.
     */
    private ValueAnimator valueAnimator;

    /**
     * Sticky, so a first frame posted before registration still arrives; the event is removed so
     * it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onVideoFirstFrameCreate(VideoFirstFrameEvent event) {
        mBitmap = event.bmpFirstFrame;
        mPhoto.setImageBitmap(mBitmap);
        mPhotoFake.setImageBitmap(mBitmap);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Finishes only for this result's id, but the sticky event is removed and the error message
     * shown for any id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void OnVideoProcessErrorEvent(VideoProcessErrorEvent event) {
        String eventId = mId;
        if (eventId != null && eventId.equals(event.id)) {
            finish();
        }
        EventBus.getDefault().removeStickyEvent(event);
        Utils.showToast(this, event.errorMsg);
    }

    /**
     * Not sticky, so it arrives only while this activity is registered; an event with a non-empty
     * path and this result's id makes the screen ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void OnVideoProcessFinishEvent(VideoProcessFinishEvent event) {
        if (!TextUtils.isEmpty(event.videoPath)) {
            String eventId = mId;
            if (eventId != null && eventId.equals(event.id)) {
                isVideoOk = true;
                videoSavedPath = event.videoPath;
                // The processed path is the target until the album save below replaces it with the
                // album copy.
                mTargetPath = event.videoPath;
                mTargetFirstFramePath = event.firstFramePath;
                if (isAnimateEnd) {
                    showVideo(videoSavedPath);
                }
                ComboKiller.bindClickListener(mSkip, this);
                mSkip.setTextColor(getResources().getColor(R.color.font_color));
                FreeGuideManerger.getInstance().showPublishTipIfNeed(this, mSkip);
                // Saves the video to the album; the callback switches the target path to the saved
                // copy and marks it as moved.
                AlbumScanner.saveStylizedVideo(this, mTargetPath, true, path -> onSavedToAlbum(path));
                Log.e("kevin", "OnVideoProcessFinishEvent");
                // Starts the background report or legality check for the video, as addWaterMark
                // does for images.
                reportWithCheck(mTargetPath, -2, false, false);
                StatisticWrapper.report(this, "BUG_REPEAT_PUBLISH_INTERFACE", "from:ShareActivity(OnVideoProcessFinishEvent)");
                StatisticWrapper.report(this, "BUG_REPEAT_PUBLISH_INTERFACE", StatisticMap.keyValue("from", "ShareActivity(OnVideoProcessFinishEvent)"));
                return;
            }
        }
        // Any other event, including an empty path or a different id, shows an error toast and
        // closes this screen.
        Utils.showToast(this, "文件生成错误");
        finish();

    }

    /**
     * Records that the video now lives in the album; ShareHelper receives this flag with the new
     * path.
     */
    private void onSavedToAlbum(String path) {
        isVideoMovedToDCIM = true;
        mTargetPath = path;
        mSaveGifOrBitmapController.setmTargetPath(mTargetPath);
    }

    /**
     * Switches the screen from its video-loading state to ready: re-enables what hideViewsIfVideo
     * disabled, then plays the local file in the video view.
     */
    private void showVideo(String videoSavedPath) {
        this.mTargetPath = videoSavedPath;
        mSaveGifOrBitmapController.setmTargetPath(mTargetPath);
        loadingView.stopProgress();
        llBottom.setVisibility(View.VISIBLE);
        mSkip.setEnabled(true);
        mSkip.setTextColor(getResources().getColor(R.color.font_color));
        mSaveAndPublishController.show(true);
        mSaveAndPublishController.setPublishEnabled(true);
        if (InternationalHelper.isCommunity()) {
            mShareContent.setVisibility(View.VISIBLE);
        }
        tvVideoLoading.setVisibility(View.GONE);
        setBackEnable(true);
        mVideoView.setVideoUri(Uri.parse("file:" + mTargetPath));
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setRepeatMode(2);
        mVideoView.setExoPlayListener(new OnExoPlayListener() {
            @Override
            public void onPrepared() {
                // The photo is hidden only once the player is prepared, so the frame stays visible
                // until video can replace it.
                mPhoto.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion(boolean playWhenReady) {

            }

            @Override
            public void onExoPlayerError(PlayerErrorInfo errorInfo, Exception error) {

            }

            @Override
            public void updateProgress(long downloadWaitMills, long playPosition, int percentage) {

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }
        });
        mVideoView.start();
    }

    /**
     * Controls both onBackPressed and the back icon; a disabled icon is drawn at 30% opacity.
     */
    private void setBackEnable(boolean isBackPressEnable) {
        this.isBackPressEnable = isBackPressEnable;
        ivBack.setEnabled(this.isBackPressEnable);
        if (this.isBackPressEnable) {
            ivBack.setAlpha(1f);
        } else {
            ivBack.setAlpha(0.3f);
        }
    }


    public int[] getResultSize() {
        return new int[]{mResultWidth, mResultHeight};
    }

    /**
     * Restricts the save/publish controller to local-only when challenge data exists, in Util
     * builds, or when the user is logged out; onResume repeats this so a login elsewhere takes
     * effect.
     */
    public void updateOnlyLocal() {
        if (!mChallengeController.getChanllengeDataEmpty()) {
            mSaveAndPublishController.setOnlyLocal(true);
        } else {
            mSaveAndPublishController.setOnlyLocal(InternationalHelper.isUtil() || !LoginState.isLogin(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the video if it is on screen; IllegalStateException from the player is logged
        // and ignored, as in onPause.
        if (mVideoView.isShown()) {
            try {
                mVideoView.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        updateOnlyLocal();

        mEraserController.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            try {
                mVideoView.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the pulse animator and unregisters from EventBus before the superclass call, then
     * unregisters the receiver and singleton listeners and releases the player.
     */
    @Override
    public void onDestroy() {
        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Wrapped because unregisterReceiver throws when the receiver was never registered, e.g.
        // when onCreate returned early.
        try {
            unregisterReceiver(mActionReceiver);
        } catch (Exception e) {

        }

        LockManager.getInstance().unRegistLockReleaseListener();

        UploadProductManeger.getInstance().removeListener();

        FreeGuideManerger.getInstance().onDestroy();

        try {
            if (null != mVideoView)
                mVideoView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A down event that no child consumed hides the keyboard and is consumed, so tapping empty
     * space dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Every Enter key event in the window is consumed here, so no view, including the description
     * box, receives Enter; the keyboard is hidden instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideSoftInput();//隐藏
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return interceptTouch ? false : super.dispatchTouchEvent(ev);
    }

    /**
     * Runs the leave animation for publish; the H5 callback returns the result to the web page,
     * the other simply finishes without a transition.
     */
    private void skipAnimation(int flag, StylizedResult _stylizeResult, boolean isChanllengeEmpty) {
        AnimationHelper.getInstance().skipAnimation(this, flag, _stylizeResult, isChanllengeEmpty, mBitmap, isFromH5, mStylizedResult, mPhoto, new AnimationHelper.AnimationHelperInterface() {
            @Override
            public void onH5skipAnimation() {
                //h5 需要把短链返回
                if (mUploadedPath != null) {
                    // The web page gets the remote short link when an upload has already finished.
                    mImageEditResult.setRenderPicture(mUploadedPath);
                }
                // needAutoPublishProduct tells the web side whether a publish waited on login
                // before it is cleared.
                EventBus.getDefault().post(new WapActivity.ChallengeResult(mImageEditResult.toStringForH5(), needAutoPublishProduct));
                needAutoPublishProduct = false;
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onActivityskipAnimation() {
                needAutoPublishProduct = false;
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);

            }
        });
    }

    /**
     * Plays the enter animation in reverse back to the start rect, then finishes; ignored while
     * back is disabled.
     */
    @Override
    public void onBackPressed() {
        if (!isBackPressEnable) {
            return;
        }

        StatisticWrapper.report(this, "Photo_DONE_Back_BtnClick");
        mPhotoFake.setVisibility(View.VISIBLE);
        Animator outAnimator = AnimationHelper.getInstance().getInAnimator(false, mBitmap, mPhotoContainer, mStartRect, mPhotoFake, loadingView, mContent, mPhotoShadow, mIsVideo, mVideoView, new AnimationHelper.AnimationHelperInterface() {
            @Override
            public void onShowVideo() {
                if (isVideoOk && videoSavedPath != null) {
                    showVideo(videoSavedPath);
                }
            }

            @Override
            public void onAnimationFinish() {
                isAnimateEnd = true;
            }
        });
        outAnimator.setInterpolator(AnimationUtil.DEFAULT_REVERSED_INTERPOLATOR);
        // Finishing on cancel as well as on end means the screen still closes if the animation is
        // cancelled.
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backToPrevActivity();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                backToPrevActivity();
            }

            private void backToPrevActivity() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        startRegisterAnimator(outAnimator);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through to the photo case after pausing (no break).
            case R.id.video:
                if (mVideoView.isPlaying()) {
                    try {
                        mVideoView.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // the video view previews just like the photo
            case R.id.photo:
                if (TextUtils.isEmpty(mTargetPath)) {
                    Utils.showToast(this, getString(R.string.save_big_pic_ing));
                } else {
                    // Videos preview the target file; images preview the target when the eraser
                    // toggle is on and the watermarked image when it is off.
                    String shareImagePath = mIsVideo ? mTargetPath : mEraserController.getToggelChecked() ? mTargetPath : warterMarkImg;
                    StatisticWrapper.report(this, "Photo_DONE_Photo_BtnClick");
                    getPreHelper().startPreview(RecommandItem.createBaseInfo(mStylizedResult, this, shareImagePath, mTargetFirstFramePath, mBitmap.getWidth(), mBitmap.getHeight()), mPhoto, mVideoView, isVideoOk);
                    FreeGuideManerger.getInstance().hidePublishPop();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.privacy:
                // Flips between the two privacy values and updates the label, colour and lock icon
                // to match.
                mPrivacy = mPrivacy.equals(PRIVACY_PRIVATE) ? PRIVACY_PUBLIC : PRIVACY_PRIVATE;
                if (mPrivacy.equals(PRIVACY_PUBLIC)) {
                    StatisticWrapper.report(this, "Photo_DONE_Open_BtnClick");
                    mPrivacyTv.setText(R.string.send_public);
                    mPrivacyTv.setTextColor(getResources().getColor(R.color.filter_unselected));
                    mPrivacyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_off_new, 0, 0, 0);
                } else {
                    StatisticWrapper.report(this, "Photo_DONE_Secret_BtnClick");
                    mPrivacyTv.setText(R.string.send_private);
                    mPrivacyTv.setTextColor(getResources().getColor(R.color.font_color));
                    mPrivacyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lock_new, 0, 0, 0);
                }
                break;
            case R.id.skip:
                // Skip publishes as private and sets jumpToMine so sendRequest takes the status-1
                // path.
                mPrivacy = PRIVACY_PRIVATE;
                jumpToMine = true;
                StatisticWrapper.reportWithCredit(context, "Photo_DONE_Exit_BtnClick");
                onSkip();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void logGAEvent(String eventToLog, String value) {
        if (mFbStatisticDelegate != null) {
            mFbStatisticDelegate.logGAEvent(eventToLog, value);
        }
    }

    /**
     * Listens for eraser refresh, share success, and upload result broadcasts; only broadcasts
     * whose UPLOAD_KEY matches the current targetUrl, ignoring case, affect this result.
     */
    private void initReciver() {
        mActionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (REFRESH_ERASER_NUM.equalsIgnoreCase(action)) {
                    mEraserController.refreshNumBroRecived();
                } else if ("SHARE_RESULT_SUCCESS".equals(action)) {
                    mEraserController.shareSucAddEraser();
                } else if ("ACTION_SENDBACK_REMOTE_URL".equalsIgnoreCase(intent.getAction())) {
                    String md5Key = intent.getStringExtra("UPLOAD_KEY");
                    String remotePath = intent.getStringExtra("PATH_ON_REMOTE_SERVER");
                    // Stores the remote path for this result so later publishes and shares use it.
                    if (mStylizedResult != null && StringUtils.isNotBlank(mStylizedResult.targetUrl) && mStylizedResult.targetUrl.equalsIgnoreCase(md5Key)) {
                        mUploadedPath = remotePath;
                    }
                } else if ("ACTION_SENDBACK_REMOTE_URL_OSS_ERROR".equalsIgnoreCase(intent.getAction())) {
                    String md5Key = intent.getStringExtra("UPLOAD_KEY");
                    if (mStylizedResult != null && mStylizedResult.targetUrl != null && mStylizedResult.targetUrl.equalsIgnoreCase(md5Key)) {
                        // A failed upload for this result resets the cached check so the next
                        // share or publish checks again.
                        legalStates = CHECK_ERRO;
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ERASER_NUM);
        filter.addAction("SHARE_RESULT_SUCCESS");
        filter.addAction("ACTION_SENDBACK_REMOTE_URL");
        filter.addAction("ACTION_SENDBACK_REMOTE_URL_OSS_ERROR");
        // On API 33 and later the receiver is registered as not exported, so other apps cannot
        // send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mActionReceiver, filter);
        }
    }

    /**
     * All controllers must exist before updateOnlyLocal, hideViewsIfVideo and hideViewsIfUtil run in
     * onCreate, because those call into them.
     */
    private void initController() {
        initSaveAndPublishController();

        initChallengeController();

        initEraserController();

        initShareContreoller();

        initSavePhotoOrGifController();

    }

    private void initSaveAndPublishController() {
        mSaveAndPublishController = new SaveAndPublishController(this, this, draftEntity);
    }

    private void initChallengeController() {
        // Challenges are requested only when setChallengeViewData returns true; the second
        // argument says whether the share layout is visible.
        mChallengeController = new ChallengeController(this, isFromH5, mJsChanllengeInfo, this);
        if (mChallengeController.setChallengeViewData()) {
            mChallengeController.requestChallenge(null, mShareLayout != null && mShareLayout.getVisibility() == View.VISIBLE);
        }
    }

    private void initEraserController() {
        mEraserController = new EraserController(this, this);
    }

    private void initShareContreoller() {
        mShareController = new ShareController(this, this);
    }

    private void initSavePhotoOrGifController() {
        mSaveGifOrBitmapController = new SaveGifOrBitmapController(this, this);
    }


    /**
     * Preview shows only the image with no long-press menu; closing it resumes the video and may
     * show the publish tip again.
     */
    @Override
    public PreviewInfo.Builder getPreviewParam() {
        return new PreviewInfo.Builder().setOnlyShowImage().setNeedLongClick(false).setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                if (mVideoView.isShown()) {
                    try {
                        mVideoView.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                FreeGuideManerger.getInstance().showPublishTipIfNeed(ShareActivity.this, mSkip);

            }
        });
    }

    @Override
    public void onAddChallengeData(String actIds) {
        if (mStylizedResult != null) {
            mStylizedResult.activityIds = actIds;
        }
    }

    /**
     * The controller's value is the inverse of bChanged.
     */
    @Override
    public void onPrivateTextViewVisible(boolean bChanged) {
        mSaveAndPublishController.setOnlyLocal(!bChanged);
    }

    @Override
    public boolean needPreview() {
        return true;
    }

    /**
     * Shares to the given target using the cached legality result; on an error result, a check is
     * started with this index and onLegal finishes the share.
     */
    public void realShare(int weiboshareidx) {
        mEraserController.setTryUseEraserButNotLogin(false);
        if (ToolsConfigManager.getInstance().isMediaCheckOpen()) {
            if (legalStates == CHECK_LEGAL) {
                ShareHelper.getInstance().setWorksId(workId);
                ShareHelper.getInstance().share(this, weiboshareidx, mIsVideo, isVideoMovedToDCIM, mTargetPath, getShareCenter(), mUploadedPath, warterMarkImg, mShareContent.getText(), mChallengeController.getCurrentChalleng(), mEraserController.getToggelChecked(), mTargetFirstFramePath, this);
            } else if (legalStates == CHECK_ILLEGA) {
                LegalHelper.showILlegalDialog(this);
            } else if (legalStates == CHECK_ERRO) {
                // Cleared so onLegal takes the normal share path rather than the template one.
                mPendingTemplateShare = false;
                reportWithCheck(mTargetPath, weiboshareidx, false, true);
            }
        } else {
            ShareHelper.getInstance().setWorksId(workId);
            ShareHelper.getInstance().share(this, weiboshareidx, mIsVideo, isVideoMovedToDCIM, mTargetPath, getShareCenter(), mUploadedPath, warterMarkImg, mShareContent.getText(), mChallengeController.getCurrentChalleng(), mEraserController.getToggelChecked(), mTargetFirstFramePath, this);
        }
    }

    /**
     * Shares the template to the given target; templateCode holds the make_same_style string, not
     * the template's code, and is passed as the last argument.
     */
    public void shareTemplate(int weiboshareidx) {
        mEraserController.setTryUseEraserButNotLogin(false);
        String templateCode = getString(R.string.make_same_style).toString();
        if (ToolsConfigManager.getInstance().isMediaCheckOpen()) {
            if (legalStates == CHECK_LEGAL) {
                ShareHelper.getInstance().shareTemplate(this, getShareCenter(), mUploadedPath, mTargetPath, mImageEditResult.getTemplateCode(), templateCode);
            } else if (legalStates == CHECK_ILLEGA) {
                LegalHelper.showILlegalDialog(this);
            } else if (legalStates == CHECK_ERRO) {
                // Set so that onLegal calls shareTemplate again once the check passes.
                mPendingTemplateShare = true;
                reportWithCheck(mTargetPath, weiboshareidx, false, true);
            }
        } else {
            ShareHelper.getInstance().shareTemplate(this, getShareCenter(), mUploadedPath, mTargetPath, mImageEditResult.getTemplateCode(), templateCode);
        }
    }


    @Override
    public void drawWaterMark(boolean isDraw) {
        drawWaterMarkIfNotHave(isDraw);
    }

    /**
     * Asks the helper to draw the watermark if none exists yet and keeps the returned image path
     * and bitmap.
     */
    private void drawWaterMarkIfNotHave(boolean isEnterWatermark) {
        WatermarkHelper.getInstance().drawWaterMarkIfNotHave(this,
                this.warterMarkImg,
                this.mBitmap, isEnterWatermark, mFromCamera,
                isPng,
                mOriginFile,
                tv_watermark,
                mPhoto,
                new WatermarkHelper.WarermarkHelperInterface() {
                    @Override
                    public void onWatermarkDraw(Bitmap waterMarkBitmap, String warterMarkImg) {
                        ShareActivity.this.warterMarkImg = warterMarkImg;
                        ShareActivity.this.waterMarkBitmap = waterMarkBitmap;
                    }
                });
    }

    /**
     * Covers the screen with the share loading overlay until onDismiss.
     */
    @Override
    public void onLoading() {
        checkLoadingView.setVisibility(View.VISIBLE);
        loadingview.startProgressInShare();
    }

    @Override
    public void onDismiss() {
        loadingview.stopProgress();
        checkLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void share(int weiboshareidx) {
        // For index 5 with a template available, a pop lets the user choose template or photo;
        // every other case goes to realShare.
        if (weiboshareidx == 5) {
            if (!cannotShowTemplatePop()) {
                ShareTemplatePop.create(this, mImageEditResult.getTemplateCover(), mBitmap, isTemplate -> {
                    shareOrShareTemplate(weiboshareidx, isTemplate);
                }).show();
                return;
            }
        }
        realShare(weiboshareidx);
    }

    @Override
    public void savePic2Album() {
        // The original file is passed only when the result came from the camera.
        AlbumScanner.saveStylizedResult(this, mFromCamera ? mOriginFile : null, mTargetPath, isPng, true, true, true);
    }

    @Override
    public void saveAsDraft() {
        // Draft cleanup touches the database, so it runs on a background thread before returning
        // to the home screen.
        VersaExecutor.background().execute(() -> saveDraftAndExit());
    }

    @Override
    public void publish() {
        onSkip();
    }

    @Override
    public void toSubscriberPage() {
        SubscriberHelper.INSTANCE.startSubscriberPage(context, "saveAsDraft", ProSource.Companion.getDefault());
    }

    public void showSkip() {
    }

    public void onSkip() {
        // Crash drafts are cleaned on a background thread; publishAfterCheck then runs on the UI
        // thread.
        VersaExecutor.background().execute(() -> cleanCrashDraftsAndPublish());
    }

    /**
     * For videos, disables publishing, skipping, sharing extras and back until showVideo
     * re-enables them; for images, only the GIF/bitmap controller's views are hidden.
     */
    private void hideViewsIfVideo() {
        if (mIsVideo) {
            //显示视频loading
            llBottom.setVisibility(View.GONE);
            mShareContent.setVisibility(View.GONE);
            tvVideoLoading.setVisibility(View.VISIBLE);
            if (InternationalHelper.isUtil()) {
                tvVideoLoading.setGravity(Gravity.CENTER);
            }
            mSkip.setEnabled(false);
            mSkip.setTextColor(getResources().getColor(R.color.font_gray));
            mSaveAndPublishController.setPublishEnabled(false);
            mShareController.hideQQ();
            mEraserController.setEraserVisible(false);
            setBackEnable(false);
            mSaveAndPublishController.show(false);

        } else {
            mSaveGifOrBitmapController.hideViews();
        }
    }

    /**
     * Util builds hide the text hint for images, force local-only saving and hide challenges.
     */
    private void hideViewsIfUtil() {
        if (InternationalHelper.isUtil()) {
            if (!mIsVideo) {
                llTextOrHint.setVisibility(View.GONE);
            }
            mSaveAndPublishController.setOnlyLocal(true);
            mChallengeController.setChanllengeVisible(false);
        }
    }

    /**
     * Deletes each crash draft's folder and then all crash draft rows.
     */
    private void cleanCrashDraftsAndPublish() {
        DraftDao draftDao = VersaDatabase.getInstance(AppUtil.context).draftDao();
        List<DraftEntity> allCrashDraftSync = draftDao.getAllCrashDraftSync();
        for (DraftEntity entity : allCrashDraftSync) {
            FileUtil.deleteDirectory(new File(entity.getDraftFolder()));
        }
        draftDao.deleteAllCrashDraft();
        VersaExecutor.uiThread().execute(() -> publishAfterCheck());
    }

    /**
     * Util builds restart the workspace instead of publishing; otherwise, logged-out users with a
     * challenge get the login dialog and everyone else goes through the legality check to
     * sendRequest.
     */
    private void publishAfterCheck() {
        FreeGuideManerger.getInstance().onPublishClick(ShareActivity.this);
        if (InternationalHelper.isUtil()) {
            OverseasHomeActivity.restartWorkspace(this, null);
        } else {
            hideSoftInput();
            String state = LoginState.isLogin(ShareActivity.this) ? "发布" : "保存";
            StatisticWrapper.report(this, "Photo_DONE_Publish_BtnClick", StatisticMap.keyValue("abtest", FreeGuideManerger.getInstance().getIsNewGuideProgress(this) ? "new" : "old", "state", state));
            if (!LoginState.isLogin(ShareActivity.this) && !mChallengeController.isChallengeEmpty()) {
                // The dialog is built once and reused; cancel saves with the challenge flag set,
                // ok starts login with auto-publish.
                if (null == versaDialog) {
                    versaDialog = VersaDialog.create(ShareActivity.this, getResources().getString(R.string.chanllege_needs_login));
                    versaDialog.setCancelText(getResources().getString(R.string.chanllege_needs_login_save));
                    versaDialog.setOkText(getResources().getString(R.string.chanllege_needs_login_login));
                    versaDialog.setCancelListener(v -> onSaveClick(v));
                    versaDialog.setOkListener(v -> onLoginClick(v));
                }
                versaDialog.show();
            } else {
                checkLegalStatusAndSendRequest(false);
            }
        }
    }

    /**
     * Marks crash drafts as done; if the draft being edited was already done and the controller
     * reports it changed, its folder and row are deleted before going home.
     */
    private void saveDraftAndExit() {
        VersaDatabase.getInstance(context).draftDao().updateAllCrashToDone();
        if (draftEntity != null && draftEntity.getStatus() == DraftEntity.DONE && !mSaveAndPublishController.isUnchangedDraft()) {
            File file = new File(draftEntity.getDraftFolder());
            FileUtil.deleteDirectory(file);
            VersaDatabase.getInstance(context).draftDao().deleteDraft(draftEntity);
        }
        VersaExecutor.uiThread().execute(() -> backToHome());
    }

    /**
     * Publishes using the cached legality result; on an error result, a check is started with type
     * -1 and onLegal then calls sendRequest.
     */
    private void checkLegalStatusAndSendRequest(boolean isChallenge) {
        if (ToolsConfigManager.getInstance().isMediaCheckOpen()) {
            if (legalStates == CHECK_LEGAL) {
                sendRequest(isChallenge);
            } else if (legalStates == CHECK_ILLEGA) {
                LegalHelper.showILlegalDialog(ShareActivity.this);
            } else if (legalStates == CHECK_ERRO) {
                reportWithCheck(mTargetPath, -1, isChallenge, true);
            }
        } else {
            sendRequest(isChallenge);
        }
    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        checkLegalStatusAndSendRequest(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onLoginClick(View view) {
        // Set before starting login so onActivityResult publishes on return.
        needAutoPublishProduct = true;
        PageUtils.startLoginActivity(ShareActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Outside Util builds, opens the home screen on the user center's draft tab and closes this
     * screen without transitions.
     */
    private void backToHome() {
        if (InternationalHelper.isUtil()) {
            OverseasHomeActivity.restartWorkspace(this, null);
        } else {
            Intent intent = new Intent(context, VersaHomeActivity.class);
            intent.putExtra("INTENT_TO_USERCENTER", true);
            intent.putExtra("TAB_DRAFT", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public void setPhotoBitmap() {
        WatermarkHelper.getInstance().showAddOrCanlerWaterMarkAnim(this, false, tv_watermark, mBitmap, mPhoto);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Resources are rebuilt for the app's chosen language before the activity uses them.
        super.attachBaseContext(LanguageUtils.updateResources(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The description box gets every result first; it is passed each request code.
        if (mShareContent != null) {
            mShareContent.onActivityResult(requestCode, resultCode, data);
        }
        // After a login started from the challenge dialog, publishing continues if the user is now
        // logged in; otherwise the pending flag is dropped.
        if (requestCode == PageUtils.LOGIN_REQUEST_CODE && needAutoPublishProduct) {
            if (LoginState.isLogin(this)) {
                checkLegalStatusAndSendRequest(false);
            } else {
                needAutoPublishProduct = false;
            }
        }
    }

    @Override
    public void onPrivacyChanged(boolean isPrivacy) {
        // true selects the public value and false the private one, each with its own statistic
        // event.
        if (isPrivacy) {
            mPrivacy = PRIVACY_PUBLIC;
            StatisticWrapper.report(this, "Photo_DONE_Open_BtnClick");

        } else {
            mPrivacy = PRIVACY_PRIVATE;
            StatisticWrapper.report(this, "Photo_DONE_Secret_BtnClick");

        }
    }

}
