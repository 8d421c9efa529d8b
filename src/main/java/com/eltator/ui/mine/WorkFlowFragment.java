/*
 * Shows one user's works, or their liked works, as a two-column staggered grid inside a profile
 * pager, loaded page by page through UserRequest. onCreate reads the arguments set by newInstance,
 * and onCreateViewProxy builds an empty adapter, registers the page with the pager and listens for
 * broadcasts. requestRefresh and requestLoadMore both go through requestList, where an
 * AtomicBoolean allows one request at a time. Each successful response passes through updateView
 * to setData, which either rebuilds the adapter or appends to it, depending on isRefresh.
 * Broadcasts either reload from the first page or edit loaded items in place.
 */
package com.eltator.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.FavorModel;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.util.GlobalWorksList;
import com.eltator.view.TryStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkFlowFragment extends TabBottomMineFragment {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.no_data)
    public View mNoData;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    private WorkFlowAdapter mWorkFlowAdapter;
    private String uid;
    private int type;
    private boolean isSelf;
    private SpacesItemDecoration mSpacesItemDecoration;
    private UserRequest mUserRequest;
    private Map<String, String> mLoadMoreKey;
    private boolean isRefresh;
    private boolean isRequestSuccess=false;
    private boolean isCreateRequest;
    private GlobalWorksList model;
    private boolean isLoad;

    private boolean isFrist=true;

    public static WorkFlowFragment newInstance(String Uid, int type, boolean isSelf) {
        WorkFlowFragment fragment = new WorkFlowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FKEY_USER_ID", Uid);
        bundle.putInt("IKEY_TYPE", type);
        bundle.putBoolean("IKEY_IS_SELF", isSelf);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Same as the three-argument factory, plus an isLoad flag that makes onCreateViewProxy call
     * loadData even when the host is VersaHomeActivity.
     */
    public static WorkFlowFragment newInstance(String Uid, int type, boolean isSelf  , boolean isLoad) {
        WorkFlowFragment fragment = new WorkFlowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FKEY_USER_ID", Uid);
        bundle.putInt("IKEY_TYPE", type);
        bundle.putBoolean("IKEY_IS_SELF", isSelf);
        bundle.putBoolean("isLoad", isLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If no arguments were set, uid stays null, type stays 0 and isSelf and isLoad stay false; a
     * missing "isLoad" key also reads as false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString("FKEY_USER_ID");
            type = getArguments().getInt("IKEY_TYPE");
            isSelf = getArguments().getBoolean("IKEY_IS_SELF");
            isLoad=getArguments().getBoolean("isLoad");
        }
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_work_flow);

        mUserRequest = new UserRequest(context, this);

        // Type 0 registers at pager position 0. Other types register at 4 for the user's own
        // profile and at 2 for another user's, whose pager has no draft or follow page.
        if (mViewPager != null) {
            if (type == 0) {
                mViewPager.setObjectForPosition(mContentView, 0);
            } else {
                if (isSelf) {
                    mViewPager.setObjectForPosition(mContentView, 4);
                } else {
                    mViewPager.setObjectForPosition(mContentView, 2);
                }
            }
        }
        // This model carries type and isSelf only; uid and the paging key are filled in later by
        // updateView.
        model = new GlobalWorksList();
        model.type = type;
        model.isSelf = isSelf;
        // Builds the grid once with an empty list, so the no-data view shows until the first page
        // arrives, and later pages can be appended to this adapter.
        setData(true, new ArrayList<>());

        // register listen
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AKEY_UPDATE_PRODUCT");
        intentFilter.addAction("AKEY_CLICK_LIKE");
        intentFilter.addAction("AKEY_UPDATE_INFO");
        intentFilter.addAction("AKEY_UPDATE_STATUS");
        // From Android 13 on, not exported, so only broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        // Outside VersaHomeActivity, loadData runs at once. Inside it, loadData runs here only
        // when the isLoad argument was true.
        if (!(getActivity() instanceof VersaHomeActivity)){
            loadData();
            isDataLoaded = true;
        }

        if (isLoad){
            loadData();
            isDataLoaded = true;
        }
    }

    /**
     * When retry is true, or no adapter exists yet, a new adapter replaces the old one, and the
     * caller must set model.data. Otherwise the items are appended and model.data points at the
     * adapter's whole list. For example, 10 loaded items plus a page of 6 gives model.data 16
     * items.
     */
    private void setData(boolean retry, List<PersonWorksDetailDTO> listItem) {
        if (retry || mWorkFlowAdapter == null) {
            mWorkFlowAdapter = new WorkFlowAdapter(context, listItem);
            int spacesItemDecoration = context.getResources().getDimensionPixelOffset(R.dimen.flow_image_space);
            // two columns, vertical orientation
            mRecyclerView.setLayoutManager(new TryStaggeredGridLayoutManager(2, 1));
            // The one decoration object is removed and then added again on each rebuild, so
            // repeated rebuilds never stack extra spacing.
            if (mSpacesItemDecoration != null) {
                mRecyclerView.removeItemDecoration(mSpacesItemDecoration);
            } else {
                mSpacesItemDecoration = new SpacesItemDecoration(spacesItemDecoration);
            }
            mRecyclerView.addItemDecoration(mSpacesItemDecoration);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setAdapter(mWorkFlowAdapter);
        } else {
            mWorkFlowAdapter.append(listItem);
            model.data=mWorkFlowAdapter.getData();
        }
        mWorkFlowAdapter.setHomeModel(model);
        if (mWorkFlowAdapter.getData().isEmpty()) {
            mNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);

            // fade the list in when it becomes visible
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setAlpha(0.0f);
                mRecyclerView.animate().alpha(1.0f).setDuration(300);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch absorbs the IllegalArgumentException that unregisterReceiver throws when the
        // receiver is not registered.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh model for the page. Its loadMoreKey is cleared when the page is empty, and
     * otherwise takes the cursor that onResponse has just stored.
     */
    private void updateView(PersonWorksListResponse response) {
        isRequestSuccess=true;
        try {
            model = new GlobalWorksList();
            List<PersonWorksDetailDTO> list = response.getResult();
            if (list == null) {
                list = new ArrayList<>();
            }
            if (list.isEmpty()) {
                model.loadMoreKey = null;
            }else{
                model.loadMoreKey=mLoadMoreKey;
            }
            model.uid = uid;
            model.type = type;
            model.isSelf = isSelf;
            model.data = list;
            // With isRefresh true the page replaces the list. Otherwise it is appended to what is
            // already shown.
            setData(isRefresh, list);
            if (type == 0) {
                mViewPager.setObjectForPosition(mContentView, 0);
            } else {
                mViewPager.setObjectForPosition(mContentView, isSelf ? 4 : 2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the new follow state onto the author of every loaded work, so items show it without a
     * reload.
     */
    @Override
    public void onFollow(boolean isFollow) {
        super.onFollow(isFollow);
        if(model!=null){
            List<PersonWorksDetailDTO> list = model.data;
            if (list == null || list==null || list.isEmpty()) return;
            for(PersonWorksDetailDTO be : list){
                be.getAuthor().setFollow(isFollow);
            }
        }
    }

    /**
     * Sends a request only if requestRefresh ran earlier, before mUserRequest existed, and set
     * isCreateRequest. Either way it hides the no-data view.
     */
    @Override
    public void loadData() {
        if (isCreateRequest) {
            showLoading();
            requestRefresh(false);
            isCreateRequest = false;
        }
        mNoData.setVisibility(View.GONE);
        mRecyclerView.setFocusable(false);
        isFrist=true;
    }

    /**
     * With isToast true, nothing is sent once a page has loaded; otherwise the cursor and list are
     * reset to the first page. With isToast false, the current cursor and isRefresh are used
     * unchanged. Type 1 requests the liked list and every other type requests the works list.
     */
    @Override
    public void requestRefresh(boolean isToast) {
        // Called before the view exists, so the request is deferred to loadData.
        if (mUserRequest == null) {
            isCreateRequest = true;
            if (mRecyclerView != null) {
                dismissLoading();
            }
            return;
        }
        if (isToast) {
            if (isRequestSuccess) {
                if (mRecyclerView != null) {
                    dismissLoading();
                }
                return;
            }
            isRefresh = true;
            mLoadMoreKey = null;
        }
        boolean isLikeList;
        if (type == 1) {
            isLikeList = true;
        } else {
            isLikeList = false;
        }
        requestList(isLikeList);
    }

    /**
     * Runs only while a cursor exists. For example, if the first response returned key "k", the
     * next request sends "k". If that response returns no key, later calls do nothing.
     */
    @Override
    public void requestLoadMore() {
        if (mLoadMoreKey != null) {
            requestRefresh(false);
        }
    }

    /**
     * True while a request is in flight, so overlapping refresh, load-more and broadcast calls are
     * dropped rather than queued.
     */
    private AtomicBoolean mRequest = new AtomicBoolean(false);

    public void requestList(boolean isLike) {
        if (mRequest.get()) return;
        mRequest.set(true);
        if (mRecyclerView != null) {
            mRecyclerView.setFocusable(false);
        }
        mUserRequest.requestPersonWorkOrLikeList(isLike, uid, mLoadMoreKey, PersonWorksListResponse.class, new SimpleResponseListener<PersonWorksListResponse>() {
            @Override
            public void onErrorResponse(String error, Throwable cause) {
                super.onErrorResponse(error, cause);
                if (mRecyclerView == null) return;
                dismissLoading();
                mRequest.set(false);
            }

            @Override
            public void onResponse(PersonWorksListResponse response) {
                if (mRecyclerView == null) return;
                dismissLoading();
                if (response.success()) {
                    // The cursor is stored before updateView, which copies it into the model.
                    mLoadMoreKey = response.getLoadMoreKey();
                    updateView(response);
                }
                // Cleared after every response, successful or not, so only the next response after
                // a reset replaces the list.
                isRefresh = false;
                mRequest.set(false);
            }
        });
    }

    @Override
    public void showLoading() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        if (mProgressBar == null) return;
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Gives every item space pixels on its right and bottom edges only. With the default 8 px, two
     * neighbouring columns end up 8 px apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A general update reloads the first page and replaces the list, whatever the type.
            if ("AKEY_UPDATE_INFO".equalsIgnoreCase(action)) {
                isRefresh = true;
                mLoadMoreKey = null;
                requestRefresh(false);
            }else if ("AKEY_UPDATE_STATUS".equalsIgnoreCase(action)) {
                // The FavorModel extra is stored under the key "AKEY_UPDATE_INFO", even though the
                // action is different.
                FavorModel id = (FavorModel) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                // type 4: a work was removed from the list
                if (id != null && id.type == FavorModel.TYPE_DELETE_WORKS) {
                    // Removes the first item whose id matches, then rebuilds the adapter from the
                    // shortened list. The counter i is used only in the log.
                    List<PersonWorksDetailDTO> listItem = mWorkFlowAdapter.getData();
                    if (listItem == null) return;

                    int i = 0;
                    Iterator<PersonWorksDetailDTO> iter = listItem.iterator();
                    while (iter.hasNext()) {
                        PersonWorksDetailDTO item = iter.next();
                        if (Objects.equals(id.id, item.getWorksId())) {
                            Utils.LogE("update work listView type:" + type + " -->position: " + i);
                            iter.remove();
                            try {
                                model.data = listItem;
                                setData(true, listItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resetting this lets a later requestRefresh(true) fetch the list
                            // again instead of returning early.
                            isRequestSuccess=false;
                            break;
                        }
                        i++;
                    }
                }else if(id != null && id.type == FavorModel.TYPE_SET_WORKS_STATUS){
                    // type 5: a work's private/public status changed
                    Utils.LogE("设置作品状态(私有或公开)");
                    // Sets status 1 when isTrue is set and 0 otherwise, then redraws only the
                    // matching rows. An item that throws, such as one with a null id, is skipped.
                    List<PersonWorksDetailDTO> listItem = mWorkFlowAdapter.getData();
                    int size=listItem.size();
                    for (int i=0;i<size;i++){
                        try {
                            PersonWorksDetailDTO data = listItem.get(i);
                            if(data.getWorksId().equals(id.id)){
                                data.setStatus(id.isTrue ? 1 : 0);
                                Utils.Log("具体-->  作品设置："+data.isPrivate());
                                mWorkFlowAdapter.notifyItemChanged(i);
                            }
                        }catch (Exception e){}
                    }
                }
            }else if ("AKEY_UPDATE_PRODUCT".equalsIgnoreCase(action)) {
                // Only the works list (type 0) reloads on this action.
                if (type == 0) {
                    isRefresh = true;
                    mLoadMoreKey = null;
                    requestRefresh(false);
                }
            } else if ("AKEY_CLICK_LIKE".equals(intent.getAction())) {
                // In the works list the liked flag changes in place without a notify, so it
                // appears when the row is next bound. The liked list (type 1) is reloaded from its
                // first page instead.
                if (type == 0) {
                    FavorModel id = (FavorModel) intent.getSerializableExtra("AKEY_UPDATE_INFO");
                    List<PersonWorksDetailDTO> listItem = mWorkFlowAdapter.getData();
                    if (listItem == null) return;

                    for (PersonWorksDetailDTO item : listItem) {
                        if (id.id.equals(item.getWorksId())) {
                            item.setLiked(id.isTrue);
                            break;
                        }
                    }
                } else if (type == 1) {
                    isRefresh = true;
                    mLoadMoreKey = null;
                    requestRefresh(false);
                }
            }
        }
    };
}
