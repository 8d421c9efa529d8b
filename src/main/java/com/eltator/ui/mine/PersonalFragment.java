/*
 * Shows a user profile: a header with avatar, name, signature, sex, constellation, count tabs, a
 * rank badge and a shop entry, with a ViewPager of list pages below it. Whether the uid argument
 * is the logged-in user (isSelf) decides which pages exist, which header controls show and which
 * requests run, and switchItem, requestTab and onClick all map pager indices through that choice.
 * onResume drives each refresh: it reloads the rank, the user info and the counts, then the
 * current tab, and the responses reach the views through updateView, updateNumInfoView and
 * updateRankView. mUserInfo is shared state that requests, the broadcast receiver and click
 * handlers read and replace. For the own profile, a broadcast receiver and a draft count observer
 * keep the header current between resumes.
 */
package com.eltator.ui.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.backup.VersaDatabase;
import com.eltator.base.BaseFragment;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.core.GentleTipsLoader;
import com.eltator.model.PersonalRank;
import com.eltator.model.RecommandItem;
import com.eltator.model.ShopOpenModel;
import com.eltator.model.UnreadMessageCountModel;
import com.eltator.model.UserInfo;
import com.eltator.model.UserSumModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxLive;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.WapActivity;
import com.eltator.ui.adapter.CommonFragmentPagerAdapterImpl;
import com.eltator.ui.helper.CommunityItemViewHolder;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.home.TopbarTouchListener;
import com.eltator.ui.home.UserPreviewPresenter;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.ui.setting.ShopMenuUtils;
import com.eltator.util.ComboKiller;
import com.eltator.util.GuideUtils;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.InternationalUtils;
import com.eltator.util.KeyList;
import com.eltator.util.PageUtils;
import com.eltator.util.StartAppUtils;
import com.eltator.util.StrUtils;
import com.eltator.view.BadgeNumberViewHelper;
import com.eltator.view.CalHeightViewpager;
import com.eltator.view.FollowView;
import com.eltator.view.HeadView;
import com.eltator.view.ObservableScrollView;
import com.eltator.view.RealtimeBlurView;
import com.eltator.view.VersaMenuDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnimatorHelper2;
import androidx.lifecycle.Observer;

