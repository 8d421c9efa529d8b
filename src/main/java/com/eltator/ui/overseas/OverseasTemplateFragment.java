/*
 * Builds a home screen with an animated WebP banner at the top, an optional row of editing tools,
 * a rotating search hint and a list of tabs fetched from the network. onCreateView runs initView,
 * initToolbox, initRecycle and then requestTabs in that order, and initView binds the fields that
 * the later steps and the click handler read. The banner file comes from a saved path in shared
 * preferences, or else a bundled asset is copied to a data file on a background thread and then
 * loaded on the UI thread. The player writes each decoded frame into one shared bitmap, which is
 * pushed to an ImageView. Pull-to-refresh and the error view's click both re-run the tab request,
 * and lifecycle callbacks pause, resume and release the banner and the scrolling hint.
 */
package com.eltator.ui.overseas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.feng.lib.jnimodule.WebpPlayer;

import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.model.HotWordManager;
import com.eltator.model.ToolboxManager;
import com.eltator.model.feed.TabsModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.HomeSearchActivity;
import com.eltator.ui.WapActivity;
import com.eltator.ui.imageedit.cache.ProSource;
import com.eltator.ui.mine.SettingMoreActivity;
import com.eltator.ui.pro.ProActivity;
import com.eltator.ui.selectphoto.SelectPhotoActivity;
import com.eltator.ui.template.TemplateActivity;
import com.eltator.ui.template.TemplateParserIntoEdit;
import com.eltator.util.ComboKiller;
import com.eltator.view.OverseasRefreshLayout;
import com.eltator.view.ScrollTextView;
import com.eltator.view.state.StateLayout;
import com.eltator.view.state.view.DefaultErrorView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import cn.com.feng.lib.jnimodule.BaseDecoder;
import cn.com.feng.lib.jnimodule.FrameListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import androidx.collection.ArrayMap;
import cn.com.feng.lib.jnimodule.WebpPlayerPool;

/**
 * Serves as the click listener for the header views and as the refresh listener for the
 * pull-to-refresh layout.
 */
public class OverseasTemplateFragment extends Fragment implements View.OnClickListener, OnRefreshListener {

  /**
   * Switched between "CONTENT", "EMPTY" and "ERROR" by the callbacks in requestTabs.
   */
  public StateLayout sl;
  public OverseasRefreshLayout srl;
  public View llAdd;
  public View ivAdd;
  public View tvAdd;
  public View cl_tools;
  public View iv_small_search;
  public View ivSetting;
  public View iv_pro;
  public View tv_pro;
  public RecyclerView rv;
  /**
   * Created in initRecycle and filled by the success callback of requestTabs, which onCreateView
   * only starts after initRecycle has run.
   */
  private OverseasTabsAdapter mAdapter;
  // 小剧场相关
  private WebpPlayer mTopBannerWebp;
  /**
   * Canvas-sized ARGB_8888 buffer that the player fills on every frame; a new one is made for each
   * file in loadWebpFromLocalFile and recycled in destroyLittleTheater.
   */
  private Bitmap webpBitmap;

  private ImageView webpIv;
  private ScrollTextView tvSearch;

  /**
   * The frame arguments are ignored; the work is posted to the UI thread so that fillBitmap and
   * setImageBitmap run there, whatever thread delivers the frame.
   */
  private FrameListener newFrameListener = new FrameListener() {

    @Override
    public void onNewFrame(BaseDecoder mDecoder, long aWidth, long aHeight, boolean oDirect, long frameIndex) {
      VersaExecutor.uiThread().execute(() -> {
        renderWebpFrame();
      });
    }

    // The null check covers a frame task that was queued before destroyLittleTheater cleared the
    // player.
    private void renderWebpFrame() {
      if (mTopBannerWebp != null) {
        mTopBannerWebp.fillBitmap(webpBitmap);
        webpIv.setImageBitmap(webpBitmap);
      }
    }
  };

  /**
   * Set in onRefresh and cleared in onEnd, so repeated pull gestures do not start overlapping
   * requests; the first request from onCreateView does not set it.
   */
  private boolean isRefreshing = false;

  /**
   * The listener is detached before the player goes back to the pool, so no more frames are queued
   * for it; the bitmap is then recycled. Runs before each new banner load and in onDestroy.
   */
  private void destroyLittleTheater() {
    if (mTopBannerWebp != null) {
      mTopBannerWebp.setListener(null);
      WebpPlayerPool.getInstance().release(mTopBannerWebp);
      mTopBannerWebp = null;
    }
    if (webpBitmap != null && !webpBitmap.isRecycled()) {
      webpBitmap.recycle();
    }
  }

