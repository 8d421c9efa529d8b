package com.eltator.base.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eltator.R;
import com.eltator.base.PreviewInfo;
import com.eltator.base.activity.manager.comment.CommentManager;
import com.eltator.base.activity.manager.comment.ICommentFunc;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.base.activity.manager.preview.IPreviewFunc;
import com.eltator.base.activity.manager.statistics.IStatisticsFunc;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.helper.PreViewHelper;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.ui.home.pop.InputPresenter;
import com.eltator.video.ExoplayerManager;
import com.eltator.view.LoadingDialog;
import com.eltator.view.VersaDialog;
import com.eltator.view.ToolView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.eltator.util.IWeiboShareActivity;
import com.eltator.util.WeiboShareActivityDelegate;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShareCenter;
import unnamed.ShareConfig;

/**
 * Base of the app's screens: immersive status bar, the optional tool bar (ToolView), runtime
 * permissions, a loading dialog, animators that end with the screen and the share center; and for
 * the screens that show works, the video cards' player manager, the full-screen preview of a work
 * (when needPreview()) and the comment popup; Weibo shares of ShareHelper and ShareRequest go through
 * WeiboShareActivityDelegate.
 */
public class BaseActivity extends AppCompatActivity implements IStatisticsFunc, IExoFunc, IPreviewFunc, ICommentFunc, IWeiboShareActivity {

    public static final int REQUEST_CODE_PERMISSIONS = 100;

    public Activity context;
    public Activity mActivity;
    /**
     * A screen that may open before the user accepted the privacy terms sets this to false before
     * super.onCreate, and calls initAll() itself once they are accepted.
     */
    protected boolean needInitAll = true;
    private boolean mAllInited;

