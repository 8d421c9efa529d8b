package com.eltator.ui.home.tabs.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a home feed tab: its entries in datas, followed by one footer row once there are
 * entries.
 */
public abstract class HomeAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> datas;

    public List<T> getDatas() {
        return datas;
    }

    /** Replaces the entries. */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? null : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /** Adds a page of entries after the ones shown. */
    public void addDatas(List<T> more) {
        if (more == null || more.isEmpty()) {
            return;
        }
        if (datas == null) {
            setDatas(more);
            return;
        }
        int start = datas.size();
        datas.addAll(more);
        notifyItemRangeInserted(start, start == 0 ? more.size() + 1 : more.size());
    }

    @Override
    public int getItemCount() {
        return datas == null || datas.isEmpty() ? 0 : datas.size() + 1;
    }

    /** The author uid is followed (follow true) or no longer followed. */
    public abstract void updateFollowState(String uid, boolean follow);
}
