package com.eltator.view;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A StaggeredGridLayoutManager that survives a layout pass run while the adapter's data changed
 * under it (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): the pass is
 * dropped and the next one lays the list out.
 */
public class TryStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public TryStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("TryStaggeredGrid", "layout dropped", e);
        }
    }
}
