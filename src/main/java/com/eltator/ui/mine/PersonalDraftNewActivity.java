/*
 * Shows a list of local drafts as work cards, with delete and a share override. enter hands the
 * drafts over through a static field, which onCreate copies, clears and reverses before the base
 * list page starts. Each list request turns the drafts into work DTOs in that order. Deleting one
 * removes it from both the draft list and the adapter, deletes it through DraftNewManager, posts a
 * DraftDeleteEvent and closes the page when none remain.
 */
package com.eltator.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eltator.base.PreviewInfo;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.BaseWorkListActivity;
import com.eltator.ui.home.adapter.WorksHolderDelegate;
import com.eltator.ui.home.tabs.adapter.ProductAdapter;
import com.eltator.ui.imageedit.draft.DraftItem;
import com.eltator.ui.imageedit.draft.DraftNewManager;
import com.eltator.view.refresh.lib.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalDraftNewActivity extends BaseWorkListActivity {

    private static final String KEY_START_POSITION = "start_position";

    private List<DraftItem> mDraftItems;
    /**
     * Hand-off slot between enter and onCreate; it holds the caller's list only until the next
     * onCreate takes it.
     */
    private static List<DraftItem> sDraftItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mDraftItems = new ArrayList<>();
        // Drafts are copied before super.onCreate so the list is filled before the base page
        // starts; clearing the slot means a launch not made through enter shows none.
        if (sDraftItems != null) {
            mDraftItems.addAll(sDraftItems);
            sDraftItems = null;
        }
        // Reversed, so the caller's last draft is shown first.
        Collections.reverse(mDraftItems);
        int startPosition = getIntent().getIntExtra(KEY_START_POSITION, 0);
        super.onCreate(savedInstanceState);
        refresh.setPushRefreshEnable(false);
        // Pull-to-refresh rebuilds the list from mDraftItems; load more does nothing, since every
        // draft is already local.
        refresh.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                requestList(true);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The scroll is posted so it runs after onCreate returns, on a later pass of the main
        // thread.
        refresh.getRecyclerView().post(() -> scrollToStartPosition(startPosition));
    }

    private void scrollToStartPosition(int startPosition) {
        refresh.getRecyclerView().scrollToPosition(startPosition);

    }

    /**
     * A null list starts nothing; otherwise the list is stored in the static slot, not in the
     * intent, and only the start position travels as an extra.
     */
    public static void enter(Context context, ArrayList<DraftItem> mDraftItems, int startPosition) {
        if (mDraftItems == null) {
            return;
        }
        Intent intent = new Intent(context, PersonalDraftNewActivity.class);
        intent.putExtra(KEY_START_POSITION, startPosition);
        PersonalDraftNewActivity.sDraftItems = mDraftItems;

        context.startActivity(intent);
    }

    @Override
    public String getPageTag() {
        return "PersonalDraftActivity";
    }

    @Override
    public String getFromTag() {
        return "userWorks";
    }

    @Override
    public boolean isHolderShowDelete() {
        return true;
    }

    @Override
    public WorksHolderDelegate.Config getHolderConfig() {
        // Draft cards are treated as the user's own work, with favourite, comment, profile, focus
        // and regular share turned off, while forceCanShare is true.
        return new WorksHolderDelegate.Config() {
            @Override
            public boolean forceMyWork(PersonWorksDetailDTO dto) {
                return true;
            }

            @Override
            public boolean canFav(PersonWorksDetailDTO dto) {
                return false;
            }

            @Override
            public boolean canComment(PersonWorksDetailDTO dto) {
                return false;
            }

            @Override
            public boolean canGoPersonalActivity(PersonWorksDetailDTO dto) {
                return false;
            }

            @Override
            public boolean needFocus(PersonWorksDetailDTO dto) {
                return false;
            }

            @Override
            public boolean canShare(PersonWorksDetailDTO dto) {
                return false;
            }

            @Override
            public boolean forceCanShare(PersonWorksDetailDTO dto) {
                return true;
            }

            @Override
            public boolean overrideDelete(PersonWorksDetailDTO dto, int position) {
                // Returns true whether or not a draft was removed. An out-of-range position leaves
                // everything unchanged; otherwise the draft is deleted from storage and
                // subscribers are told its create time.
                DraftItem draftItem = removeDrafts(position);
                if (draftItem != null) {
                    DraftNewManager.getInstance().delete(draftItem);
                    EventBus.getDefault().post(new DraftDeleteEvent(draftItem.getCreateTime()));
                    if (mDraftItems.size() == 0) {
                        finish();
                    }
                }
                return true;
            }

        };
    }

    @Override
    public PreviewInfo.Builder getPreviewParam() {
        // Long click is turned off in the preview opened from these cards.
        return super.getPreviewParam().setNeedLongClick(false);
    }

    /**
     * Returns null without removing anything when position is out of range. Adapter positions (and
     * the adapter's list, whose first entry is the head's) are one higher than draft positions, so
     * removing draft 0 removes item 1 and notifies item 1 onward as changed.
     */
    private DraftItem removeDrafts(int position) {
        if (mDraftItems.size() <= position) {
            return null;
        }
        DraftItem remove = mDraftItems.remove(position);
        mProductAdapter.mData.remove(position + 1);
        mProductAdapter.notifyItemRemoved(position + 1);
        mProductAdapter.notifyItemRangeChanged(position + 1, mProductAdapter.getItemCount() - (position + 1));
        return remove;
    }

    @Nullable
    @Override
    public String getTitleName() {
        return null;
    }

    @Override
    public void requestListInternal(boolean clear) {
        // Every draft becomes one DTO in the reversed order, so an empty draft list yields an
        // empty page; success and end are reported at once since nothing is fetched.
        List<PersonWorksDetailDTO> works = new ArrayList<>();
        for (DraftItem mDraftItem : mDraftItems) {
            PersonWorksDetailDTO e = mDraftItem.toWorkDTO();
            works.add(e);
        }
        onRequestSuccess(works, null, clear);
        onRequestEnd(clear);
    }
}
