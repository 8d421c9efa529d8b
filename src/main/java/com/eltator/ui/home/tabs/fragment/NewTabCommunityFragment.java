/*
 * Shows the home community screen: a header with a search bar, a check-in icon, tool shortcuts and
 * an animated WebP banner, above a ViewPager of feed tabs loaded from the network.
 * onCreateViewProxy wires everything in a fixed order: views, then the adapter and presenters,
 * then the broadcast receiver, then the banner and tab requests, then EventBus and the toolbox.
 * HomeActionReceiver and EventBus events change the fragment from outside through package-private
 * fields. As the scroll view collapses the header, a ratio derived from the header height resizes
 * and fades the header widgets. Banner playback comes from a downloaded file whose path is kept in
 * shared preferences, or from a bundled asset copied to storage once.
 */
package com.eltator.ui.home.tabs.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.com.feng.lib.jnimodule.WebpPlayer;

import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.HotWordManager;
import com.eltator.model.StylizedResult;
import com.eltator.model.ToolboxManager;
import com.eltator.model.feed.TabsModel;
import com.eltator.model.feed.TopBannerModel;
import com.eltator.model.timeline.AdvertisingBannerDTO;
import com.eltator.model.timeline.dynamictype.H5Banners;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.HomeGuidePresenter;
import com.eltator.ui.HomeSearchActivity;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.animator.publishtransition.PublishTransitionTarget;
import com.eltator.ui.home.HomeGuideManager;
import com.eltator.ui.home.tabs.SendWorkPresenter;
import com.eltator.ui.home.tabs.TabEvent;
import com.eltator.ui.home.tabs.TabFragmentAdapter;
import com.eltator.ui.home.tabs.adapter.LikeEvent;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.imageedit.util.BitmapUtils;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateParserIntoEdit;
import com.eltator.util.ComboKiller;
import com.eltator.util.TimeUtils;
import com.eltator.view.HomeScrollView;
import com.eltator.view.HomeSearchBorderLayout;
import com.eltator.view.ScrollTextView;
import com.eltator.view.VersaDialogTipManager;
import com.eltator.view.shinebuttonlib.ShineButton;
import com.eltator.view.state.StateLayout;
import com.eltator.view.state.view.DefaultErrorView;
import com.eltator.view.state.view.ErrorView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AnimatorHelper2;
import cn.com.feng.lib.jnimodule.BaseDecoder;
import cn.com.feng.lib.jnimodule.FrameListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.eltator.view.VersaRefreshLayout;
import androidx.collection.ArrayMap;
import unnamed.UrlRouter;
import cn.com.feng.lib.jnimodule.WebpPlayerPool;

public class NewTabCommunityFragment extends LazyLoadFragment implements OnRefreshListener, PublishTransitionTarget {

    private static final String TAG = "NewTabCommunityFragment";

    private View header;
    private ViewPager vp;
    private SmartTabLayout stl;
    private HomeScrollView hsv;
    private ImageView ivLogo, ivSearch, ivUserPro;
    /**
     * Package-private, like the other fields without a modifier below, so HomeActionReceiver can
     * reach them.
     */
    ImageView ivCheckIn;
    private HomeSearchBorderLayout layoutSearch;
    private LinearLayout llSearchAnimView;
    private View middle;
    HomeGuidePresenter mHomeGuidePresenter;
    private static final String DEFAULT_KEY_TOP_BANNER_PATH = "DEFAULT_KEY_TOP_BANNER_PATH";
    private static final String KEY_WEB_TOP_BANNER_URL = "KEY_WEB_TOP_BANNER_URL";
    private boolean isOnCreateViewProxy = false;
    private static final String PKEY_SIGN_IN_CLICK_TIME = "PKEY_SIGN_IN_CLICK_TIME";
    private NewTabCommunityFragmentCallback callback;
    private View statusBar;
    private int statusBarHeight;
    /**
     * Set by the receiver and cleared in onResume, but only once a current tab exists to refresh.
     */
    boolean needRefreshCurrentTab = false;
    private StateLayout sl;
    private VersaRefreshLayout srl;
    private WebpPlayer mTopBannerWebp;
    /**
     * Latest banner response, kept so the receiver can edit its follow data and hand it back to
     * handleTopBanner.
     */
    TopBannerModel mTopBannerModel;
    private Bitmap webpBitmap;
    private ConstraintLayout clTools;
    private LinearLayout llCutout, llFilter, llCollage, llOil, llSky;
    private ScrollTextView tvSearch;
    private boolean isToolbarShow = false;
    private ShineButton sbLiked;
    TabFragmentAdapter mAdapter;
    SendWorkPresenter mSendWorkPresenter;
    /**
     * Each decoded frame is drawn on the UI thread, since the ImageView may only be changed there.
     * drawFrame checks the player for null because destroyLittleTheater may have released it after
     * the task was queued.
     */
    private FrameListener newFrameListener =
            new FrameListener() {

                private void drawFrame() {
                    if (mTopBannerWebp != null) {
                        mTopBannerWebp.fillBitmap(webpBitmap);
                        webpIv.setImageBitmap(webpBitmap);
                    }
                }

                @Override
                public void onNewFrame(
                        BaseDecoder decoder, long frameTimeMs, long frameIndex, boolean dropped, long decodeTimeMs) {
                    VersaExecutor.uiThread()
                            .execute(
                                    () -> {
                                        drawFrame();
                                    });
                }
            };
    private ImageView webpIv;

