package com.eltator.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.feng.lib.Engine;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.VersaApplication;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.backup.VersaDatabase;
import com.eltator.base.PreviewInfo;
import com.eltator.model.AppUpdateEvent;
import com.eltator.model.FavorModel;
import com.eltator.model.OperationModel;
import com.eltator.model.RecommandItem;
import com.eltator.model.StylizedResult;
import com.eltator.model.UnreadMessageCountModel;
import com.eltator.model.UserInfo;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.oss.OssInstance;
import com.eltator.push.DispatchPushIntentActivity;
import com.eltator.push.JPushBean;
import com.eltator.push.Logger;
import com.eltator.push.NotificationPriorityCheck;
import com.eltator.push.PageDispatcher;
import com.eltator.push.PageIntent;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.adapter.CommonFragmentPagerAdapter;
import com.eltator.ui.animator.publishtransition.PublishTransition;
import com.eltator.ui.animator.publishtransition.PublishTransitionTarget;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.helper.CommunityItemViewHolder;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.home.LoginDialog;
import com.eltator.ui.home.OpenPushFragment;
import com.eltator.ui.home.PreviewPresenter;
import com.eltator.ui.home.TopbarTouchListener;
import com.eltator.ui.home.UserPreviewPresenter;
import com.eltator.ui.home.WorkspaceTouchEventListener;
import com.eltator.ui.home.tabs.TabFollowWorkListFragment;
import com.eltator.ui.home.tabs.TabMineFragment;
import com.eltator.ui.home.tabs.TabTutorialFragment;
import com.eltator.ui.home.tabs.fragment.NewTabCommunityFragment;
import com.eltator.ui.home.upgrade.MarkFragment;
import com.eltator.ui.imageedit.ImageEditActivity;
import com.eltator.ui.imageedit.draft.DraftAddEvent;
import com.eltator.ui.login.LoginRequest;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.overseas.OverseasHomeActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateActivity;
import com.eltator.ui.template.TemplateParserIntoEdit;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.ui.widget.HomeCircleView;
import com.eltator.util.ComboKiller;
import com.eltator.util.CountUtils;
import com.eltator.util.DoubleClickBackToExit;
import com.eltator.util.KeyList;
import com.eltator.util.LogUtils;
import com.eltator.util.ShareRequest;
import com.eltator.util.UpgradeUtil;
import com.eltator.video.AutoExoPlayManager;
import com.eltator.view.BadgeNumberViewHelper;
import com.eltator.view.RealtimeBlurView;
import com.eltator.view.VersaDialog;
import com.eltator.view.VersaSignView;
import com.eltator.view.fakeload.FakeLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ru;
import androidx.fragment.app.DialogFragment;
import unnamed.uu;

