/*
 * Base screen that shows a paged vertical list of works, leaves the actual fetch to the subclass,
 * and keeps the rows in step with app-wide broadcasts. onCreate reads the launch extras, registers
 * two receivers, builds the ProductAdapter, wires the pull-to-refresh view and then starts the
 * first load through initListData. requestList gates a load on network state, the stored load-more
 * key and the mRequest flag before calling requestListInternal. The subclass reports back through
 * onRequestSuccess and must call onRequestEnd, which is the only place the flag is cleared. mData
 * is replaced by the adapter's own list, so the broadcasts, the delete handler and callers of
 * getData all edit the list the adapter draws.
 */
package com.eltator.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.net.NetStateHelper;
import com.eltator.R;
import com.eltator.base.PreviewInfo;
import com.eltator.base.activity.manager.comment.CommentManager;
import com.eltator.model.FavorModel;
import com.eltator.model.StylizedResult;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.adapter.CommunityHeadNewHolder;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.home.tabs.adapter.ProductAdapter;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.ui.template.TemplateParserIntoEdit;
import com.eltator.util.DisplayUtil;
import com.eltator.video.AutoExoPlayManager;
import com.eltator.view.FastScrollLinearLayoutManager;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseWorkListActivity extends TemplateParserIntoEdit implements BaseWorkListCallback {

    /**
     * These fields are public because the binding class assigns them directly; they stay null
     * until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.refresh)
    public PullLoadMoreRecyclerView refresh;
    @BindView(R.id.ll_no_data)
    public View ll_no_data;
    @BindView(R.id.ivOrigin)
    public ImageView ivOrigin;
    @BindView(R.id.cardOrigin)
    public CardView cardOrigin;
    @BindView(R.id.tvOrigin)
    public TextView tvOrigin;

    public ProductAdapter mProductAdapter;
    /**
     * Replaced in onCreate by the adapter's list, so this first ArrayList is only the seed handed
     * to the adapter.
     */
    public List<PersonWorksDetailDTO> mData = new ArrayList<>();
    /**
     * Paging key from the last successful response; while it is null, load-more requests are
     * dropped in requestList.
     */
    public Map<String, String> mLoadMoreKey;
    /**
     * True while a request is in flight; requestList sets it and onRequestEnd clears it.
     */
    public AtomicBoolean mRequest = new AtomicBoolean(false);

    private BaseWorkFloatScroller mFloatScroller;
    /**
     * Scroll distance in pixels at which the toolbar is shown: 160 dp when there is a title,
     * otherwise the action bar height.
     */
    private int mScrollHead; // 导航栏标题出现高度
    public FastScrollLinearLayoutManager linearLayoutManager; // 调节滑动速度的LayoutManager

    public static final String EXTRA_IS_FROM_HOME = "isFromHome";// 是否来自于首页
    public static final String EXTRA_TAB_ID = "tabid";
    public static final String EXTRA_TAB_URL = "tabUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_FOLLOW = "showFollow";// 是否显示关注状态，默认显示
    public static final String EXTRA_SHOW_THUMBNAIL = "showThumbnail";// 是否显示缩略图，默认显示

    public String tabid, tabUrl;
    private boolean isFromHome = false;
    public String tabName;

    /**
     * Any AKEY_LOGIN broadcast rebinds every row so each one is redrawn for the new login state.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mProductAdapter != null) {
                mProductAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The same slide animation is also requested in onDestroy.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private FavorStateBroadcast mFavorStateBroadcast;
    /**
     * Handles the three actions added to the filter in onCreate and depends on
     * mFavorStateBroadcast, which onCreate creates right after registering it.
     */
    private BroadcastReceiver mExtraReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AKEY_UPDATE_STATUS".equals(intent.getAction())) {
                mFavorStateBroadcast.dealUpdateReceiver(intent, new FavorStateBroadcast.OnStatusListener() {

                    @Override
                    public void onUpdate(FavorModel model) {
                        // An update tagged with this page's own tag skips the row update and the
                        // empty check; untagged updates and updates from other pages apply both.
                        if (TextUtils.isEmpty(model.tag) || !model.tag.equals(getPageTag())) {
                            FavorStateBroadcast.dealUpdateWorksView(context, mProductAdapter, mData, model);
                            showAfterDelete();
                        }
                        // 关注&取消关注
                        if (model.type == FavorModel.TYPE_FOLLOW) {
                            // The follow change runs whatever the tag is, and it sets the flag on
                            // every work by that author, so several rows from one author change
                            // together.
                            for (int i = 0; i < mData.size(); i++) {
                                Object temp = mData.get(i);
                                if (temp instanceof PersonWorksDetailDTO) {
                                    PersonWorksDetailDTO worksDTO = (PersonWorksDetailDTO) temp;
                                    if (worksDTO.getAuthor() != null && Objects.equals(model.id, worksDTO.getAuthor().realmGet$uid())) {
                                        worksDTO.getAuthor().setFollow(model.isTrue);
                                    }
                                }
                            }
                            mProductAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if ("AKEY_OPEN_VOLUME".equalsIgnoreCase(intent.getAction())) {
                // Passes the adapter's list so the volume icons are updated against the rows
                // actually shown.
                AutoExoPlayManager.updateVolumeIconInWorksList(refresh.mRecyclerView, mProductAdapter.mData);
            } else if ("DRAFT_UPDATE_PUBLIC".equals(intent.getAction())) {
                // 修改草稿公开情况
                StylizedResult result = (StylizedResult) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                // A broadcast without a StylizedResult extra is ignored.
                if (result == null) return;
                mProductAdapter.modifyPublic(result);
            }
        }
    };
    private boolean mShowThumbnail = true;

    @Override
    public abstract String getPageTag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list, true);
        ButterKnife.bind(this);
        mRoot = findViewById(R.id.root);
        isFromHome = getIntent().getBooleanExtra(EXTRA_IS_FROM_HOME, false);
        tabName = getIntent().getStringExtra(EXTRA_TITLE);
        tabid = getIntent().getStringExtra(EXTRA_TAB_ID);
        tabUrl = getIntent().getStringExtra(EXTRA_TAB_URL);
        // Thumbnails and follow state default to shown when the extras are absent; only an
        // explicit false hides them.
        mShowThumbnail = getIntent().getBooleanExtra(EXTRA_SHOW_THUMBNAIL, true);
        boolean showFollow = getIntent().getBooleanExtra(EXTRA_SHOW_FOLLOW, true);

        // From API 33 the receivers are registered as not exported, so broadcasts sent by other
        // apps are not delivered to them; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mLoginReceiver, new IntentFilter("AKEY_LOGIN"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLoginReceiver, new IntentFilter("AKEY_LOGIN"));
        }

        // 关注和取消关注通知
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AKEY_UPDATE_STATUS");
        intentFilter.addAction("AKEY_OPEN_VOLUME");
        intentFilter.addAction("DRAFT_UPDATE_PUBLIC");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mExtraReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExtraReceiver, intentFilter);
        }
        mFavorStateBroadcast = new FavorStateBroadcast(context);

        // With a title the header is taller, so the toolbar waits for 160 dp (converted to pixels)
        // of scrolling instead of one action bar height.
        if (showTitle()) {
            mScrollHead = DisplayUtil.dip2px(this, 160);
        } else {
            mScrollHead = context.getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
        }
        getToolView().setOnDoubleTapListener(new TopbarTouchListener.OnDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                refresh.scrollToTop();
            }
        });
        setToolBarTitle(getTitleName());
        // The card's tag holds the WorksHolder shown in the float view; tapping swaps the image to
        // the URL it returns and updates the hint text, and does nothing while no holder is
        // tagged.
        cardOrigin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorksHolder tag = (WorksHolder) cardOrigin.getTag();
                if (tag != null) {
                    String url = tag.changeRenderAndOrigin();
                    ImageLoader.getInstance(getApplicationContext()).fillImage(ivOrigin, url);
                    tvOrigin.setText(tag.getImageHintForFloatView());
                }
            }
        });
        mProductAdapter = new ProductAdapter(context, true, mData, isFromHome, tabName, tabid, this);
        if (!showFollow) {
            mProductAdapter.setFollowVisibility(false);
        }
        if (!mShowThumbnail) {
            mProductAdapter.setThumbnailVisibility(false);
        }
        // From here on mData and the adapter share one list, so an edit through either is seen by
        // the other.
        mData = mProductAdapter.mData;
        // The adapter list is one index ahead of the listener's position, so position 2 removes
        // list index 3. If four rows remain afterwards, rows 3 onward are rebound (a range of
        // length 1) so their positions stay correct.
        mProductAdapter.setOnDeleteWorkListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An index outside the list throws before notifying; the handler then logs it and
                // rebinds the whole list, leaving the empty view unchanged.
                try {
                    List data = mProductAdapter.mData;
                    data.remove(position + 1);
                    mProductAdapter.notifyItemRemoved(position + 1);
                    final int count = mProductAdapter.getItemCount();
                    if (count > 0 && (position + 1) < count && position != count) {
                        mProductAdapter.notifyItemRangeChanged((position + 1), count - (position + 1));
                    }
                    showAfterDelete();
                } catch (Exception e) {
                    Log.w("BaseWorkListActivity", "remove item failed at " + position, e);
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        });
        linearLayoutManager = new FastScrollLinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        refresh.getRecyclerView().setLayoutManager(linearLayoutManager);
        refresh.setAdapter(mProductAdapter);
        refresh.setPullRefreshEnable(true);
        refresh.setPushRefreshEnable(true);
        refresh.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts paging; offline the key stays, so load-more goes on. If the
                // request is skipped while another runs, or fails, load-more stays off until a
                // success stores a new key.
                if (NetStateHelper.isNetConnected(context)) {
                    mLoadMoreKey = null;
                }
                requestList(true);
            }

            @Override
            public void onLoadMore() {
                // Does nothing once mLoadMoreKey is null, that is, after a page arrived without a
                // next key.
                requestList(false);
            }
        });
        mFloatScroller = new BaseWorkFloatScroller(this, cardOrigin, ivOrigin, tvOrigin);
        mFloatScroller.init();
        // The toolbar appears once the list has scrolled mScrollHead pixels; the float card is
        // only tracked when thumbnails are enabled.
        refresh.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (refresh.getScollYDistance() >= mScrollHead) {
                    showToolBar(true);
                } else {
                    showToolBar(false);
                }
                if (mFloatScroller != null && mShowThumbnail) {
                    mFloatScroller.onScroll();
                }
            }
        });
        // Given the adapter's list, which is the same object as mData after the earlier
        // reassignment.
        AutoExoPlayManager.initWorksRecyclerView(refresh.mRecyclerView, mProductAdapter.mData);
        // Runs last, after the adapter and listeners exist, because the first request may complete
        // into them.
        initListData(savedInstanceState);
    }

    /**
     * Subclasses may override this to restore from savedInstanceState; the default ignores the
     * bundle and does a full refresh.
     */
    public void initListData(Bundle savedInstanceState) {
        requestList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Unregisters the two receivers registered in onCreate.
        unregisterReceiver(mLoginReceiver);
        unregisterReceiver(mExtraReceiver);
    }

    /**
     * Must be called once per request, success or failure; without it mRequest stays true and
     * every later requestList returns early.
     */
    public void onRequestEnd(boolean isRefresh) {
        mRequest.set(false);
        refresh.setPullLoadMoreCompleted();
    }

    /**
     * A refresh replaces the rows through appendByRefresh and clears the end state, while
     * load-more appends. The returned map becomes the key for the next page.
     */
    public void onRequestSuccess(List<PersonWorksDetailDTO> beans, Map<String, String> map, boolean isRefresh) {
        if (isRefresh) {
            mProductAdapter.appendByRefresh(beans);
            setEndPage(false);
        } else {
            mProductAdapter.append(beans);
        }
        mLoadMoreKey = map;
        onRequestSuccessEnd(beans, map, isRefresh);
    }

    private void onRequestSuccessEnd(List beans, Map<String, String> map, boolean isRefresh) {
        if (isRefresh) {
            if (mFloatScroller != null) {
                mFloatScroller.hideFloat();
            }
            // Autoplay runs from a posted task on the view, after this callback returns, rather
            // than inline.
            refresh.post(new Runnable() {

                @Override
                public void run() {
                    autoPlayVideos();
                }
            });
        }
        // The end is reached when the batch is null or empty or there is no next key. For example,
        // ten items with a non-null key keep load-more on, while zero items add the end footer.
        setEndPage(beans == null || beans.size() == 0 || map == null);
    }

    private void autoPlayVideos() {
        AutoExoPlayManager.autoPlayVideoInWorksList(refresh.mRecyclerView, mProductAdapter.mData);
    }

    /**
     * Checks run in order: offline shows a toast and stops the spinner, load-more without a key is
     * dropped, and a request already in flight is dropped. Only then is the flag set and the
     * subclass called.
     */
    public void requestList(boolean isRefresh) {
        if (!NetStateHelper.checkNetAndToast(context)) {
            refresh.setPullLoadMoreCompleted();
            return;
        }
        if (!isRefresh && mLoadMoreKey == null) {//无更多数据
            return;
        }
        if (mRequest.get()) {
            return;
        }
        mRequest.set(true);
        requestListInternal(isRefresh);
    }

    /**
     * Implementations start the fetch and must report through onRequestSuccess on success and
     * onRequestEnd in all cases.
     */
    public abstract void requestListInternal(boolean isRefresh);

    @Override
    public void setCmtPopupStateListener(CommentManager.OnCmtPopupStateListener cmtPopupStateListener) {
        super.setOnCmtPopupStateListener(cmtPopupStateListener);
    }

    /**
     * 是否显示标题
     */
    private boolean showTitle() {
        return !TextUtils.isEmpty(getTitleName());
    }

    public abstract String getTitleName();

    /**
     * 删除后检查删除全部逻辑
     */
    private void showAfterDelete() {
        // Fewer than three rows on the last page shows the empty view. Otherwise fewer than six
        // rows asks for the next page, which requestList drops when there is no key.
        if (mProductAdapter.getItemCount() < 3 && mProductAdapter.isEndPage()) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else if (mProductAdapter.getItemCount() < 6) {
            requestList(false);
        }
    }

    /**
     * 本页面是否需要预览
     */
    @Override
    public boolean needPreview() {
        return true;
    }

    @Override
    public PreviewInfo.Builder getPreviewParam() {
        // Deleting from the preview closes every preview and then updates the rows the same way a
        // broadcast does; closing the popup resumes the current video.
        return new PreviewInfo.Builder().showThumbnail(mShowThumbnail).setOnPreViewListener(new PreviewPresenter.OnPreViewListener() {

            @Override
            public void onDelete(FavorModel model) {
                if (model != null) {
                    getPreHelper().dismissAll();
                    FavorStateBroadcast.dealUpdateWorksView(context, mProductAdapter, mData, model);
                    showAfterDelete();
                }
            }

            @Override
            public void onChanged(int position, String id, boolean isNext) {
            }
        }).setOnDismissListener(new PopupMenu.OnDismissListener() {

            @Override
            public void onDismiss(PopupMenu menu) {
                getExoManager().playCurrentVideo();
            }
        });
    }

    /**
     * Acts only when the state changes, so repeated calls with true add just one footer row. The
     * end is marked by appending a placeholder Object as the last row and turning load-more off.
     */
    public void setEndPage(boolean endPage) {
        if (mProductAdapter != null) {
            if (endPage && !mProductAdapter.isEndPage()) {
                List list = new ArrayList<>();
                list.add(new Object());
                mProductAdapter.setEndPage(true);
                mProductAdapter.append(list);
                refresh.setHasMore(false);
            } else if (!endPage && mProductAdapter.isEndPage()) {
                mProductAdapter.setEndPage(false);
                refresh.setHasMore(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnAnimFromEditActivity(requestCode, resultCode, data);
    }

    @Override
    public abstract boolean isHolderShowDelete();

    @Override
    public FastScrollLinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    @Override
    public Context getDelegateContext() {
        return this;
    }

    @Override
    public List<PersonWorksDetailDTO> getData() {
        return mData;
    }

    @Override
    public PullLoadMoreRecyclerView getRefresh() {
        return refresh;
    }

    @Override
    public ProductAdapter getProductAdapter() {
        return mProductAdapter;
    }

    @Override
    public WorksHolderDelegate.Config getHolderConfig() {
        // No holder config by default; subclasses may override this to supply one.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        // The header shows the title text only when showTitle is true, which matches the taller
        // scroll threshold chosen in onCreate.
        return new CommunityHeadNewHolder(LayoutInflater.from(context).inflate(R.layout.head_view_h, parent, false), getTitleName(), showTitle());
    }
}
