/*
 * Turns app-wide broadcast actions into updates on one NewTabCommunityFragment, whose
 * package-private fields and methods it reads and changes directly. Login and logout refetch the
 * top banner and recheck the home guide. Refresh actions scroll to the top and reload the current
 * tab. Follow events edit the follow list and follow count held in the fragment's cached banner
 * model before that model is handled again. Publish actions show or hide the list of works being
 * sent. Other actions dismiss the guide or hide the check-in icon for one region.
 */
package com.eltator.ui.home.tabs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.eltator.model.FavorModel;
import com.eltator.model.StylizedResult;
import com.eltator.model.UserInfo;
import com.eltator.model.timeline.HomeBannerDTO;
import com.eltator.model.timeline.dynamictype.AttentionsBanners;

import unnamed.FavorMatcher;

public class HomeActionReceiver
        extends BroadcastReceiver {

    public final NewTabCommunityFragment fragment;

    public HomeActionReceiver(NewTabCommunityFragment communityFragment) {
        this.fragment = communityFragment;
    }

    /**
     * True when the given user's uid equals the event's id. A null uid throws
     * NullPointerException, because equals is called on it.
     */
    public static boolean isSameUser(FavorModel news, UserInfo.Result self) {
        return self.uid.equals(news.id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Login and logout run the same two steps, since both change what the banner and the guide
        // should show.
        if ("AKEY_LOGOUT".equals(action)) {
            fragment.requestTopBanner();
            fragment.mHomeGuidePresenter.checkShowGuide();
        } else if ("AKEY_LOGIN".equals(action)) {
            fragment.requestTopBanner();
            fragment.mHomeGuidePresenter.checkShowGuide();
        } else if ("AKEY_REFRESH_USER_IMAGE".equals(action) || "AKEY_REFRESH_HOME".equals(action)) {
            // Scrolls without asking for a refresh, then sets the flag. If a current tab exists it
            // also refreshes now, and the flag stays set, so the next onResume refreshes that tab
            // once more.
            fragment.scrollToTop(false);
            fragment.needRefreshCurrentTab = true;
            if (fragment.mAdapter != null && fragment.mAdapter.getCurrentFragment() != null) {
                fragment.mAdapter.getCurrentFragment().autoRefresh();
            }
        } else if ("AKEY_UPDATE_STATUS".equals(action)) {
            FavorModel news = (FavorModel) intent.getSerializableExtra("AKEY_UPDATE_INFO");
            if (news == null) {
                return;
            }
            // Only events whose type is 2 are handled; any other type is dropped without a change.
            if (2 == news.type) {
                // 处理关注 屏蔽
                fragment.mAdapter.updateFollowState(news.id, news.isTrue);
                if (fragment.mTopBannerModel != null) {

                    // A missing result is replaced by an empty banner with zero counts, so the
                    // follow list below always has somewhere to live.
                    if (fragment.mTopBannerModel.getResult() == null) {
                        HomeBannerDTO homeBannerDTO = new HomeBannerDTO();
                        homeBannerDTO.setFollowCount(0L);
                        homeBannerDTO.setFollowUpdateCount(0);
                        fragment.mTopBannerModel.setResult(homeBannerDTO);
                    }

                    AttentionsBanners dataFormAttention = null;
                    // If the data is some other banner class, the cast fails, the exception is
                    // logged, and the data is replaced by a new empty follow list.
                    try {
                        dataFormAttention = (AttentionsBanners) fragment.mTopBannerModel.getResult().getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataFormAttention == null) {
                        dataFormAttention = new AttentionsBanners();
                        fragment.mTopBannerModel.getResult().setData(dataFormAttention);
                    }

                    // For example, with a follow count of 5, following puts the user at index 0
                    // with updated set to 1 and makes the count 6. Unfollowing makes it 4, but
                    // only when removeIf reports that an entry matching the event was removed.
                    if (news.isTrue) {
                        final UserInfo.Result self = new UserInfo.Result();
                        self.uid = news.id;
                        self.nickname = news.getNickName();
                        self.avatar = news.getAvatar();
                        self.updated = 1;
                        dataFormAttention.add(0, self);
                        fragment.mTopBannerModel.getResult().setFollowCount(fragment.mTopBannerModel.getResult().getFollowCount() + 1);
                    } else {
                        final boolean removed = FpUtils.removeIf(dataFormAttention, new FavorMatcher(news));
                        if (removed) {
                            fragment.mTopBannerModel.getResult().setFollowCount(fragment.mTopBannerModel.getResult().getFollowCount() - 1);
                        }
                    }
                    // Pushes the edited model back through the fragment's banner handling.
                    fragment.handleTopBanner(fragment.mTopBannerModel);
                }
            }
        } else if ("AKEY_SEND_PRODUCT".equals(action)) {
            // 展示
            StylizedResult result = (StylizedResult) intent.getSerializableExtra("IKEY_SEND_PRODUCT_INFO");
            // Drafts and results flagged to skip the publish display are ignored, as is a missing
            // extra.
            if (null == result || result.isDraft || result.isSkipShowPublish) {
                return;
            }
            fragment.updateBySendProduct(true);
            fragment.mSendWorkPresenter.setSendData(result);
        } else if ("AKEY_CHECK_SEND_PRODUCT".equals(action)) {
            // The sending list stays visible only while the send presenter still holds a work.
            fragment.updateBySendProduct(fragment.isFullScreen());
        } else if ("AKEY_OPEN_VOLUME".equalsIgnoreCase(action)) {
        } else if ("AKEY_DISMISS_GUIDE".equalsIgnoreCase(action)) {
            // The animated dismissal is used only when AKEY_IS_ANIM is true; the extra defaults to
            // false, which hides the guide at once.
            if (intent.getBooleanExtra("AKEY_IS_ANIM", false)) {
                fragment.mHomeGuidePresenter.dismiss();
            } else {
                fragment.mHomeGuidePresenter.hidden();
            }
        } else if ("AKEY_WORK_CONTRAST_PRESSED".equals(action)) {
        } else if ("AKEY_REFRESH_AND_SCROLL_TOP".equals(action)) {
        } else if ("CHANGE_REGION".equals(action)) {
            // Only hides the check-in icon. It is never made visible again here when the region
            // changes away from JP.
            if (LanguageUtils.getCountryCode(context).equals("JP")) {
                fragment.ivCheckIn.setVisibility(View.GONE);
            }
        }
    }
}
