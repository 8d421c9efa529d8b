/*
 * Shows a community tag tab as a staggered two-span feed, fetched from the tab's request URI, with
 * paging driven by a load-more key handed to the adapter. A broadcast receiver is registered after
 * the view is built and unregistered in onDestroy; it updates the like state of loaded items. Both
 * a successful and a failed refresh clear the fake loading data held by the home activity.
 */
package com.eltator.ui.home.tabs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.FavorModel;
import com.eltator.model.feed.TabModel;
import com.eltator.model.feed.TabsModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.home.tabs.TabAdapter;
import com.eltator.ui.home.tabs.decoration.StaggeredGridItemDecoration;
import com.eltator.view.TryStaggeredGridLayoutManager;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class NewTabCommunityTagFragment extends HomeFragment<TabModel, TabAdapter> {


    @Override
    public TabAdapter getAdapter(Context context, TabsModel.ResultBean tab) {
        return new TabAdapter(this, getContext(), tab.getName(), tab.getTabId(), tab.getRequestUri());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing in dp converted to pixels; the first value is smaller than in the recommend tab.
        // The canvas is then filled with the community background colour.
        return new StaggeredGridItemDecoration(Utils.dip2px(10), Utils.dip2px(20), Utils.dip2px(10)) {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                c.drawColor(parent.getContext().getResources().getColor(R.color.bg_community_tab));
            }
        };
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
        // Replaces the data without scrolling or measuring any item position.
        mAdapter.setDatas(datas);
        mLoadMoreKey = loadMoreMap;
        mAdapter.setLoadMoreKey(mLoadMoreKey);
        if (context instanceof VersaHomeActivity) {
            // Any exception from the activity is printed and swallowed, so refresh handling
            // finishes.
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
        // An empty page keeps the adapter's previous key, while the field still takes the new map.
        if (datas.size() != 0) {
            mAdapter.setLoadMoreKey(mLoadMoreKey);
        }
    }

    @Override
    public void onRestoreInstance(HomeSavedInstance instance) {
        // Runs the base restore first, then hands the saved key to the adapter.
        super.onRestoreInstance(instance);
        mAdapter.setLoadMoreKey(instance.getLoadMoreKey());
    }

    public static NewTabCommunityTagFragment newInstance(TabsModel.ResultBean result) {
        Bundle args = new Bundle();
        args.putParcelable("tab", result);
        NewTabCommunityTagFragment fragment = new NewTabCommunityTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateViewProxy(inflater, container, savedInstanceState);
        // Here registration happens after the base class has built the view.
        initBroadCastReceiver();
    }

    private void initBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("AKEY_UPDATE_STATUS");
        // On API 33 and later the receiver is not exported, so only broadcasts from inside the app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }


    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("AKEY_UPDATE_STATUS".equals(action)) {
                FavorModel model = (FavorModel) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                // Only like updates are applied; other FavorModel types are ignored in this tab.
                if (model.type == FavorModel.TYPE_LIKE)
                    mAdapter.modifyLiked(model);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateViewProxy.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onRefreshFailed() {
        super.onRefreshFailed();
        // Failure clears the fake loading data in the same way as success, so the activity's
        // loading state does not linger.
        if (context instanceof VersaHomeActivity) {
            try {
                ((VersaHomeActivity) context).setFakeLoadingData(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
