/*
 * Connects SearchUserFragment to its layout. The constructor looks up each required view by ID,
 * casts it where a specific type is needed, assigns it to the matching fragment field, and routes
 * clicks on the close icon to onClose through a debouncing listener. unbind reverses this by
 * nulling every field and the close listener, and it may run only once.
 */
package com.eltator.ui.home.tabs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.eltator.R;
import com.eltator.view.ClearEditText;
import com.eltator.view.LinearLayoutForListView;
import com.eltator.view.LoadListView;
import com.eltator.view.RealtimeBlurView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SearchUserFragment_ViewBinding implements Unbinder {
  private SearchUserFragment target;

  /**
   * Kept so unbind can remove the click listener set on the close icon.
   */
  private View closeView;

  @UiThread
  public SearchUserFragment_ViewBinding(final SearchUserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an ID is missing from the layout, naming the quoted field or
    // method in the message.
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blurring, "field 'mBlurringView'", RealtimeBlurView.class);
    target.list_recommend = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'list_recommend'", LinearLayoutForListView.class);
    target.tv_recommend = Utils.findRequiredView(source, R.id.tv_recommend, "field 'tv_recommend'");
    target.list_history = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'list_history'", LinearLayoutForListView.class);
    target.tv_history = Utils.findRequiredView(source, R.id.tv_history, "field 'tv_history'");
    target.list_result = Utils.findRequiredViewAsType(source, R.id.list_result, "field 'list_result'", LoadListView.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", ClearEditText.class);
    target.mStatus = Utils.findRequiredView(source, R.id.toolbar_status, "field 'mStatus'");
    target.sv_default = Utils.findRequiredView(source, R.id.sv_default, "field 'sv_default'");
    target.ll_group = Utils.findRequiredView(source, R.id.ll_group, "field 'll_group'");
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.fl_list = Utils.findRequiredView(source, R.id.fl_list, "field 'fl_list'");
    target.tv_big_title = Utils.findRequiredViewAsType(source, R.id.tv_big_title, "field 'tv_big_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserFragment target = this.target;
    // target is cleared on the first call, so a second unbind fails with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's request callbacks check tv_recommend for null, so nulling the fields makes
    // late network responses be ignored.
    target.mBlurringView = null;
    target.list_recommend = null;
    target.tv_recommend = null;
    target.list_history = null;
    target.tv_history = null;
    target.list_result = null;
    target.mEditSearch = null;
    target.mStatus = null;
    target.sv_default = null;
    target.ll_group = null;
    target.line = null;
    target.ll_content = null;
    target.fl_list = null;
    target.tv_big_title = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
