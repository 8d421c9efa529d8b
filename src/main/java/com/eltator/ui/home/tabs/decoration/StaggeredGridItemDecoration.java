package com.eltator.ui.home.tabs.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing of a two-column staggered list: edge between the columns and the screen sides, middle
 * between the two columns, and bottom under each entry. Entries across both columns keep only the
 * bottom space.
 */
public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int bottom;
    private final int middle;

    public StaggeredGridItemDecoration(int edge, int bottom, int middle) {
        this.edge = edge;
        this.bottom = bottom;
        this.middle = middle;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = bottom;
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        if (params.getSpanIndex() == 0) {
            outRect.left = edge;
            outRect.right = middle / 2;
        } else {
            outRect.left = middle / 2;
            outRect.right = edge;
        }
    }
}
