/*
 * Shows the logged-in user's following feed as a work list built on BaseWorkListFragment, with a
 * header hint that counts how many followed works have updated. The page tag from the arguments
 * selects the list name sent to the server. The first resume while logged in starts both the first
 * page load and the update-count request. Later pages reuse the load-more key kept by the base
 * class, and results return through onRequestSuccess and onRequestEnd.
 */
package com.eltator.ui.home.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.UserFollowingCount;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.home.BaseWorkListFragment;
import com.eltator.ui.home.adapter.WorkHeadHolder;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.mine.LoginState;
import com.eltator.util.StrUtils;

import java.util.HashMap;
import java.util.Map;

public class TabFollowWorkListFragment extends BaseWorkListFragment {
    /**
     * Maps a page tag to the list name passed to getWorks; only "FollowUpdateActivity" is
     * registered, so any other tag passes null.
     */
    private Map<String, String> mRequestApi = new HashMap<>();
    private String mPageTag;
    /**
     * Set once the first load starts, so later resumes don't reload; it stays false while logged
     * out, so a resume after login still loads.
     */
    public boolean isFirstLoadData;
    private WorkHeadHolder workHeadHolder;

    {
        mRequestApi.put("FollowUpdateActivity", "following");
        isFirstLoadData = false;
    }

    /**
     * The page tag travels in the arguments bundle so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static TabFollowWorkListFragment newInstance(String pageTag) {
        TabFollowWorkListFragment fragment = new TabFollowWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IKEY_PAGE_TAG", pageTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFromTag() {
        return "follow";
    }

    /**
     * Keeps the header holder so the count callbacks in onResume can update its hint; the head
     * part starts hidden.
     */
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup mRecyclerView) {
        String actTitle = getString(R.string.follow_title);
        workHeadHolder = new WorkHeadHolder(mInflater.inflate(R.layout.layout_work_header, mRecyclerView, false), actTitle, "Enjoy Artsy Moments");
        workHeadHolder.hideHead();
        return workHeadHolder;
    }

    /**
     * needFocus returns false for every item in this list.
     */
    @Override
    public WorksHolderDelegate.Config getHolderConfig() {
        return new WorksHolderDelegate.Config() {
            @Override
            public boolean needFocus(PersonWorksDetailDTO item) {
                return false;
            }
        };
    }

    @Override
    public String getPageTag() {
        return mPageTag;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.follow_title);
    }

    @Override
    public boolean isHolderShowDelete() {
        return false;
    }

    /**
     * Reads the page tag before super.onCreate runs, so getPageTag already returns it while the
     * base class is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mPageTag = getArguments().getString("IKEY_PAGE_TAG");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginState.isLogin(context)) {
            if (!isFirstLoadData) {
                isFirstLoadData = true;
                requestList(true);
                // Sends the id stored under KEY_COUNT_LASTWORKSID, or an empty string when none is
                // stored, with the count request.
                String worksId = SharedPrefUtil.getInstance(context).getString("KEY_COUNT_LASTWORKSID", "");
                RetrofitInstance.getInstance().baseService.communityUserFollowingCount(worksId)
                        .compose(RxUtil.applyScheduler())
                        .compose(RxLive.bindLifeCycle(this))
                        .subscribe(new VersaSubscriberAdapter<UserFollowingCount>() {
                            // A failed count clears the hint instead of leaving earlier text in
                            // place.
                            @Override
                            public void onFailure(String code, @Nullable String message, @Nullable Throwable throwable) {
                                super.onFailure(code, message, throwable);
                                if (workHeadHolder != null) {
                                    workHeadHolder.updateHintText("");
                                }
                            }

                            @Override
                            public void onSuccess(UserFollowingCount userFollowingCount) {
                                super.onSuccess(userFollowingCount);
                                if (workHeadHolder != null) {
                                    // A zero or negative count clears the hint; a positive count
                                    // is shortened by StrUtils.getFormatNumUnit and placed into
                                    // the following_update_count string.
                                    if (userFollowingCount.getResult().getWorksUpdateCount() <= 0) {
                                        workHeadHolder.updateHintText("");
                                    } else {
                                        String content = String.format(getResources().getString(R.string.following_update_count),
                                                StrUtils.getFormatNumUnit(context, userFollowingCount.getResult().getWorksUpdateCount()));
                                        workHeadHolder.updateHintText(content);
                                    }
                                }
                            }
                        });

            }
        }
    }

    /**
     * Copies the load-more key entries, skipping any with a null or empty key, then adds a page
     * size of 15. The request is bound to this fragment's lifecycle: onComplete reports the end of
     * the request, success passes on the result and the next load-more key, and failure shows the
     * error code as a toast.
     */
    @Override
    public void requestListInternal(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        if (mLoadMoreKey != null) {
            for (Map.Entry<String, String> entry : mLoadMoreKey.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        map.put("maxnum", "15");
        RetrofitInstance.getInstance().baseService.getWorks(mRequestApi.get(getPageTag()), map)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this)).subscribe(new VersaSubscriberAdapter<PersonWorksListResponse>() {
            @Override
            public void onComplete() {
                super.onComplete();
                onRequestEnd(isRefresh);
            }

            @Override
            public void onFailure(String code, @Nullable String message, @Nullable Throwable throwable) {
                super.onFailure(code, message, throwable);
                Utils.showToast(context, code);
            }

            @Override
            public void onSuccess(PersonWorksListResponse personWorksListBean) {
                super.onSuccess(personWorksListBean);
                onRequestSuccess(personWorksListBean.getResult(), personWorksListBean.getLoadMoreKey(), isRefresh);
            }
        });
    }
}
