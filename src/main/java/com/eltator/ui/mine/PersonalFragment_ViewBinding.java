/*
 * Connects PersonalFragment's view fields and click handlers to the views under the given root,
 * and undoes this in unbind. The constructor looks up each field by id, then wires thirteen click
 * views: six to onClickView and seven to onClick, each through a debouncing listener. unbind must
 * run only once after the constructor; it nulls every field and removes every listener it set.
 */
package com.eltator.ui.mine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.eltator.view.CalHeightViewpager;
import com.eltator.view.FollowView;
import com.eltator.view.HeadView;
import com.eltator.view.ObservableScrollView;
import com.eltator.view.RealtimeBlurView;
import de.hdodenhof.circleimageview.CircleImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.eltator.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds PersonalFragment's fields and its two click handlers to the views of fragment_personal.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private PersonalFragment target;

  /**
   * Holds every view that got a click listener, so unbind can remove those listeners.
   */
  private View[] clickViews;

  /**
   * The source is the root view that holds all of these ids; the binding must be made on the UI
   * thread.
   */
  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blurring_view, "field 'mBlurringView'", RealtimeBlurView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserContent = Utils.findRequiredViewAsType(source, R.id.tv_user_content, "field 'tvUserContent'", TextView.class);
    target.tv_message_count = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tv_message_count'", TextView.class);
    target.tvProductCount = Utils.findRequiredViewAsType(source, R.id.tv_product_count, "field 'tvProductCount'", TextView.class);
    target.tvProductUnit = Utils.findRequiredViewAsType(source, R.id.tv_product_unit, "field 'tvProductUnit'", TextView.class);
    target.tvDraftCount = Utils.findRequiredViewAsType(source, R.id.tv_draft_count, "field 'tvDraftCount'", TextView.class);
    target.tvDraftUnit = Utils.findRequiredViewAsType(source, R.id.tv_draft_unit, "field 'tvDraftUnit'", TextView.class);
    target.sign_eggs_num = Utils.findRequiredViewAsType(source, R.id.sign_eggs_num, "field 'sign_eggs_num'", TextView.class);
    target.signe_tip = Utils.findRequiredViewAsType(source, R.id.signe_tip, "field 'signe_tip'", TextView.class);
    target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", TextView.class);
    target.tvFansUnit = Utils.findRequiredViewAsType(source, R.id.tv_fans_unit, "field 'tvFansUnit'", TextView.class);
    target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'tvFollowCount'", TextView.class);
    target.tvFollowUnit = Utils.findRequiredViewAsType(source, R.id.tv_follow_unit, "field 'tvFollowUnit'", TextView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvLikeUnit = Utils.findRequiredViewAsType(source, R.id.tv_like_unit, "field 'tvLikeUnit'", TextView.class);
    target.tv_like_flag = Utils.findRequiredViewAsType(source, R.id.tv_like_flag, "field 'tv_like_flag'", TextView.class);
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tv_top'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_constellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tv_constellation'", TextView.class);
    // ivMore is bound to the ll_more id as a plain View. The same view also gets the onClickView
    // listener below.
    target.ivMore = Utils.findRequiredView(source, R.id.ll_more, "field 'ivMore'");
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.ll_sex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'll_sex'", LinearLayout.class);
    target.ll_shop_group = Utils.findRequiredView(source, R.id.ll_shop_group, "field 'll_shop_group'");
    target.iv_shop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'iv_shop'", ImageView.class);
    target.user_pro = Utils.findRequiredViewAsType(source, R.id.user_pro, "field 'user_pro'", ImageView.class);
    target.ivPro = Utils.findRequiredView(source, R.id.iv_pro, "field 'ivPro'");
    target.ll_head = Utils.findRequiredView(source, R.id.ll_head, "field 'll_head'");
    target.fl_notification = Utils.findRequiredViewAsType(source, R.id.fl_notification, "field 'fl_notification'", FrameLayout.class);
    target.iv_notification = Utils.findRequiredViewAsType(source, R.id.iv_notification, "field 'iv_notification'", ImageView.class);
    target.ll_sign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'll_sign'", LinearLayout.class);
    target.llProduct = Utils.findRequiredViewAsType(source, R.id.ll_product, "field 'llProduct'", LinearLayout.class);
    target.llDraft = Utils.findRequiredViewAsType(source, R.id.ll_draft, "field 'llDraft'", LinearLayout.class);
    target.llFans = Utils.findRequiredViewAsType(source, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'llLike'", LinearLayout.class);
    target.llFollow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'llFollow'", LinearLayout.class);
    target.v_null = Utils.findRequiredView(source, R.id.v_null, "field 'v_null'");
    target.v_line_p = Utils.findRequiredView(source, R.id.v_line_p, "field 'v_line_p'");
    target.v_message_point = Utils.findRequiredView(source, R.id.v_message_point, "field 'v_message_point'");
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", FollowView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", HeadView.class);
    // The fragment's tab pager is this CalHeightViewpager from the layout.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", CalHeightViewpager.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
    target.mImageGuide = Utils.findRequiredViewAsType(source, R.id.image_guide, "field 'mImageGuide'", ImageView.class);
    target.mViewRefresh = Utils.findRequiredView(source, R.id.view_refresh, "field 'mViewRefresh'");
    target.mNoWifi = Utils.findRequiredView(source, R.id.no_wifi, "field 'mNoWifi'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    // Ids whose clicks go to onClickView. Most of them are also bound to fields above, and both
    // lookups return the same view.
    int[] onClickView = {R.id.ll_more, R.id.tv_follow, R.id.tv_top, R.id.tv_like_flag, R.id.iv_shop, R.id.iv_edit};
    // Ids whose clicks go to onClick.
    int[] onClick = {R.id.ll_product, R.id.ll_draft, R.id.ll_fans, R.id.ll_follow, R.id.ll_like, R.id.fl_notification, R.id.user_image};
    // A single array holds both groups, onClickView ids first: 6 + 7 = 13 slots.
    clickViews = new View[onClickView.length + onClick.length];
    for (int i = 0; i < clickViews.length; i++) {
      // An index below 6 picks from onClickView; any higher index is offset into onClick. For
      // example, i = 8 gives onClick[2], which is ll_fans.
      boolean view = i < onClickView.length;
      // The quoted text names the handler method in the error thrown when the view is missing.
      clickViews[i] = Utils.findRequiredView(source, view ? onClickView[i] : onClick[i - onClickView.length], view ? "method 'onClickView'" : "method 'onClick'");
      // The debouncing listener drops repeat clicks that come in quick succession before it calls
      // doClick.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Each loop pass has its own copy of view, so each listener keeps the branch chosen for
          // its index.
          if (view) {
            // The clicked view is passed on, so the handler can tell the clicks apart by id.
            target.onClickView(p0);
          } else {
            target.onClick(p0);
          }
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind throws at the check above.
    this.target = null;

    // After unbind the fragment must not touch any of these fields, because each one is null from
    // here on.
    target.userImage = null;
    target.ivEdit = null;
    target.mBlurringView = null;
    target.tvUserName = null;
    target.tvUserContent = null;
    target.tv_message_count = null;
    target.tvProductCount = null;
    target.tvProductUnit = null;
    target.tvDraftCount = null;
    target.tvDraftUnit = null;
    target.sign_eggs_num = null;
    target.signe_tip = null;
    target.tvFansCount = null;
    target.tvFansUnit = null;
    target.tvFollowCount = null;
    target.tvFollowUnit = null;
    target.tvLikeCount = null;
    target.tvLikeUnit = null;
    target.tv_like_flag = null;
    target.tv_top = null;
    target.tv_price = null;
    target.tv_constellation = null;
    target.ivMore = null;
    target.iv_sex = null;
    target.ll_sex = null;
    target.ll_shop_group = null;
    target.iv_shop = null;
    target.user_pro = null;
    target.ivPro = null;
    target.ll_head = null;
    target.fl_notification = null;
    target.iv_notification = null;
    target.ll_sign = null;
    target.llProduct = null;
    target.llDraft = null;
    target.llFans = null;
    target.llLike = null;
    target.llFollow = null;
    target.v_null = null;
    target.v_line_p = null;
    target.v_message_point = null;
    target.tvFollow = null;
    target.head = null;
    target.mViewPager = null;
    target.mScrollView = null;
    target.mImageGuide = null;
    target.mViewRefresh = null;
    target.mNoWifi = null;
    target.root = null;

    // Removing the listeners drops their references to the fragment, which the anonymous listeners
    // hold.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // unbind may run only once, because this array is now null.
    clickViews = null;
  }
}
