package com.eltator.view;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * A list's scroll listener that reports how far the list is scrolled, in pixels from its top:
 * the heights of the rows above the first visible one (as they were seen) plus how far that row
 * has moved up.
 */
public abstract class OnScrollYListener implements AbsListView.OnScrollListener {

    private final AbsListView mListView;
    private final SparseIntArray mHeights = new SparseIntArray();

    public OnScrollYListener(AbsListView listView) {
        mListView = listView;
    }

    public abstract void onScrollY(int y);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = mListView.getChildAt(0);
        if (first == null) {
            return;
        }
        for (int i = 0; i < mListView.getChildCount(); i++) {
            mHeights.put(firstVisibleItem + i, mListView.getChildAt(i).getHeight());
        }
        int y = -first.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            y += mHeights.get(i);
        }
        onScrollY(y);
    }
}