    private WebpTheaterClickListener mWebpTheaterClickListener;
    /**
     * Created together with the fragment, registered in initBroadCastReceiver and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver receiver = new HomeActionReceiver(this);
    private ValueAnimator checkInValueAnimator;

    public interface NewTabCommunityFragmentCallback {

        void onRegisetCheckView(ImageView checkView);

        void onSignViewClick();
    }

    private void hideMiddle() {
        // Wrapped as a method so it can be posted from onCreateViewProxy once the scroll view has
        // been laid out.
        hsv.hideMiddle();
    }

    private void updateCheckInRotation(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        if (ivCheckIn != null)
            ivCheckIn.setRotation(value);
    }

    /**
     * Called from onResume to resume the player that onPause paused; does nothing if no banner was
     * loaded.
     */
    private void awakeLittleTheater() {
        if (mTopBannerWebp != null)
            mTopBannerWebp.resume();
    }

    private void destroyLittleTheater() {
        if (mTopBannerWebp != null) {
            // The listener is cleared before the player goes back to the pool, so a pooled player
            // no longer calls this fragment.
            mTopBannerWebp.setListener(null);
            WebpPlayerPool.getInstance().recycle(mTopBannerWebp);
            mTopBannerWebp = null;
        }
        if (webpBitmap != null && !webpBitmap.isRecycled()) {
            webpBitmap.recycle();
        }
    }

