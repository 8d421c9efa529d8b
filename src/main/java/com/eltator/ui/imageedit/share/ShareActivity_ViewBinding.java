/*
 * Binds ShareActivity's view fields to views in its layout and clears them again, following
 * ButterKnife's Unbinder contract. One constructor roots the lookups at the window's decor view,
 * the other at a given view. Each field is found by id and, for typed fields, cast to the stated
 * class. A missing view makes the lookup throw, with the field's name in the message. unbind nulls
 * every field the constructor set, so the activity no longer holds those views through these
 * fields.
 */
package com.eltator.ui.imageedit.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.video.ExoVideoView;
import com.eltator.view.ClearableEditText;
import com.eltator.view.VersaLoadingView;

import butterknife.internal.Utils;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * Uses the decor view as root, so the activity's content must already be set when this runs.
   */
  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // findRequiredView throws instead of returning null, so binding fails at once if the layout
    // lacks any of these ids. The string names the field in that error.
    target.mShareLayout = Utils.findRequiredView(source, R.id.workspace_share_layout, "field 'mShareLayout'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mWhiteBlockView = Utils.findRequiredViewAsType(source, R.id.white_block, "field 'mWhiteBlockView'", WhiteBlockView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mPhotoFake = Utils.findRequiredViewAsType(source, R.id.photo_fake, "field 'mPhotoFake'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", ExoVideoView.class);
    target.mPhotoShadow = Utils.findRequiredView(source, R.id.photo_shadow, "field 'mPhotoShadow'");
    target.mPhotoContainer = Utils.findRequiredView(source, R.id.photo_container, "field 'mPhotoContainer'");
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView_fake, "field 'loadingView'", VersaLoadingView.class);
    target.tvVideoLoading = Utils.findRequiredViewAsType(source, R.id.tvVideoLoading, "field 'tvVideoLoading'", TextView.class);
    target.mShareContent = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'mShareContent'", ClearableEditText.class);
    target.mPrivacyTv = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacyTv'", TextView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'mSkip'", TextView.class);
    target.llTextOrHint = Utils.findRequiredView(source, R.id.llTextOrHint, "field 'llTextOrHint'");
    target.tv_watermark = Utils.findRequiredViewAsType(source, R.id.tv_watermark, "field 'tv_watermark'", ImageView.class);
    target.checkLoadingView = Utils.findRequiredView(source, R.id.check_loading_view, "field 'checkLoadingView'");
    // This field is distinct from loadingView above. This one is bound to loading_view, and that
    // one to loadingView_fake.
    target.loadingview = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingview'", VersaLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareLayout = null;
    target.ivBack = null;
    target.mContent = null;
    target.mWhiteBlockView = null;
    target.mPhoto = null;
    target.mPhotoFake = null;
    target.mVideoView = null;
    target.mPhotoShadow = null;
    target.mPhotoContainer = null;
    target.llBottom = null;
    target.loadingView = null;
    target.tvVideoLoading = null;
    target.mShareContent = null;
    target.mPrivacyTv = null;
    target.mSkip = null;
    target.llTextOrHint = null;
    target.tv_watermark = null;
    target.checkLoadingView = null;
    target.loadingview = null;
  }
}
