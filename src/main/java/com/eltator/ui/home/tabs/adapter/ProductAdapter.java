/*
 * Feeds a RecyclerView from one raw list whose indices equal adapter positions. Each row's view
 * type comes from the entry at that position. The host fills the list through append or
 * appendByRefresh and sets display flags, which are applied to each WorksHolder at bind time. Head
 * rows come from the callback, work rows from WorksHolder, and any other entry becomes a "No more"
 * row.
 */
package com.eltator.ui.home.tabs.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;
import com.eltator.model.StylizedResult;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.home.BaseWorkListCallback;
import com.eltator.ui.home.adapter.WorksHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A works list: the host's head row first (when it has one), then one WorksHolder a work, and a
 * "No more" row for the end marker a host appends after its last page. mData
 * holds the rows in adapter order: the head's entry first, then the works (and whatever else the
 * host puts in its list), so an index in mData is the row's adapter position.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_WORK = 1;
    private static final int TYPE_END = 2;

    /**
     * The list passed to the constructor is kept itself rather than copied, so the head
     * placeholder is inserted into the caller's list and later changes by either side show in
     * both.
     */
    public List mData;
    private final Context mContext;
    private final boolean mHasHead;
    private final boolean mFromHome;
    private final String mTabName;
    private final String mTabId;
    private final BaseWorkListCallback mCallback;
    private boolean mEndPage;
    private boolean mFollowVisible = true;
    private boolean mThumbnailVisible = true;
    private boolean mItemDetail;
    private AdapterView.OnItemClickListener mOnDeleteWorkListener;

    public ProductAdapter(Context context, boolean hasHead, List data, boolean fromHome, String tabName, String tabId, BaseWorkListCallback callback) {
        mContext = context;
        mHasHead = hasHead;
        mData = data == null ? new ArrayList() : data;
        if (hasHead) {
            // A bare Object at index 0 shifts every work down by one, so mData.get(position)
            // matches the adapter position.
            mData.add(0, new Object());
        }
        mFromHome = fromHome;
        mTabName = tabName;
        mTabId = tabId;
        mCallback = callback;
    }

    private int head() {
        return mHasHead ? 1 : 0;
    }

    /** The adapter position of the first work. */
    public int findFirstPosition() {
        return head();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < head()) {
            return TYPE_HEAD;
        }
        // Any non-work entry after the head, such as a host's end marker, is drawn as an end row:
        // with a head, [head, work, work, marker] gives types 0, 1, 1, 2.
        return mData.get(position) instanceof PersonWorksDetailDTO ? TYPE_WORK : TYPE_END;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return mCallback.getHeaderViewHolder(parent);
        }
        if (viewType == TYPE_END) {
            FooterViewHolder end = new FooterViewHolder(parent);
            ((TextView) end.itemView).setText(R.string.no_more);
            return end;
        }
        return new WorksHolder(parent, mCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Head and end rows get no per-position binding.
        if (!(holder instanceof WorksHolder)) {
            return;
        }
        Object item = mData.get(position);
        if (item instanceof PersonWorksDetailDTO) {
            WorksHolder worksHolder = (WorksHolder) holder;
            // Flags and the delete listener are pushed on every bind, so a setter takes effect on
            // each row the next time it is bound.
            worksHolder.getDelegate().setIsDetailItem(mItemDetail);
            worksHolder.getDelegate().setOnDeleteWorkListener(mOnDeleteWorkListener);
            worksHolder.bind(position, (PersonWorksDetailDTO) item, mFromHome, mFollowVisible, mThumbnailVisible);
        }
    }

    /** A next page. */
    public void append(List works) {
        if (works == null || works.isEmpty()) {
            return;
        }
        // The count before adding is the first new position: a head plus 10 works gives start 11,
        // so the page is inserted from 11 onward.
        int start = getItemCount();
        mData.addAll(works);
        notifyItemRangeInserted(start, works.size());
    }

    /** A first page, replacing what was listed. */
    public void appendByRefresh(List works) {
        // Clears everything after the head placeholder and keeps it at index 0; a null page leaves
        // only the head.
        mData.subList(head(), mData.size()).clear();
        if (works != null) {
            mData.addAll(works);
        }
        notifyDataSetChanged();
    }

    public boolean isEndPage() {
        return mEndPage;
    }

    public void setEndPage(boolean endPage) {
        // Only stored here; the host reads it back through isEndPage.
        mEndPage = endPage;
    }

    /** A draft published from this device changed between public and private. */
    public void modifyPublic(StylizedResult result) {
        for (int i = 0; i < mData.size(); i++) {
            Object item = mData.get(i);
            // Works are matched by completedTime and every match is updated; privacy "1" sets
            // status 1, and any other value sets 0.
            if (item instanceof PersonWorksDetailDTO && ((PersonWorksDetailDTO) item).completedTime == result.completedTime) {
                ((PersonWorksDetailDTO) item).setStatus("1".equals(result.privacy) ? 1 : 0);
                notifyItemChanged(i);
            }
        }
    }

    public void setFollowVisibility(boolean visible) {
        mFollowVisible = visible;
    }

    public void setThumbnailVisibility(boolean visible) {
        mThumbnailVisible = visible;
    }

    public void setIsItemDetail(boolean itemDetail) {
        mItemDetail = itemDetail;
    }

    public void setOnDeleteWorkListener(AdapterView.OnItemClickListener listener) {
        mOnDeleteWorkListener = listener;
    }

    public String getTabName() {
        return mTabName;
    }

    public String getTabId() {
        return mTabId;
    }
}
