// Stand-in for SmartRefreshLayout 1.x's header interface (not served): what the layout tells its
// header while a pull goes on.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    /** The content moved: offset px of a header height px, percent = offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** The refresh ended; the header may ask to stay that many ms before the content goes back. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