    private void dowloadTopBannerPic(String url) {
        // Runs off the UI thread and waits at most 10 seconds. The file is named after the URL's
        // last path segment, so a URL ending in banner.webp is saved as a data file named
        // banner.webp. Only success stores the path. Any failure, including the timeout, is
        // swallowed and leaves the old preference as it was. The new file is first played the next
        // time loadTopBanner runs, not right away.
        VersaExecutor.background()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri uri = Uri.parse(url);
                            String fileName = uri.getLastPathSegment();
                            File outputFile = new File(StorageUtil.createDataFile(context, fileName));
                            String path = AsyncToFutureUtil.downloadFile(
                                    url,
                                    outputFile.getAbsolutePath()
                            ).get(10, TimeUnit.SECONDS);
                            SharedPrefUtil.getInstance(context)
                                    .putString(KEY_WEB_TOP_BANNER_URL, path);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void findViews() {
        statusBar = getView(R.id.status_bar_view);
        hsv = getView(R.id.hsv);
        header = getView(R.id.header);
        webpIv = (ImageView) getView(R.id.webp_iv);
        ivLogo = getView(R.id.ivLogo);
        ivSearch = getView(R.id.ivSearch);
        ivCheckIn = getView(R.id.ivCheckIn);
        ivUserPro = getView(R.id.iv_user_pro);
        stl = getView(R.id.stl);
        vp = getView(R.id.vp);
        middle = getView(R.id.middle);
        sl = getView(R.id.content);
        clTools = getView(R.id.clTools);
        llCutout = getView(R.id.llCutout);
        llFilter = getView(R.id.llFilter);
        llCollage = getView(R.id.llCollage);
        llOil = getView(R.id.llOil);
        llSky = getView(R.id.llSky);
        tvSearch = getView(R.id.tvSearch);
        layoutSearch = getView(R.id.layoutSearch);
        llSearchAnimView = getView(R.id.llSearchAnimView);
        sbLiked = getView(R.id.sbLiked);
        srl = getView(R.id.srl);
        // Pull-to-refresh is routed to this fragment's onRefresh.
        srl.setOnRefreshListener(this);
    }

    private PublishTransitionTarget getRealTarget() {
        // Publish callbacks are forwarded to the visible tab page; without a current page they are
        // dropped.
        if (mAdapter != null && mAdapter.getCurrentFragment() != null) {
            return mAdapter.getCurrentFragment();
        }
        return null;
    }

    final void handleTopBanner(@NonNull TopBannerModel model) {
        // With no result, the banner area is collapsed.
        if (model.getResult() == null) {
            hsv.hideMiddle();
            return;
        }
        String bannerType = model.getResult().getBannerType();
        // Only an h5 banner type with H5Banners data is handled, and only its first entry; any
        // other type or data class leaves the views unchanged here.
        if ("h5".equalsIgnoreCase(bannerType) && model.getResult().getData() instanceof H5Banners) {
            H5Banners h5Banners = (H5Banners) model.getResult().getData();
            if (h5Banners.isEmpty()) {
                return;
            }
            AdvertisingBannerDTO advertisingBannerDTO = h5Banners.get(0);
            String pic = advertisingBannerDTO.getPic();
            String cacheTopBannerPath = SharedPrefUtil.getInstance(context)
                    .getString(KEY_WEB_TOP_BANNER_URL, null);
            if (!TextUtils.isEmpty(pic)) {
                if (cacheTopBannerPath == null) {
                    dowloadTopBannerPic(pic);
                } else {
                    // The cached path is compared with the path that createDataFile gives for the
                    // new picture's file name. A missing file or a changed picture name starts a
                    // download, and an existing file with the same name is reused.
                    boolean exist = new File(cacheTopBannerPath).exists();
                    // download again unless the cached file exists and belongs to this picture
                    if (!exist || !cacheTopBannerPath.equals(
                            StorageUtil.createDataFile(context, Uri.parse(pic).getLastPathSegment()))) {
                        dowloadTopBannerPic(pic);
                    }
                }
            } else {
                // Clearing the path makes loadTopBanner fall back to the bundled asset next time.
                SharedPrefUtil.getInstance(context).putString(KEY_WEB_TOP_BANNER_URL, null);
            }

            String dispatchUrl = advertisingBannerDTO.getUrl();
            if (!TextUtils.isEmpty(dispatchUrl)) {
                // The click listener exists only after initViews, so an earlier call skips the
                // URL.
                if (mWebpTheaterClickListener != null) {
                    mWebpTheaterClickListener.setDispatchUrl(dispatchUrl);
                }
            }
        }
    }

    /**
     * Each action must match a branch in HomeActionReceiver.onReceive. From API 33,
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering these broadcasts.
     */
    private void initBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AKEY_LOGOUT");
        intentFilter.addAction("AKEY_LOGIN");
        intentFilter.addAction("AKEY_UPDATE_STATUS");
        intentFilter.addAction("AKEY_REFRESH_USER_IMAGE");
        intentFilter.addAction("AKEY_SEND_PRODUCT");
        intentFilter.addAction("AKEY_CHECK_SEND_PRODUCT");
        intentFilter.addAction("AKEY_REFRESH_HOME");
        intentFilter.addAction("AKEY_OPEN_VOLUME");
        intentFilter.addAction("AKEY_DISMISS_GUIDE");
        intentFilter.addAction("AKEY_WORK_CONTRAST_PRESSED");
        intentFilter.addAction("AKEY_REFRESH_AND_SCROLL_TOP");
        intentFilter.addAction("CHANGE_REGION");
        if (Build.VERSION.SDK_INT >= 33) {
            // Every action added above must have a branch in HomeActionReceiver.onReceive to have
            // any effect.
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void initToolbox() {
        ToolboxManager toolboxManager = ToolboxManager.INSTANCE;
        // With the toolbox hidden, the header is made 50 dp shorter to remove the room the tool
        // row would take, and no click handlers are bound.
        if (!toolboxManager.isShowToolbox()) {
            // 如果工具栏不存在，则需要把这部分修改
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            layoutParams.height -= Utils.dip2px(50);
            header.setLayoutParams(layoutParams);
            return;
        }
        ArrayMap<String, Integer> visibility = toolboxManager.getVisibility();
        ArrayMap<String, String> schema = toolboxManager.getSchema();

        // Each of the five keys must be in the visibility map, because the Integer is unboxed for
        // setVisibility and a missing key throws NullPointerException.
        llCutout.setVisibility(visibility.get("Cutout"));
        llCollage.setVisibility(visibility.get("Collage"));
        llFilter.setVisibility(visibility.get("Filter"));
        llOil.setVisibility(visibility.get("Oil_Painting"));
        llSky.setVisibility(visibility.get("Magic_Sky"));

        ComboKiller.bindClickListener(llCutout, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String s = schema.get("Cutout");
                // An empty Cutout schema falls back to the built-in route; Filter and Magic_Sky
                // pass their schema through as they are.
                if ("".equals(s)) {
                    s = "versa://template/transparentBg?funcPage=CHANGEBG";
                }
                SelectPhotoActivity.startWorkspaceRequireSelectPhoto(requireActivity(), s, EditEntrance.TYPE.TOOLBOX_CUTOUT, true);
                StatisticWrapper.report(context, "Tool_Case_btnClick", "toolName", EditEntrance.TYPE.TOOLBOX_CUTOUT.getValue());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ComboKiller.bindClickListener(llFilter, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String s = schema.get("Filter");
                SelectPhotoActivity.startWorkspaceRequireSelectPhoto(requireActivity(), s, EditEntrance.TYPE.TOOLBOX_FILTER);
                StatisticWrapper.report(context, "Tool_Case_btnClick", "toolName", EditEntrance.TYPE.TOOLBOX_FILTER.getValue());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ComboKiller.bindClickListener(llSky, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String magicSky = schema.get("Magic_Sky");
                SelectPhotoActivity.startWorkspaceRequireSky(requireActivity(), magicSky, EditEntrance.TYPE.TOOLBOX_MAGIC_SKY,true);
                StatisticWrapper.report(context, "Tool_Case_btnClick", "toolName", EditEntrance.TYPE.TOOLBOX_MAGIC_SKY.getValue());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ComboKiller.bindClickListener(llCollage, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The tile's on-screen rectangle is passed along with the template. The host
                // activity must implement TemplateParserIntoEdit, or the cast throws
                // ClassCastException.
                Rect globalVisibleRect = new Rect();
                view.getGlobalVisibleRect(globalVisibleRect);
                TemplateParserIntoEdit templateParserIntoEdit = ((TemplateParserIntoEdit) requireActivity());
                templateParserIntoEdit.parseTemplateLaunch(schema.get("Collage"), null, null, null, globalVisibleRect, null, "", "", false, EditEntrance.TYPE.TOOLBOX_COLLAGE, null, false);
                StatisticWrapper.report(context, "Tool_Case_btnClick", "toolName", EditEntrance.TYPE.TOOLBOX_COLLAGE.getValue());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ComboKiller.bindClickListener(llOil, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Rect globalVisibleRect = new Rect();
                view.getGlobalVisibleRect(globalVisibleRect);
                TemplateParserIntoEdit templateParserIntoEdit = ((TemplateParserIntoEdit) requireActivity());
                templateParserIntoEdit.parseTemplateLaunch(schema.get("Oil_Painting"), null, null, null, globalVisibleRect, null, "", "", false, EditEntrance.TYPE.TOOLBOX_OIL_PAINTING, null, false);
                StatisticWrapper.report(context, "Tool_Case_btnClick", "toolName", EditEntrance.TYPE.TOOLBOX_OIL_PAINTING.getValue());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initViews() {
        // Below API 23 the status bar spacer gets zero height, so the header starts at the top of
        // the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = SysUtil.getStatusBarHeight(context);
        } else {
            statusBarHeight = 0;
        }

        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);

        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollToTop(false);
                return super.onDoubleTap(e);
            }
        });

        // Returning true consumes every touch on the header, so only the double tap has an effect
        // and it scrolls up without refreshing.
        header.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        ArrayList<String> texts = new ArrayList<>();
        texts.add(getString(R.string.home_search_try_to_search));
        texts.add(getString(R.string.home_search_massive_templates));
        List<String> homeHotWordStringList = HotWordManager.INSTANCE.getHomeHotWordStringList();
        if (homeHotWordStringList != null) {
            // Two fixed hints come first, then at most four hot words. A list of 6 adds its first
            // 4, and a list of 2 adds both.
            texts.addAll(homeHotWordStringList.subList(0, 4 > homeHotWordStringList.size() ? homeHotWordStringList.size() : 4));
        }
        tvSearch.setTextContent(texts);
        tvSearch.startTextScroll();
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 非常非常隐藏的时候，不允许点击
                if (layoutSearch.getAlpha() < 0.3F) {
                    // A search bar faded below 0.3 alpha by the header collapse ignores taps, but
                    // the click is still tracked.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Bitmap cacheBitmap = BitmapUtils.getCacheBitmapFromView(llSearchAnimView);
                Rect animStart = new Rect();
                layoutSearch.getGlobalVisibleRect(animStart);
                Rect animEnd = new Rect();
                // The end rectangle is 61 dp from the left, 20 dp below the status bar, 20 dp
                // short of the right screen edge and 30 dp tall. The search screen opens only when
                // the expand animation ends, and the host activity must implement EditEntrance.
                animEnd.left = Utils.dip2px(61);
                animEnd.top = SysUtil.getStatusBarHeight(context) + Utils.dip2px(20);
                animEnd.right = SysUtil.getAbsoluteScreenWidth(requireActivity()) - Utils.dip2px(20);
                animEnd.bottom = animEnd.top + Utils.dip2px(30);
                StatisticWrapper.report(context, "HomePageSearch_btnClick");

                HomeGuideManager.getInstance().finishHomeSearchClick();

                ((EditEntrance) requireActivity()).animExpand(cacheBitmap, animStart, animEnd, 0f, 1f,
                        layoutSearch.getAlpha() * 0.1f, 1f, 300, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                HomeSearchActivity.Companion.start(context);
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mWebpTheaterClickListener = new WebpTheaterClickListener(getContext());
        webpIv.setOnClickListener(mWebpTheaterClickListener);
        ivSearch.setOnClickListener(view -> {
            HomeSearchActivity.Companion.start(context);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivCheckIn.setOnClickListener(view -> {
            StatisticWrapper.report(null, "Explore_CheckIn_BtnClick");
            if (callback != null) {
                callback.onSignViewClick();
            }
            // Storing today's click time makes shakeCheck leave the icon still for the rest of the
            // day.
            SharedPrefUtil.getInstance(context).putLong(PKEY_SIGN_IN_CLICK_TIME, System.currentTimeMillis());
            checkInValueAnimator.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivUserPro.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        if (LanguageUtils.getCountryCode(context).equals("JP")) {
            ivCheckIn.setVisibility(View.GONE);
        }
        // The adapter and both presenters are built here, before the receiver is registered,
        // because the receiver calls into them.
        mAdapter = new TabFragmentAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        // The 25 dp minimum header height must match the 25 dp in onHeaderHeightChanged's ratio.
        hsv.setMinHeaderHeight(Utils.dip2px(25));
        hsv.setOnHeaderHeightChangedListener((preHeight, currentHeight) -> {
                    onHeaderHeightChanged(preHeight, currentHeight);
                }
        );
        hsv.setMinTabHeight(Utils.dip2px(41));
        mSendWorkPresenter = new SendWorkPresenter(mContentView);
        mHomeGuidePresenter = new HomeGuidePresenter(getActivity());
        mHomeGuidePresenter.dismiss();
        hsv.setOnStateChangedListener(state -> onHomeStateChanged(state));
        stl.setOnTabClickListener(position -> onTabClicked(position));
        stl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                TabsModel.ResultBean tabsModelResultByPos = mAdapter.getTabsModelResultByPos(i);
                if (tabsModelResultByPos != null) {
                    Map<String, Object> map = StatisticMap.keyValue("tabName", tabsModelResultByPos.getName(),
                            "tabId", tabsModelResultByPos.getTabId());
                    StatisticWrapper.report(getContext(), "Explore_Tab_BtnClick", map);
                }
            }
        });

        ErrorView errorView = sl.getErrorView();
        if (errorView instanceof DefaultErrorView) {
            ((DefaultErrorView) errorView).setOnClickListener(v -> onErrorRetryClick(v));
        }

        // The callback sees the check-in view only if it was set before onCreateViewProxy ran.
        if (callback != null) {
            callback.onRegisetCheckView(ivCheckIn);
        }

        loadTopBanner();
    }

    private void loadTopBanner() {
        // A stored download path that still exists on disk is played. Otherwise the bundled asset
        // is used.
        String cacheTopBanner = SharedPrefUtil.getInstance(context).getString(KEY_WEB_TOP_BANNER_URL, null);
        if (cacheTopBanner == null) {
            loadTopBannerWebpFromAsset("asset:///top_banner_3_9_9.webp");
        } else if (new File(cacheTopBanner).exists()) {
            loadWebpFromLocalFile(cacheTopBanner);
        } else {
            loadTopBannerWebpFromAsset("asset:///top_banner_3_9_9.webp");
        }
    }

    private void loadTopBannerWebpFromAsset(String url) {
        // Stripping the asset prefix leaves the bare asset name, which serves both as the name to
        // open and as the target file name.
        String fileName = url.replace("asset:///", "");
        String path = SharedPrefUtil.getInstance(context).getString(DEFAULT_KEY_TOP_BANNER_PATH, null);
        // The asset is copied to storage only once. Later calls play the stored copy without
        // checking that the file still exists.
        if (path == null) {
            String dataFilePath = StorageUtil.createDataFile(context, fileName);
            VersaExecutor.background()
                    .execute(() -> {
                                copyTopBannerAsset(fileName, dataFilePath);
                            }
                    );
        } else {
            loadWebpFromLocalFile(path);
        }
    }

    private void loadWebpFromLocalFile(String localFilePath) {
        // A player that fails to prepare goes back to the pool and leaves mTopBannerWebp null, so
        // pause, resume and destroy all skip it.
        mTopBannerWebp = WebpPlayerPool.getInstance().obtain();
        mTopBannerWebp.setDataSource(localFilePath);
        boolean ok = mTopBannerWebp.prepare();
        if (!ok) {
            WebpPlayerPool.getInstance().recycle(mTopBannerWebp);
            // put to manager to recycle
            mTopBannerWebp = null;
            return;
        }
        // Frames are filled into one ARGB_8888 bitmap the size of the WebP canvas, which drawFrame
        // reuses for every frame.
        webpBitmap = Bitmap.createBitmap(
                mTopBannerWebp.getCanvasWidth(),
                mTopBannerWebp.getCanvasHeight(),
                Bitmap.Config.ARGB_8888);
        mTopBannerWebp.start();
        mTopBannerWebp.setListener(newFrameListener);
    }

    private void modifyTitleByRatio(float ratio) {
        // The ratio grows as the header collapses. At 0.4 the tool row is fully faded (1 - 2.5 *
        // 0.4 = 0), and at 0.5 the search bar is at 0.2 alpha, below the 0.3 tap threshold.
        clTools.setAlpha(1 - 2.5f * ratio);
        layoutSearch.setAlpha(1 - 1.6f * ratio);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivSearch.getLayoutParams();
        // The small search icon grows from 0 to 14 dp as the ratio goes from 0 to 1, while the
        // check-in and pro icons shrink from 28 dp to 14 dp. Their right margins go from 25 dp to
        // 15 dp.
        layoutParams.width = (int) (Utils.dip2px(28) * (0.5F * ratio));
        layoutParams.height = (int) (Utils.dip2px(28) * (0.5F * ratio));
        layoutParams.bottomMargin = (int) (Utils.dip2px(14) * (1.0F - ratio));
        layoutParams.rightMargin = (int) (Utils.dip2px(25) - Utils.dip2px(10) * ratio);
        ivSearch.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams) ivCheckIn.getLayoutParams();
        layoutParams.width = (int) (Utils.dip2px(28) * (1.0F - 0.5F * ratio));
        layoutParams.height = (int) (Utils.dip2px(28) * (1.0F - 0.5F * ratio));
        layoutParams.rightMargin = (int) (Utils.dip2px(25) - Utils.dip2px(10) * ratio);
        ivCheckIn.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams) ivUserPro.getLayoutParams();
        layoutParams.width = (int) (Utils.dip2px(28) * (1.0F - 0.5F * ratio));
        layoutParams.height = (int) (Utils.dip2px(28) * (1.0F - 0.5F * ratio));
        layoutParams.rightMargin = (int) (Utils.dip2px(25) - Utils.dip2px(10) * ratio);
        ivUserPro.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams) ivLogo.getLayoutParams();
        layoutParams.width = (int) (Utils.dip2px(100) * (1.0F - 0.5F * ratio));
        layoutParams.height = (int) (Utils.dip2px(30) * (1.0F - 0.5F * ratio));
        // The logo halves in size and moves toward the centre. At ratio 1 its left margin is half
        // the free screen width, less head_deviation. The subtraction is done in ints before
        // scaling.
        layoutParams.leftMargin = (int) ((SysUtil.getScreenWidth(context) - layoutParams.width) / 2 * ratio) - (int) (getResources().getDimensionPixelOffset(R.dimen.head_deviation) * ratio);
        ivLogo.setLayoutParams(layoutParams);

    }

    public static NewTabCommunityFragment newInstance() {

        Bundle args = new Bundle();

        NewTabCommunityFragment fragment = new NewTabCommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onHeaderHeightChanged(int preHeight, int currentHeight) {
        // For example, if 25 dp is 75 px and the height goes from 175 to 275, the ratio is 100 /
        // (275 - 75) = 0.5. Equal heights give 0, and only then is the banner shown and the shake
        // and search guide started.
        int totalHeightUntilHeadIsZero = currentHeight - preHeight;
        float ratio = (totalHeightUntilHeadIsZero * 1F) / (currentHeight - Utils.dip2px(25));
        modifyTitleByRatio(ratio);
        if (ratio == 0) {
            webpIv.setVisibility(View.VISIBLE);
            shakeCheck();
            startSearchGuide();
        } else {
            webpIv.setVisibility(View.INVISIBLE);
            // The check-in animator is created first in shakeCheck, so it may still be null here.
            if (checkInValueAnimator != null) {
                checkInValueAnimator.cancel();
            }
            layoutSearch.stopAnim();
        }
    }

    private void pauseLittleTheater() {
        if (mTopBannerWebp != null) {
            mTopBannerWebp.pause();
        }
    }

    private void onHomeStateChanged(int state) {
        // Only state 3 from the scroll view triggers the guide check; other states are ignored.
        if (state == 3) {
            mHomeGuidePresenter.checkShowGuide();
        }
    }

    private void requestTabs() {
        RetrofitInstance.getInstance()
                .feedService
                .getTabList()
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(NewTabCommunityFragment.this))
                .subscribe(
                        new VersaSubscriberAdapter<TabsModel>() {
                            @Override
                            public void onFailure(
                                    String code, @Nullable String msg, @Nullable Throwable e) {
                                super.onFailure(code, msg, e);
                                srl.finishRefresh();
                                sl.setState("ERROR");
                                if (getActivity() instanceof VersaHomeActivity) {
                                    ((VersaHomeActivity) getActivity()).setFakeLoadingData(null);
                                }
                            }

                            @Override
                            public void onSuccess(TabsModel tabsModel) {
                                super.onSuccess(tabsModel);
                                srl.finishRefresh();
                                sl.setState("CONTENT");
                                for (TabsModel.ResultBean resultBean : tabsModel.getResult()) {
                                    // Strips one leading slash, so "/feed/hot" becomes "feed/hot".
                                    // Each requestUri must be non-empty, since charAt(0) throws on
                                    // an empty string.
                                    String requestUri = resultBean.getRequestUri();
                                    // prevent the uri first char is '/'
                                    if (requestUri.charAt(0) == '/') {
                                        resultBean.setRequestUri(
                                                requestUri.replaceFirst("/", ""));
                                    }
                                }

                                List<TabsModel.ResultBean> result = tabsModel.getResult();
                                mAdapter.setTabs(result);
                                // Each success calls setViewPager again. Clearing the pager's
                                // listeners first keeps earlier tab-layout listeners from piling
                                // up.
                                vp.clearOnPageChangeListeners();
                                stl.setViewPager(vp);
                                // Ends the no-save window that onRequestTab opened before this
                                // request.
                                mAdapter.setDoNotSaveNow(false);
                            }
                        });
    }

    final void requestTopBanner() {
        RetrofitInstance.getInstance()
                .feedService
                .getTopBanner()
                .compose(RxUtil.applyScheduler())
                .subscribe(
                        new VersaSubscriberAdapter<TopBannerModel>() {
                            @Override
                            public void onFailure(
                                    String code, @Nullable String msg, @Nullable Throwable e) {
                                super.onFailure(code, msg, e);
                                hsv.hideMiddle();
                            }

                            @Override
                            public void onSuccess(TopBannerModel topBannerModel) {
                                super.onSuccess(topBannerModel);
                                // Kept so the receiver can change follow data later without
                                // another request.
                                mTopBannerModel = topBannerModel;
                                handleTopBanner(mTopBannerModel);
                            }
                        });
    }

    private void onTabClicked(int position) {
        mAdapter.getTabsModelResultByPos(position);
    }

    private void shakeCheck() {
        if (ivCheckIn != null) {
            // The pivot sits at the bottom centre, so the rotation swings the icon like a bell.
            ivCheckIn.setPivotX(ivCheckIn.getMeasuredWidth() / 2);
            ivCheckIn.setPivotY(ivCheckIn.getMeasuredHeight());
        }

        if (checkInValueAnimator != null && checkInValueAnimator.isRunning()) {
            checkInValueAnimator.cancel();
        }
        // The angle keyframes run through one 3000 ms cycle that restarts forever. Cancel and end
        // both reset the rotation to 0, so the icon never stays tilted.
        checkInValueAnimator =
                ValueAnimator.ofFloat(0, 0, -10, 20, -20, 20, -20, 20, -20, 20, -20, 20, -20, 20, -20, 10, 0, 0);
        checkInValueAnimator.addUpdateListener(animation -> updateCheckInRotation(animation));
        checkInValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (ivCheckIn != null) {
                    ivCheckIn.setRotation(0f);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (ivCheckIn != null) {
                    ivCheckIn.setRotation(0f);
                }
            }
        });
        checkInValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        checkInValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        checkInValueAnimator.setDuration(3000);
        checkInValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // With the default time 0, the check is false on a fresh install, so the icon shakes until
        // the first click of the day.
        boolean signClick = TimeUtils.isToday(SharedPrefUtil.getInstance(context).getLong(PKEY_SIGN_IN_CLICK_TIME, 0));

        if (signClick) {
            checkInValueAnimator.cancel();
        } else {
            AnimatorHelper2.start(context, checkInValueAnimator);
        }
    }

    private void startSearchGuide() {
        // The guide stops for good once the search bar has been clicked, because its click handler
        // calls finishHomeSearchClick.
        if (layoutSearch == null || HomeGuideManager.getInstance().isHomeSearchClick()) {
            return;
        }
        layoutSearch.startAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only when a refresh can really run. With no current tab it waits for
        // a later onResume.
        if (needRefreshCurrentTab) {
            if (mAdapter != null && mAdapter.getCurrentFragment() != null) {
                needRefreshCurrentTab = false;
                mAdapter.getCurrentFragment().autoRefresh();
            }
        }
        shakeCheck();
        awakeLittleTheater();
        if (tvSearch != null) {
            tvSearch.startTextScroll();
        }
        startSearchGuide();
    }

    public void onSignAnimationEnd() {
        shakeCheck();
    }

    @Override
    public void onTransitionEnd() {
        if (getRealTarget() != null) {
            getRealTarget().onTransitionEnd();
        }
    }

    /**
     * Releases resources in reverse of onCreateViewProxy. unregisterReceiver throws if the
     * receiver was never registered, so this relies on onCreateViewProxy having run.
     */
    @Override
    public void onDestroy() {
        destroyLittleTheater();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        context.unregisterReceiver(receiver);
        if (mSendWorkPresenter != null) {
            mSendWorkPresenter.destroy();
        }
        if (mHomeGuidePresenter != null) {
            mHomeGuidePresenter.dismiss();
        }
    }

    @Subscribe
    @Keep
    public void onLiked(final LikeEvent likeEvent) {
        // The like animation is shown over the page and hidden again when it ends or is cancelled.
        sbLiked.setVisibility(View.VISIBLE);
        sbLiked.showAnim();
        sbLiked.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                sbLiked.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sbLiked.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseLittleTheater();
        if (tvSearch != null) tvSearch.stopTextScroll();
        if (layoutSearch != null) {
            layoutSearch.stopAnim();
        }
    }


    @Override
    public void onPublished(StylizedResult result, int publishReportStatus, int productId) {
        // publish success
        if (getRealTarget() != null) {
            getRealTarget().onPublished(result, publishReportStatus, productId);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Subscribe
    @SuppressWarnings("unused")
    @Keep
    public void onRequestTab(TabEvent tabEvent) {
        mAdapter.clearSaveInstance();
        mAdapter.setDoNotSaveNow(true);
        requestTabs();
    }

    @SensorsDataInstrumented
    private void onErrorRetryClick(View view) {
        // requestTabs later moves the state layout from LOADING to CONTENT or ERROR.
        sl.setState("LOADING");
        requestTopBanner();
        requestTabs();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 作品提交上去了，
     *
     * @param isSend
     */
    final void updateBySendProduct(boolean isSend) {
        // A null context means the fragment is no longer attached, so nothing is touched.
        if (context == null) {
            return;
        }
        if (isSend) {
            if (mSendWorkPresenter.mRecyclerView.getVisibility() != View.VISIBLE) {
                mSendWorkPresenter.mRecyclerView.setVisibility(View.VISIBLE);
            }
            VersaDialogTipManager.getInstance().showPushWorkDialogTip(context);
        } else {
            // update these widget
            mSendWorkPresenter.mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * top banner resources copy form {#assetPath} to {#localPath}
     *
     * @param assetPath asset
     * @param localPath file
     */
    private void copyTopBannerAsset(String assetPath, String localPath) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream assets = assetManager.open(assetPath);
            // try-with-resources closes both the source, which wraps the asset stream, and the
            // sink, even if the write fails.
            try (BufferedSource buffer = Okio.buffer(Okio.source(assets));
                 BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(localPath)))) {
                bufferedSink.writeAll(buffer);
            }

            // The UI step runs only after a complete copy. On any exception the path is not
            // stored, so the next load tries the copy again.
            VersaExecutor.uiThread()
                    .execute(() -> {
                                onTopBannerCopied(localPath);
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopBannerCopied(String localPath) {
        // The path is saved even if the fragment has been detached, so a later load can use the
        // copy straight away. Playback starts only while the fragment is added.
        SharedPrefUtil.getInstance(context).putString(DEFAULT_KEY_TOP_BANNER_PATH, localPath);
        if (isAdded()) {
            loadWebpFromLocalFile(localPath);
        }
    }

    public void clearSendProduct() {
        if (mSendWorkPresenter != null) {
            // The presenter is cleared before its list is hidden.
            mSendWorkPresenter.clear();
            updateBySendProduct(false);
        }
    }

    @Override
    public android.graphics.Rect computerAnimTarget(RectF rectF) {
        Rect animStart = null;
        if (vp != null && mAdapter != null && mAdapter.getCurrentFragment() != null) {
            // Jumps to the first page without animation and scrolls it to the top before asking
            // the current page for the target rectangle. Returns null when there is no pager,
            // adapter or current page.
            vp.setCurrentItem(0, false);
            if (mAdapter.getCurrentFragment() != null) {
                mAdapter.getCurrentFragment().scrollToTop();
            }
            if (getRealTarget() != null) {
                animStart = getRealTarget().computerAnimTarget(rectF);
            }
        }
        return animStart;
    }

    /**
     * 作品是否发送
     *
     * @return true作品在提交
     * false作品不在提交中
     */
    public boolean isFullScreen() {
        // False before initViews creates the send presenter.
        if (mSendWorkPresenter != null) {
            return mSendWorkPresenter.isHaveSendProduct();
        }
        return false;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onCreateViewProxy(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_new_tab_community);
        isOnCreateViewProxy = true;
        findViews();
        initViews();
        initBroadCastReceiver();
        requestTopBanner();
        requestTabs();
        // Posted so the middle section is hidden after the scroll view's first layout pass.
        hsv.post(() -> {
            hideMiddle();
        });
        EventBus.getDefault().register(this);
        initToolbox();
    }

    public void refresh() {
        // The pull-to-refresh spinner is finished by requestTabs' callbacks, not here.
        requestTopBanner();
        requestTabs();
        StatisticWrapper.report(getActivity(), "Explore_ContinueRefresh");
    }

    public void removeSendProductComplete() {
        if (mSendWorkPresenter != null) {
            mSendWorkPresenter.removeComplete();
        }
    }

    /**
     * 滚到顶部
     *
     * @param isExeRefresh 是否刷新Feed
     */
    public void scrollToTop(boolean isExeRefresh) {
        // The current page is always scrolled to the top. The outer scroll view scrolls up if it
        // is not at the top already. If it is at the top, the page refreshes only when
        // isExeRefresh is true.
        if (mAdapter != null && mAdapter.getCurrentFragment() != null)
            mAdapter.getCurrentFragment().scrollToTop();
        if (hsv != null && hsv.isAtTop()) {
            if (isExeRefresh && mAdapter != null && mAdapter.getCurrentFragment() != null) {
                mAdapter.getCurrentFragment().autoRefresh();
            }
        } else if (hsv != null) {
            hsv.scrollToTop();
        }
    }

    public void setNewTabCommunityFragmentCallback(NewTabCommunityFragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * 单击走哪里
     */
    public static class WebpTheaterClickListener implements View.OnClickListener {

        /**
         * Built only by the fragment through the private constructor. The URL is set later by
         * handleTopBanner.
         */
        private Context mContext;

        private String dispatchUrl;

        private WebpTheaterClickListener(Context context) {
            this.mContext = context;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // With no URL from the banner data, the wap router's theater route is opened instead.
            String realUrl = TextUtils.isEmpty(dispatchUrl) ?
                    OpenApi.getWapRouter() + "theater" : dispatchUrl;
            StatisticWrapper.report(mContext, "Explore_Theater_Btnclick");
            UrlRouter.openUrl(mContext, null, realUrl, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void setDispatchUrl(String dispatchUrl) {
            this.dispatchUrl = dispatchUrl;
        }
    }
}
