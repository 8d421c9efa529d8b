/*
 * A screen that lists the authors tied to one work, whose id comes from the IKEY_WORK_ID extra,
 * and pages through them with a load-more key. Every resume reloads the first page. After a
 * response, load-more is turned on only if there is a key and the page had data. The toolbar
 * appears after the list scrolls past half the action-bar height, and a double tap on it scrolls
 * back to the top. A no-network view retries on tap once the device is back online.
 */
package com.eltator.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.Author;
import com.eltator.model.FollowResponse;
import com.eltator.ui.mine.FollowAdapter;
import com.eltator.ui.mine.UserRequest;
import com.eltator.view.FastScrollLinearLayoutManager;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowPageActivity extends BaseActivity {

    /**
     * The adapter is built on this list, and a refresh clears and refills it.
     */
    public List<Author> list = new ArrayList<>();
    @BindView(R.id.refresh)
    public PullLoadMoreRecyclerView refresh;
    @BindView(R.id.ll_no_wifi)
    public View mNoWifi;
    private String worksId;
    /**
     * This holds the key from the last successful response; a refresh sends null in its place, so
     * loading starts from the first page.
     */
    private Map<String, String> mLoadMoreKey;
    public UserRequest mUserRequest;
    private FollowAdapter mFollowAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list, true);
        ButterKnife.bind(this);

        worksId = getIntent().getStringExtra("IKEY_WORK_ID");

        mUserRequest = new UserRequest(context);

        mFollowAdapter = new FollowAdapter(context, true, list);
        mFollowAdapter.setResource("list");
        mFollowAdapter.setUpdateOtherView(true);
        mFollowAdapter.setOnItemClick(new FollowAdapter.OnItemClickListener() {
            @Override
            public void onFollow(boolean follow, String id) {
            }
        });
        // This is the scroll threshold for showing the toolbar. Example: an action-bar height of
        // 112 px gives 56 px.
        int mScrollHead = context.getResources().getDimensionPixelOffset(R.dimen.actionbar_height) / 2;

        LinearLayoutManager linearLayoutManager = new FastScrollLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refresh.getRecyclerView().setLayoutManager(linearLayoutManager);

        refresh.setLinearLayout();
        refresh.setAdapter(mFollowAdapter);
        refresh.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a response that has both a key and
        // data.
        refresh.setPushRefreshEnable(false);

        refresh.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (NetStateHelper.checkNetAndToast(context)) {
                    requestPeopleLike(true);
                } else {
                    refresh.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onLoadMore() {
                if (NetStateHelper.checkNetAndToast(context)) {
                    requestPeopleLike(false);
                } else {
                    refresh.setPullLoadMoreCompleted();
                }
            }
        });

        refresh.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (refresh.getScollYDistance() >= mScrollHead) {
                    refresh.setToolBarView(true);
                } else {
                    refresh.setToolBarView(false);
                }
            }
        });

        refresh.mToolBarView.setOnDoubleTapListener(new TopbarTouchListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                refresh.scrollToTop();
            }
        });
        if (!NetStateHelper.isNetConnected(context)) {
            mNoWifi.setVisibility(View.VISIBLE);
        } else {
            mNoWifi.setVisibility(View.GONE);
        }
        mNoWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap does nothing while still offline; once online, it hides the view and
                // reloads the first page.
                if (NetStateHelper.isNetConnected(context)) {
                    mNoWifi.setVisibility(View.GONE);
                    requestPeopleLike(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the screen always reloads the first
        // page.
        if (NetStateHelper.isNetConnected(context)) {
            requestPeopleLike(true);
        } else {
            refresh.setPullLoadMoreCompleted();
        }
    }

    public void requestPeopleLike(final boolean pullToRefresh) {
        mUserRequest.requestWorksListLikeList(pullToRefresh ? null : mLoadMoreKey, worksId, FollowResponse.class, new SimpleResponseListener<FollowResponse>() {
            @Override
            public void onErrorResponse(String errorString, Throwable err) {
                super.onErrorResponse(errorString, err);
                if (refresh != null) refresh.setPullLoadMoreCompleted();
            }

            @Override
            public void onResponse(FollowResponse response) {
                // The response can arrive after the views have been unbound, so a null refresh
                // means nothing is updated.
                if (refresh == null) {
                    return;
                }
                refresh.setPullLoadMoreCompleted();
                if (response.success()) {
                    // The key is updated only on success; a failed response keeps the previous
                    // key.
                    mLoadMoreKey = response.getLoadMoreKey();
                    try {
                        List<Author> data = response.getResult();
                        if (pullToRefresh) {
                            list.clear();
                            if (data != null) {
                                list.addAll(data);
                            }
                            mFollowAdapter.setNoLoadMore(false);
                            mFollowAdapter.appendByRefresh(list);
                        } else {
                            // An empty page tells the adapter there is nothing more to load before
                            // it is appended.
                            if (data == null || data.isEmpty()) {
                                mFollowAdapter.setNoLoadMore(true);
                            }
                            mFollowAdapter.append(data);
                        }
                        // Example: a page of 20 authors with a key keeps load-more on, while a
                        // null key or an empty page turns it off.
                        if (mLoadMoreKey == null || data == null || data.isEmpty()) {
                            refresh.setPushRefreshEnable(false);
                        } else {
                            refresh.setPushRefreshEnable(true);
                        }
                    } catch (Exception e) {
                        // If handling the result throws, load-more is turned off.
                        e.printStackTrace();
                        refresh.setPushRefreshEnable(false);
                    }
                } else {
                    Utils.showToast(context, response.responseMsg);
                }
            }
        });
    }

}
