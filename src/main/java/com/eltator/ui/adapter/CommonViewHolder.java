/*
 * Holder that caches child views by id, so each lookup walks the view tree once, and can keep up
 * to three other holders by index.
 */
package com.eltator.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private Context mContext;
    private View mConvertView;
    private List<RecyclerView.ViewHolder> mReplyHolders = new ArrayList<>();

    public CommonViewHolder(Context context, ViewGroup parent, View itemView) {
        super(itemView);
        this.mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static CommonViewHolder get(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);

        return new CommonViewHolder(context, parent, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // findViewById runs once per id and later calls hit the SparseArray, though a null result
        // is looked up again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        // Unchecked cast: if the caller picks the wrong T, the ClassCastException is thrown at the
        // caller's assignment.
        return (T) view;
    }

    public void addHolder(RecyclerView.ViewHolder cHolder) {
        // Holders beyond the third are ignored without any notice.
        if (mReplyHolders.size() >= 3) {
            return;
        }

        mReplyHolders.add(cHolder);
    }

    public RecyclerView.ViewHolder getHolder(int pos) {
        // An index past the end returns null; a negative index throws inside the try and is also
        // turned into null.
        try {
            if (pos < mReplyHolders.size()) {
                return mReplyHolders.get(pos);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
