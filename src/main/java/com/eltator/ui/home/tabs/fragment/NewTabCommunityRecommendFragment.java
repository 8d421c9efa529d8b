/*
 * Shows one community tab as a staggered feed loaded from the tab's request URI, and keeps the
 * load-more key in step with the adapter across pages and saved state. A broadcast receiver is
 * registered when the view is created and unregistered in onDestroy; it applies like, visibility
 * and deletion changes made elsewhere to the loaded items. After each refresh, the left, top and
 * width of the first feed card (skipping a leading top banner) are measured on the next layout
 * pass. computerAnimTarget turns those values into a window rectangle for the publish animation to
 * land on. onPublished inserts a placeholder work into that same slot, and onTransitionEnd reveals
 * it once the animation finishes.
 */
package com.eltator.ui.home.tabs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.FavorModel;
import com.eltator.model.PictureInfo;
import com.eltator.model.StylizedResult;
import com.eltator.model.feed.TabModel;
import com.eltator.model.feed.TabsModel;
import com.eltator.model.timeline.FeedDTO;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.ui.home.tabs.TabAdapter;
import com.eltator.ui.home.tabs.decoration.StaggeredGridItemDecoration;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.ImageSizeUtils;
import com.eltator.view.TryStaggeredGridLayoutManager;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class NewTabCommunityRecommendFragment extends HomeFragment<TabModel, TabAdapter> {

    /**
     * Left and top of the first feed card, relative to the list, as filled by captureFirstItemPos.
     * It is saved and restored together with firstWidth so the animation target survives
     * recreation.
     */
    public int[] firstPos = new int[2];
    private static final String FIRST_POS_KEY = "FIRST_POS_KEY";
    private static final String FIRST_WIDTH_KEY = "FIRST_WIDTH_KEY";

    @Override
    public TabAdapter getAdapter(Context context, TabsModel.ResultBean tab) {
        return new TabAdapter(this, getContext(), tab.getName(), tab.getTabId(), tab.getRequestUri());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing values are given in dp and converted to pixels. After the base drawing, the
        // whole canvas is filled with the community background colour.
        return new StaggeredGridItemDecoration(Utils.dip2px(20), Utils.dip2px(20), Utils.dip2px(10)) {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                c.drawColor(parent.getContext().getResources().getColor(R.color.bg_community_tab));
            }
        };
    }

    /**
     * Two actions are handled. On API 33 and later the receiver is registered as not exported, so
     * broadcasts from other apps are not delivered to it.
     */
    private void initBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("AKEY_UPDATE_STATUS");
        filter.addAction("DRAFT_UPDATE_PUBLIC");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new TryStaggeredGridLayoutManager(2, 1);
    }

    @Override
    public Observable<TabModel> getNetObservable(String requestUrl, Map<String, String> requestHash) {
        // The request goes to the tab's own request URI, with the given map as its parameters.
        return RetrofitInstance.getInstance().feedService.getSingleTab(tab.getRequestUri(), requestHash);
    }

    @Override
    public void onRefreshSuccess(List datas, Map<String, String> loadMoreMap) {
        // Replaces the list and jumps to the top, then stores the new key. The first card is
        // measured again because the item in that slot may have changed.
        mAdapter.setDatasByRecommend(datas);
        rv.scrollToPosition(0);
        mLoadMoreKey = loadMoreMap;
        mAdapter.setLoadMoreKey(mLoadMoreKey);
        getFirstPos();
        // Clears the home activity's fake loading data. Any exception there is printed and
        // swallowed, so completing the refresh is not interrupted.
        if (context instanceof VersaHomeActivity) {
            try {
                ((VersaHomeActivity) context).setFakeLoadingData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMoreSuccess(List datas, Map<String, String> loadMoreMap) {
        mAdapter.addDatas(datas);
        mLoadMoreKey = loadMoreMap;
        // An empty page leaves the adapter's previous key in place, even though the fragment's own
        // field is overwritten.
        if (datas.size() != 0) {
            mAdapter.setLoadMoreKey(mLoadMoreKey);
        }
    }

    @Override
    public void onSaveInstance(HomeSavedInstance instance) {
        instance.addMoreEntry(FIRST_POS_KEY, firstPos);
        instance.addMoreEntry(FIRST_WIDTH_KEY, firstWidth);
    }

    @Override
    public void onRestoreInstance(HomeSavedInstance instance) {
        // Reads back the two entries written by onSaveInstance; the width is unboxed from the
        // stored value.
        firstPos = (int[]) instance.getMoreValue(FIRST_POS_KEY);
        firstWidth = (int) instance.getMoreValue(FIRST_WIDTH_KEY);
        mAdapter.setLoadMoreKey(instance.getLoadMoreKey());
    }

    /**
     * The tab descriptor travels as the "tab" argument, so a fragment recreated by the framework
     * gets the same tab.
     */
    public static NewTabCommunityRecommendFragment newInstance(TabsModel.ResultBean result) {
        Bundle args = new Bundle();
        args.putParcelable("tab", result);
        NewTabCommunityRecommendFragment fragment = new NewTabCommunityRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getFirstPos() {
        // Posting delays the measurement until the list has laid out the new items; before that,
        // no view holder exists for them.
        rv.post(() -> captureFirstItemPos());
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before the base class builds the view.
        initBroadCastReceiver();
        super.onCreateViewProxy(inflater, container, savedInstanceState);
    }

    private PublishingFakeWorksDTO mFakeWorks;



    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "AKEY_UPDATE_INFO" carries a FavorModel for status updates and a StylizedResult for
            // draft visibility updates. A null extra ends handling, and FavorModel types other
            // than the three checked are dropped.
            String action = intent.getAction();
            if ("AKEY_UPDATE_STATUS".equals(action)) {
                FavorModel model = (FavorModel) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                if (model == null) {
                    return;
                }
                if (model.type == FavorModel.TYPE_LIKE)
                    mAdapter.modifyLiked(model);
                else if (model.type == FavorModel.TYPE_SET_WORKS_STATUS) {
                    mAdapter.modifyPublic(model);
                } else if (model.type == FavorModel.TYPE_DELETE_WORKS) {
                    mAdapter.deleteProduct(model);
                }
            } else if ("DRAFT_UPDATE_PUBLIC".equals(action)) {
                StylizedResult result = (StylizedResult) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                if (result == null) {
                    return;
                }
                mAdapter.modifyPublic(result);
            }
        }
    };

    /*
        获取首个item的位置信息，每次刷新回来以及第一次进入都要获取下
     */
    private void captureFirstItemPos() {
        RecyclerView.ViewHolder firstItemHolder;
        // When the adapter starts with a top banner, the first card is at position 1. If that
        // holder is not laid out, for example because it is scrolled away, the earlier values are
        // kept.
        if (mAdapter.isFirstTopBanner()) {
            firstItemHolder = rv.findViewHolderForAdapterPosition(1);
        } else {
            firstItemHolder = rv.findViewHolderForAdapterPosition(0);
        }
        if (firstItemHolder != null) {
            firstPos[0] = firstItemHolder.itemView.getLeft();
            firstPos[1] = firstItemHolder.itemView.getTop();
            firstWidth = firstItemHolder.itemView.getMeasuredWidth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateViewProxy.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    public int[] currentRvPos = new int[2];
    public int firstWidth;

    @Override
    public Rect computerAnimTarget(RectF src) {
        if (rv == null) {
            return null;
        }
        rv.getLocationInWindow(currentRvPos);
        if (currentRvPos[0] < 0) {
            currentRvPos[0] = 0;
        }
        int left = currentRvPos[0] + firstPos[0];
        int top = currentRvPos[1] + firstPos[1];
        float ratio = ImageSizeUtils.getRatioByFree(((int) src.width()), ((int) src.height()));
        final int width = firstWidth;
        final int height = (int) (width / ratio);
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void onRefreshFailed() {
        super.onRefreshFailed();
        if (context instanceof VersaHomeActivity) {
            try {
                ((VersaHomeActivity) context).setFakeLoadingData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPublished(StylizedResult result,
                            int sourceWidth, int sourceHeight) {
        // The cast requires mLayoutManager to be the manager created in getLayoutManager.
        TryStaggeredGridLayoutManager layoutManager = (TryStaggeredGridLayoutManager) mLayoutManager;
        FeedDTO feed = transferResultToFeed(result, sourceWidth, sourceHeight);
        // The placeholder goes into the same slot that captureFirstItemPos measured, below any
        // banner, so the animation lands on it.
        if (mAdapter.isFirstTopBanner()) {
            mAdapter.addPublishedItem(1, feed);
            mAdapter.notifyItemInserted(1);
        } else {
            mAdapter.addPublishedItem(0, feed);
            mAdapter.notifyItemInserted(0);
        }
        // Holds one entry per span. For example, a first visible of 0 and a last visible of 5 give
        // start 1 and count 5, which rebinds positions 1 to 5.
        int[] visibleItems = new int[2];
        layoutManager.findFirstVisibleItemPositions(visibleItems);
        int firstVisible;
        if (mAdapter.isFirstTopBanner()) {
            firstVisible = visibleItems[1];
        } else {
            firstVisible = visibleItems[0];
        }
        layoutManager.findLastVisibleItemPositions(visibleItems);
        int lastVisible = visibleItems[1];
        int start = firstVisible + 1;
        if (start <= lastVisible) {
            mAdapter.notifyItemRangeChanged(start, lastVisible - firstVisible);
        }
        // Scrolls back to the top so the inserted item is on screen.
        rv.scrollToPosition(0);
    }

    @NonNull
    private FeedDTO transferResultToFeed(StylizedResult result,
                                         int imageWidth, int imageHeight) {
        // A video uses its local first-frame file as the cover, and a picture uses its own file.
        // The source post is always typed "pic" and shares the result's dimensions.
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.url = result.mLocalTargetPath;
        if (result.isVideo) {
            pictureInfo.firstFrame = result.mLocalFirstFramePath;
        } else {
            pictureInfo.firstFrame = pictureInfo.url;
        }
        pictureInfo.imageWidth = imageWidth;
        pictureInfo.imageHeight = imageHeight;
        pictureInfo.type = result.isVideo ? "video" : "pic";

        PictureInfo sourcePost = new PictureInfo();
        sourcePost.url = result.sourceUrl;
        sourcePost.imageWidth = imageWidth;
        sourcePost.imageHeight = imageHeight;
        sourcePost.type = "pic";

        mFakeWorks = new PublishingFakeWorksDTO(getContext(),
                result.isVideo ? "video" : "pic", result.worksDesc,
                result.location, pictureInfo,
                sourcePost, result.textExtra, result.getActivities(), result.getTemplateSchema());
        // Status is 0 when logged out or when privacy is "0", and 1 otherwise.
        if (!LoginState.isLogin(context)) {
            mFakeWorks.setStatus(0);
        } else {
            if(result.privacy.equals("0"))
                mFakeWorks.setStatus(0);
            else
                mFakeWorks.setStatus(1);
        }
        mFakeWorks.completedTime = result.completedTime;
        return new FeedDTO("works", mFakeWorks, null);
    }

    @Override
    public void onTransitionEnd() {
        // mFakeWorks is set by the latest onPublished. The slot is rebound after displayAfterAnim
        // so the change shows, and clearing the field turns repeat calls into no-ops.
        if (mFakeWorks != null) {
            mFakeWorks.displayAfterAnim();
            if (mAdapter.isFirstTopBanner()) {
                mAdapter.notifyItemChanged(1);
            } else {
                mAdapter.notifyItemChanged(0);
            }
            mFakeWorks = null;
        }
    }
}