  @SensorsDataInstrumented
  private void refreshOnClick(View view) {
    srl.autoRefresh();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  private void initRecycle(View view) {
    // Tabs are laid out as a single vertical list.
    rv.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new OverseasTabsAdapter(getContext(), this);
    rv.setAdapter(mAdapter);
  }

  /**
   * If the toolbox is hidden, the method only shrinks the container and returns, so none of the
   * tool click listeners are bound. Otherwise each of the five entries gets its visibility and
   * target URL from maps keyed by the same tool names.
   */
  private void initToolbox(final View view) {
    final ViewGroup clTools = (ViewGroup) view.findViewById(R.id.clTools);

    final LinearLayout llCutout = (LinearLayout) view.findViewById(R.id.llCutout);
    final LinearLayout llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
    final LinearLayout llCollage = (LinearLayout) view.findViewById(R.id.llCollage);
    final LinearLayout llOil = (LinearLayout) view.findViewById(R.id.llOil);
    final LinearLayout llSky = (LinearLayout) view.findViewById(R.id.llSky);

    ToolboxManager toolboxManager = ToolboxManager.INSTANCE;
    if (!toolboxManager.isShowToolbox()) {
      ViewGroup.LayoutParams layoutParams = clTools.getLayoutParams();
      // The height is reduced by 50 dp converted to pixels and the params are set again so the
      // container is laid out at its new size.
      layoutParams.height -= Utils.dip2px(50);
      clTools.setLayoutParams(layoutParams);
      return;
    }

    ArrayMap<String, Integer> visibility = toolboxManager.getVisibility();
    ArrayMap<String, String> schema = toolboxManager.getSchema();

    // The map values are View visibility constants, unboxed from Integer.
    llCutout.setVisibility(visibility.get("Cutout"));
    llCollage.setVisibility(visibility.get("Collage"));
    llFilter.setVisibility(visibility.get("Filter"));
    llOil.setVisibility(visibility.get("Oil_Painting"));
    llSky.setVisibility(visibility.get("Magic_Sky"));

    ComboKiller.bindClickListener(llCutout, new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        String url = schema.get("Cutout");
        // An empty Cutout URL falls back to the built-in route; the other tools pass their URL on
        // unchanged.
        if ("".equals(url)) {
          url = "versa://template/transparentBg?funcPage=CHANGEBG";
        }
        SelectPhotoActivity.startWorkspaceRequireSelectPhoto(requireActivity(), url, EditEntrance.TYPE.TOOLBOX_CUTOUT, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    ComboKiller.bindClickListener(llFilter, new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        String url = schema.get("Filter");
        SelectPhotoActivity.startWorkspaceRequireSelectPhoto(requireActivity(), url, EditEntrance.TYPE.TOOLBOX_FILTER);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });


    ComboKiller.bindClickListener(llSky, new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        String url = schema.get("Magic_Sky");
        // Magic Sky opens the picker through its own sky entry point instead of the plain photo
        // one.
        SelectPhotoActivity.startWorkspaceRequireSky(requireActivity(), url, EditEntrance.TYPE.TOOLBOX_MAGIC_SKY, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    ComboKiller.bindClickListener(llCollage, new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        String url = schema.get("Collage");
        Rect rect = new Rect();
        // The tapped entry's on-screen bounds are captured and passed with the URL to the template
        // launcher.
        v.getGlobalVisibleRect(rect);

        // The host activity must implement TemplateParserIntoEdit, or this cast throws
        // ClassCastException.
        TemplateParserIntoEdit requireActivity = (TemplateParserIntoEdit) requireActivity();
        requireActivity.parseTemplateLaunch(url, null, null, null, rect, null, "", "", false, EditEntrance.TYPE.TOOLBOX_COLLAGE, null, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    ComboKiller.bindClickListener(llOil, new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        String url = schema.get("Oil_Painting");
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);

        TemplateParserIntoEdit requireActivity = (TemplateParserIntoEdit) requireActivity();
        requireActivity.parseTemplateLaunch(url, null, null, null, rect, null, "", "", false, EditEntrance.TYPE.TOOLBOX_OIL_PAINTING, null, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });


  }

  /**
   * Runs on a background thread. Okio copies the whole asset into the file, and try-with-resources
   * closes all three streams. Any exception is printed and the path is not cached, so the next
   * load tries the copy again.
   */
  private void copyAssetToFile(String assetsName, String filePath) {
    try {
      File file = new File(filePath);
      try (InputStream from = getActivity().getAssets().open(assetsName);
           BufferedSource bufferedSource = Okio.buffer(Okio.source(from));
           BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
        bufferedSink.writeAll(bufferedSource);
      }

      VersaExecutor.uiThread().execute(() -> {
        // The copy can finish after the fragment's view is gone; then nothing is cached or loaded.
        if (getView() == null) {
          return;
        }
        cacheTopBannerPath(filePath);
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * A downloaded banner path in preferences wins if its file exists; if it is unset or its file is
   * missing, the bundled asset is used.
   */
  private void loadTopBanner() {
    String topBannerUrl = SharedPrefUtil.getInstance(getContext()).getString("KEY_TOOLS_TOP_BANNER_URL", null);
    if (topBannerUrl == null) {
      loadTopBannerWebpFromAsset("asset:///top_banner_3_9_9.webp");
    } else {
      File topBannerFile = new File(topBannerUrl);
      if (topBannerFile.exists()) {
        loadWebpFromLocalFile(topBannerUrl);
      } else {
        loadTopBannerWebpFromAsset("asset:///top_banner_3_9_9.webp");
      }
    }
  }

  private void loadTopBannerWebpFromAsset(String url) {
    // Removes the scheme prefix to get the name used with the AssetManager.
    String assetName = url.replace("asset:///", "");
    String filePath = SharedPrefUtil.getInstance(getContext()).getString("DEFAULT_KEY_TOP_BANNER_PATH", null);
    // The first call finds no saved path, creates the target file path and copies there in the
    // background, and cacheTopBannerPath saves it. Later calls find the saved path and load it
    // straight away.
    if (filePath == null) {
      filePath = StorageUtil.createDataFile(getContext(), assetName);
      String finalFilePath = filePath;
      VersaExecutor.background().execute(() -> {
        copyAssetToFile(assetName, finalFilePath);
      });

    } else {
      loadWebpFromLocalFile(filePath);
    }
  }

  /**
   * Any previous player and bitmap are released first. If prepare fails, the pooled player is
   * returned and the field stays null, so the frame renderer and the pause and resume calls skip
   * it.
   */
  private void loadWebpFromLocalFile(String filePath) {
    destroyLittleTheater();
    mTopBannerWebp = WebpPlayerPool.getInstance().obtain();
    mTopBannerWebp.setDataSource(filePath);
    if (!mTopBannerWebp.prepare()) {
      WebpPlayerPool.getInstance().release(mTopBannerWebp);
      mTopBannerWebp = null;
      return;
    }

    // The bitmap matches the player's canvas size so that fillBitmap can write a whole frame into
    // it.
    webpBitmap = Bitmap.createBitmap(mTopBannerWebp.getCanvasWidth(), mTopBannerWebp.getCanvasHeight(), Bitmap.Config.ARGB_8888);
    mTopBannerWebp.start();
    mTopBannerWebp.setListener(newFrameListener);
  }

  private void cacheTopBannerPath(String filePath) {
    // The path is saved before loading so that later launches skip the asset copy.
    SharedPrefUtil.getInstance(getContext()).putString("DEFAULT_KEY_TOP_BANNER_PATH", filePath);
    loadWebpFromLocalFile(filePath);
  }

  private void requestTabs() {
    // RxUtil.applyScheduler sets the threads for the call, and RxLive.bindLifeCycle ties the
    // subscription to this fragment's lifecycle.
    RetrofitInstance.getInstance().feedService.getTabList()
        .compose(RxUtil.applyScheduler())
        .compose(RxLive.bindLifeCycle(this))
        .subscribe(new VersaSubscriberAdapter<TabsModel>() {

          @Override
          public void onEnd() {
            super.onEnd();
            isRefreshing = false;
            srl.finishRefresh();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            sl.setState("ERROR");
          }

          @Override
          public void onFailure(String code, @Nullable String message, @Nullable Throwable e) {
            super.onFailure(code, message, e);
            sl.setState("ERROR");
          }

          @Override
          public void onSuccess(TabsModel tabsModel) {
            super.onSuccess(tabsModel);

            sl.setState("CONTENT");

            // strip a leading slash from each tab's request uri
            for (TabsModel.ResultBean resultBean : tabsModel.getResult()) {
              String requestUri = resultBean.getRequestUri();
              // For example, "/feed/hot" becomes "feed/hot"; replaceFirst removes only the first
              // slash.
              if (requestUri.charAt(0) == '/') {
                resultBean.setRequestUri(requestUri.replaceFirst("/", ""));
              }
            }
            final List<TabsModel.ResultBean> result = tabsModel.getResult();
            mAdapter.setTabs(result);
            // The state chosen here overrides the earlier CONTENT: an empty result list shows the
            // empty view.
            if (tabsModel.getResult().size() == 0) {
              sl.setState("EMPTY");
            } else {
              sl.setState("CONTENT");
            }
          }
        });
  }

  /**
   * Binds the header and list views, starts the banner load, sets click listeners, fills the
   * search hint and sets up refresh and the error retry.
   */
  public void initView(View view) {
    sl = (StateLayout) view.findViewById(R.id.content);
    srl = (OverseasRefreshLayout) view.findViewById(R.id.stateContent);
    llAdd = view.findViewById(R.id.llSmallAdd);
    ivAdd = view.findViewById(R.id.ivAdd);
    tvAdd = view.findViewById(R.id.tvAdd);
    cl_tools = view.findViewById(R.id.cl_tools);
    iv_small_search = view.findViewById(R.id.iv_small_search);
    ivSetting = view.findViewById(R.id.ivSetting);
    iv_pro = view.findViewById(R.id.iv_pro);
    tv_pro = view.findViewById(R.id.tv_pro);
    rv = (RecyclerView) view.findViewById(R.id.rv);

    tv_pro.setOnClickListener(this);
    iv_pro.setOnClickListener(this);

    // clRefresh is looked up inside the refresh layout and given a white background.
    View clRefresh = srl.findViewById(R.id.clRefresh);
    clRefresh.setBackgroundColor(Color.WHITE);

    // This local shadows the field but finds the same view id.
    View ivSetting = view.findViewById(R.id.ivSetting);
    webpIv = view.findViewById(R.id.webp_iv);
    tvSearch = view.findViewById(R.id.tvSearch);
    View ivSmallSearch = view.findViewById(R.id.iv_small_search);
    View ivLogo = view.findViewById(R.id.ivLogo);

    // Called after webpIv is assigned, because the frame renderer draws into it.
    loadTopBanner();
    llAdd.setOnClickListener(this);
    ivSetting.setOnClickListener(this);
    webpIv.setOnClickListener(this);
    tvSearch.setOnClickListener(this);
    ivSmallSearch.setOnClickListener(this);
    ivLogo.setOnClickListener(this);

    // The hint rotates through two fixed strings followed by up to HOT_WORD_SIZE hot words: six
    // hot words give six entries in all, two give four.
    List<String> contents = new ArrayList<>();
    contents.add(getString(R.string.home_search_try_to_search));
    contents.add(getString(R.string.home_search_massive_templates));
    List<String> homeHotWordStringList = HotWordManager.INSTANCE.getHomeHotWordStringList();
    if (homeHotWordStringList != null) {
      contents.addAll(homeHotWordStringList.subList(0, Math.min(HOT_WORD_SIZE, homeHotWordStringList.size())));
    }

    tvSearch.setTextContent(contents);
    tvSearch.startTextScroll();

    srl.setEnableLoadMore(false);
    srl.setEnableRefresh(true);
    srl.setOnRefreshListener(this);
    // The retry text and click handler are set only when the layout uses the default error view.
    if (sl.getErrorView() instanceof DefaultErrorView) {
      ((DefaultErrorView) sl.getErrorView())
          .setErrorText(getString(R.string.net_error));
      ((DefaultErrorView) sl.getErrorView())
          .setOnClickListener(OverseasTemplateFragment.this::refreshOnClick);
    }

  }

  private static final int HOT_WORD_SIZE = 4;

  /**
   * The membership, settings, search, create and banner buttons each open their own screen, and
   * the create and banner buttons also report an event. The tracking call after the switch runs
   * for every click, matched or not.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_pro:
      case R.id.iv_pro:
      case R.id.ivLogo:
        ProActivity.enter(getActivity(), "moreMembership", ProSource.Companion.getDefault());
        break;
      case R.id.ivSetting:
        Intent intent = new Intent();
        intent.setClass(getContext(), SettingMoreActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_small_search:
      case R.id.tvSearch:
        HomeSearchActivity.Companion.start(getActivity());
        break;
      case R.id.llSmallAdd: {
        HashMap<String, Object> params = new HashMap<>();
        params.put("areaCode", "tool");
        StatisticWrapper.report(getActivity(), "Paint_Begin_BtnClick", params);
        TemplateActivity.Companion.startTemplateActivity(getActivity());
        break;
      }
      case R.id.webp_iv:
        StatisticWrapper.report(getActivity(), "Explore_Theater_Btnclick");
        // The web page URL is the router base from OpenApi with "theater" appended.
        WapActivity.startWapActivity(getContext(), OpenApi.getWapRouter() + "theater", null);
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The layout is inflated with no parent and attachToRoot false, so the container is not used
    // to resolve its root params.
    View view = inflater.inflate(R.layout.fragment_overseas_template2, null, false);
    initView(view);
    initToolbox(view);
    initRecycle(view);
    requestTabs();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroyLittleTheater();
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (tvSearch != null) {
      tvSearch.stopTextScroll();
    }
    if (mTopBannerWebp != null) {
      mTopBannerWebp.pause();
    }
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Drops pulls that arrive while a request is in flight; the flag is cleared in onEnd.
    if (isRefreshing) {
      return;
    }

    isRefreshing = true;
    requestTabs();


  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    if (tvSearch != null) {
      tvSearch.startTextScroll();
    }
    if (mTopBannerWebp != null) {
      mTopBannerWebp.resume();
    }
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
