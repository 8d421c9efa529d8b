/*
 * Activity that lists followed works page by page, with a fixed header and a "关注" title. The page
 * tag comes in through the IKEY_PAGE_TAG extra set by startWorkListActivity, and mRequestApi turns
 * that tag into the path segment passed to getWorks. Each request sends the paging key left by the
 * previous response, and the base class's onRequestSuccess and onRequestEnd receive the results.
 */
package com.eltator.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.timeline.PersonWorksListResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.home.adapter.AbsCommunityHolder;
import com.eltator.ui.home.adapter.WorkHeadHolder;

import java.util.HashMap;
import java.util.Map;

public class WorkListNewActivity extends BaseWorkListActivity {

    /**
     * Maps a page tag to the API segment. Only "FollowUpdateActivity" is mapped, so any other tag
     * makes the lookup in requestListInternal return null.
     */
    private Map<String, String> mRequestApi = new HashMap<>();

    private String mPageTag;

    public WorkListNewActivity() {
        mRequestApi.put("FollowUpdateActivity", "following");//关注作品更新
    }

    @Override
    public String getFromTag() {
        return AbsCommunityHolder.FROM_TAG_FOLLOW;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag is read before super.onCreate so that getPageTag already returns it for any use
        // during the base setup.
        mPageTag = getIntent().getStringExtra("IKEY_PAGE_TAG");
        super.onCreate(savedInstanceState);
    }

    public static void startWorkListActivity(Context context, String tag) {
        Intent intent = new Intent(context, WorkListNewActivity.class);
        intent.putExtra("IKEY_PAGE_TAG", tag);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        String headerName = getString(R.string.follow_title);
        return new WorkHeadHolder(LayoutInflater.from(this).inflate(R.layout.layout_work_header, parent, false), headerName, "Enjoy Artsy Moments");
    }

    @Override
    public void requestListInternal(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        // Copies the inherited paging key and drops entries whose key is null or empty. For
        // example, {"a":"1","":"2","maxnum":"30"} becomes {"a":"1"}; the next line then sets
        // maxnum to 15.
        if (mLoadMoreKey != null) {
            for (Map.Entry<String, String> entry : mLoadMoreKey.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    param.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Put after the copy so that the page size is always 15, even if the paging key carries
        // its own maxnum.
        param.put("maxnum", "15");
        RetrofitInstance.getInstance().baseService
                .getWorks(mRequestApi.get(getPageTag()), param)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriberAdapter<PersonWorksListResponse>() {
                    @Override
                    public void onSuccess(PersonWorksListResponse personWorksListResponse) {
                        super.onSuccess(personWorksListResponse);
                        // The response's load-more key goes to the base class together with
                        // isRefresh, so the next call can build its parameters from it.
                        WorkListNewActivity.this.onRequestSuccess(personWorksListResponse.getResult(), personWorksListResponse.getLoadMoreKey(), isRefresh);
                    }

                    @Override
                    public void onFailure(String error, @Nullable String status, @Nullable Throwable e) {
                        super.onFailure(error, status, e);
                        Utils.showToast(WorkListNewActivity.this.context, error);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Lets the base class finish the refresh or load-more state for this
                        // request.
                        WorkListNewActivity.this.onRequestEnd(isRefresh);
                    }
                });
    }


    @Override
    public String getPageTag() {
        return mPageTag;
    }

    @Override
    public String getTitleName() {
        return "关注";
    }

    @Override
    public boolean isHolderShowDelete() {
        return false;
    }
}
