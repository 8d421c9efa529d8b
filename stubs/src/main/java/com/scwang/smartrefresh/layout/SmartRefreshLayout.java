// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves. A working pull-to-refresh container: the content (its last child) follows
// a downward pull while it is scrolled to its top; let go past the trigger height it stays open
// and the refresh listener runs until finishRefresh. A header child (a RefreshInternal, the first
// one) sits fixed behind the content and is told of each move and state. A pull upward at the content's end asks the
// load-more listener for more until finishLoadMore. Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int mTouchSlop;
    private final int mDefaultHeaderHeight;
    private RefreshState mState = RefreshState.None;
    private float mDragRate = 0.5f;
    private float mHeaderMaxDragRate = 2.5f;
    private float mHeaderTriggerRate = 1f;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private RefreshInternal header() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshInternal) {
                return (RefreshInternal) getChildAt(i);
            }
        }
        return null;
    }

    /** The last child that is not the header. */
    private View content() {
        View last = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        return last instanceof RefreshInternal ? null : last;
    }

    /** The header's own height once laid out, else 60 dp. */
    private int headerHeight() {
        RefreshInternal header = header();
        int height = header == null ? 0 : ((View) header).getHeight();
        return height > 0 ? height : mDefaultHeaderHeight;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        RefreshInternal header = header();
        if (header != null && old != state) {
            header.onStateChanged(this, old, state);
        }
    }

    /** true when the view under (x, y), or one of its ancestors up to view, can still scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + view.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScrollUp(child, cx, cy);
                }
            }
        }
        return false;
    }

    /** The stand-in starts no fling of its own. */
    protected boolean startFlingIfNeed(float velocity) {
        return false;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing) {
            return false;
        }
        // Unlike the library, which animates the header open before the listener runs, this opens
        // the content to full header height at once and calls onRefresh within this same call.
        startRefresh();
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        offsetContent(headerHeight(), false);
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            RefreshInternal header = header();
            if (header != null) {
                // The int that onFinish returns is ignored and the content snaps back at once
                // through offsetContent(0), whereas the library waits that many milliseconds and
                // then animates the header closed.
                header.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
        }
        mRefreshing = false;
        offsetContent(0, false);
        setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Only the flag is cleared here: no footer is told and nothing moves, unlike the library's
        // finishLoadMore, which closes its footer.
        mLoading = false;
        return this;
    }

    private void offsetContent(float offset, boolean dragging) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        RefreshInternal header = header();
        if (header != null) {
            int height = headerHeight();
            header.onMoving(dragging, offset / height, (int) offset, height, (int) (height * mHeaderMaxDragRate));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (content == null || mRefreshing) {
                    break;
                }
                if (dy > mTouchSlop && mEnableRefresh && !canScrollUp(content, ev.getX() - content.getLeft(), ev.getY() - content.getTop())) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !mLoading && !content.canScrollVertically(1)) {
                    mLoading = true;
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                }
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.min(Math.max(0, ev.getY() - mDownY) * mDragRate, headerHeight() * mHeaderMaxDragRate);
                offsetContent(offset, true);
                setState(offset >= headerHeight() * mHeaderTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                View content = content();
                float pulled = content == null ? 0 : content.getTranslationY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= headerHeight() * mHeaderTriggerRate) {
                    startRefresh();
                } else {
                    offsetContent(0, false);
                    setState(RefreshState.None);
                }
                return true;
        }
        return true;
    }
}
