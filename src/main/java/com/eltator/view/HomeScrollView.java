/*
 * Collapses four stacked children, header, middle, tab and content, in stages as nested scroll
 * deltas arrive from content. mState moves through HEADER, MIDDLE, TAB and CONTENT.
 * onNestedPreScroll passes dy through the handler for the current state. Each handler clamps dy to
 * its stage's remaining range, applies it, and may switch state so the leftover falls to the next
 * stage in the same call. Header and tab shrink through layout height and offsets, and middle
 * slides up by translation while fading. Listeners hear about state and height changes.
 * onAttachedToWindow must locate the children, and the view pager with its TabFragmentAdapter,
 * before any scroll arrives.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.ui.home.tabs.TabFragmentAdapter;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParent2;

public class HomeScrollView extends LinearLayoutCompatNestedScrollingParent
        implements NestedScrollingParent2, NestedScrollingParent {
    /**
     * Stage constants, ordered from fully expanded to fully collapsed.
     */
    public static final int HEADER = 0;

    public static final int MIDDLE = 1;

    public static final int TAB = 2;

    public static final int CONTENT = 3;

    private static final String TAG = "CustomViewGroup";

    private View header;
    private View middle;
    private View tab;
    private View content;

    private TabFragmentAdapter fragmentAdapter;

    private ViewPager vp;

    /**
     * Full sizes read from the children's layout params at attach time; the arithmetic treats them
     * as pixel heights, so match_parent or wrap_content values of -1 or -2 would not fit it.
     */
    private int headerHeight;
    private int middleHeight;
    private int tabHeight;

    private int mState = HEADER;
    /**
     * Lower bounds, compared with pixel heights, for how far header and tab may shrink.
     */
    private int minHeaderHeight = 50;
    private int minTabHeight = 82;
    /**
     * Last heights reported, so notifyListener calls listeners only when a height actually
     * changes.
     */
    private int mHeight;
    private int mTabHeight;

    private OnHeaderHeightChangedListener mOnHeaderHeightChangedListener;
    private OnStateChangedListener mOnStateChangedListener;
    private OnTabHeightChangedListener mOnTabHeightChangedListener;

    /**
     * Middle alpha is translationY / middleHeight * hideFactor + 1; with middleHeight 100 and
     * translation -50 that gives 1 - 0.6 = 0.4, reaching 0 at about -83.
     */
    private float hideFactor = 1.2f;
    /**
     * Whether middle is shown; zoomInTitle uses it to choose MIDDLE or TAB as the next stage.
     */
    private boolean isDisplay = true;

    public HomeScrollView(Context context) {
        this(context, null);
    }

    public HomeScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Handles dy <= 0 (revealing middle). If middle's visual bottom would pass its fully shown
     * position, dy is clamped and the state returns to HEADER. Example: header bottom 100,
     * middleHeight 100, visual bottom 140 and dy -80 give distance 220 > 200, so dy becomes -60.
     */
    private int displayUpdate(int dy) {
        int offset = 0;

        int distance = middle.getBottom() + (int) middle.getTranslationY() - dy;

        int top = header.getBottom() + middleHeight;
        if (distance > top) {
            dy = middle.getBottom() + (int) middle.getTranslationY() - (header.getBottom() + middleHeight);
            setState(HEADER);
        } else {
            setState(MIDDLE);
        }

        if (dy < 0) {
            offset = dy;
            realScrollUpdate(dy);
        }

        return offset;
    }

    /**
     * Handles dy > 0 (hiding middle). It clamps when middle's visual bottom would go above the
     * header's bottom and then moves to TAB. Example: header bottom 100, visual bottom 140 and dy
     * 60 give distance 80 < 100, so dy becomes 40 and the remaining 20 falls through to the TAB
     * block in the same pre-scroll.
     */
    private int hideUpdate(int dy) {
        int offset = 0;

        int distance = middle.getBottom() + (int) middle.getTranslationY() - dy;
        if (distance < header.getBottom()) {
            dy = middle.getBottom() + (int) middle.getTranslationY() - header.getBottom();
            setState(TAB);
        }
        if (dy > 0) {
            offset = dy;
            realScrollUpdate(dy);
        }

        return offset;
    }

    private void init() {

    }

    /**
     * Reports the current height together with the full height, for both header and tab.
     */
    private void notifyListener() {
        int height = header.getBottom() - header.getTop();
        if (mHeight != height) {
            mHeight = height;
            if (mOnHeaderHeightChangedListener != null) {
                mOnHeaderHeightChangedListener.onHeaderHeightChanged(height, headerHeight);
            }
        }

        int tabHeight = tab.getBottom() - tab.getTop();
        if (mTabHeight != tabHeight) {
            mTabHeight = tabHeight;
            if (mOnTabHeightChangedListener != null) {
                mOnTabHeightChangedListener.onTabHeightChanged(tabHeight, this.tabHeight);
            }
        }
    }

    /**
     * Shifts tab and content up by dy and shrinks tab by dy. The offset applies immediately; the
     * new height applies on the next layout.
     */
    private void realScrollTab(int dy) {
        // 移动tab
        tab.offsetTopAndBottom(-dy);
        // 缩小tab
        scaleTab(dy);

        // 移动content
        content.offsetTopAndBottom(-dy);
    }

    /**
     * Moves middle, tab and content by the same dy as the header, so they stay stacked directly
     * beneath it as it shrinks.
     */
    private void realScrollTitle(int dy) {
        // 移动header
        header.offsetTopAndBottom(-dy);
        // 缩小header
        scaleTitle(dy);

        // 移动middle和tab
        middle.offsetTopAndBottom(-dy);
        tab.offsetTopAndBottom(-dy);

        // 移动content
        content.offsetTopAndBottom(-dy);
    }

    /**
     * Uses translation rather than layout, so middle keeps its layout slot while tab and content
     * slide over the space it gives up.
     */
    private void realScrollUpdate(int dy) {
        middle.setTranslationY(middle.getTranslationY() - dy);
        content.setTranslationY(content.getTranslationY() - dy);
        tab.setTranslationY(tab.getTranslationY() - dy);
        middle.setAlpha(Math.max(0, middle.getTranslationY() / middleHeight * hideFactor + 1));
    }

    private void scaleTab(int dy) {
        ViewGroup.LayoutParams params = tab.getLayoutParams();
        params.height -= dy;
        tab.setLayoutParams(params);
    }

    private void scaleTitle(int dy) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height -= dy;
        header.setLayoutParams(params);
    }

    /**
     * Listeners are called only on an actual change.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onStateChanged(state);
            }
        }
    }

    /**
     * Stops the tab at minTabHeight and moves to CONTENT. Example: tab 120, minimum 82 and dy 50
     * give 70 < 82, so dy becomes 38.
     */
    private int zoomInTab(int dy) {
        int offset = 0;
        if (tab.getBottom() - tab.getTop() - dy < minTabHeight) {
            dy = tab.getBottom() - tab.getTop() - minTabHeight;
            setState(CONTENT);
        }
        if (dy > 0) {
            offset = dy;
            realScrollTab(dy);
        }

        return offset;
    }

    /**
     * The header stops at minHeaderHeight, and the next stage is MIDDLE only when middle is
     * displayed.
     */
    private int zoomInTitle(int dy) {
        int offset = 0;
        if (header.getBottom() - header.getTop() - dy < minHeaderHeight) {
            dy = header.getBottom() - header.getTop() - minHeaderHeight;
            if (isDisplay) {
                setState(MIDDLE);
            } else {
                setState(TAB);
            }
        }
        if (dy > 0) {
            offset = dy;
            realScrollTitle(dy);
        }

        return offset;
    }

    /**
     * Grows the tab back toward tabHeight. At full height it moves to MIDDLE; otherwise it stays
     * in TAB.
     */
    private int zoomOutTab(int dy) {
        int offset = 0;
        if (tab.getBottom() - tab.getTop() - dy > tabHeight) {
            dy = tab.getBottom() - tab.getTop() - tabHeight;
            setState(MIDDLE);
        } else {
            setState(TAB);
        }
        if (dy < 0) {
            offset = dy;
            realScrollTab(dy);
        }

        return offset;
    }

    /**
     * Grows the header back toward headerHeight. The state is set to HEADER only when the delta
     * does not overshoot; when it is clamped, the state is left unchanged.
     */
    private int zoomOutTitle(int dy) {
        int offset = 0;
        if (header.getBottom() - header.getTop() - dy > headerHeight) {
            dy = (header.getBottom() - header.getTop()) - headerHeight;
        } else {
            setState(HEADER);
        }
        if (dy < 0) {
            offset = dy;
            realScrollTitle(dy);
        }

        return offset;
    }

    /**
     * Requires both the HEADER stage and a header at its full height.
     */
    public boolean canRefresh() {
        return mState == HEADER && headerHeight == header.getBottom() - header.getTop();
    }

    /**
     * In TAB or CONTENT, middle, tab and content are translated up by the full middle height, so
     * middle reappears fully hidden and is revealed later through displayUpdate.
     */
    public void displayMiddle() {
        if (isDisplay) {
            return;
        }
        isDisplay = true;

        middle.setVisibility(VISIBLE);
        if (mState == HEADER) {
            middleHeight = middle.getLayoutParams().height;

            middle.setAlpha(Math.max(0, middle.getTranslationY() / middleHeight * hideFactor + 1));
        } else if (mState == CONTENT || mState == TAB) {
            middleHeight = middle.getLayoutParams().height;

            middle.setTranslationY(-middleHeight);
            tab.setTranslationY(-middleHeight);
            content.setTranslationY(-middleHeight);
        }
    }

    /**
     * Clears every translation and sets middleHeight to 0, so displayUpdate's target becomes the
     * header's bottom and realScrollUpdate is no longer used through MIDDLE.
     */
    public void hideMiddle() {
        if (!isDisplay) {
            return;
        }
        isDisplay = false;

        if (middle != null) {
            middle.setVisibility(GONE);
        }
        if (mState == MIDDLE) {
            setState(TAB);
        }
        middle.setTranslationY(0);
        tab.setTranslationY(0);
        content.setTranslationY(0);
        middleHeight = 0;
    }

    public boolean isAtTop() {
        if (mState != HEADER) return false;
        // Compares the layout-param height, which scaleTitle updates before the next layout pass.
        return header.getLayoutParams().height == headerHeight;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        header = findViewById(R.id.header);
        middle = findViewById(R.id.middle);
        tab = findViewById(R.id.tab);
        content = findViewById(R.id.content);
        vp = findViewById(R.id.vp);
        fragmentAdapter = (TabFragmentAdapter) vp.getAdapter();

        headerHeight = header.getLayoutParams().height;
        middleHeight = middle.getLayoutParams().height;
        tabHeight = tab.getLayoutParams().height;

        // One-shot listener: after the first layout, content grows by the total collapsible
        // distance so it still fills the view once everything above collapses. Example: measured
        // height 1000, middle 100, header 200→50 and tab 120→82 give 1000 + 100 + 150 + 38 = 1288.
        content.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                content.removeOnLayoutChangeListener(this);

                ViewGroup.LayoutParams params = content.getLayoutParams();
                params.height = content.getMeasuredHeight() + middleHeight + headerHeight - minHeaderHeight
                        + tabHeight - minTabHeight;
                content.setLayoutParams(params);
            }
        });
    }

    /**
     * Positive dy scrolls toward the end and collapses; negative dy expands. The state blocks run
     * in sequence within one call, so a state change inside one block lets the next block take the
     * leftover dy, and consumed[1] accumulates across blocks.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int offset;
        consumed[0] = 0;

	    if (mState == HEADER) {
            if (dy > 0) {
                offset = zoomInTitle(dy);
                dy -= offset;
                consumed[1] = offset;
            } else if (dy < 0) {
                offset = zoomOutTitle(dy);
                dy -= offset;
                consumed[1] = offset;
            }
        }

        if (mState == MIDDLE) {
            if (dy > 0) {
                offset = hideUpdate(dy);
                dy -= offset;
                consumed[1] += offset;
            } else {
                offset = displayUpdate(dy);
                dy -= offset;
                consumed[1] += offset;
            }
        }

        if (mState == TAB) {
            if (dy > 0) {
                offset = zoomInTab(dy);
                dy -= offset;
                consumed[1] += offset;
            } else {
                offset = zoomOutTab(dy);
                dy -= offset;
                consumed[1] += offset;
            }
        }

        if (mState == CONTENT) {
            // The current fragment is consulted first; only a negative result lets this view keep
            // resizing the tab.
            int remain = fragmentAdapter.getCurrentFragment().isNeedToConsume(dy);
            if (remain < 0) {
                if (dy > 0) {
                    consumed[1] += zoomInTab(dy);
                } else {
                    consumed[1] += zoomOutTab(dy);
                }
            }
        }

        notifyListener();
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    /**
     * Accepts every nested scroll, whatever the axis or type.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return true;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {

    }

    /**
     * Passing middle's current translation t as dy sets it to t - t = 0 and restores alpha. The
     * header then grows by its current height minus headerHeight.
     */
    public void scrollToTop() {
        int mTopY = (int) middle.getTranslationY();
        realScrollUpdate(mTopY);

        int mToX = header.getBottom() - header.getTop();
        int mTopX = headerHeight;

        int dx = mToX - mTopX;
        realScrollTitle(dx);

        setState(0);

        // scaleTitle's new height shows in getTop/getBottom only after a layout pass, so the check
        // is posted to a later main-thread turn.
        header.post(() -> notifyListener());
    }

    public void setMinHeaderHeight(int minHeaderHeight) {
        this.minHeaderHeight = minHeaderHeight;
    }

    public void setMinTabHeight(int minTabHeight) {
        this.minTabHeight = minTabHeight;
    }

    public void setOnHeaderHeightChangedListener(OnHeaderHeightChangedListener onHeaderHeightChangedListener) {
        mOnHeaderHeightChangedListener = onHeaderHeightChangedListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnTabHeightChangedListener(OnTabHeightChangedListener onTabHeightChangedListener) {
        mOnTabHeightChangedListener = onTabHeightChangedListener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }
}
