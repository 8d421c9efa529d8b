/*
 * Binds SetLanguageActivity's fields to views in its layout and routes clicks on the close and
 * save views to onClickItem. unbind reverses this. The constructor looks up each required view by
 * id and fails if one is absent or of the wrong type. It keeps the two clickable views so their
 * listeners can be removed later. unbind may run only once: it clears the target reference first,
 * then nulls every field and detaches both listeners.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetLanguageActivity_ViewBinding implements Unbinder {
  private SetLanguageActivity target;

  private View ivCloseView;
  private View tvSaveView;

  @UiThread
  public SetLanguageActivity_ViewBinding(SetLanguageActivity target) {
    // With no explicit root, views are searched in the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLanguageActivity_ViewBinding(final SetLanguageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClickItem'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // A debouncing listener, so rapid repeat taps are dropped before they reach onClickItem.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClickItem'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.tvBigTitle = Utils.findRequiredViewAsType(source, R.id.tv_big_title, "field 'tvBigTitle'", TextView.class);
    target.tvSimpleZh = Utils.findRequiredViewAsType(source, R.id.tv_simple_zh, "field 'tvSimpleZh'", RadioButton.class);
    target.tvComplexZh = Utils.findRequiredViewAsType(source, R.id.tv_complex_zh, "field 'tvComplexZh'", RadioButton.class);
    target.tvEnglish = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'tvEnglish'", RadioButton.class);
    target.tvJapanese = Utils.findRequiredViewAsType(source, R.id.tv_japanese, "field 'tvJapanese'", RadioButton.class);
    target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.rg_language, "field 'rgLanguage'", RadioGroup.class);
    // Bound as a plain View with no cast.
    target.mStatus = Utils.findRequiredView(source, R.id.toolbar_status, "field 'mStatus'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetLanguageActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvSave = null;
    target.tvBigTitle = null;
    target.tvSimpleZh = null;
    target.tvComplexZh = null;
    target.tvEnglish = null;
    target.tvJapanese = null;
    target.rgLanguage = null;
    target.mStatus = null;

    // Detaches the listeners so they no longer call into the unbound activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
