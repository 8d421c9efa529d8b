package com.eltator.view.refresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltator.view.ToolBarView;

/**
 * A list that refreshes when pulled down and loads the next page when scrolled to its end. The
 * listener hears both; the owner says with setHasMore whether there is a next page and with
 * setPullLoadMoreCompleted that a request ended. A toolbar over the list shows with setToolBarView.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public RecyclerView mRecyclerView;
    public ToolBarView mToolBarView;
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private PullLoadMoreListener mListener;
    private boolean mHasMore = true;
    private boolean mPushRefreshEnable = true;
    private boolean mLoading;
    private int mScrollY;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mToolBarView = new ToolBarView(context, null);
        mToolBarView.setVisibility(GONE);
        addView(mToolBarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mListener != null && !mLoading) {
                mLoading = true;
                mListener.onRefresh();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mScrollY += dy;
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (mListener != null && mHasMore && mPushRefreshEnable && !mLoading) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }

    /** Shows the toolbar over the list (once its head scrolled away) or hides it. */
    public void setToolBarView(boolean show) {
        mToolBarView.setVisibility(show ? VISIBLE : GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /** Pull down to refresh. */
    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /** Scroll to the end to load more. */
    public void setPushRefreshEnable(boolean enable) {
        mPushRefreshEnable = enable;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /** The request that a pull or the end of the list started has ended. */
    public void setPullLoadMoreCompleted() {
        mLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
        mScrollY = 0;
    }

    /** How far the list is scrolled down, in pixels. */
    public int getScollYDistance() {
        return mScrollY;
    }
}
