/*
 * Connects LoginActivity's view fields to views found by id under a given root, and sends clicks
 * on seven of them to target.onClickView through debouncing listeners. The superclass constructor
 * runs first and binds its own share of the target's views. unbind clears this class's fields and
 * listeners before handing on to super.unbind. iv_qq and ll_parent are bound only for clicks: they
 * are kept here but not assigned to the activity. The binding works once; after unbind the target
 * is null and a second call throws.
 */
package com.eltator.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.eltator.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding extends EnLoginActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind. Its null state is how a second unbind is
   * detected.
   */
  private LoginActivity target;

  /**
   * Views that hold click listeners, kept so unbind can detach each listener.
   */
  private View ivCloseView;
  private View ivWeixinView;
  private View ivWeiboView;
  private View tvProtocolView;
  private View tvQLoginView;
  private View ivQqView;
  private View llParentView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain every id used here.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClickView'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener holds back rapid repeat taps, so a quick double press does not
    // reach onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    // This view is bound as a field only, with no click handling.
    target.ivTelOne = Utils.findRequiredViewAsType(source, R.id.iv_tel_one, "field 'ivTelOne'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onClickView'");
    target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    ivWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'onClickView'");
    target.ivWeibo = Utils.castView(view, R.id.iv_weibo, "field 'ivWeibo'", ImageView.class);
    ivWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    target.mStatus = Utils.findRequiredView(source, R.id.toolbar_status, "field 'mStatus'");
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClickView'");
    target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_qlogin, "field 'tvQLogin' and method 'onClickView'");
    target.tvQLogin = Utils.castView(view, R.id.tv_qlogin, "field 'tvQLogin'", TextView.class);
    tvQLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    // This view has no field on the activity; it is looked up only so its clicks reach
    // onClickView.
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onClickView'");
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClickView'");
    llParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickView(view);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Rejects a second unbind, which would otherwise touch view fields that are already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivClose = null;
    target.ivTelOne = null;
    target.ivWeixin = null;
    target.ivWeibo = null;
    target.mStatus = null;
    target.cbProtocol = null;
    target.tvProtocol = null;
    target.ivNext = null;
    target.tvOther = null;
    target.tvQLogin = null;

    // Listeners are removed so the views no longer keep a reference back to the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivWeixinView.setOnClickListener(null);
    ivWeixinView = null;
    ivWeiboView.setOnClickListener(null);
    ivWeiboView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvQLoginView.setOnClickListener(null);
    tvQLoginView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    llParentView.setOnClickListener(null);
    llParentView = null;

    // The superclass clears its own bindings last, after this class's state is gone.
    super.unbind();
  }
}
