/*
 * Shows one work inside the shared work-list screen. The work id, an optional comment id and a
 * preview flag come in through the intent built by enter and are read before super.onCreate.
 * requestListInternal fetches the work and hands it to onRequestSuccess as a one-item list. After
 * layout it opens either a preview or a comment popup scrolled to the given comment on that item.
 * Pull-to-refresh reloads the work; loading more is turned off.
 */
package com.eltator.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.model.timeline.WorksResponse;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.ui.home.adapter.WorksHolder;
import com.eltator.ui.home.pop.CommentPopup;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorkDetailActivity extends BaseWorkListActivity {
    /**
     * isFromPush is stored as IKEY_WORK_FLAG, which onCreate reads back as mShowPreview; a null
     * commentId means no comment popup is opened.
     */
    public static void enter(Context context, final String workId, String commentId, boolean isFromPush) {
        Intent intent = new Intent(context, PersonalWorkDetailActivity.class);
        intent.putExtra("IKEY_WORK_ID", workId);
        intent.putExtra("IKEY_WORK_FLAG", isFromPush);
        intent.putExtra("ikey_comment_id_scroll", commentId);
        context.startActivity(intent);
    }

    /**
     * Passes commodityId through as the work id, with no comment to scroll to.
     */
    public static void enter(Context context, final String commodityId, boolean isFromPush) {
        enter(context, commodityId, null, isFromPush);
    }

    private String mWorksId;
    private String mCommentId;
    private boolean mShowPreview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mWorksId = getIntent().getStringExtra("IKEY_WORK_ID");

        mCommentId = getIntent().getStringExtra("ikey_comment_id_scroll");
        mShowPreview = getIntent().getBooleanExtra("IKEY_WORK_FLAG", false);

        super.onCreate(savedInstanceState);
        // Only the pull gesture is enabled, and onLoadMore is empty because the page holds a
        // single work.
        refresh.setPushRefreshEnable(false);
        refresh.setPullRefreshEnable(true);
        refresh.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                requestList(true);
            }

            @Override
            public void onLoadMore() {
                // not support
            }
        });

        mProductAdapter.setIsItemDetail(true);
    }

    @Override
    public boolean isHolderShowDelete() {
        return false;
    }

    @Override
    public void requestListInternal(boolean isRefresh) {
        // Each request, refresh or not, fetches the whole work by mWorksId and replaces the list
        // with that one item. A null work skips onRequestSuccess, while onComplete still calls
        // onRequestEnd.
        RetrofitInstance.getInstance().baseService.getWork(mWorksId)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriberAdapter<WorksResponse>() {
                    @Override
                    public void onSuccess(WorksResponse response) {
                        super.onSuccess(response);
                        PersonWorksDetailDTO work = response.getWorks();
                        if (work != null) {
                            List<PersonWorksDetailDTO> totalList = new ArrayList<>();
                            totalList.add(work);
                            onRequestSuccess(totalList, null, isRefresh);

                            if (mShowPreview) {
                                // Posting to the RecyclerView delays the lookup until after the
                                // new item is laid out, so findViewHolderForAdapterPosition can
                                // find its holder. Both actions repeat each time the work loads,
                                // including on a pull refresh.
                                refresh.getRecyclerView().post(() -> showPreviewOnFirstItem());
                            }
                            if (mCommentId != null) {
                                refresh.getRecyclerView().post(() -> showCommentPopupOnFirstItem());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, @Nullable String errorMsg, @Nullable Throwable throwable) {
                        super.onFailure(errorCode, errorMsg, throwable);
                        Utils.showToast(context, errorCode);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        onRequestEnd(isRefresh);
                    }

                    // Both helpers do nothing when the first position has no attached holder or
                    // that holder is not a WorksHolder.
                    private void showPreviewOnFirstItem() {
                        RecyclerView.ViewHolder holder = refresh.getRecyclerView().findViewHolderForAdapterPosition(mProductAdapter.findFirstPosition());
                        if (holder != null && holder instanceof WorksHolder) {
                            ((WorksHolder) holder).showPreview();
                        }
                    }

                    private void showCommentPopupOnFirstItem() {
                        RecyclerView.ViewHolder holder = refresh.getRecyclerView().findViewHolderForAdapterPosition(mProductAdapter.findFirstPosition());
                        if (holder != null && holder instanceof WorksHolder) {
                            // The config carries mCommentId so the popup scrolls to that comment.
                            CommentPopup.Config config = new CommentPopup.Config();
                            config.setScrollToCommentId(mCommentId);
                            ((WorksHolder) holder).showCommentPopup(config);
                        }
                    }
                });
    }

    @Override
    public String getTitleName() {
        return null;
    }

    @Override
    public String getFromTag() {
        return "workDetail";
    }

    @Override
    public String getPageTag() {
        return "CommentActivity";
    }
}