public class VersaHomeActivity extends TemplateParserIntoEdit
        implements View.OnClickListener , NewTabCommunityFragment.NewTabCommunityFragmentCallback,
        VersaSignView.VersaSignViewCallback, LoginDialog.LoginDialogCallback
{
    private static final String TAG = "VersaHomeActivity";
    public static final String CHECK_UPGRADE = "CHECK_UPGRADE";

    /**
     * Request code matched in onRequestPermissionsResult, where the result is only logged.
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;

    private BroadcastReceiver mActionReceiver;

    private NewTabCommunityFragment mTabCommunityFragment;
    private TabFollowWorkListFragment mTabFollowFragment;
    private TabTutorialFragment mTabTutorialFragment;
    private TabMineFragment mTabMineFragment;
    private ViewPager mViewPager;
    private View mHomeView, mFollowView,mTutorialView,mUsercenterView;
    private HomeCircleView mWorkspace;
    private RealtimeBlurView mBlurringView;
    private UserPreviewPresenter mUserPreviewPresenter;
    private TextView mNewFeature;
    private View middleGap;
    private View tvHomeWorkSpace;
    private View flWorkSpace;
    private VersaSignView homeSignView;
    private FakeLoadingView mFakeLoadingView;
    private LinearLayout llFakeLoadingView;
    private View statusBarPlaceHolder;

    public static final int ANIM_DURATION = 300;
    private UpgradeUtil upgradeUtil;
    private OperationModel operationModel;

    private AtomicBoolean mPermissionRequested = new AtomicBoolean(false);

    private List<Fragment> list = new ArrayList<>();
    private boolean needGoSignWap = false;
    private LoginDialog loginDialog;

    /**
     * These values are the pager positions of the fragments added in initViews and must stay in
     * that order.
     */
    public static final int TAB_HOME_INDEX = 0;
    public static final int TAB_FOLLOW_INDEX = 1;
    public static final int TAB_TUTORIAL_INDEX = 2;
    public static final int TAB_MINE_INDEX = 3;
    private boolean isActive = false;
    private JPushBean jPushBean;
    private boolean isJpushOpenSign = false;
    private boolean isOpenOperation = false;


    /** 打开主页指定内容 */
    public static final String INTENT_TO_USERCENTER = "INTENT_TO_USERCENTER";

    /**
     * 待继续编辑的草稿
     * */
    private DraftEntity draftEntity = null;

    private void checkPushGuide()
    {
        if (NotificationPriorityCheck.showOpenNotificationGuide(this))
        {
            showPushGuide();
        }
    }

    private void showPushGuide()
    {
        DialogFragment fragment = OpenPushFragment.newInstance();
        fragment.setCancelable(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "pushFragment");
        transaction.commit();
    }

    private void initData()
    {
        new WorkspaceTouchEventListener().bind(flWorkSpace, v -> onWorkspaceViewClick(v));
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.i("jpush","[JPushMsgReceiver] BroadcastReceiver action- " + action);
                // Most actions match case-insensitively, but AKEY_CLICK_PRIZE_CHALLENGE,
                // FAKE_WORKS_FROM_H5 and AKEY_SIGN must match exactly. Any action handled here
                // must also be added to the filter below or it never arrives.
                if ("APP_CLOSE".equalsIgnoreCase(action)) {
                    onExit();
                } else if ("ALBUM_RESCAN".equalsIgnoreCase(action)) {
                    new AlbumScanner(VersaHomeActivity.this).startScanTask();
                } else if ("OSS_RELOGIN".equalsIgnoreCase(action)) {
                    OssInstance.getInstance(VersaHomeActivity.this).initAuth(null);
                }
                else if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action))
                {
                    AutoExoPlayManager.netConnectivityChange(VersaHomeActivity.this);
                    if(NetStateHelper.isNetConnected(VersaHomeActivity.this))
                    OssInstance.getInstance(VersaHomeActivity.this).initAuth(null);
                }
                else if("ACTION_RETURN_FOREGROUND".equalsIgnoreCase(action)){
                    new AlbumScanner(VersaHomeActivity.this).refresh();
                }
                else if (KeyList.AKEY_PREVIEW.equalsIgnoreCase(action)){
                    getExoManager().stop(null);
                    RecommandItem item = intent.getParcelableExtra("preview_data");
                    boolean isSelf = intent.getBooleanExtra("IKEY_IS_SELF", false);
                    mUserPreviewPresenter.setIsSelf(isSelf);
                    View view = CommunityItemViewHolder.get();
                    // The preview opens only when CommunityItemViewHolder.get() returns a view to
                    // animate from. The item from "preview_data" is dereferenced here.
                    if (view != null)
                        mUserPreviewPresenter.startPreview(item.clickItemposition,view,item,false);
                } else if (CHECK_UPGRADE.equalsIgnoreCase(action)) {
                    checkPushGuide();
                } else if ("AKEY_LOGIN".equalsIgnoreCase(action)) {
                    WatermarkResourceLoader.loadWatermarkEraserResource(getApplicationContext());
                } else if ("AKEY_LOGOUT".equalsIgnoreCase(action)) {
                    WatermarkResourceLoader.loadWatermarkEraserResource(getApplicationContext());
                  if(mTabCommunityFragment!=null) mTabCommunityFragment.clearSendProduct();
                } else if("AKEY_IS_NEW_MRSSAGE".equalsIgnoreCase(action)){
                    manageNewVisibility();
                } else if("AKEY_CHANGE_TAB".equalsIgnoreCase(action)){
                    changeTab(intent);
                    // changeTab treats a missing index as the home tab, but the push guide is
                    // checked only when the extra is exactly 0.
                    int tabIndex = intent.getIntExtra("IKEY_TAB_INDEX", -1);
                    if (tabIndex ==TAB_HOME_INDEX){
                        checkPushGuide();
                    }

                } else if("AKEY_REMOVE_WORK_POGRESS".equalsIgnoreCase(action)){
                    mTabCommunityFragment.removeSendProductComplete();
                }else if("AKEY_RESTART_HOME".equalsIgnoreCase(action)){
                    // The activity restarts by launching the dispatcher with an index payload and
                    // finishing itself.
                    Intent intent1 = new Intent(context, DispatchPushIntentActivity.class);
                    intent1.putExtra("INTENT_PUSH", "{\"type\":\"index\"}");
                    startActivity(intent1);
                    finish();
                } else if("AKEY_CLICK_PRIZE_CHALLENGE".equals(action)){
                    // 不做处理
                } else if("FAKE_WORKS_FROM_H5".equals(action)){
                    handlePublishTransition(intent);
                } else if("AKEY_SIGN".equals(action)){
                    jPushBean = (JPushBean) intent.getSerializableExtra("AKEY_SIGN_DATA");
                    // The sign view is shown now only if the activity is active and on the home
                    // tab. Otherwise isJpushOpenSign defers it to the next onResume or switch to
                    // the home tab, which clears the flag before showing.
                    if (isActive&&mViewPager.getCurrentItem()==TAB_HOME_INDEX){
                        isJpushOpenSign = false;
                        showSignView();
                    }else {
                        isJpushOpenSign = true;
                    }

                } else if("AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(action)){
                    if (loginDialog != null){
                        loginDialog.loginByWechat(intent);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_CLOSE");
        filter.addAction("ALBUM_RESCAN");
        filter.addAction("OSS_RELOGIN");

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_RETURN_FOREGROUND");
        filter.addAction(KeyList.AKEY_PREVIEW);
        filter.addAction(CHECK_UPGRADE);
        filter.addAction("AKEY_LOGIN");
        filter.addAction("AKEY_LOGOUT");
        filter.addAction("AKEY_IS_NEW_MRSSAGE");
        filter.addAction("AKEY_CHANGE_TAB");
        filter.addAction("AKEY_REMOVE_WORK_POGRESS");
        filter.addAction("AKEY_RESTART_HOME");
        filter.addAction("AKEY_CLICK_PRIZE_CHALLENGE");
        filter.addAction("FAKE_WORKS_FROM_H5");
        filter.addAction("AKEY_SIGN");
        filter.addAction("AUTH_SUCCESS_FROM_WX");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered. Older levels have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mActionReceiver, filter);
        }
        ShareRequest.requestShareWork(getApplicationContext());
        // Called after initViews because it needs mViewPager. An IKEY_TAB_INDEX extra overrides
        // the page chosen there.
        changeTab(getIntent());

    }

    private void changeHomeButton2APlan() {
        ViewGroup.LayoutParams lp = middleGap.getLayoutParams();
        lp.width = Utils.dip2px(160);
        middleGap.setLayoutParams(lp);
        lp = mWorkspace.getLayoutParams();
        lp.width = Utils.dip2px(160);
        mWorkspace.setLayoutParams(lp);
        tvHomeWorkSpace.setVisibility(View.VISIBLE);
        mWorkspace.hideAdd();
    }

    private void initViews() {
        // This runs before mViewPager is assigned. On first creation the KEY_LOGIN_DIALOG branch
        // therefore finds it null and falls through to the dispatcher.
        final PageIntent pageIntent = (PageIntent) getIntent().getSerializableExtra("PAGE_INTENT");
        processPageIntent(pageIntent);
        AutoExoPlayManager.isOpenMain = true;
        mRoot = (RelativeLayout)findViewById(R.id.home_root);

        mBlurringView = (RealtimeBlurView)findViewById(R.id.gallery_blurring);
        mHomeView = findViewById(R.id.toolbar_home_ll);
        mFollowView = findViewById(R.id.toolbar_follow_ll);
        mTutorialView = findViewById(R.id.toolbar_tutorial_ll);
        mUsercenterView = findViewById(R.id.toolbar_usercenter_ll);
        mWorkspace = (HomeCircleView)findViewById(R.id.toolbar_workspace);
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        mNewFeature =  (TextView) findViewById(R.id.toolbar_usercenter_new);
        middleGap = findViewById(R.id.middleGap);
        tvHomeWorkSpace = findViewById(R.id.tvHomeWorkSpace);
        flWorkSpace = findViewById((R.id.flWorkSpace));
        homeSignView = findViewById(R.id.home_sign_view);
        llFakeLoadingView = findViewById(R.id.llFakeLoadingView);
        statusBarPlaceHolder = findViewById(R.id.statusBarPlaceHolder);
        mFakeLoadingView = findViewById(R.id.flv);
        mFakeLoadingView.setSplash(false);
        int statusBarHeight = 0;
        // Below API 23 the placeholder gets height 0, so content is not pushed down.
        if (Build.VERSION.SDK_INT >= 23) {
            statusBarHeight = SysUtil.getStatusBarHeight(this);
        }
        ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarPlaceHolder.setLayoutParams(layoutParams);

        mFakeLoadingView.animateImage();

        homeSignView.setCallback(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each tab reuses a fragment of its type already in fragmentList and creates one only if
        // none is found. The order of list.add calls must match TAB_HOME_INDEX..TAB_MINE_INDEX
        // (0..3), because the pager and every index check rely on it.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        //社区页面
        Fragment communityFragment = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof NewTabCommunityFragment) {
                communityFragment = fragment;
                break;
            }
        }
        if (null == communityFragment) {
            mTabCommunityFragment = NewTabCommunityFragment.newInstance();
        } else {
            mTabCommunityFragment = (NewTabCommunityFragment)communityFragment;
        }
        mTabCommunityFragment.setNewTabCommunityFragmentCallback(this);
        list.add(mTabCommunityFragment);
        //关注页面
        Fragment followFragment = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof TabFollowWorkListFragment) {
                followFragment = fragment;
                break;
            }
        }
        if (null == followFragment) {
            mTabFollowFragment = TabFollowWorkListFragment.newInstance("FollowUpdateActivity");
        } else {
            mTabFollowFragment = (TabFollowWorkListFragment)followFragment;
        }
        list.add(mTabFollowFragment);
        //教程页面
        Fragment tutorialFragment = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof TabTutorialFragment) {
                tutorialFragment = fragment;
                break;
            }
        }
        if (null == tutorialFragment) {
            mTabTutorialFragment = TabTutorialFragment.newInstance(false, OpenApi.getTutorialWapUrl());
        } else {
            mTabTutorialFragment = (TabTutorialFragment)tutorialFragment;
        }
        list.add(mTabTutorialFragment);

        //个人中心页面
        Fragment mineFragment = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof TabMineFragment) {
                mineFragment = fragment;
                break;
            }
        }
        if (null == mineFragment) {
            mTabMineFragment = TabMineFragment.newInstance();
        } else {
            mTabMineFragment = (TabMineFragment)mineFragment;
        }
        list.add(mTabMineFragment);


        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), list));
        //设置当前页面的邻页3个页面数据
        mViewPager.setOffscreenPageLimit(list.size());
        boolean isUserCenter = getIntent().getBooleanExtra(INTENT_TO_USERCENTER, false);
        int index = TAB_HOME_INDEX;
        if (isUserCenter) {
            index = TAB_MINE_INDEX;
        }
        mViewPager.setCurrentItem(index);
        if (isUserCenter)
            mUsercenterView.setSelected(true);
        else
            mHomeView.setSelected(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //修改当前选中的下表
                refreshNewMessage();
                mHomeView.setSelected(false);
                mFollowView.setSelected(false);
                mTutorialView.setSelected(false);
                mUsercenterView.setSelected(false);
                switch (position) {
                    case TAB_HOME_INDEX:
                        mHomeView.setSelected(true);
                        if (isJpushOpenSign){
                            isJpushOpenSign = false;
                            showSignView();
                        }
                        if(mTabCommunityFragment!=null)mTabCommunityFragment.onResume();
                        if(mTabFollowFragment!=null)mTabFollowFragment.onPause();
                        if(mTabTutorialFragment!=null)mTabTutorialFragment.onPause();
                        if(mTabMineFragment!=null){
                            mTabMineFragment.setVisible(false);
                            mTabMineFragment.onPause();
                        }
                        break;
                    case TAB_FOLLOW_INDEX: {
                        hidSignView();
                        StatisticWrapper.report(VersaHomeActivity.this,"User_NavTab_BtnClick");
                        mFollowView.setSelected(true);
                        if(mTabCommunityFragment!=null)mTabCommunityFragment.onPause();
                        if(mTabFollowFragment!=null)mTabFollowFragment.onResume();
                        if(mTabTutorialFragment!=null)mTabTutorialFragment.onPause();
                        if(mTabMineFragment!=null){
                            mTabMineFragment.setVisible(false);
                            mTabMineFragment.onPause();

                        }
                    }
                    break;
                    case TAB_TUTORIAL_INDEX: {
                        hidSignView();
                        StatisticWrapper.report(VersaHomeActivity.this,"User_NavTab_BtnClick");
                        mTutorialView.setSelected(true);
                        if(mTabCommunityFragment!=null)mTabCommunityFragment.onPause();
                        if(mTabFollowFragment!=null)mTabFollowFragment.onPause();
                        if(mTabTutorialFragment!=null)mTabTutorialFragment.onResume();
                        if(mTabMineFragment!=null){
                            mTabMineFragment.setVisible(false);
                            mTabMineFragment.onPause();
                        }
                    }
                    break;
                    case TAB_MINE_INDEX: {
                        hidSignView();
                        mUsercenterView.setSelected(true);
                        if(mTabCommunityFragment!=null)mTabCommunityFragment.onPause();
                        if(mTabFollowFragment!=null)mTabFollowFragment.onPause();
                        if(mTabTutorialFragment!=null)mTabTutorialFragment.onPause();
                        if(mTabMineFragment!=null){
                            mTabMineFragment.setVisible(true);
                            mTabMineFragment.onResume();
                        }
                    }
                    break;
                }
            }
        });
        ComboKiller.bindClickListener(mBlurringView, this);
        ComboKiller.bindClickListener(mFollowView, this);
        ComboKiller.bindClickListener(mTutorialView, this);

        ComboKiller.bindClickListener(mUsercenterView, this);

        // The home tab uses TopbarTouchListener rather than ComboKiller. A double tap scrolls the
        // community feed to the top with animation, and a single tap goes through onClick.
        mHomeView.setOnTouchListener(new TopbarTouchListener(this, new TopbarTouchListener.OnDoubleTapListener()
        {
            @Override
            public void onDoubleTap()
            {
                if (mTabCommunityFragment!=null) {
                    mTabCommunityFragment.scrollToTop(true);
                }
            }
        }, new TopbarTouchListener.OnClickListener()
        {
            @Override
            public void onClick()
            {
                VersaHomeActivity.this.onClick(mHomeView);
            }
        }));

        mUserPreviewPresenter = new UserPreviewPresenter(this, false, mRoot, mBlurringView, mBlurringView);
        upgradeUtil = new UpgradeUtil(this);
    }

    private void reportBottomButtonClick(String tabCode) {
        Map params = new HashMap();
        params.put("tabCode", tabCode);
        StatisticWrapper.report(this, "Explore_Navtab_Btnclick", params);
    }

    @SensorsDataInstrumented
    private void onWorkspaceViewClick(View view)
    {
        showWorkSpaceChose();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void handlePublishTransition(Intent intent) {
        Bitmap fakeWorkBmp = PublishTransition.getDisplayBitmap();
        RectF fakeWorkRect = intent.getParcelableExtra("key_rect");
        StylizedResult result = (StylizedResult)intent.getSerializableExtra("key_stylized_result");

        // Without a stylized result nothing is shown and no target is told anything.
        if (result == null) {
            return;
        }

        int tabIndex = intent.getIntExtra("IKEY_TAB_INDEX", -1);

        PublishTransitionTarget transitionTarget = null;
        // Only tab index 0 (community) and 3 (mine) act as transition targets. Any other index,
        // including the -1 default, ends the method with no callback at all.
        switch (tabIndex) {
            case TAB_HOME_INDEX:
                transitionTarget = mTabCommunityFragment;
                break;
            case TAB_MINE_INDEX:
                transitionTarget = mTabMineFragment;
                break;
            default:
                break;
        }

        if (transitionTarget == null) {
            return;
        }
        Rect workRect = null;
        if (fakeWorkRect != null) {
            workRect = transitionTarget.computerAnimTarget(fakeWorkRect);
        }

        if (fakeWorkBmp != null) {
            transitionTarget.onPublished(result, fakeWorkBmp.getWidth(), fakeWorkBmp.getHeight());
            // A logged-out user publishing from the home tab also gets the work added to the mine
            // tab, so it appears there without a login refresh.
            if (!LoginState.isLogin(this) && tabIndex!=TAB_MINE_INDEX) {
                mTabMineFragment.onPublished(result, fakeWorkBmp.getWidth(), fakeWorkBmp.getHeight());
            }
        }

        // With no source rect or no computed target rect there is nothing to animate. The target
        // still gets onTransitionEnd so it leaves its transition state.
        if (fakeWorkRect == null || workRect == null) {
            transitionTarget.onTransitionEnd();
            return;
        }

        // 使用虚假原始大小和真实坐标 和 真实原始的位置大小缩放
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)fakeWorkRect.width(), (int)fakeWorkRect.height());
        params.leftMargin = (int)fakeWorkRect.left;
        params.topMargin = (int)fakeWorkRect.top;
        final ImageView croppedImageView = new ImageView(this);
        croppedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mRoot.addView(croppedImageView, params);
        croppedImageView.setImageBitmap(fakeWorkBmp);

        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(1500);
        final Rect finalRect = workRect;
        final PublishTransitionTarget finalTransitionTarget = transitionTarget;
        // The overlay keeps its original layout size and position. Size and movement come only
        // from scale and translation, which act around the view's default centre pivot, so no
        // relayout is needed per frame.
        animator.addUpdateListener(valueAnimator -> {
            final float percent = (Float) valueAnimator.getAnimatedValue();
            float newWidth = fakeWorkRect.width() * (1.f - percent) + finalRect.width() * percent;
            float newHeight = fakeWorkRect.height() * (1.f - percent) + finalRect.height() * percent;
            float scaleX = newWidth / fakeWorkRect.width();
            float scaleY = newHeight / fakeWorkRect.height();
            croppedImageView.setScaleX(scaleX);
            croppedImageView.setScaleY(scaleY);

            // Interpolate the centre, not the corner, because scaling pivots on the centre.
            // Example: source left=100 width=400 and target left=40 width=200. At percent 0.5,
            // newWidth=300 and scaleX=0.75. tx=50+20+150=220, so translationX=220-100-200=-80,
            // which moves the centre from x=300 to x=220.
            final float tx = fakeWorkRect.left * (1.f - percent) + finalRect.left * percent + newWidth / 2.f;
            final float ty = fakeWorkRect.top * (1.f - percent) + finalRect.top * percent + newHeight / 2.f;
            croppedImageView.setTranslationX(tx - fakeWorkRect.left - fakeWorkRect.width() / 2.f);
            croppedImageView.setTranslationY(ty - fakeWorkRect.top - fakeWorkRect.height() / 2.f);

            croppedImageView.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {

            private void removeImageViewAfterCancel(ImageView imageView) {
                mRoot.removeView(imageView);
            }

            private void removeImageViewAfterEnd(ImageView imageView) {
                mRoot.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finalTransitionTarget.onTransitionEnd();

                Handler handler = new Handler();
                // The overlay image stays over the target for 500 ms after onTransitionEnd, then
                // is removed from mRoot. Cancel and end take the same path.
                handler.postDelayed(() -> removeImageViewAfterCancel(croppedImageView), 500);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalTransitionTarget.onTransitionEnd();

                Handler handler = new Handler();
                handler.postDelayed(() -> removeImageViewAfterEnd(croppedImageView), 500);
            }
        });

        startRegisterAnimator(animator);
    }

    private boolean processBackEvent()
    {
        // Back is consumed by the first open layer: the preview, then the user preview. False
        // means nothing was closed.
        if(onPreviewBackPressed())
        {
            return true;
        }
        if (mUserPreviewPresenter.dismiss())
        {
            return true;
        }
        return false;
    }

    private void processPageIntent(PageIntent pageIntent) {
        if (pageIntent == null) {
            return;
        }
        if (!pageIntent.fromPush) {
            // The sign page opens only for a network URL while needGoSignWap is set and the user
            // is logged in. A logged-out user falls through to the dispatcher.
            if (URLUtil.isNetworkUrl(pageIntent.intentStr) && needGoSignWap) {
                if (LoginState.isLogin(this)) {
                    needGoSignWap = false;
                    WapActivity.startWapActivity(this, OpenApi.getSignWapUrl(), null);
                    return;
                }
            } else if ("KEY_LOGIN_DIALOG".equalsIgnoreCase(pageIntent.intentStr)) {
                if (LoginState.isLogin(this)) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(TAB_FOLLOW_INDEX);
                        return;
                    }
                }
            } else if (tryToInvitePage(pageIntent.intentStr)) {
                return;
            }
        }
        // Push intents, and anything not handled above, go to the dispatcher.
        new PageDispatcher(this).dispatchHomeIntent(pageIntent.intentStr);
    }

    private boolean isTodayFisrt(){
        boolean isFirst = false;
        long tm = SharedPrefUtil.getInstance(this).getLong("PKEY_SIGN_IN", System.currentTimeMillis());
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar signday = Calendar.getInstance();
        signday.setTime(new Date(tm));
        boolean flag = (signday.get(Calendar.YEAR) == now.get(Calendar.YEAR)) ;
        if(flag){
            int days = signday.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            if(days==0){
                isFirst = !SharedPrefUtil.getInstance(this).getBool("PKEY_SIGN_OPEN", false);
            }else{
                //清除数据
                SharedPrefUtil.getInstance(this).putBool("PKEY_SIGN_OPEN", false);
                isFirst = true;
            }
        }
        return isFirst;
    }

    private void showSignView() {
    }

    private void hidSignView() {
        if (homeSignView != null)
            homeSignView.setVisibility(View.INVISIBLE);
    }

    private void signWapInto(){
        WapActivity.startWapActivity(this, OpenApi.getSignWapUrl(), true);
    }

    @Override
    public boolean needPreview() {
        return true;
    }

    /**
     * feedDTOList is not read. The first call removes the loading overlay and nulls both fields,
     * so later calls do nothing. It must run on the UI thread.
     */
    public void setFakeLoadingData(List<FeedDTO> feedDTOList) {
        if (mFakeLoadingView != null && llFakeLoadingView != null) {
            ViewParent viewParent = llFakeLoadingView.getParent();
            if (viewParent instanceof ViewGroup) {
                mFakeLoadingView.setVisibility(View.GONE);
                ((ViewGroup) viewParent).removeView(llFakeLoadingView);
                mFakeLoadingView = null;
                llFakeLoadingView = null;
            }
        }
    }

    private void clearFakeLoadingView() {
        setFakeLoadingData(null);
    }

    //lifecycle begin

    private void bindService() {}

    private void destroyService() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      
        super.onCreate(savedInstanceState);
        context = this;
        ru.b(uu.b(getApplicationContext()));
        setContentView(R.layout.activity_home);
        initViews();
        initData();
        bindService();
        if (Constant.OPEN_TEST) {
            //测试登录uid
            String uid = "10000000000";
            String pwd = OpenApi.getRouter().contains("203.0.113.10:8000") ?  "YOUR_TEST_PASSWORD_DEV" : "YOUR_TEST_PASSWORD";
            new LoginRequest(getApplicationContext()).requestLogin(true, uid, pwd);
        }
        EventBus.getDefault().register(this);
        // The overlay is removed no later than about 2 s after creation, even if no feed data
        // arrives. The sleep runs off the UI thread.
        VersaExecutor.background().execute(() -> delayClearFakeLoadingView());
        // The draft lookup blocks on the database, so it runs in the background and only the
        // dialog is posted to the UI thread.
        VersaExecutor.background().execute(() -> checkCrashDraft());

        Engine.getInstance().init(this);
    }

    private void delayClearFakeLoadingView() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VersaExecutor.uiThread().execute(() -> clearFakeLoadingView());
    }


    public void setDraftEntity(DraftEntity entity) {
        this.draftEntity = entity;
    }

    /**
     *
     * 1、检测是否有中断时存在的草稿
     * 2、执行检测逻辑
     * 3、显示Dialog
     * */
    private void checkCrashDraft() {
        DraftEntity entity = VersaDatabase.getInstance(context).draftDao().getCrashDraftSync();
        if (entity != null) {
            VersaExecutor.uiThread().execute(() -> showUnfinishedDraftDialog(entity));
        }
    }

    private void showUnfinishedDraftDialog(DraftEntity entity) {
        VersaDialog.create(context, getString(R.string.home_unfinished_draft))
                .setCancelText(getString(R.string.home_unfinished_draft_discard))
                .setOkText(getString(R.string.home_unfinished_draft_continue))
                .setCancelListener(view -> onDiscardDraftClick(entity, view))
                .setOkListener(view -> onContinueDraftClick(entity, view))
                .show();
    }

    @SensorsDataInstrumented
    private void onDiscardDraftClick(DraftEntity entity, View view) {
        VersaExecutor.background().execute(() -> deleteDraft2(entity));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void deleteDraft2(DraftEntity entity) {
        String draftPath = entity.getDraftFolder();
        // The folder is deleted before the database row, on a background thread.
        FileUtil.deleteDirectory(new File(draftPath));
        VersaDatabase.getInstance(context).draftDao().deleteDraft(entity);
    }

    @SensorsDataInstrumented
    private void onContinueDraftClick(DraftEntity entity, View view) {
        setDraftEntity(entity);
        // draftEntity is held until putAddtionIntentExtra next runs. That call attaches it once
        // and clears it.
        new ReadingPicFileTask(entity.getSource(), null, this, null, null, false, false, false, false, null, false, false)
                .executeOnExecutor(VersaExecutor.background());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switching stacks restarts the workspace and finishes. All other extras in this intent
        // are ignored.
        boolean isSwitchStack = intent.getBooleanExtra("AKEY_SWITCH_STACK_BOTTOM", false);
        if(isSwitchStack){
            OverseasHomeActivity.restartWorkspace(this, null);
            finish();
        }else {
            changeTab(intent);
            boolean isShowDraftBoxTab  = intent.getBooleanExtra("TAB_DRAFT", false);
            if (isShowDraftBoxTab) {
                mTabMineFragment.changeToDraftTab();
            }
            handlePublishTransition(intent);
            PageIntent pageIntent = (PageIntent) intent.getSerializableExtra("PAGE_INTENT");
            processPageIntent(pageIntent);
        }

    }

    private void changeTab(Intent intent) {
        // -1 means the extra is absent. The fallback is the mine tab when INTENT_TO_USERCENTER is
        // set, otherwise home, so tabIndex is never -1 afterwards.
        int tabIndex = intent.getIntExtra("IKEY_TAB_INDEX", -1);
        if (tabIndex == -1) {
            boolean isUserCenter = intent.getBooleanExtra(INTENT_TO_USERCENTER, false);

            if (isUserCenter) {
                tabIndex = TAB_MINE_INDEX;
            } else {
                tabIndex = TAB_HOME_INDEX;
            }
        }

        if (mViewPager != null && tabIndex!=-1) {
            // The switch is immediate, with no scroll animation. ViewPager clamps out-of-range
            // indices to 0..3.
            mViewPager.setCurrentItem(tabIndex, false);
        }
    }

    /**
     * 容错 key back
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always counts as consumed. Order: interception, the search overlay, open previews,
        // a non-home tab returning to home, and only then the exit handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBackPress()) {
                return true;
            }
            if (KeyList.mShowSearch) {
                KeyList.mShowSearch = false;
                sendBroadcast(new Intent("AKEY_HIDDEN_SEARCH"));
                return true;
            }

            if(processBackEvent()){
                return true;
            }

            if(mViewPager.getCurrentItem() != TAB_HOME_INDEX) {
                mViewPager.setCurrentItem(TAB_HOME_INDEX, true);
                return true;
            }else {
                onExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(loginDialog != null){
            loginDialog.onActivityResult(requestCode,resultCode,data);
        }
        returnAnimFromEditActivity(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
      
        super.onPause();
        // Only the mine and home tabs are forwarded the pause. The follow and tutorial tabs are
        // not.
        if(mViewPager.getCurrentItem() == TAB_MINE_INDEX) {
            if (mTabMineFragment != null) {
                mTabMineFragment.onPause();
            }
        } else if (mViewPager.getCurrentItem() == TAB_HOME_INDEX) {
            if (mTabCommunityFragment != null) {
                mTabCommunityFragment.onPause();
            }
        }
        mWorkspace.pauseAnimation();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        showAd();

        isActive = true;
        mWorkspace.resumeAnimation();
        if(mViewPager.getCurrentItem() == TAB_MINE_INDEX) {
            hidSignView();
            if (mTabMineFragment != null) {
                mTabMineFragment.onResume();
            }
        } else if(mViewPager.getCurrentItem() == TAB_HOME_INDEX) {
            if (isJpushOpenSign){
                isJpushOpenSign = false;
                showSignView();
            }
            if (!isOpenOperation&&operationModel!=null){
                isOpenOperation = true;
                upgradeUtil.showHomeContentDialog(operationModel);

            }
            if (mTabCommunityFragment != null) {
                mTabCommunityFragment.onResume();
            }

        }
        if(mUserPreviewPresenter!=null)
            mUserPreviewPresenter.refreshUserImage();
        refreshNewMessage();

        // The mark dialog appears once the stylize count exceeds 1. The count is reset first, so
        // it is not shown again on the next resume.
        if(CountUtils.stylizeCount <= 1) {
            return;
        }
        CountUtils.resetCount(this);
        MarkFragment markFragment = new MarkFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(markFragment, "markFragment");
        transaction.commit();
    }


    private void refreshNewMessage() {
        // Offline or logged out, the badge is hidden and no request is made. On failure the badge
        // keeps its previous state.
        if (!NetStateHelper.isNetConnected(this) || !LoginState.isLogin(this)){
            mNewFeature.setVisibility(View.INVISIBLE);
            return;
        }
        if (!NetStateHelper.checkNetAndToast(this))
            return;
        RetrofitInstance.getInstance().baseService.getUnreadMessageCount(LoginState.getUid(this)).compose(RxUtil.applyScheduler()).
                subscribe(new VersaSubscriber<UnreadMessageCountModel>() {
                    @Override
                    public void onSuccess(UnreadMessageCountModel unreadMessageCountModel) {
                        LoginState.updateNewMessage(VersaHomeActivity.this, unreadMessageCountModel.result);
                        manageNewVisibility();
                    }

                    @Override
                    public void onFailure(String code, @Nullable String msg, @Nullable Throwable throwable) {

                    }
                });
    }


    /**
     * 根据未读消息数和配置显示小红点
     */
    private void manageNewVisibility() {
        // An unread count takes priority. With zero unread the badge shows empty when NEW_FEATURE
        // is true and is GONE when false. Any error while reading counts as 0.
        boolean showNew = SharedPrefUtil.getInstance(this).getBool("NEW_FEATURE", true);
        int messageCount = 0;
        try {
            if(!LoginState.isLogin(this)){
                messageCount = SharedPrefUtil.getInstance(this).getInt("UNLOGIN_UNREAD_COUNT", 0);
            }else {

                UserInfo.Result info = LoginState.getUserResultInfo(this);
                if (info != null)
                    messageCount = info.unreadMessageCount;
            }
        }catch (Exception e){
            messageCount = 0;
        }
        if (messageCount != 0){
            BadgeNumberViewHelper.updateShowMessageByHome(mNewFeature, messageCount);
        } else if (showNew) {//配置显示小红点并且无未读消息
            BadgeNumberViewHelper.updateShowMessageByHome(mNewFeature, 0);
        } else {//无未读消息并且未配置小红点
            BadgeNumberViewHelper.updateShowMessageByHome(mNewFeature, 0);
            mNewFeature.setVisibility(View.GONE);
        }
    }

    private void onExit() {

        DoubleClickBackToExit.exit(this, false, new DoubleClickBackToExit.OnExitListener() {
            @Override
            public void beforeExit()
            {
                destroyService();
                getExoManager().releaseVideoList();
            }
        });
    }

    @Override
    public void onDestroy()
    {
      
        super.onDestroy();
        // Pairs with registration in initData. The EventBus unregister below pairs with the
        // register in onCreate.
        if (mActionReceiver != null)
            unregisterReceiver(mActionReceiver);
        destroyService();
        mWorkspace.cancelAnimation();
        EventBus.getDefault().unregister(this);
        context = null;
    }

    @Keep
    @Subscribe
    public void onDraftUpdate(DraftAddEvent event) {
        mViewPager.setCurrentItem(TAB_FOLLOW_INDEX);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    @Keep
    public void updateApp(AppUpdateEvent event){
        // The sticky event is removed first, so the upgrade runs once and is not delivered again
        // on a later register.
        EventBus.getDefault().removeStickyEvent(event);
        upgradeUtil.executeUpgradeTask(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlOperation(OperationModel event){
        // Operation events received while the activity is not resumed are dropped.
        if(isActive){
            isOpenOperation = true;
            this.operationModel = event;
            upgradeUtil.showHomeContentDialog(event);
        }
    }

    //lifecycle end


    @Override
    public void onRegisetCheckView(ImageView iv) {
        if (homeSignView != null) {
            homeSignView.setEndView(iv);
            showSignView();
        }

    }

    /**
     * The tab switch goes through the receiver. Index 0 there also triggers the push guide check.
     */
    public static void sendChangeBroadCast(Context context,int tabIndex){
        Intent intent = new Intent("AKEY_CHANGE_TAB");
        intent.putExtra("IKEY_TAB_INDEX",tabIndex);
        context.sendBroadcast(intent);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.gallery_blurring:
                    processBackEvent();
                break;
            case R.id.toolbar_home_ll:
                // From another tab, switch to home and jump to the top without animation. When
                // already on home, scroll up animated.
                if (mViewPager.getCurrentItem() != TAB_HOME_INDEX) {
                    mViewPager.setCurrentItem(TAB_HOME_INDEX, true);
                    if (mTabCommunityFragment != null)
                        mTabCommunityFragment.scrollToTop(false);
                } else {
                    if (mTabCommunityFragment != null)
                        mTabCommunityFragment.scrollToTop(true);
                }
                reportBottomButtonClick("home");
                break;
            case R.id.toolbar_tutorial_ll:
                if (mViewPager.getCurrentItem() != TAB_TUTORIAL_INDEX) {
                    mViewPager.setCurrentItem(TAB_TUTORIAL_INDEX, true);
                }
                reportBottomButtonClick("tutorial");
                break;
            case R.id.toolbar_usercenter_ll:
                if(mViewPager.getCurrentItem() != TAB_MINE_INDEX) {
                    mViewPager.setCurrentItem(TAB_MINE_INDEX, true);
                }
                reportBottomButtonClick("me");
                break;
            case R.id.toolbar_follow_ll:
                // The follow tab needs a login. Otherwise the login dialog opens, and the click is
                // reported either way.
                if (LoginState.isLogin(this)){
                    if(mViewPager.getCurrentItem() != TAB_FOLLOW_INDEX) {
                        mViewPager.setCurrentItem(TAB_FOLLOW_INDEX, true);
                    }
                }else {
                    showLoginDialog();
                }
                reportBottomButtonClick("follow");
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showWorkSpaceChose()
    {
        StatisticWrapper.report(this, "Paint_Begin_BtnClick");
        TemplateActivity.Companion.startTemplateActivity(this);

    }

    /**
     * Created lazily and kept, so onActivityResult and the AUTH_SUCCESS_FROM_WX broadcast can
     * reach it.
     */
    private void showLoginDialog(){
        if(loginDialog == null){
            loginDialog = new LoginDialog(this,this);
        }
        loginDialog.show();
    }

    /**
     * Returns true only for JSON with non-empty "url" and "u_id". Invalid JSON or a missing key
     * returns false, so the caller falls back to the dispatcher.
     */
    private boolean tryToInvitePage(String jsonString){
        if(TextUtils.isEmpty(jsonString)){
            return false;
        }else{
            String url = "";
            String uid = "";
            boolean isInvert = false;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                url = jsonObject.optString("url");

                uid = jsonObject.optString("u_id");
                if(TextUtils.isEmpty(url) || TextUtils.isEmpty(uid)){
                    isInvert = false;
                }else{
                    isInvert = true;
                    toInvitePage(url,uid);
                }
            } catch (JSONException e) {
                isInvert = false;
                return false;
            }
            return isInvert;
        }
    }

    private void toInvitePage(String url, String uid){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(uid)){
            HashMap<String, String> map = new HashMap<>();
            map.put("u_id",uid);
            WapActivity.startWapActivity(mActivity, url, map);
        }
    }

    private void toVideoWorkSpace()
    {
        LogUtils.clearLogs();
        LogUtils.pushLog("enter workspace");
        SelectPhotoActivity.startWorkspace(this,null,false,false, AlbumType.AlbumTypeVideo);
    }

    private void toWorkspace()
    {
        LogUtils.clearLogs();
        LogUtils.pushLog("enter workspace");
        SelectPhotoActivity.startWorkspace(this,null,false,false, AlbumType.AlbumTypePhoto);
    }

    private void toCamera() {
        Intent intent = new Intent(this,VideoCameraActivity.class);
        startActivity(intent);
    }

    private void toPhotoWorkSpace()
    {
        Intent intent1 = new Intent("AKEY_DISMISS_GUIDE");
        intent1.putExtra("AKEY_IS_ANIM", true);
        sendBroadcast(intent1);

        HomeGuidePresenter.close(this);
        // The guided edit flow runs only on the first start (show_guide defaults to true) with
        // KEY_RECOMMEND_GUIDE_ABTEST off, and then clears show_guide.
        boolean isGuideShow = SharedPrefUtil.getInstance(this).getBool("show_guide", true);
        boolean recommendGuideAbTest = SharedPrefUtil.getInstance(this).getBool("KEY_RECOMMEND_GUIDE_ABTEST");
        if(isGuideShow  && !recommendGuideAbTest )
        {
            toWorkspace();
            startActivity(ImageEditActivity.createGuideIntent(this, false));
            overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
            SharedPrefUtil sp = SharedPrefUtil.getInstance(this);
            sp.putBool("show_guide", false);
            Map<String, Object> loginargs = new HashMap<>();
            loginargs.put("abtest", "old");

            StatisticWrapper.report(this,"Paint_Begin_BtnClick",loginargs);
        }
        else
        {
            Map<String, Object> loginargs = new HashMap<>();
            loginargs.put("abtest",recommendGuideAbTest ? "new" : "old");

            StatisticWrapper.report(this,"Paint_Begin_BtnClick",loginargs);
            toWorkspace();
            mTabCommunityFragment.removeSendProductComplete();
            RequestHelper.requestShareWork(getApplicationContext());
            RequestHelper.requestShop(getApplicationContext(),null);
            ShareRequest.getShareVideoWork(getApplicationContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Request code 0 opens the workspace whatever was granted. Granted storage first
        // reinitialises storage and rescans the album. The i < permissions.length check guards
        // arrays of unequal length.
        if (requestCode == 0)
        {
            if (grantResults.length > 0)
            {
                for (int i = 0; i < grantResults.length; i++)
                {
                    boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (i < permissions.length && permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result)
                    {
                        StorageUtil.reInit(this);
                        new AlbumScanner(this).startScanTask();
                    }
                }
            }
            SelectPhotoActivity.startWorkspace(this, false);
        } else if (BAIDU_READ_PHONE_STATE == requestCode){
            if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                //读取定位权限成功
                Utils.Log("定位权限获取到了");
            }else{//读取定位权限失败
                Utils.Log("无法定位权限");
            }
        }
    }

    private void showAfterDelete(){
        if(mTabFollowFragment.getProductAdapter() != null) {
            // Fewer than 3 items on the last page shows the empty state. Otherwise fewer than 6
            // items loads more. For example, 2 items with more pages left triggers requestList.
            if(mTabFollowFragment.getProductAdapter().getItemCount() < 3 &&
                    mTabFollowFragment.getProductAdapter().isEndPage()){
                mTabFollowFragment.showLlNodata();
            }else if(mTabFollowFragment.getProductAdapter().getItemCount() < 6){
                mTabFollowFragment.requestList(false);
            }
        }
    }

    @TargetApi(23)
    public boolean shouldRequestPermission()
    {
        if (StorageUtil.SDK_INT < 23)
            return false;
        // The permission request is made at most once per activity instance. True means a request
        // was issued.
        if (mPermissionRequested.get())
            return false;

        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissions.size() == 0)
            return false;

        String[] p = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++)
        {
            p[i] = permissions.get(i);
        }

        boolean shouldRequest = p.length > 0;
        if (shouldRequest)
        {
            requestPermissions(p);
            mPermissionRequested.set(true);
        }
        return shouldRequest;
    }

    @Override
    public PreviewInfo.Builder getPreviewParam() {
        return new PreviewInfo.Builder().setOnPreViewListener(new PreviewPresenter.OnPreViewListener() {
            @Override
            public void onChanged(int position, String action, boolean isToSend) {

            }

            @Override
            public void onDelete(FavorModel m) {
                // Deleting a work closes every preview, updates the follow list, then refills or
                // empties it.
                if (m != null) {
                    getPreHelper().dismissAll();
                    if (mTabFollowFragment != null) {
                            FavorStateBroadcast.dealUpdateWorksView(context, mTabFollowFragment.getProductAdapter(), mTabFollowFragment.getData(), m);
                            showAfterDelete();
                    }
                }
            }
        }).setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                // Playback of the current video resumes once the preview menu is dismissed.
                getExoManager().playCurrentVideo();
            }
        });
    }


    @Override
    public void onSignViewClick() {
        signWapInto();
    }

    @Override
    public void onSignAnimationEnd() {
        if (mTabCommunityFragment != null){
            mTabCommunityFragment.onSignAnimationEnd();
        }
    }

    private void showAd() {
        if(!SharedPrefUtil.getInstance(this).getBool("KEY_VERSA_HOME_AD_AB_TEST")){
            return;
        }
        if(!VersaApplication.sBackVersaHomeFromLauncher) {
            return;
        }
    }

    @Override
    public void onRefreshFollowFragment() {
        if (mTabFollowFragment != null) {
            mTabFollowFragment.isFirstLoadData = false;
        }
        // This goes through the follow-tab click path, so it still requires a login.
        onClick(mFollowView);
    }

    @Override
    public void putAddtionIntentExtra(@NotNull Intent intent) {
        // The draft is one-shot: it is attached to a single intent and then dropped, so later
        // intents get the default extras.
        if (draftEntity == null) {
            super.putAddtionIntentExtra(intent);
        } else {
            intent.putExtra("DRAFT_ENTITY", draftEntity);
            draftEntity = null;
        }
    }
}
