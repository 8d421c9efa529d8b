/*
 * Base for the tab fragments under the profile page. Subclasses implement refresh and load-more,
 * and the page passes in its scroll view, pager and follow adapter through setters that only store
 * references for subclasses.
 */
package com.eltator.ui.mine;

import com.eltator.ui.home.tabs.fragment.LazyLoadFragment;
import com.eltator.view.CalHeightViewpager;
import com.eltator.view.ObservableScrollView;

public abstract class TabBottomMineFragment extends LazyLoadFragment {

    public ObservableScrollView mScrollView;
    public CalHeightViewpager mViewPager;
    public PersonalFragment.FollowAdapterImpl mFollowAdapterImpl;

    /**
     * Left empty so subclasses need not load anything on the lazy-load hook.
     */
    @Override
    public void loadData() {

    }

    public abstract void requestRefresh(boolean isRefresh);

    public abstract void requestLoadMore();

    //刷新关注
    public void onFollow(boolean follow){

    }

    public void setViewPager(ObservableScrollView scrollView, CalHeightViewpager viewpager) {
        this.mScrollView = scrollView;
        this.mViewPager = viewpager;
    }

    public void setFollowAdapterImpl(PersonalFragment.FollowAdapterImpl followAdapterImpl) {
        this.mFollowAdapterImpl = followAdapterImpl;
    }

}