/**
 * Header taps arrive through onClick, which is also wired with ComboKiller in initView;
 * onClickView handles the controls bound only through ButterKnife.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab types. They equal the page indices on the own profile, where all five pages exist. On
     * another user's profile the draft and follow pages are absent, so any index above 0 is
     * shifted up by one before it is compared with these.
     */
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_DRAFT = 1;
    public static final int TYPE_FANS = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_LIKE = 4;
    /**
     * Views bound from fragment_personal. Several network callbacks test one of these for null
     * before touching the header, because a response can arrive while the views are not bound.
     */
    @BindView(R.id.user_image)
    public CircleImageView userImage;
    @BindView(R.id.iv_edit)
    public ImageView ivEdit;
    @BindView(R.id.blurring_view)
    public RealtimeBlurView mBlurringView;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_user_content)
    public TextView tvUserContent;
    @BindView(R.id.tv_message_count)
    public TextView tv_message_count;
    @BindView(R.id.tv_product_count)
    public TextView tvProductCount;
    @BindView(R.id.tv_product_unit)
    public TextView tvProductUnit;
    @BindView(R.id.tv_draft_count)
    public TextView tvDraftCount;
    @BindView(R.id.tv_draft_unit)
    public TextView tvDraftUnit;
    @BindView(R.id.sign_eggs_num)
    public TextView sign_eggs_num;
    @BindView(R.id.signe_tip)
    public TextView signe_tip;
    @BindView(R.id.tv_fans_count)
    public TextView tvFansCount;
    @BindView(R.id.tv_fans_unit)
    public TextView tvFansUnit;
    @BindView(R.id.tv_follow_count)
    public TextView tvFollowCount;
    @BindView(R.id.tv_follow_unit)
    public TextView tvFollowUnit;
    @BindView(R.id.tv_like_count)
    public TextView tvLikeCount;
    @BindView(R.id.tv_like_unit)
    public TextView tvLikeUnit;
    @BindView(R.id.tv_like_flag)
    public TextView tv_like_flag;
    @BindView(R.id.tv_top)
    public TextView tv_top;
    @BindView(R.id.tv_price)
    public TextView tv_price;
    @BindView(R.id.tv_constellation)
    public TextView tv_constellation;
    @BindView(R.id.ll_more)
    public View ivMore;
    @BindView(R.id.iv_sex)
    public ImageView iv_sex;
    @BindView(R.id.ll_sex)
    public LinearLayout ll_sex;
    @BindView(R.id.ll_shop_group)
    public View ll_shop_group;
    @BindView(R.id.iv_shop)
    public ImageView iv_shop;
    @BindView(R.id.user_pro)
    public ImageView user_pro;
    @BindView(R.id.iv_pro)
    public View ivPro;
    @BindView(R.id.ll_head)
    public View ll_head;
    @BindView(R.id.fl_notification)
    public FrameLayout fl_notification;
    @BindView(R.id.iv_notification)
    public ImageView iv_notification;
    @BindView(R.id.ll_sign)
    public LinearLayout ll_sign;
    @BindView(R.id.ll_product)
    public LinearLayout llProduct;
    @BindView(R.id.ll_draft)
    public LinearLayout llDraft;
    @BindView(R.id.ll_fans)
    public LinearLayout llFans;
    @BindView(R.id.ll_like)
    public LinearLayout llLike;
    @BindView(R.id.ll_follow)
    public LinearLayout llFollow;
    @BindView(R.id.v_null)
    public View v_null;
    @BindView(R.id.v_line_p)
    public View v_line_p;
    @BindView(R.id.v_message_point)
    public View v_message_point;
    @BindView(R.id.tv_follow)
    public FollowView tvFollow;
    @BindView(R.id.head)
    public HeadView head;
    @BindView(R.id.view_pager)
    public CalHeightViewpager mViewPager;
    @BindView(R.id.scroll_view)
    public ObservableScrollView mScrollView;
    @BindView(R.id.image_guide)
    public ImageView mImageGuide;
    @BindView(R.id.view_refresh)
    public View mViewRefresh;
    @BindView(R.id.no_wifi)
    public View mNoWifi;
    @BindView(R.id.root)
    public FrameLayout root;
    /**
     * Child list pages. mDraftFragment stays null unless isSelf, and mFollowFragment is created
     * for every profile but is added to the pager only when isSelf.
     */
    private TabBottomMineFragment mProductFragment;
    private TabBottomMineFragment mLikeFragment;
    private TabBottomMineFragment mDraftFragment;
    private TabBottomMineFragment mFansFragment;
    private TabBottomMineFragment mFollowFragment;
    /**
     * Scroll offset in pixels, read from R.dimen.mine_height in initView, at which the toolbar is
     * shown.
     */
    private int mScrollHead;
    /**
     * Time of the last full refresh in onResume, used to drop refreshes that come less than 400 ms
     * apart.
     */
    private long mLastTime;
    /**
     * Registered only for the own profile, in onCreateViewProxy. A product update selects the
     * product highlight, reloads the stored user info into the header, and then rechecks the guide
     * and the shop entry. The region change action is accepted but does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("AKEY_UPDATE_PRODUCT".equals(action)) {
                // Skipped when logged out, so the header is not reloaded from stored user info in
                // that state.
                if (LoginState.isLogin(context)) {
                    switchItem(TYPE_PRODUCT);
                    mUserInfo = LoginState.getUserInfo(context);
                    updateView(false, mUserInfo);
                    Utils.LogE("发布了作品");
                    setGuide();
                    refreshShop();
                }
            } else if ("AKEY_REFRESH_SHOP".equals(action)) {
                refreshShop();
            } else if ("CHANGE_REGION".equals(action)) {

            }
        }
    };
    /**
     * Cleared by setVisible(false). While it is false, onResume still refreshes the rank but skips
     * the header, user info and tab requests.
     */
    public boolean isVisible = true;
    private UserPreviewPresenter mPreviewPresenter;
    private UserRequest mUserRequest;
    private UserInfo mUserInfo;
    private String uid;
    /**
     * Last result drawn by updateView. It is passed to the edit screen, which is not opened while
     * this is null.
     */
    private UserInfo.Result mResult;
    /**
     * True when uid equals the logged-in uid, ignoring case. It is computed once in onCreate, and
     * isUserStateChange compares against it.
     */
    private boolean isSelf;
    /**
     * Taken from the IKEY_IS_TRUE argument. It enables the blur preview, the toolbar back arrow
     * and the scale animations, and it keeps the shop label group hidden.
     */
    private boolean isActivity;

    /**
     * Taken from the isLoad argument and passed on to the product page only.
     */
    private boolean isLoad;

    /**
     * Builds the fragment arguments. The user info is stored only when non-null. isLoad is not
     * stored here, so onCreate reads it as false.
     */
    public static PersonalFragment newInstance(String uid, int position, UserInfo mUserInfo, boolean isActivity) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putString("FKEY_USER_ID", uid);
        args.putBoolean("IKEY_IS_TRUE", isActivity);

        args.putInt(KeyList.IKEY_VIEW_POSITION, position);
        if (mUserInfo != null) {
            args.putSerializable("IKEY_USER_INFO", mUserInfo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the overload above, except that isLoad is also stored for the product page.
     */
    public static PersonalFragment newInstance(String uid, int position, UserInfo mUserInfo, boolean isActivity, boolean isLoad) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putString("FKEY_USER_ID", uid);
        args.putBoolean("IKEY_IS_TRUE", isActivity);

        args.putInt(KeyList.IKEY_VIEW_POSITION, position);
        args.putBoolean("isLoad", isLoad);
        if (mUserInfo != null) {
            args.putSerializable("IKEY_USER_INFO", mUserInfo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the notification badge. A non-zero unread count in the stored user result is shown as
     * that count. With no unread messages the badge is reset to zero, and when the NEW_FEATURE
     * flag is false the badge view is also hidden.
     */
    private void manageNewVisibility() {
        boolean toRead = SharedPrefUtil.getInstance(getContext()).getBool("NEW_FEATURE", true);
        int count = 0;
        try {
            // Any exception while reading the stored result leaves count at 0, which is treated as
            // no unread messages.
            count = LoginState.getUserResultInfo(getContext()).unreadMessageCount;
        } catch (Exception e) {
        }
        if (count != 0) {
            BadgeNumberViewHelper.updateShowMessageByMine(tv_message_count, count);
        } else if (toRead) {
            BadgeNumberViewHelper.updateShowMessageByMine(tv_message_count, 0);
        } else {
            BadgeNumberViewHelper.updateShowMessageByMine(tv_message_count, 0);

            if (tv_message_count != null)
                tv_message_count.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a follow or unfollow of the shown user on screen, then sends it to the server. The
     * fans count text is parsed, moved by one and floored at 0; for example, 0 after an unfollow
     * becomes -1 and is reset to 0. Text that is not a plain integer makes parsing throw, and the
     * shown count is then left unchanged.
     */
    private void refreshFansCount(boolean add) {
        try {
            // Tells the product page about the change before the header count is edited.
            mProductFragment.onFollow(add);
            int fansCount = Integer.parseInt(tvFansCount.getText().toString());
            if (add) {
                fansCount++;
            } else {
                fansCount--;
            }
            if (fansCount < 0) {
                fansCount = 0;
            }
            tvFansCount.setText(fansCount + "");
        } catch (NumberFormatException e) {
        }

        if (add) {
            // On success, the list at pager index 1 is refreshed through mFansFragment. Index 1 is
            // the fans page on another user's profile.
            mUserRequest.requestAttention(mUserInfo.getResult().uid, mUserInfo.getResult().avatar, mUserInfo.getResult().nickname, mUserInfo.getResult().signature, new SimpleResponseListener<BaseModel>() {
                @Override
                public void onResponse(BaseModel baseModel) {
                    if (baseModel.success()) {
                        if (mViewPager != null) {
                            if (mViewPager.getCurrentItem() == 1) {
                                mFansFragment.requestRefresh(true);
                            }
                        }
                    }
                }
            });
        } else {
            // Same refresh of pager index 1 after a successful unfollow.
            mUserRequest.requestIgnoreAttention(mUserInfo.getResult().uid, new SimpleResponseListener<BaseModel>() {
                @Override
                public void onResponse(BaseModel baseModel) {
                    if (baseModel.success()) {
                        if (mViewPager != null) {
                            if (mViewPager.getCurrentItem() == 1) {
                                mFansFragment.requestRefresh(true);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Asks the server for the shop state and shows or hides the shop icon and its label group. The
     * response is dropped if the icon is not bound. Profiles with fewer than one work hide both
     * views. An open centre shows the icon once and, outside activity mode, shows the label only
     * when the shop menu flag is set and a title is present. Any other response hides the label
     * group.
     */
    private void refreshShop() {
        RequestHelper.requestShop(context, new SimpleResponseListener<ShopOpenModel>() {

            @Override
            public void onResponse(ShopOpenModel data) {
                if (iv_shop == null) {
                    return;
                }
                if (mUserInfo == null) {
                    // Falls back to the stored user info when no profile has been loaded yet.
                    mUserInfo = LoginState.getUserInfo(context);
                }
                if (mUserInfo != null) {
                    if (mUserInfo.getResult().workCount < 1) {
                        iv_shop.setVisibility(View.GONE);
                        ll_shop_group.setVisibility(View.GONE);
                        return;
                    }
                }

                if (data.success() && data.result != null && data.result.isCenterOpen()) {
                    // Returns early when the icon is already showing, so repeated refreshes do not
                    // restart the label animation.
                    if (iv_shop.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    iv_shop.setVisibility(View.VISIBLE);
                    if (!isActivity) {
                        try {
                            if (ShopMenuUtils.isShopMenuVisible(getContext()) && !TextUtils.isEmpty(data.result.resultMap.usercenterTitle)) {
                                ll_shop_group.setVisibility(View.VISIBLE);
                                // Starts the label animation, sets its title, and then recomputes
                                // its right margin from its measured width.
                                GuideUtils.startTopBottomAnim(ll_shop_group, 600, 0, -20);
                                tv_price.setText(data.result.resultMap.usercenterTitle);
                                calShopDistance();
                            } else {
                                ll_shop_group.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ll_shop_group.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_shop_group.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads another user's profile and counts as two independent requests. Failures are ignored,
     * so the header keeps its previous content. Only the counts request is bound to the fragment
     * lifecycle.
     */
    private void requestOtherInfo() {
        RetrofitInstance.getInstance().baseService
                .getOtherUserBaseInfo(uid)
                .compose(RxUtil.applyScheduler())
                .subscribe(
                        new VersaSubscriber<UserInfo>() {
                            @Override
                            public void onFailure(String s, @Nullable String s1, @Nullable Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // The loaded info replaces mUserInfo before it is drawn, so later
                                // taps on follow or on the avatar use the new profile.
                                mUserInfo = userInfo;
                                updateView(true, userInfo);
                            }
                        }
                );
        RetrofitInstance.getInstance().baseService
                .requestUserSum(uid)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<UserSumModel>() {
                    @Override
                    public void onFailure(String s, @Nullable String s1, @Nullable Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(UserSumModel userSumModel) {
                        updateNumInfoView(userSumModel);
                    }
                });
    }

    /**
     * Loads the own profile, its counts and the unread message count as three independent
     * requests, whose failures are ignored.
     */
    private void requestSelfInfo() {
        RetrofitInstance.getInstance().baseService
                .getSelfUserBaseInfo(uid)
                .compose(RxUtil.applyScheduler())
                .subscribe(
                        new VersaSubscriber<UserInfo>() {
                            @Override
                            public void onFailure(String s, @Nullable String s1, @Nullable Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // Copies the unread count from the current mUserInfo into the new
                                // result. Saving that result in updateView then keeps the count
                                // instead of taking the value from this response.
                                if (userInfo.result != null && mUserInfo.result != null){
                                    userInfo.result.unreadMessageCount = mUserInfo.result.unreadMessageCount;
                                }
                                mUserInfo = userInfo;
                                updateView(true, userInfo);

                            }
                        }
                );
        RetrofitInstance.getInstance().baseService
                .requestMeSum(uid)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<UserSumModel>() {
                    @Override
                    public void onFailure(String s, @Nullable String s1, @Nullable Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(UserSumModel userSumModel) {
                        updateNumInfoView(userSumModel);
                    }
                });
        //获取未读消息个数
        RetrofitInstance.getInstance().baseService
                .getUnreadMessageCount(uid)
                .compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(this))
                .subscribe(new VersaSubscriber<UnreadMessageCountModel>() {
                    @Override
                    public void onFailure(String s, @Nullable String s1, @Nullable Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(UnreadMessageCountModel unreadMessageCountModel) {
                        // Stores the count in the login state first, because manageNewVisibility
                        // reads it back from there.
                        LoginState.updateNewMessage(getContext(), unreadMessageCountModel.result);
                        manageNewVisibility();
                    }
                });
    }

    /**
     * With loadMore set, the current list fetches its next page. Otherwise it refreshes, and
     * forceD is passed on to requestRefresh.
     */
    private void requestTab(boolean loadMore, boolean forceD) {
        // On another user's profile, non-zero page indices are shifted up by one, as in
        // switchItem, so they match the TYPE constants. TYPE_DRAFT returns early when no draft
        // page was created. TYPE_FOLLOW falls through to the like branch unless isSelf.
        int position = mViewPager.getCurrentItem();
        if (!isSelf && position > 0) {
            position += 1;
        }
        switch (position) {
            case TYPE_PRODUCT:
                if (loadMore) {
                    mProductFragment.requestLoadMore();
                } else {
                    mProductFragment.requestRefresh(forceD);
                }

                break;
            case TYPE_DRAFT:
                if (mDraftFragment == null) return;
                if (loadMore) {
                    mDraftFragment.requestLoadMore();
                } else {
                    mDraftFragment.requestRefresh(forceD);
                }

                break;
            case TYPE_FANS:
                if (loadMore) {
                    mFansFragment.requestLoadMore();
                } else {
                    mFansFragment.requestRefresh(forceD);
                }

                break;
            case TYPE_FOLLOW:
                if (isSelf) {
                    if (loadMore) {
                        mFollowFragment.requestLoadMore();
                    } else {
                        mFollowFragment.requestRefresh(forceD);
                    }
                    break;
                }
            case TYPE_LIKE:
                if (loadMore) {
                    mLikeFragment.requestLoadMore();
                } else {
                    mLikeFragment.requestRefresh(forceD);
                }
                break;
        }
    }

    /**
     * Set once the divider has moved. No code here clears it, so the move runs at most once per
     * fragment instance.
     */
    private boolean isMove = false;

    /**
     * Slides the divider v_line_p down by animating its top margin from 0 to R.dimen.mine_line_top
     * over 250 ms, with R.dimen.page2 kept as the left and right margins. updateView calls it when
     * sex or constellation is shown.
     */
    private void startMoveLineAnim() {
        if (isMove) return;
        isMove = true;
        final int top = context.getResources().getDimensionPixelOffset(R.dimen.mine_line_top);
        final int padding = context.getResources().getDimensionPixelOffset(R.dimen.page2);

        ValueAnimator anim = ValueAnimator.ofInt(0, top);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The view can be unbound while the animation runs, so every frame checks it
                // first.
                if (v_line_p != null) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_line_p.getLayoutParams();
                    layoutParams.setMargins(padding, value, padding, 0);
                    v_line_p.setLayoutParams(layoutParams);
                }
            }
        });

        AnimatorHelper2.start(context, anim);
    }

    /**
     * Reveals a view. Outside activity mode it is simply made visible. In activity mode a hidden
     * view grows from zero to full scale and opacity over 250 ms, and a view that is already
     * visible is left as it is.
     */
    private void startScaleAnim(final View view) {
        if (view == null) return;
        if (!isActivity) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (view.getVisibility() == View.VISIBLE) return;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float value = (float) valueAnimator.getAnimatedValue();
                view.setAlpha(value);
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
                view.setScaleX(0.0f);
                view.setScaleY(0.0f);
            }
        });
        AnimatorHelper2.start(context, anim);
    }

    /**
     * Greys every count and unit, then highlights the selected tab and sets the scroll view's
     * bottom distance: 700 for the product and like lists, 400 for the others. On another user's
     * profile, index 1 becomes TYPE_FANS and index 2 becomes TYPE_FOLLOW, which this method treats
     * as the like tab.
     */
    private void switchItem(int position) {
        tvProductCount.setTextColor(Color.parseColor("#999999"));
        tvProductUnit.setTextColor(Color.parseColor("#999999"));
        tvDraftCount.setTextColor(Color.parseColor("#999999"));
        tvDraftUnit.setTextColor(Color.parseColor("#999999"));
        tvFansCount.setTextColor(Color.parseColor("#999999"));
        tvFansUnit.setTextColor(Color.parseColor("#999999"));
        tvFollowCount.setTextColor(Color.parseColor("#999999"));
        tvFollowUnit.setTextColor(Color.parseColor("#999999"));
        tvLikeCount.setTextColor(Color.parseColor("#999999"));
        tvLikeUnit.setTextColor(Color.parseColor("#999999"));
        if (!isSelf) {
            if (position > 0) {
                position += 1;
            }
        }
        switch (position) {
            case TYPE_PRODUCT:
                mScrollView.setDistanceBottom(700);
                tvProductCount.setTextColor(Color.parseColor("#333333"));
                tvProductUnit.setTextColor(Color.parseColor("#000000"));
                break;

            case TYPE_DRAFT:
                mScrollView.setDistanceBottom(400);
                tvDraftCount.setTextColor(Color.parseColor("#333333"));
                tvDraftUnit.setTextColor(Color.parseColor("#000000"));
                // Reported each time the draft highlight runs, including the call from onResume.
                StatisticWrapper.reportWithCredit(context, "User_Draft_BtnClick");
                break;

            case TYPE_FANS:
                mScrollView.setDistanceBottom(400);
                tvFansCount.setTextColor(Color.parseColor("#333333"));
                tvFansUnit.setTextColor(Color.parseColor("#000000"));
                break;

            // On another profile this index is the like page, so the like tab is highlighted and
            // the 700 distance replaces 400.
            case TYPE_FOLLOW:
                mScrollView.setDistanceBottom(400);
                if (!isSelf) {
                    mScrollView.setDistanceBottom(700);
                    tvLikeCount.setTextColor(Color.parseColor("#333333"));
                    tvLikeUnit.setTextColor(Color.parseColor("#000000"));
                } else {
                    tvFollowCount.setTextColor(Color.parseColor("#333333"));
                    tvFollowUnit.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case TYPE_LIKE:
                mScrollView.setDistanceBottom(700);
                tvLikeCount.setTextColor(Color.parseColor("#333333"));
                tvLikeUnit.setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    /**
     * Shows the formatted draft count and uses the plural unit when there is more than one draft;
     * 0 and 1 use the singular string.
     */
    private void updateDraftNum(int num) {
        tvDraftCount.setText(StrUtils.getFormatNumUnit(context, num));
        if (num > 1) {
            tvDraftUnit.setText(R.string.personal_draft_plural);
        } else {
            tvDraftUnit.setText(R.string.personal_draft_singular);
        }
    }

    /**
     * Shows the follow button only on another user's profile, set to the given state and faded in
     * over 150 ms. Any running animation on the button is cleared first, so repeated calls restart
     * the fade cleanly.
     */
    private void updateFollow(boolean isFollow) {
        //关注按钮隐藏还是显示
        tvFollow.clearAnimation();
        if (isSelf) {
            tvFollow.setVisibility(View.GONE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setFollowFull(isFollow);
            tvFollow.setAlpha(0);
            tvFollow.animate().alpha(1).setDuration(150).start();
        }
    }

    /**
     * Fills the header counts, egg shell points and sign tip from a counts response. It also sets
     * the follow button from following, where 1 means followed. A null response or result leaves
     * every view unchanged.
     */
    private void updateNumInfoView(UserSumModel userSum) {
        if (userSum == null || userSum.result == null) return;
        tvProductCount.setText(StrUtils.getFormatNumUnit(context, userSum.result.worksCount));
        tvFansCount.setText(StrUtils.getFormatNumUnit(context, userSum.result.fansCount));
        tvFollowCount.setText(StrUtils.getFormatNumUnit(context, userSum.result.attentionCount));
        tvLikeCount.setText(StrUtils.getFormatNumUnit(context, userSum.result.praiseCount));
        sign_eggs_num.setText(String.format(getResources().getString(R.string.egg_shell), StrUtils.getFormatNumUnit(context, userSum.result.userPoint)));
        signe_tip.setText(GentleTipsLoader.getInstance(getContext()).getPersonSignTip(getContext()));
        updateFollow(userSum.result.following == 1);

    }

    /**
     * Link opened by taps on the rank badge and the TOP label, set from the latest rank response.
     */
    private String mTopUrl;

    /**
     * Shows the rank badge. A positive praise count gets red icons and the total, and zero or less
     * gets grey icons and the newbie text. The TOP label appears only for a non-zero rank; rank 3,
     * for example, shows TOP3. A missing rank hides both, and an unbound badge ends the call.
     */
    private void updateRankView(PersonalRank mRank) {
        if (tv_like_flag == null) return;
        if (mRank == null || mRank.result == null) {
            tv_like_flag.setVisibility(View.GONE);
            tv_top.setVisibility(View.GONE);
            return;
        }
        mTopUrl = mRank.result.url;

        startScaleAnim(tv_like_flag);
        if (mRank.result.praiseNum > 0) {
            tv_like_flag.setTextColor(Color.parseColor("#FF403B"));
            tv_like_flag.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_hotred), null,
                    context.getResources().getDrawable(R.drawable.icon_redarrow), null);
            tv_like_flag.setText(context.getString(R.string.total_favor) + StrUtils.getFormatNumUnit(context, mRank.result.praiseNum));
        } else {
            tv_like_flag.setTextColor(Color.parseColor("#999999"));
            tv_like_flag.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_hotgrey), null,
                    context.getResources().getDrawable(R.drawable.icon_greyarrow), null);
            tv_like_flag.setText(context.getString(R.string.newbie));
        }

        if (mRank.result.rank != 0) {

            startScaleAnim(tv_top);
            tv_top.setText("TOP" + mRank.result.rank);
        } else {
            tv_top.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the shop label group without constraints. When it is wider than
     * R.dimen.price_width, its right margin becomes R.dimen.s_center_margin_right minus that
     * width, floored at 0, and its top margin comes from ShopMenuUtils. For example, a 40 px
     * margin and a 60 px width limit give -20, so the right margin is 0. A narrower group keeps
     * its current layout.
     */
    public void calShopDistance() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        ll_shop_group.measure(w, h);
        int width = ll_shop_group.getMeasuredWidth();
        int bi = getResources().getDimensionPixelOffset(R.dimen.price_width);
        if (width > bi) {
            int dx = getResources().getDimensionPixelOffset(R.dimen.s_center_margin_right);
            dx = dx - bi;
            if (dx < 0) {
                dx = 0;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_shop_group.getLayoutParams();
            layoutParams.setMargins(0, ShopMenuUtils.getShopMarginTop(context), dx, 0);
            ll_shop_group.setLayoutParams(layoutParams);
        }
    }

    /**
     * Selects pager index 1, which is the draft page only on the own profile.
     */
    public void changeToDraftTab() {
        mViewPager.setCurrentItem(TYPE_DRAFT, false);
    }

    /**
     * Wires the header once the views are bound. A toolbar double tap scrolls to the top, and
     * header taps go through ComboKiller to onClick. mUserRequest is created here, and
     * requestPraise and refreshFansCount depend on it.
     */
    public void initView() {
        mScrollHead = context.getResources().getDimensionPixelOffset(R.dimen.mine_height);
        getToolView().getToolBarView().setShowBack(false);
        mUserRequest = new UserRequest(context);

        getToolView().setOnDoubleTapListener(new TopbarTouchListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        });
        ComboKiller.bindClickListener(userImage, this);
        ComboKiller.bindClickListener(llProduct, this);
        ComboKiller.bindClickListener(llDraft, this);
        ComboKiller.bindClickListener(llFans, this);
        ComboKiller.bindClickListener(llLike, this);
        ComboKiller.bindClickListener(llFollow, this);

        ComboKiller.bindClickListener(fl_notification, this);
        ComboKiller.bindClickListener(ll_sign, this);
        // The own profile shows the settings, notification and edit controls. Another profile
        // hides them, along with the follow count, because its follow page does not exist.
        if (isSelf) {
            ivMore.setVisibility(View.VISIBLE);
            head.setShowContent(false);
            v_null.setVisibility(View.VISIBLE);
            fl_notification.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
            head.setVisibility(View.VISIBLE);
            head.setShowContent(true);
            v_null.setVisibility(View.GONE);
            fl_notification.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            tvFollowCount.setVisibility(View.GONE);
            tvFollowUnit.setVisibility(View.GONE);
        }
        // Activity mode shows the header content over a blur view and creates the presenter used
        // for avatar previews.
        if (isActivity) {
            head.setVisibility(View.VISIBLE);
            head.setShowContent(true);
            mBlurringView.setVisibility(View.VISIBLE);
            mPreviewPresenter = new UserPreviewPresenter(context, true, mContentView, root, mBlurringView);
        }
        // English text gets smaller counts and units, plus right padding on each unit.
        if (InternationalUtils.isEnglish(context)) {

            tvProductCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDraftCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvFansCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvFollowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            tvProductUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvDraftUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvFansUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvLikeUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvFollowUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            int paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.h_8);

            tvProductUnit.setPadding(0, 0, paddingRight, 0);
            tvDraftUnit.setPadding(0, 0, paddingRight, 0);
            tvFansUnit.setPadding(0, 0, paddingRight, 0);
            tvLikeUnit.setPadding(0, 0, paddingRight, 0);
            tvFollowUnit.setPadding(0, 0, paddingRight, 0);
        }
        mScrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int horizontal, int vertical, int oldHorizontal, int oldVertical) {
                // The toolbar appears once the vertical scroll reaches the header height. With a
                // mine_height of 600 px, for example, a scroll of 600 shows it and 599 hides it.
                if (vertical >= mScrollHead) {
                    getToolView().showToolBar(true);
                } else {
                    getToolView().showToolBar(false);

                }
                if (isActivity) {
                    getToolView().getToolBarView().setShowBack(true);
                }
            }

            @Override
            public void onScrollState(boolean ScrollToTop, boolean IsMove, boolean reachBottom) {
                // Reaching the bottom loads the next page of the current tab.
                if (reachBottom) {
                    requestTab(true, false);
                }
            }
        });
    }

    /**
     * 用户是否进行了登录或退出
     */
    public boolean isUserStateChange() {
        // Recomputes whether uid is the logged-in user. A difference from the isSelf value fixed
        // in onCreate means a login or logout happened since then. An empty uid never counts as
        // self.
        boolean isSelfNew =
                !TextUtils.isEmpty(uid)
                        && uid.equalsIgnoreCase(LoginState.getUid(context)) ? true : false;
        if (isSelf != isSelfNew) {
            return true;
        }
        return false;
    }

    @Override
    @OnClick({R.id.ll_product, R.id.ll_draft, R.id.ll_fans, R.id.ll_follow, R.id.ll_like, R.id.fl_notification, R.id.user_image})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // On another user's profile the pager holds product, fans and like at indices 0 to 2. So
        // fans opens index 1, follow opens index 2 (the like page), and like passes 3, which
        // ViewPager clamps to the last index, 2.
        switch (v.getId()) {
            case R.id.ll_product:
                mViewPager.setCurrentItem(TYPE_PRODUCT);
                break;
            case R.id.ll_draft:
                mViewPager.setCurrentItem(TYPE_DRAFT);
                break;
            case R.id.ll_fans:
                if (isSelf) {
                    mViewPager.setCurrentItem(TYPE_FANS);
                } else {
                    mViewPager.setCurrentItem(TYPE_DRAFT);
                }
                break;
            case R.id.ll_follow:
                if (isSelf) {
                    mViewPager.setCurrentItem(TYPE_FOLLOW);
                } else {
                    mViewPager.setCurrentItem(TYPE_FANS);
                }
                break;
            case R.id.ll_like:
                if (isSelf) {
                    mViewPager.setCurrentItem(TYPE_LIKE);
                } else {
                    mViewPager.setCurrentItem(TYPE_FOLLOW);
                }
                break;
            case R.id.fl_notification:
                // A non-zero unread count is cleared in the stored user info, the badge is hidden,
                // and AKEY_IS_NEW_MRSSAGE is broadcast before the message screen starts.
                UserInfo userInfo = LoginState.getUserInfo(context);
                if (userInfo.getResult().unreadMessageCount != 0) {
                    tv_message_count.setVisibility(View.GONE);
                    userInfo.getResult().unreadMessageCount = 0;
                    LoginState.saveUserInfo(context, userInfo);
                    context.sendBroadcast(new Intent("AKEY_IS_NEW_MRSSAGE"));
                }
                startActivity(new Intent(context,MessageActivity.class));
                StartAppUtils.startActivityAnim(context);
                break;
            case R.id.user_image:
                // Previewing the avatar needs a network connection and a loaded profile result.
                if (!NetStateHelper.checkNetAndToast(context)) {
                    break;
                }
                if (mUserInfo == null || mUserInfo.result == null) break;
                if (isActivity) {
                    // Without an avatar URL, the preview uses the bundled default image through an
                    // android.resource URI built from the package name and the drawable id.
                    RecommandItem moment = new RecommandItem();
                    String imagePath = "";
                    if (mUserInfo.result != null && !TextUtils.isEmpty(mUserInfo.result.avatar)) {
                        imagePath = mUserInfo.result.avatar;
                    } else {
                        moment.isLocalImage = true;
                        imagePath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + context.getPackageName() + "/drawable/" + R.drawable.icon_user_default_big;
                    }
                    moment.targetUrl = imagePath;
                    moment.sourceUrl = imagePath;
                    moment.recommendationId = imagePath;

                    // Activity mode previews in place through the presenter. The other branch
                    // hands a parcelable item to an AKEY_PREVIEW broadcast receiver instead.
                    mPreviewPresenter.setIsSelf(isSelf);
                    mPreviewPresenter.startPreview(0, userImage, moment, false);
                } else {
                    RecommandItem commentItem = new RecommandItem();
                    String imagePath = "";
                    if (!TextUtils.isEmpty(mUserInfo.getResult().avatar)) {
                        imagePath = mUserInfo.getResult().avatar;
                    } else {
                        commentItem.isLocalImage = true;
                        imagePath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + context.getPackageName() + "/drawable/" + R.drawable.icon_user_default_big;
                    }
                    commentItem.targetUrl = imagePath;
                    commentItem.sourceUrl = imagePath;
                    commentItem.recommendationId = imagePath;
                    commentItem.isPersonalCenter = true;
                    // Registers the avatar view with CommunityItemViewHolder before the preview
                    // broadcast is sent.
                    CommunityItemViewHolder.set(userImage);
                    Intent intent = new Intent(KeyList.AKEY_PREVIEW);
                    intent.putExtra("IKEY_IS_SELF", isSelf);
                    intent.putExtra("preview_data", (Parcelable) commentItem);
                    context.sendBroadcast(intent);
                }
                break;
        }
        // Click tracking runs after every case, including those that break early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles the controls bound only through ButterKnife: settings, the follow button, the rank
     * links, the shop icon and the edit button.
     */
    @OnClick({R.id.ll_more, R.id.tv_follow, R.id.tv_top, R.id.tv_like_flag, R.id.iv_shop, R.id.iv_edit})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                StatisticWrapper.report(context, "User_Setting_BtnClick");
                context.startActivity(new Intent(context,SettingMoreActivity.class));
                StartAppUtils.startActivityAnim(context);
                break;
            case R.id.tv_follow:
                StatisticWrapper.report(context, "User_Follow_BtnClick");
                // Logged-out users are reset to unfollowed on the button and sent to the login
                // screen.
                if (!LoginState.isLogin(context)) {
                    tvFollow.setFollowFull(false);
                    PageUtils.startLoginActivity(context);
                    return;
                }

                if (mUserInfo == null || mUserInfo.result == null) return;
                if (!NetStateHelper.checkNetAndToast(context)) {
                    return;
                }
                // When isFollow() reports false, the button is set full and a confirmation dialog
                // runs the unfollow on OK. Otherwise the follow is applied at once. Both paths
                // call refreshFansCount and then broadcast the button's current state with the
                // user's id, avatar and nickname.
                if (!tvFollow.isFollow()) {
                    tvFollow.setFollowFull(true);
                    VersaMenuDialog.create(context, context.getString(R.string.cancel_follow))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    tvFollow.setFollowFull(false);
                                    refreshFansCount(false);
                                    FavorStateBroadcast.sendFollowBroadcast(context, mUserInfo.getResult().uid, mUserInfo.getResult().avatar, mUserInfo.getResult().nickname, tvFollow.isFollow());
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            })
                            .show();

                } else {
                    refreshFansCount(true);
                    FavorStateBroadcast.sendFollowBroadcast(context, mUserInfo.getResult().uid, mUserInfo.getResult().avatar, mUserInfo.getResult().nickname, tvFollow.isFollow());
                }
                break;
            case R.id.tv_top:
            case R.id.tv_like_flag:
                if (!TextUtils.isEmpty(mTopUrl)) {
                    WapActivity.startWapActivity(context, null, mTopUrl, false);
                }
                break;
            case R.id.iv_shop:
                // Clears the shop menu flag, then opens the centre URL from the shared shop
                // response. Any exception, such as a missing response, is printed, and the label
                // group is hidden either way.
                try {
                    ShopMenuUtils.hideShopMenu(getContext());

                    WapActivity.startWapActivity(context, "", RequestHelper.mShopOpenModel.result.resultMap.centerUrl, false);
                    StartAppUtils.startActivityAnim(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ll_shop_group.setVisibility(View.GONE);
                break;
            case R.id.iv_edit:
                // The edit screen receives the last drawn result and is started for a result with
                // request code 10 by the hosting context.
                if (mResult == null) return;
                Intent i = new Intent(context,EditPersonalActivity.class);
                i.putExtra("IKEY_USER_INFO", (Serializable) mResult);
                context.startActivityForResult(i, 10);
                StartAppUtils.startActivityAnim(context);
                break;
        }
    }

    /**
     * Reads the arguments and fixes isSelf. For the own profile it also observes the normal draft
     * count through LiveData tied to this fragment's lifecycle. Null values are skipped, and the
     * draft tab updates without a full refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            uid = getArguments().getString("FKEY_USER_ID");
            mUserInfo = (UserInfo) getArguments().getSerializable("IKEY_USER_INFO");
            isActivity = getArguments().getBoolean("IKEY_IS_TRUE", false);
            isLoad = getArguments().getBoolean("isLoad", false);

            Utils.LogE("personal uid : " + uid);
            isSelf = !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(LoginState.getUid(context)) ? true : false;
        }

        if (isSelf) {
            final VersaDatabase database = VersaDatabase.getInstance(context);

            database.draftDao().getNormalDraftCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer i) {
                    if (i == null) {
                        return;
                    }

                    updateDraftNum(i);
                }
            });
        }
    }

    /**
     * Builds the view. It hides the draft tab on other profiles, draws any cached user info, wires
     * the header, registers the receiver for the own profile, and builds the pager. The own
     * profile gets five pages in TYPE order; another profile gets product, fans and like at
     * indices 0, 1 and 2.
     */
    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        setContentView(R.layout.fragment_personal);
        if (!isSelf) {
            llDraft.setVisibility(View.GONE);
        }
        // Resets the avatar and the pro mark before any cached info is drawn over them.
        userImage.setImageResource(R.drawable.icon_user_default);
        ProHelper.reset(ivPro);
        if (mUserInfo != null) {
            updateView(false, mUserInfo);
        }

        initView();
        if (isSelf) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("AKEY_UPDATE_PRODUCT");
            mFilter.addAction("AKEY_REFRESH_SHOP");
            mFilter.addAction("CHANGE_REGION");
            context.registerReceiver(receiver, mFilter);
        }
        isVisible = true;
        List<Fragment> fragment = new ArrayList<>();
        // Product and like are both WorkFlowFragment, told apart by index argument 0 or 1. Fans
        // and follow are FollowFragment with 0 and 1.
        mProductFragment = WorkFlowFragment.newInstance(uid, 0, isSelf, isLoad);
        if (isSelf) {
            mDraftFragment = DraftFragment.Companion.newInstance(false, false);
        }
        mFansFragment = FollowFragment.newInstance(uid, 0);
        // One listener is shared by the fans and follow lists, so a follow change in either list
        // adjusts the header follow count.
        FollowAdapterImpl adapter = new FollowAdapterImpl();

        mFansFragment.setFollowAdapterImpl(adapter);
        mFollowFragment = FollowFragment.newInstance(uid, 1);
        mFollowFragment.setFollowAdapterImpl(adapter);
        mLikeFragment = WorkFlowFragment.newInstance(uid, 1, isSelf);

        mProductFragment.setViewPager(mScrollView, mViewPager);
        if (isSelf) {
            mDraftFragment.setViewPager(mScrollView, mViewPager);
        }
        mFansFragment.setViewPager(mScrollView, mViewPager);
        mFollowFragment.setViewPager(mScrollView, mViewPager);
        mLikeFragment.setViewPager(mScrollView, mViewPager);
        // The order in which pages are added defines the indices that switchItem, requestTab and
        // onClick rely on.
        fragment.add(mProductFragment);
        if (isSelf) {
            fragment.add(mDraftFragment);
        }
        fragment.add(mFansFragment);
        if (isSelf) {
            fragment.add(mFollowFragment);
        }
        fragment.add(mLikeFragment);
        mViewPager.setAdapter(new CommonFragmentPagerAdapterImpl(getChildFragmentManager(), fragment));
        // Posted so it runs after layout. The pager's minimum height is the screen height minus
        // its top. If the top is still 0, the measured header height is used instead; a 1920 px
        // screen and a 600 px header, for example, give a minimum of 1320 px.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager == null) {
                    return;
                }
                int top = mViewPager.getTop();
                if (top == 0) {
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    ll_head.measure(w, h);
                    top = ll_head.getMeasuredHeight();
                }
                int totalHeight = SysUtil.getScreenHeight(context);
                mViewPager.setMinHeight(totalHeight - top);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setGuide();
                switchItem(position);
                mViewPager.resetHeight(position);
                requestTab(false, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // TYPE_DRAFT is 1, so the pager keeps one page alive on each side of the current page.
        mViewPager.setOffscreenPageLimit(TYPE_DRAFT);

        // Being offline at creation shows the no-network view. On another profile that view is
        // pushed below the action bar, plus the status bar when immersion supports it, and the
        // refresh view gets the same bottom padding.
        if (!NetStateHelper.isNetConnected(context)) {
            mNoWifi.setVisibility(View.VISIBLE);
            if (!isSelf) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNoWifi.getLayoutParams();
                int height = getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
                if (ImmersionManager.isSupportStatusBar()) {
                    height += SysUtil.getStatusBarHeight(context);
                }
                layoutParams.setMargins(0, height, 0, 0);
                mNoWifi.setLayoutParams(layoutParams);
                mViewRefresh.setPadding(0, 0, 0, height);
            }
        } else {
            mNoWifi.setVisibility(View.GONE);
        }
        mNoWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Once the network is back, a tap hides the view and retries by calling onResume
                // directly.
                if (NetStateHelper.isNetConnected(context)) {
                    mNoWifi.setVisibility(View.GONE);
                    onResume();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only the own profile outside activity mode asks for the shop state; every other case
        // hides the shop views.
        if (isSelf && !isActivity) {
            refreshShop();
        } else {
            iv_shop.setVisibility(View.GONE);
            ll_shop_group.setVisibility(View.GONE);
        }
        ShopMenuUtils.setShopMarginTop(context, ll_shop_group);
    }

    /**
     * Unregisters the receiver added for the own profile and ignores any exception from
     * unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSelf) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Refreshes the screen on resume. It does nothing before the view exists, hides the no-network
     * view once online, and returns while offline. Calls within 400 ms of the last refresh are
     * dropped; a resume at 1000 ms after one at 700 ms, for example, is skipped. The rank is
     * refreshed even when isVisible is false, but the header, user info and tabs are not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (head == null) return;
        if (mNoWifi != null && mNoWifi.getVisibility() == View.VISIBLE) {
            if (NetStateHelper.isNetConnected(context)) {
                mNoWifi.setVisibility(View.GONE);
            }
        }
        if (!NetStateHelper.isNetConnected(context)) {
            return;
        }
        if (System.currentTimeMillis() - mLastTime < 400) {
            return;
        }
        mLastTime = System.currentTimeMillis();
        // Passes the raw pager index; switchItem does its own shift for other profiles.
        switchItem(mViewPager.getCurrentItem());
        requestPraise();
        if (!isVisible) {
            return;
        }
        if (isSelf) {
            // A locally chosen avatar file path, when set, is shown before the stored user info is
            // applied.
            if (!TextUtils.isEmpty(KeyList.mUserImagePath)) {
                ImageLoader.getInstance(context).fillImage(userImage, "file://" + KeyList.mUserImagePath);
            }
            mUserInfo = LoginState.getUserInfo(context);
            updateView(false, mUserInfo);
        }
        v_message_point.setVisibility(View.GONE);
        requestUserInfo();

        // The current tab is force-refreshed after the user info requests are sent.
        requestTab(false, true);
    }

    /**
     * Refreshes the presenter's avatar for the own profile. Without a presenter, as happens
     * outside activity mode, it does nothing.
     */
    public void refreshUserImage() {
        if (mPreviewPresenter != null && KeyList.mUserImagePath != null && isSelf) {
            mPreviewPresenter.refreshUserImage();
        }
    }

    /**
     * Loads the rank for uid. updateRankView hides the badge when the response has no result.
     */
    public void requestPraise() {
        mUserRequest.requestPersonalRank(context, uid, new SimpleResponseListener<PersonalRank>() {
            @Override
            public void onResponse(PersonalRank rank) {
                super.onResponse(rank);
                updateRankView(rank);
            }
        });
    }

    /**
     * Stops when checkNetAndToast reports no network; otherwise loads the own profile or another
     * user's profile.
     */
    public void requestUserInfo() {
        if (!NetStateHelper.checkNetAndToast(context)) {
            return;
        }
        if (isSelf) {
            requestSelfInfo();
        } else {
            requestOtherInfo();
        }
    }

    /**
     * Broadcasts AKEY_DISMISS_GUIDE when the loaded profile has no works, that is, when workCount
     * is 0 or less.
     */
    public void setGuide() {
        if (mUserInfo != null && mUserInfo.result != null) {
            if (mUserInfo.result.workCount <= 0) {
                context.sendBroadcast(new Intent("AKEY_DISMISS_GUIDE"));
            }
        }
    }

    /**
     * Set by the host; onResume reads it to decide whether to refresh the header and tabs.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Draws a user info result into the header. It does nothing when the views are unbound or the
     * result is missing or unsuccessful. isRequest marks fresh server data, which is saved to the
     * login state for the own profile. The shop entry here uses the shared RequestHelper response
     * rather than sending a new request.
     */
    public void updateView(boolean isRequest, UserInfo userInfo) {
        if (tvUserName == null) return;
        if (userInfo == null || !userInfo.success() || userInfo.result == null) {
            return;
        }

        // Profiles with fewer than one work never show the shop entry.
        if (userInfo.result.workCount < 1) {
            iv_shop.setVisibility(View.GONE);
            ll_shop_group.setVisibility(View.GONE);
        } else {
            if (iv_shop.getVisibility() != View.VISIBLE && !isActivity && ShopMenuUtils.isShopMenuVisible(getContext())) {
                if (RequestHelper.mShopOpenModel != null && RequestHelper.mShopOpenModel.result != null && RequestHelper.mShopOpenModel.result.isCenterOpen() && !TextUtils.isEmpty(RequestHelper.mShopOpenModel.result.resultMap.usercenterTitle)) {
                    iv_shop.setVisibility(View.VISIBLE);
                    ll_shop_group.setVisibility(View.VISIBLE);
                    GuideUtils.startTopBottomAnim(ll_shop_group, 600, 0, -20);
                    tv_price.setText(RequestHelper.mShopOpenModel.result.resultMap.usercenterTitle);
                    calShopDistance();
                }
            }
        }
        if (isRequest && isSelf) {
            LoginState.saveUserInfo(context, userInfo);
        }
        mResult = userInfo.result;
        getToolView().setToolBarTitle(userInfo.result.nickname);
        tvUserName.setText(userInfo.result.nickname);

        if (!TextUtils.isEmpty(userInfo.result.signature)) {
            tvUserContent.setText(userInfo.result.signature);
        } else {
            tvUserContent.setText(getString(R.string.no_sign_hint));
        }
        setGuide();
        // Sex 0 with no constellation hides both views. Otherwise sex 1 shows the boy icon, any
        // other non-zero value shows the girl icon, and the divider moves down once.
        if (userInfo.result.sex == 0 && TextUtils.isEmpty(userInfo.result.constellation)) {
            iv_sex.setVisibility(View.GONE);
            tv_constellation.setVisibility(View.GONE);
        } else {
            if (userInfo.result.sex != 0) {
                startScaleAnim(iv_sex);
                iv_sex.setImageResource(userInfo.result.sex == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
            } else {
                iv_sex.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.result.constellation)) {
                startScaleAnim(tv_constellation);
                tv_constellation.setText(userInfo.result.constellation);
            } else {
                tv_constellation.setVisibility(View.GONE);
            }
            if (userInfo.result.sex != 0 || !TextUtils.isEmpty(userInfo.result.constellation)) {
                startMoveLineAnim();
            }
        }
        // The avatar URL last loaded is kept as a view tag, so the image reloads only when the URL
        // changes. An empty avatar is loaded but not tagged, so it loads again on the next call.
        String userTag = null;
        if (userImage.getTag(R.id.image_id) != null) {
            userTag = ((String) userImage.getTag(R.id.image_id));
        }
        if (userTag == null || !userTag.equals(userInfo.result.avatar)) {
           if(!TextUtils.isEmpty(userInfo.result.avatar)) {
                userImage.setTag(R.id.image_id, userInfo.result.avatar);
            }
            ImageLoader.getInstance(context).fillImageByBitmap(userImage, ImageSizeUtils.getUserImageUrl(userInfo.result.avatar), DiskCacheStrategy.RESOURCE, Priority.IMMEDIATE);
        }

        ProHelper.setProSelf(ivPro);
        // In English, the product, fans and like units get an "s" when their count is above one;
        // otherwise the existing text is kept.
        if (InternationalUtils.isEnglish(context)) {
            if (userInfo.result.workCount > 1) {
                tvProductUnit.setText(getString(R.string.product) + "s");
            }
            if (userInfo.result.fansCount > 1) {
                tvFansUnit.setText(getString(R.string.fans) + "s");
            }
            if (userInfo.result.praiseCount > 1) {
                tvLikeUnit.setText(getString(R.string.like) + "s");
            }
        }
    }

    /**
     * Shared listener for the fans and follow lists. It moves the header follow count by one per
     * follow or unfollow by parsing the shown text, floors decrements at 0, and leaves text that
     * does not parse unchanged.
     */
    public class FollowAdapterImpl implements FollowAdapter.OnItemClickListener {

        @Override
        public void onFollow(boolean isAdd, String id) {
            try {
                long fansCount = Long.parseLong(tvFollowCount.getText().toString());
                if (isAdd) {
                    fansCount++;
                } else {
                    fansCount--;
                    if (fansCount < 0) {
                        fansCount = 0;
                    }
                }
                tvFollowCount.setText(fansCount + "");
            } catch (NumberFormatException e) {
            }
        }
    }
}
