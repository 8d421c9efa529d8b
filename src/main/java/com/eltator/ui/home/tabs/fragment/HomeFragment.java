/*
 * Drives one home feed tab. onCreateViewProxy builds the list from the subclass's layout manager,
 * decoration and adapter, then restores entries saved in the parent TabFragmentAdapter. loadData
 * and autoRefresh request the first page, and a downward scroll at the bottom requests the next. A
 * single mLoading flag shared by both requests keeps at most one in flight. loadMore runs only
 * while mLoadMoreKey is non-empty, and this class fills that key only on restore, so paging
 * depends on the subclass setting it from the maps its success callbacks receive.
 */
package com.eltator.ui.home.tabs.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.StylizedResult;
import com.eltator.model.feed.HomeModel;
import com.eltator.model.feed.TabsModel;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.animator.publishtransition.PublishTransitionTarget;
import com.eltator.ui.home.tabs.TabFragmentAdapter;
import com.eltator.ui.home.tabs.adapter.HomeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * One tab of the home feed: its entries in a list that loads the first page when the tab is
 * first shown (or on autoRefresh) and the next page when scrolled to its end. A page the pager
 * drops keeps its entries in the TabFragmentAdapter and gets them back when shown again.
 * Subclasses give the adapter, the layout, the request and what to do with each answer.
 */
public abstract class HomeFragment<T extends HomeModel, A extends HomeAdapter> extends HomeBaseFragment implements PublishTransitionTarget {

    public TabsModel.ResultBean tab;
    public A mAdapter;
    public RecyclerView rv;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Parameters of the next page, sent with an "up" request; while it is null or empty, loadMore
     * does nothing.
     */
    public Map<String, String> mLoadMoreKey;

    /**
     * This tab's index in the pager, which is also the slot under which its state is saved and
     * restored.
     */
    private int pos;
    private TabFragmentAdapter parentAdapter;
    /**
     * Shared by refresh and loadMore, so a refresh started during a page load, or the reverse, is
     * dropped rather than queued.
     */
    private boolean mLoading;

    public abstract A getAdapter(Context context, TabsModel.ResultBean tab);

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract Observable<T> getNetObservable(String requestUrl, Map<String, String> requestHash);

    public abstract void onRefreshSuccess(List datas, Map<String, String> loadMoreMap);

    public abstract void onLoadMoreSuccess(List datas, Map<String, String> loadMoreMap);

    public void onSaveInstance(HomeSavedInstance instance) {
    }

    /** Runs after the saved entries and key are back. */
    public void onRestoreInstance(HomeSavedInstance instance) {
    }

    public void onRefreshFailed() {
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public void setParentAdapter(TabFragmentAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedAddToolView = false;
        // Arguments are read only when no tab has been set directly.
        if (tab == null && getArguments() != null) {
            tab = getArguments().getParcelable("tab");
        }
        setContentView(R.layout.fragment_home_tab);
        rv = getView(R.id.rv);
        mLayoutManager = getLayoutManager();
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(getItemDecoration());
        mAdapter = getAdapter(context, tab);
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires on every downward scroll step at the bottom; mLoading and the key check in
                // loadMore keep this to one request.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // Needs setPos and setParentAdapter to have been called before the view is created;
        // without a parent adapter, nothing is restored.
        HomeSavedInstance saved = parentAdapter == null ? null : parentAdapter.getSaveInstance(pos);
        if (saved != null && saved.getDatas() != null) {
            mAdapter.setDatas(saved.getDatas());
            mLoadMoreKey = saved.getLoadMoreKey();
            onRestoreInstance(saved);
            isDataLoaded = true;
        }
    }

    @Override
    public void loadData() {
        refresh();
    }

    /** Loads the first page again. */
    public void autoRefresh() {
        refresh();
    }

    public void scrollToTop() {
        if (rv != null) {
            rv.scrollToPosition(0);
        }
    }

    /**
     * How much of a scroll by dy the list takes itself: dy while it can still scroll that way, -1
     * when it is at its top and the scroll should move the page around it.
     */
    public int isNeedToConsume(int dy) {
        if (rv == null) {
            return -1;
        }
        // For example, dy -20 at the top gives -1 and dy -20 mid-list gives -20; a downward dy is
        // returned unchanged, even at the bottom.
        if (dy < 0 && !rv.canScrollVertically(-1)) {
            return -1;
        }
        return dy;
    }

    @Override
    public void updateFollowState(String uid, boolean follow) {
        if (mAdapter != null) {
            mAdapter.updateFollowState(uid, follow);
        }
    }

    private Map<String, String> request(String action) {
        Map<String, String> map = new HashMap<>();
        // Only a next-page request carries the key. from and action are put after it, so they
        // override any same-named entries in the key.
        if ("up".equals(action) && mLoadMoreKey != null) {
            map.putAll(mLoadMoreKey);
        }
        map.put("from", "1");
        map.put("action", action);
        return map;
    }

    private void refresh() {
        if (tab == null || mLoading) {
            return;
        }
        mLoading = true;
        // A refresh sends action "down" without the load-more key.
        getNetObservable(tab.getRequestUri(), request("down"))
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<T>() {
                    @Override
                    public void onSuccess(T model) {
                        mLoading = false;
                        List result = model.getResult();
                        // The result is passed on as returned, possibly null, whereas loadMore
                        // substitutes an empty list.
                        onRefreshSuccess(result, model.getLoadMoreKey());
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                        mLoading = false;
                        onRefreshFailed();
                    }
                });
    }

    private void loadMore() {
        if (tab == null || mLoading || mLoadMoreKey == null || mLoadMoreKey.isEmpty()) {
            return;
        }
        mLoading = true;
        getNetObservable(tab.getRequestUri(), request("up"))
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<T>() {
                    @Override
                    public void onSuccess(T model) {
                        mLoading = false;
                        List result = model.getResult();
                        onLoadMoreSuccess(result == null ? new java.util.ArrayList() : result, model.getLoadMoreKey());
                    }

                    @Override
                    public void onFailure(String msg, String code, Throwable e) {
                        // Only the flag is reset, so the next scroll to the bottom retries with
                        // the same key.
                        mLoading = false;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Skipped while the parent says not to save. The state is handed over before
        // super.onDestroyView runs.
        if (parentAdapter != null && !parentAdapter.isDoNotSaveNow() && mAdapter != null) {
            HomeSavedInstance instance = new HomeSavedInstance(mAdapter.getDatas(), mLoadMoreKey);
            onSaveInstance(instance);
            parentAdapter.onSaveInstance(pos, instance);
        }
        super.onDestroyView();
    }

    @Override
    public Rect computerAnimTarget(RectF src) {
        // No target rectangle is given for the publish animation.
        return null;
    }

    @Override
    public void onPublished(StylizedResult result, int width, int height) {
    }

    @Override
    public void onTransitionEnd() {
    }
}
