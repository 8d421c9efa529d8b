/*
 * A base fragment that shows a list of works with pull-to-refresh and load-more, a header row, a
 * floating origin-image card and autoplaying videos. Subclasses fetch each page in
 * requestListInternal and report back through onRequestSuccess and onRequestEnd. requestList lets
 * a load through only when the device is online, a pagination key exists for load-more, and no
 * request is running. The fragment, its adapter and the autoplay helpers all work on one shared
 * list of works. A broadcast receiver, registered when the view is built and unregistered in
 * onDestroy, applies favor, follow, volume and publish-state changes to the rows already shown.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.function.Objects;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.BaseFragment;
import com.eltator.base.activity.manager.comment.CommentManager;
import com.eltator.model.FavorModel;
import com.eltator.model.StylizedResult;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.adapter.CommunityHeadNewHolder;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.home.tabs.adapter.ProductAdapter;
import com.eltator.ui.mine.FavorStateBroadcast;
import com.eltator.video.AutoExoPlayManager;
import com.eltator.video.ExoplayerManager;
import com.eltator.view.FastScrollLinearLayoutManager;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseWorkListFragment extends BaseFragment implements BaseWorkListCallback {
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
    public FastScrollLinearLayoutManager linearLayoutManager;
    public ProductAdapter mProductAdapter;
    public List<PersonWorksDetailDTO> mData = new ArrayList<>();
    public String tabUrl, tabName, tabid;
    /**
     * This is the pagination key from the last successful response. While it is null, requestList
     * drops load-more calls; a refresh while online resets it to null.
     */
    public Map<String, String> mLoadMoreKey;

    /**
     * requestList sets this in-flight flag and only onRequestEnd clears it. If a request never
     * reaches onRequestEnd, every later load is dropped.
     */
    public AtomicBoolean mRequest = new AtomicBoolean(false);
    private boolean isFromHome = false;

    private BaseWorkFloatScroller mFloatScroller;
    private FavorStateBroadcast mFavorStateBroadcast;

    /**
     * A layer is added to this player manager in onCreate; onDestroy removes the layer and
     * releases the video list.
     */
    private ExoplayerManager mExoManager = new ExoplayerManager();

    @Override
    public abstract String getPageTag();

    public abstract void requestListInternal(boolean pullToRefresh);

    public abstract String getTitleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mExoManager.addLayer(this);

        super.onCreate(savedInstanceState);
        // Without arguments, isFromHome stays false and the tab fields stay null, and those values
        // are what the adapter receives below.
        if (getArguments() != null) {
            isFromHome = getArguments().getBoolean("isFromHome", false);
            tabName = getArguments().getString("title");
            tabid = getArguments().getString("tabid");
            tabUrl = getArguments().getString("tabUrl");
        }
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_list);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("AKEY_UPDATE_STATUS");
        intentFilter.addAction("AKEY_OPEN_VOLUME");
        intentFilter.addAction("DRAFT_UPDATE_PUBLIC");

        // The flag argument to registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED keeps
        // the receiver from getting these actions from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mExtraReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mExtraReceiver, intentFilter);
        }

        mFavorStateBroadcast = new FavorStateBroadcast(context);

        cardOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The card's tag must hold the WorksHolder the floating card mirrors; with no tag,
                // a click is only tracked. Toggling returns the image URL to show, and the hint
                // text is re-read after the toggle so it matches that image.
                WorksHolder cardHolder = (WorksHolder) cardOrigin.getTag();
                if (cardHolder != null) {
                    String originUrl = cardHolder.changeRenderAndOrigin();
                    ImageLoader.getInstance(getDelegateContext()).fillImage(ivOrigin, originUrl);
                    tvOrigin.setText(cardHolder.getImageHintForFloatView());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mProductAdapter = new ProductAdapter(context, true, mData, isFromHome, tabName, tabid, this);
        // From here on, the same list is used by getData, the broadcast receiver, showAfterDelete
        // and the autoplay helpers.
        mData = mProductAdapter.mData;
        mProductAdapter.setOnDeleteWorkListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // the adapter's first item is the header, so data positions are shifted by one
                    mProductAdapter.mData.remove(position + 1);
                    mProductAdapter.notifyItemRemoved(position + 1);
                    // Example: with 10 items and position 3, item 4 is removed and the count
                    // becomes 9. Rows 4 through 8 (9 minus 4 gives 5 rows) are then rebound so
                    // their positions stay current.
                    int lastIndex = mProductAdapter.getItemCount();
                    if (lastIndex > 0 && position + 1 < lastIndex && position != lastIndex) {
                        mProductAdapter.notifyItemRangeChanged(position + 1, lastIndex - (position + 1));
                    }
                    showAfterDelete();
                } catch (Exception e) {
                    Log.w("BaseWorkListFragment", "remove item failed at " + position, e);
                    // If the removal throws, a full rebind keeps the list consistent with the
                    // data.
                    mProductAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        linearLayoutManager = new FastScrollLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refresh.getRecyclerView().setLayoutManager(linearLayoutManager);
        refresh.setAdapter(mProductAdapter);
        refresh.setPullRefreshEnable(true);
        refresh.setPushRefreshEnable(true);

        refresh.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // While offline, the key is kept, so requestList only toasts and load-more can
                // still continue from the same page later.
                if (NetStateHelper.isNetConnected(context)) {
                    mLoadMoreKey = null;
                }
                requestList(true);
            }

            @Override
            public void onLoadMore() {
                requestList(false);
            }
        });
        mFloatScroller = new BaseWorkFloatScroller(this, cardOrigin, ivOrigin, tvOrigin);
        // The scroller is created only after the adapter and layout manager are set up, because it
        // is handed this fragment, whose getters return them.
        mFloatScroller.init();

        AutoExoPlayManager.initWorksRecyclerView(refresh.mRecyclerView, mProductAdapter.mData);
    }

    /**
     * Decides what to show after rows leave the list. Example: 2 items with the end page reached
     * shows the empty view. 4 items asks for the next page, which requestList drops if there is no
     * key or a request is already running.
     */
    private void showAfterDelete() {
        if (mProductAdapter.getItemCount() < 3 && mProductAdapter.isEndPage()) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else if (mProductAdapter.getItemCount() < 6) {
            requestList(false);
        }
    }

    public void requestList(boolean pullToRefresh) {

        // Only this offline branch stops the refresh indicator; the two early returns below leave
        // it as it is.
        if (!NetStateHelper.checkNetAndToast(context)) {
            refresh.setPullLoadMoreCompleted();
            return;
        }
        if (!pullToRefresh && mLoadMoreKey == null) {
            return;
        }
        if (mRequest.get()) {
            return;
        }
        // The flag is set before delegating, so a second call during the request returns early.
        mRequest.set(true);
        requestListInternal(pullToRefresh);
    }

    /**
     * On refresh, the float card is hidden. Autoplay is posted so it runs after the new rows are
     * laid out. An empty page or a null key marks the end of the list.
     */
    private void onRequestSuccessEnd(List data, Map<String, String> mLoadMoreKey, boolean pullToRefresh) {
        if (pullToRefresh) {
            if (mFloatScroller != null) {
                mFloatScroller.hideFloat();
            }
            refresh.post(() -> autoPlayVideos());
        }
        setEndPage(data == null || data.size() == 0 || mLoadMoreKey == null);
    }

    public void onRequestSuccess(List<PersonWorksDetailDTO> data, Map<String, String> mLoadMoreKey, boolean pullToRefresh) {
        if (pullToRefresh) {
            // A refresh replaces the list and clears the end state first; onRequestSuccessEnd can
            // set it again. Example: a refresh with 5 items and a null key runs setEndPage(false),
            // then setEndPage(true), which appends the end marker.
            mProductAdapter.appendByRefresh(data);
            setEndPage(false);
            if (data != null && !data.isEmpty()) {
                // The first work of a refreshed page is stored under KEY_COUNT_LASTWORKSID.
                SharedPrefUtil.getInstance(context).putString("KEY_COUNT_LASTWORKSID", data.get(0).getWorksId());
            }
        } else {
            mProductAdapter.append(data);
        }
        // A null key is stored as well, which stops further load-more until the next refresh.
        this.mLoadMoreKey = mLoadMoreKey;
        onRequestSuccessEnd(data, mLoadMoreKey, pullToRefresh);
    }

    public void onRequestEnd(boolean pullToRefresh) {
        // This releases the flag set in requestList and stops the refresh indicator, whatever the
        // outcome of the request.
        mRequest.set(false);
        refresh.setPullLoadMoreCompleted();
    }

    @Override
    public List<PersonWorksDetailDTO> getData() {
        return mData;
    }

    @Override
    public Context getDelegateContext() {
        return context;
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
    public FastScrollLinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    @Override
    public abstract boolean isHolderShowDelete();

    @Override
    public WorksHolderDelegate.Config getHolderConfig() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        // The header receives the title from getTitleName, and it shows a title only when that
        // name is non-empty.
        return new CommunityHeadNewHolder(LayoutInflater.from(context).inflate(R.layout.head_view_h, parent, false), getTitleName(), showTitle());
    }

    @Override
    public void setCmtPopupStateListener(CommentManager.OnCmtPopupStateListener onCmtPopupStateListener) {

    }

    private boolean showTitle() {
        return !TextUtils.isEmpty(getTitleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        getExoManager().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getExoManager().onResume();
    }

    private BroadcastReceiver mExtraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("AKEY_UPDATE_STATUS".equals(intent.getAction())) {
                mFavorStateBroadcast.dealUpdateReceiver(intent, new FavorStateBroadcast.OnStatusListener() {
                    @Override
                    public void onUpdate(FavorModel favorModel) {
                        // An update with no tag, or a tag other than this page's, is applied to
                        // the rows and can show the empty view or load more. Follow changes below
                        // are applied whatever the tag.
                        if (TextUtils.isEmpty(favorModel.tag) || !favorModel.tag.equals(getPageTag())) {
                            FavorStateBroadcast.dealUpdateWorksView(context, mProductAdapter, mData, favorModel);
                            showAfterDelete();
                        }

                        // A follow change sets the follow flag on every work whose author uid
                        // matches the changed id, then rebinds all rows.
                        if (favorModel.type == FavorModel.TYPE_FOLLOW) {
                            for (int i = 0; i < mData.size(); i++) {
                                Object object = mData.get(i);
                                if (object instanceof PersonWorksDetailDTO) {
                                    PersonWorksDetailDTO detailDTO = (PersonWorksDetailDTO) object;
                                    if (detailDTO.getAuthor() != null && Objects.equals(favorModel.id, detailDTO.getAuthor().realmGet$uid())) {
                                        detailDTO.getAuthor().setFollow(favorModel.isTrue);
                                    }
                                }
                            }
                            mProductAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if ("AKEY_OPEN_VOLUME".equalsIgnoreCase(intent.getAction())) {
                AutoExoPlayManager.updateVolumeIconInWorksList(refresh.mRecyclerView, mProductAdapter.mData);
            } else if ("DRAFT_UPDATE_PUBLIC".equals(intent.getAction())) {

                StylizedResult result = (StylizedResult) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                // If the broadcast has no result extra, nothing changes.
                if (result == null) return;
                mProductAdapter.modifyPublic(result);
            }
        }
    };

    private void autoPlayVideos() {
        // The posted autoplay call can run after unbind has set refresh to null, so this check
        // guards against that.
        if (refresh == null || refresh.mRecyclerView == null) {
            return;
        }
        AutoExoPlayManager.autoPlayVideoInWorksList(refresh.mRecyclerView, mProductAdapter.mData);
    }

    /**
     * Acts only when the end state actually changes. Entering the end state appends one plain
     * Object as the end-marker row and turns off load-more; leaving it turns load-more back on.
     */
    public void setEndPage(boolean noMoreData) {
        if (mProductAdapter == null) {
            return;
        }
        if (noMoreData && !mProductAdapter.isEndPage()) {
            List list = new ArrayList();
            list.add(new Object());
            mProductAdapter.setEndPage(true);
            mProductAdapter.append(list);

            refresh.setHasMore(false);
        } else if (!noMoreData && mProductAdapter.isEndPage()) {
            mProductAdapter.setEndPage(false);
            refresh.setHasMore(true);
        }
    }

    public void showLlNodata() {
        ll_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateViewProxy.
        context.unregisterReceiver(mExtraReceiver);
        getExoManager().removeLayer();
        getExoManager().releaseVideoList();
    }

    public ExoplayerManager getExoManager() {
        return mExoManager;
    }
}
