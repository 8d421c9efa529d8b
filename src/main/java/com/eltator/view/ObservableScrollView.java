/*
 * NestedScrollView that reports every scroll change to an OnScrollListener, along with a coarse
 * state: direction, reaching the top, or coming within mDistanceBottom pixels of the bottom. The
 * constructor registers a ScrollChangeListener that holds this view only weakly and forwards to
 * the private onScrollChange. That method keeps mLastHeight and mLastScrollY so the bottom event
 * fires once per approach rather than on every frame.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.telmetor.baseframework.utils.Utils;

import java.lang.ref.WeakReference;

public class ObservableScrollView extends NestedScrollView {


    public int mDistanceBottom = 400;// 距离底部位置的距离


    private int mLastHeight; // 记录全部高度，在不断下拉过程能获取不变的全部高度
    private int mLastScrollY;

    private static final int SCROLLLIMIT = 0;

    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollChangeListener(new ScrollChangeListener(this));
    }

    private void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        if (oldScrollY > scrollY) {
            // 上滑
            if (onScrollListener != null) {
                onScrollListener.onScrollState(false, false, false);
            }
        } else if (oldScrollY < scrollY) {
            // 下滑
            if (onScrollListener != null) {
                onScrollListener.onScrollState(true, false, false);
            }
        }
        int measuredHeight = v.getChildAt(0).getMeasuredHeight();// 获取高度
        // Maximum scroll offset: child height minus viewport height.
        int scrollHeight = measuredHeight - v.getMeasuredHeight();

        if (mLastHeight == 0) {
            mLastHeight = scrollHeight;
        }
        // When content grows, for example after more rows are appended, resetting mLastScrollY to
        // the new limit lets the bottom test below pass again for the larger content.
        if (scrollHeight != mLastHeight) {
            mLastScrollY = scrollHeight;
            mLastHeight = scrollHeight;
        }

        // At the top, a second state call follows the direction one, with isScrollingDown true.
        if (scrollY == SCROLLLIMIT) {// 滑动到了顶部
            if (onScrollListener != null) {
                onScrollListener.onScrollState(true, true, false);
                Utils.Log(" 顶部");
            }
        } else if ((scrollY + mDistanceBottom) >= scrollHeight && mLastScrollY <= scrollHeight) {// 滚动距离满足要求，认为到达底部
            if (onScrollListener != null) {
                onScrollListener.onScrollState(true, false, true);
                Utils.Log(" 底部");
            }
        }
        mLastScrollY = (scrollY + mDistanceBottom);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setDistanceBottom(int mDistanceBottom) {
        this.mDistanceBottom = mDistanceBottom;
    }


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollState(boolean isScrollingDown, boolean isTop, boolean isBottom);

        void onScroll(int l, int t, int oldl, int oldt);

    }

    public static class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        private WeakReference<ObservableScrollView> mWeakPtr;

        public ScrollChangeListener(ObservableScrollView scrollView) {
            mWeakPtr = new WeakReference<>(scrollView);
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Once the view has been collected the reference is empty and the event is dropped.
            ObservableScrollView scrollView = mWeakPtr.get();
            if (scrollView != null) {
                scrollView.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    }

}
