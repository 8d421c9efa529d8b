/*
 * Base RecyclerView adapter that keeps its items in one untyped list and can reserve position 0
 * for a header. When isAddHead is set, a placeholder Object sits at index 0, that position reports
 * TYPE_HEAD_VIEW and gets a holder built from layout_header. All other positions are built by the
 * subclass through onCreateViewHolderProxy.
 */
package com.eltator.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    public static final int TYPE_HEAD_VIEW = 50;

    public LayoutInflater mInflater;
    public List mData = new ArrayList();
    public Context context;
    public boolean isAddHead;

    public CommonRecyclerAdapter(Context context, boolean isAddHead, List mData) {
        this.context = context;
        this.isAddHead = isAddHead;

        // With a header, the items are copied behind the placeholder; without one, the caller's
        // list itself becomes mData, so later appends also change that list.
        if (isAddHead) {
            this.mData.clear();
            if (mData == null) {
                mData = new ArrayList();
            }
            this.mData.add(new Object());
            this.mData.addAll(mData);
        } else {
            this.mData = mData == null ? new ArrayList() : mData;
        }
        mInflater = LayoutInflater.from(context);
    }

    public void append(List mData) {
        if (mData == null) {
            mData = new ArrayList();
        }
        // The old count is the first inserted position: with 5 items, appending 3 notifies
        // positions 5 to 7.
        int start = getItemCount();
        this.mData.addAll(mData);
        notifyItemRangeInserted(start, mData.size());
    }

    public void appendAndClear(List mData) {
        if (mData == null) {
            mData = new ArrayList();
        }
        getItemCount();
        this.mData.clear();
        // The placeholder is added again on each rebuild, so items stay shifted by one.
        if (isAddHead) {
            this.mData.add(new Object());
        }
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public void appendByRefresh(List mData) {
        if (mData == null) {
            mData = new ArrayList();
        }
        this.mData.clear();
        if (isAddHead) {
            this.mData.add(new Object());
        }
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public int findFirstPosition() {
        // Returns the index of the first real item, past the placeholder when there is one.
        return isAddHead ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddHead && position == 0) {
            return TYPE_HEAD_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEAD_VIEW) {
            return new CommonViewHolder(context, viewGroup, mInflater.inflate(R.layout.layout_header, viewGroup, false));
        }
        return onCreateViewHolderProxy(viewGroup, viewType);
    }

    public abstract T onCreateViewHolderProxy(ViewGroup viewGroup, int viewType);

    /**
     * Only the flag changes; mData gains or loses its placeholder at the next appendAndClear or
     * appendByRefresh.
     */
    public void setHeader(boolean isAddHead) {
        this.isAddHead = isAddHead;
    }
}
