/*
 * Connects ThirdlyOpView's fields to the views of its layout and later undoes that. The
 * two-argument constructor looks up each id under source. It also gives the three render level
 * views one shared debouncing click listener that forwards the clicked view to onRenderLevelClick.
 * unbind removes those listeners and nulls every bound field; it works once, and a second call
 * throws.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.adjust.AdjustProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the third level's layout (layout_thirdly_op): its views, and the three render strengths'
 * clicks forwarded to onRenderLevelClick.
 */
public class ThirdlyOpView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private ThirdlyOpView target;

  /**
   * Holds the same three views whose listeners the constructor set, so unbind can remove exactly
   * those.
   */
  private View[] levelViews;

  /**
   * Searches under the target itself, for when ThirdlyOpView is the view that already holds the
   * layout.
   */
  @UiThread
  public ThirdlyOpView_ViewBinding(ThirdlyOpView target) {
    this(target, target);
  }

  /**
   * source must already contain layout_thirdly_op. findRequiredView throws when an id is not
   * found. findRequiredViewAsType also throws when the view has another class. The description
   * strings name the field in that error.
   */
  @UiThread
  public ThirdlyOpView_ViewBinding(final ThirdlyOpView target, View source) {
    this.target = target;
    target.iv_render_lever_1 = Utils.findRequiredViewAsType(source, R.id.iv_render_lever_1, "field 'iv_render_lever_1'", ImageView.class);
    target.iv_render_lever_2 = Utils.findRequiredViewAsType(source, R.id.iv_render_lever_2, "field 'iv_render_lever_2'", ImageView.class);
    target.iv_render_lever_3 = Utils.findRequiredViewAsType(source, R.id.iv_render_lever_3, "field 'iv_render_lever_3'", ImageView.class);
    target.mRenderLevel1 = Utils.findRequiredView(source, R.id.render_level_1, "field 'mRenderLevel1' and method 'onRenderLevelClick'");
    target.mRenderLevel2 = Utils.findRequiredView(source, R.id.render_level_2, "field 'mRenderLevel2' and method 'onRenderLevelClick'");
    target.mRenderLevel3 = Utils.findRequiredView(source, R.id.render_level_3, "field 'mRenderLevel3' and method 'onRenderLevelClick'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSeparateRv = Utils.findRequiredViewAsType(source, R.id.separate_rv, "field 'mSeparateRv'", RecyclerView.class);
    target.mExtContainer = Utils.findRequiredViewAsType(source, R.id.ext_container, "field 'mExtContainer'", FrameLayout.class);
    target.mTransparencyExtView = Utils.findRequiredView(source, R.id.transparency_ext, "field 'mTransparencyExtView'");
    target.mStyleColorExtView = Utils.findRequiredView(source, R.id.style_color_ext, "field 'mStyleColorExtView'");
    target.mClearPenExtView = Utils.findRequiredView(source, R.id.clear_pen_ext, "field 'mClearPenExtView'");
    target.mFocusExtView = Utils.findRequiredView(source, R.id.focus_ext, "field 'mFocusExtView'");
    target.mSeparateExtView = Utils.findRequiredView(source, R.id.separate_ext, "field 'mSeparateExtView'");
    target.mRenderLevelExtView = Utils.findRequiredView(source, R.id.render_level_ext, "field 'mRenderLevelExtView'");
    target.mRenderLevelLine12 = Utils.findRequiredView(source, R.id.render_level_line12, "field 'mRenderLevelLine12'");
    target.mRenderLevelLine23 = Utils.findRequiredView(source, R.id.render_level_line23, "field 'mRenderLevelLine23'");
    target.mTransparencyProgress = Utils.findRequiredViewAsType(source, R.id.transparency_progress, "field 'mTransparencyProgress'", AdjustProgressBar.class);
    target.clear_pen_progress = Utils.findRequiredViewAsType(source, R.id.clear_pen_progress, "field 'clear_pen_progress'", AdjustProgressBar.class);
    // Order is level 1, 2, 3, but all three share one handler, and onRenderLevelClick tells them
    // apart by the view passed in.
    levelViews = new View[]{target.mRenderLevel1, target.mRenderLevel2, target.mRenderLevel3};
    for (View level : levelViews) {
      // DebouncingOnClickListener ignores a click that arrives before the previous one has been
      // released, so a quick double tap calls onRenderLevelClick once.
      level.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onRenderLevelClick(v);
        }
      });
    }
  }

  /**
   * target is cleared first and the call throws if it was already null, so each binding can be
   * undone only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    ThirdlyOpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Removing the listeners stops a late click from calling onRenderLevelClick after its fields
    // have been nulled.
    for (View level : levelViews) {
      level.setOnClickListener(null);
    }
    levelViews = null;
    // After this, every bound field reads null, so code in ThirdlyOpView that touches them after
    // unbind gets null.
    target.iv_render_lever_1 = null;
    target.iv_render_lever_2 = null;
    target.iv_render_lever_3 = null;
    target.mRenderLevel1 = null;
    target.mRenderLevel2 = null;
    target.mRenderLevel3 = null;
    target.mRecyclerView = null;
    target.mSeparateRv = null;
    target.mExtContainer = null;
    target.mTransparencyExtView = null;
    target.mStyleColorExtView = null;
    target.mClearPenExtView = null;
    target.mFocusExtView = null;
    target.mSeparateExtView = null;
    target.mRenderLevelExtView = null;
    target.mRenderLevelLine12 = null;
    target.mRenderLevelLine23 = null;
    target.mTransparencyProgress = null;
    target.clear_pen_progress = null;
  }
}
