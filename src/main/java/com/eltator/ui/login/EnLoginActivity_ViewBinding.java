/*
 * Binds EnLoginActivity's annotated fields to views found under a root view. It attaches
 * debouncing click handlers to five of them, and each handler calls onClickInternationalView. The
 * one-argument constructor uses the window's decor view as the root. unbind nulls the activity
 * fields, detaches the five handlers and drops its own view references. Calling it a second time
 * throws.
 */
package com.eltator.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.eltator.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as released.
   */
  private EnLoginActivity target;

  /**
   * The clickable views are held separately so unbind can remove their handlers after the activity
   * fields are nulled.
   */
  private View telEmailView;

  private View faceBookLoginView;

  private View twitterLoginView;

  private View insLoginView;

  private View telHeadCodeView;

  @UiThread
  public EnLoginActivity_ViewBinding(EnLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnLoginActivity_ViewBinding(final EnLoginActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not found under source. The text names the field in
    // that error.
    target.mAllLogin = Utils.findRequiredView(source, R.id.layout_all_login, "field 'mAllLogin'");
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEditContent'", EditText.class);
    target.mLoginGroup = Utils.findRequiredView(source, R.id.ll_login_group, "field 'mLoginGroup'");
    target.mEnGroup = Utils.findRequiredView(source, R.id.ll_login_en_group, "field 'mEnGroup'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_tel_email, "field 'mTelEmail' and method 'onClickInternationalView'");
    // castView checks that the found view is an ImageView. The unchecked view is kept in
    // telEmailView for unbind.
    target.mTelEmail = Utils.castView(view, R.id.iv_tel_email, "field 'mTelEmail'", ImageView.class);
    telEmailView = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInternationalView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_facebk, "field 'mFaceBookLogin' and method 'onClickInternationalView'");
    target.mFaceBookLogin = view;
    faceBookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInternationalView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_twitter, "field 'mTwitterLogin' and method 'onClickInternationalView'");
    target.mTwitterLogin = view;
    twitterLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInternationalView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ins, "field 'mInsLogin' and method 'onClickInternationalView'");
    target.mInsLogin = view;
    insLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInternationalView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'mTelHeadCode' and method 'onClickInternationalView'");
    target.mTelHeadCode = Utils.castView(view, R.id.tv_area_code, "field 'mTelHeadCode'", TextView.class);
    telHeadCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInternationalView(v);
      }
    });
    // The Twitter login button is bound as a field only and gets no click handler here.
    target.mTwitterLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mTwitterLoginButton'", TwitterLoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnLoginActivity target = this.target;
    // A repeated unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAllLogin = null;
    target.mEditContent = null;
    target.mLoginGroup = null;
    target.mEnGroup = null;
    target.mTelEmail = null;
    target.mFaceBookLogin = null;
    target.mTwitterLogin = null;
    target.mInsLogin = null;
    target.mTelHeadCode = null;
    target.mTwitterLoginButton = null;

    // Removing the handlers breaks the views' reference to the activity, which each anonymous
    // handler holds through target.
    telEmailView.setOnClickListener(null);
    telEmailView = null;
    faceBookLoginView.setOnClickListener(null);
    faceBookLoginView = null;
    twitterLoginView.setOnClickListener(null);
    twitterLoginView = null;
    insLoginView.setOnClickListener(null);
    insLoginView = null;
    telHeadCodeView.setOnClickListener(null);
    telHeadCodeView = null;
  }
}