    private ShareCenter mShareCenter;
    private ToolView mToolView;
    private LoadingDialog mLoadingDialog;
    private final List<Animator> mAnimators = new ArrayList<>();
    private ExoplayerManager mExoManager;
    private PreViewHelper mPreHelper;
    private CommentManager mCommentManager;
    private WeiboShareActivityDelegate mWeiboDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivity = this;
        mWeiboDelegate = new WeiboShareActivityDelegate(this);
        mWeiboDelegate.onCreate(this);
        ImmersionManager.init(this, needStatusFontBlack());
        if (needInitAll) {
            initAll();
        }
    }

    /**
     * Runs once per screen: sets up what talks to outside SDKs (the share center).
     */
    public void initAll() {
        if (mAllInited) {
            return;
        }
        mAllInited = true;
        ShareResultListener listener = new ShareResultListener();
        mShareCenter = new ShareCenter(this, new ShareConfig(this), listener, listener, listener);
    }

    /**
     * Shares to WeChat, Weibo, QQ, Facebook, Messenger, Discord and Instagram. Null until initAll
     * has run.
     */
    public ShareCenter getShareCenter() {
        return mShareCenter;
    }

    @Override
    public void share(ShareModule shareModule) {
        mWeiboDelegate.share(shareModule);
    }

    /** Weibo hands its share result back in a new intent. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboDelegate.onNewIntent(intent);
    }

    /**
     * Dark status bar icons by default; screens on a dark top override this.
     */
    public boolean needStatusFontBlack() {
        return true;
    }

    /**
     * With withToolBar the layout is shown under the app's tool bar (see getToolView()).
     */
    public void setContentView(int layoutResID, boolean withToolBar) {
        if (withToolBar) {
            mToolView = new ToolView(this);
            super.setContentView(mToolView.getContentView(layoutResID));
        } else {
            setContentView(layoutResID);
        }
    }

    /**
     * Null unless the content was set with setContentView(layout, true).
     */
    public ToolView getToolView() {
        return mToolView;
    }

    public void showToolBar(boolean show) {
        if (mToolView != null) {
            mToolView.showToolBar(show);
        }
    }

    public boolean isToolbarShowing() {
        return mToolView != null && mToolView.isShowing();
    }

    public void setToolBarTitle(String title) {
        if (mToolView != null) {
            mToolView.setToolBarTitle(title);
        }
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult with REQUEST_CODE_PERMISSIONS.
     */
    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Opens this app's page in the system settings, where denied permissions can be granted.
     */
    public void openPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Asks whether to publish the drafts waiting on this device; yes opens the draft box on the
     * home screen's mine tab.
     */
    public void showPublicDraftDialog() {
        VersaDialog.create(this, getString(R.string.public_draft_tip)).setOkListener(v -> {
            Intent intent = new Intent();
            intent.setClassName(this, "com.eltator.ui.VersaHomeActivity");
            intent.putExtra("INTENT_TO_USERCENTER", true);
            intent.putExtra("TAB_DRAFT", true);
            startActivity(intent);
        }).show();
    }

    /**
     * Starts the animator; one still running when the screen is destroyed is cancelled.
     */
    public void startRegisterAnimator(Animator animator) {
        mAnimators.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimators.remove(animation);
            }
        });
        animator.start();
    }

    @Override
    public void logGAEvent(String name, String value) {
    }

    @Override
    public ExoplayerManager getExoManager() {
        if (mExoManager == null) {
            mExoManager = new ExoplayerManager();
        }
        return mExoManager;
    }

    /**
     * Whether the screen's layout holds the work preview (layout_work_preview), set up on the
     * first getPreHelper() with getPreviewParam().
     */
    public boolean needPreview() {
        return false;
    }

    public PreviewInfo.Builder getPreviewParam() {
        return new PreviewInfo.Builder();
    }

    @Override
    public PreViewHelper getPreHelper() {
        if (mPreHelper == null) {
            mPreHelper = new PreViewHelper(this);
            if (needPreview()) {
                PreviewInfo.Builder param = getPreviewParam();
                mPreHelper.init((ViewGroup) findViewById(android.R.id.content), param.getOnPreViewListener());
                mPreHelper.setDismissListener(param.getOnDismissListener());
                mPreHelper.showThumbnail(param.isShowThumbnail());
                mPreHelper.setNeedLongClick(param.isNeedLongClick());
                mPreHelper.setOnlyShowImage(param.isOnlyShowImage());
            }
        }
        return mPreHelper;
    }

    /**
     * Back closes an open preview first; true when it did.
     */
    public boolean onPreviewBackPressed() {
        return mPreHelper != null && mPreHelper.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (!onPreviewBackPressed()) {
            super.onBackPressed();
        }
    }

    public void setOnCmtPopupStateListener(CommentManager.OnCmtPopupStateListener listener) {
        getCommentManager().setOnCmtPopupStateListener(listener);
    }

    @Override
    public void showCommentPop(PersonWorksDetailDTO dto, CommentPopup.Config config, InputPresenter.OnBtnListener listener) {
        getCommentManager().showCommentPop(dto, config, listener);
    }

    private CommentManager getCommentManager() {
        if (mCommentManager == null) {
            mCommentManager = new CommentManager(this);
        }
        return mCommentManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareCenter != null) {
            mShareCenter.onActivityResult(requestCode, resultCode, data);
        }
        if (mCommentManager != null) {
            mCommentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        for (Animator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        dismissLoading();
        if (mShareCenter != null) {
            mShareCenter.release(this);
        }
        if (mCommentManager != null) {
            mCommentManager.dismiss();
        }
        if (mPreHelper != null) {
            mPreHelper.destroy();
        }
        if (mExoManager != null) {
            mExoManager.releaseVideoList();
        }
        super.onDestroy();
    }

    /**
     * Tells the user how a share through the share center ended.
     */
    private class ShareResultListener implements WbShareCallback, IUiListener, FacebookCallback<Sharer.Result> {

        @Override
        public void onComplete() {
            Utils.showToast(BaseActivity.this, R.string.share_success);
        }

        @Override
        public void onComplete(Object response) {
            onComplete();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            onComplete();
        }

        @Override
        public void onError(com.sina.weibo.sdk.common.UiError error) {
            Utils.showToast(BaseActivity.this, R.string.share_fail);
        }

        @Override
        public void onError(UiError error) {
            Utils.showToast(BaseActivity.this, R.string.share_fail);
        }

        @Override
        public void onError(FacebookException error) {
            Utils.showToast(BaseActivity.this, R.string.share_fail);
        }

        @Override
        public void onCancel() {
            Utils.showToast(BaseActivity.this, R.string.share_cancel);
        }

        @Override
        public void onWarning(int code) {
        }
    }
}
