/*
 * Collapses and expands a header view as a nested-scrolling child such as a RecyclerView scrolls.
 * Before the child scrolls, onNestedPreScroll takes vertical distance. In TITLE state it resizes
 * the header between minTitleHeight and its original layout height. In CONTENT state it only
 * resizes once the list is back at its top. Each resize moves both children and shrinks the
 * header's layout height by the same amount, and the listener hears about each height change.
 */
package com.eltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.core.view.NestedScrollingParent2;

public class TitleScrollView extends LinearLayout implements NestedScrollingParent2 {

  /**
   * Mode flags: in TITLE the header takes scroll distance first; in CONTENT the list scrolls until
   * it reaches its top.
   */
  public static final int TITLE = 1;
  public static final int CONTENT = 1 << 1;
  private static final String TAG = "TitleScrollView";
  private View title;
  private View content;
  private int titleHeight;
  private int mHeight;
  private OnHeaderHeightChangedListener mOnHeaderHeightChangedListener;
  private int minTitleHeight = 50;

  @TitleScrollView.State private int mState = TITLE;
  /**
   * Reused buffer handed to StaggeredGridLayoutManager; only span 0's first visible position is
   * read.
   */
  public int[] cachePos = new int[2];

  public TitleScrollView(Context context) {
    this(context, null);
  }

  public TitleScrollView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TitleScrollView(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {

  }

  /**
   * Expects exactly a header at index 0 and content at index 1; the header's declared layout
   * height becomes the fully expanded height.
   */
  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    title = getChildAt(0);
    content = getChildAt(1);
    titleHeight = title.getLayoutParams().height;
  }

  @Override
  public boolean onStartNestedScroll(@NonNull View child, @NonNull View target,
      int axes, int type) {
    // Accepts every nested scroll on any axis, so every pre-scroll reaches this view.
    return true;
  }

  @Override
  public void onNestedScrollAccepted(@NonNull View child,
      @NonNull View target, int axes, int type) {

  }

  @Override public void onNestedPreScroll(@NonNull View target, int dx, int dy,
      @NonNull int[] consumed, int type) {
    // Horizontal distance is never consumed.
    consumed[0] = 0;
    if (mState == TITLE) {
      if (dy > 0) {
        consumed[1] = zoomInTitle(dy);
      } else if (dy < 0) {
        consumed[1] = zoomOutTitle(dy);
      }
    } else if (mState == CONTENT) {
      if (target instanceof RecyclerView) {
        int needConsume = isNeedToConsume((RecyclerView) target, dy);
        if (needConsume < 0) {
          if (dy > 0) {
            consumed[1] = zoomInTitle(needConsume);
          } else {
            consumed[1] = zoomOutTitle(needConsume);
          }
        }
      }
    }
    notifyListener();
  }

  // Returns the part of the scroll distance left for the header once the list is at its top.
  public int isNeedToConsume(RecyclerView recyclerView, int distance) {
    if (recyclerView == null)
      return 0;

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    int first = -2;
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      first = ((StaggeredGridLayoutManager) layoutManager)
          .findFirstVisibleItemPositions(cachePos)[0];
    }
    if (layoutManager instanceof LinearLayoutManager) {
      first = ((LinearLayoutManager) layoutManager)
          .findFirstVisibleItemPosition();
    }
    if (first == RecyclerView.NO_POSITION) {
      return distance;
    }
    // With the first item at top 0 and distance -30, this returns -30 and the header expands by up
    // to 30; positive distances return 0 here.
    if (first == 0 && distance < layoutManager.findViewByPosition(0).getTop()) {
      return distance - layoutManager.findViewByPosition(0).getTop();
    }
    return 0;
  }

  @Override public void onNestedScroll(@NonNull View target, int dxConsumed,
      int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

  }

  @Override public void onStopNestedScroll(@NonNull View target, int type) {
  }

  private int zoomInTitle(int dy) {
    // Clamps to the minimum. With height 120, minimum 50 and dy 100, dy becomes 70 and the state
    // switches to CONTENT.
    if (title.getBottom() - title.getTop() - dy < minTitleHeight) {
      dy = title.getBottom() - title.getTop() - minTitleHeight;
      setState(CONTENT);
    }
    if (dy > 0) {
      realScrollTitle(dy);
    } else {
      dy = 0;
    }
    return dy;
  }

  private int zoomOutTitle(int dy) {
    // dy is negative here; the header grows until it reaches titleHeight, and any pull downward
    // puts the view back in TITLE.
    if (title.getBottom() - title.getTop() - dy > titleHeight) {
      dy = title.getBottom() - title.getTop() - titleHeight;
      setState(TITLE);
    } else {
      setState(TITLE);
    }
    if (dy < 0) {
      realScrollTitle(dy);
    } else {
      dy = 0;
    }
    return dy;
  }

  /**
   * Moving the views gives immediate feedback, and shrinking the layout height keeps the header
   * that size on the next layout pass.
   */
  private void realScrollTitle(int dy) {
    title.offsetTopAndBottom(-dy);
    scaleTitle(dy);
    content.offsetTopAndBottom(-dy);
  }

  private void setState(@TitleScrollView.State int state) {
    if (mState == state) {
      return;
    }
    mState = state;
  }

  private void notifyListener() {
    int bottom = title.getBottom() - title.getTop();
    // Reports only real changes, so repeated pre-scrolls at a clamp stay silent.
    if (mHeight == bottom) {
      return;
    }
    mHeight = bottom;
    if (mOnHeaderHeightChangedListener != null) {
      mOnHeaderHeightChangedListener.onHeaderHeightChanged(bottom, titleHeight);
    }
  }

  private void scaleTitle(int dy) {
    ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
    layoutParams.height -= dy;
    title.setLayoutParams(layoutParams);
  }

  public @interface State {
  }

  public void setMinHeaderHeight(int minHeaderHeight) {
    this.minTitleHeight = minHeaderHeight;
  }

  public void scaleTitle() {
    // Asking for the full height collapses the header to its minimum and enters CONTENT; no
    // listener call is made.
    zoomInTitle(titleHeight);
  }

  public void setOnHeaderHeightChangedListener(OnHeaderHeightChangedListener l) {
    mOnHeaderHeightChangedListener = l;
  }

}
