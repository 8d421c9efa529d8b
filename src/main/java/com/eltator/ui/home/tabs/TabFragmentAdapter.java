/*
 * Backs the home ViewPager with one page per tab model, choosing the fragment class from the tab
 * type. Each page gets its position and this adapter as its parent, both when created and after
 * state restore. The adapter tracks the page being shown so that follow changes can be forwarded
 * to it. Reporting every page as POSITION_NONE makes a tab list change rebuild all pages, and a
 * per-position map of HomeSavedInstance lets pages store and fetch their own state.
 */
package com.eltator.ui.home.tabs;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eltator.model.feed.TabsModel;
import com.eltator.ui.home.tabs.fragment.HomeBaseFragment;
import com.eltator.ui.home.tabs.fragment.HomeFragment;
import com.eltator.ui.home.tabs.fragment.HomeSavedInstance;
import com.eltator.ui.home.tabs.fragment.NewTabCommunityChallengeFragment;
import com.eltator.ui.home.tabs.fragment.NewTabCommunityCourseFragment;
import com.eltator.ui.home.tabs.fragment.NewTabCommunityRecommendFragment;
import com.eltator.ui.home.tabs.fragment.NewTabCommunityTagFragment;

import java.lang.reflect.Field;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "TabFragmentAdapter";
    private List<TabsModel.ResultBean> tabs;
    private HomeFragment mCurrentFragment;
    /**
     * Saved page state keyed by tab position; entries stay until clearSaveInstance is called.
     */
    private SparseArray<HomeSavedInstance>  mSavedInstance = new SparseArray<>();
    /**
     * This adapter only stores the flag; callers set it and read it through the accessors.
     */
    private boolean doNotSaveNow = false;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public HomeSavedInstance getSaveInstance(int pos) {
        return mSavedInstance.get(pos);
    }

    public void onSaveInstance(int pos, HomeSavedInstance savedInstance) {
        mSavedInstance.put(pos, savedInstance);
    }

    public void clearSaveInstance() {
        mSavedInstance.clear();
    }

    @Override
    public int getCount() {
        if (tabs == null) {
            return 0;
        }
        return tabs.size();
    }

    public HomeFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Types 10, 20, 30 and 40 pick the recommend, tag, challenge and course fragments; any other
     * type falls back to the tag fragment. Returns null while no tabs are set.
     */
    @Override
    public Fragment getItem(int position) {
        if (tabs == null) {
            return null;
        }
        HomeFragment fragment = null;
        if (tabs.get(position).getType() == 10) {
            fragment = NewTabCommunityRecommendFragment.newInstance(tabs.get(position));
        } else if (tabs.get(position).getType() == 20) {
            fragment = NewTabCommunityTagFragment.newInstance(tabs.get(position));
        } else if (tabs.get(position).getType() == 30) {
            fragment = NewTabCommunityChallengeFragment.newInstance(tabs.get(position));
        } else if (tabs.get(position).getType() == 40) {
            fragment = NewTabCommunityCourseFragment.newInstance(tabs.get(position));
        } else {
            fragment = NewTabCommunityTagFragment.newInstance(tabs.get(position));
        }


        // restoreState repeats the same wiring for pages the framework restores without calling
        // getItem.
        fragment.setPos(position);
        fragment.setParentAdapter(this);

        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof HomeFragment) {
            ((HomeFragment) object).getPos();
        }

        // always report the page as gone so it is rebuilt on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null) {
            return null;
        }

        return tabs.get(position).getName();
    }

    /**
     * Returns null for a position at or past the end, or when no tabs are set.
     */
    public TabsModel.ResultBean getTabsModelResultByPos(int position) {
        if (tabs != null && tabs.size() > position) {
            return tabs.get(position);
        } else {
            return null;
        }
    }

    public boolean isDoNotSaveNow() {
        return doNotSaveNow;
    }

    /**
     * Restored fragments are re-created without getItem, so their position and parent are set
     * again here. It reads the superclass's private mFragments list through reflection, where the
     * list index equals the page position. Any reflection failure is printed, and the pages are
     * left as restored.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);

        try {
            Field f = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            f.setAccessible(true);
            List<Fragment> fragments = (List<Fragment>) f.get(this);
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof HomeFragment) {
                    ((HomeFragment)fragment).setPos(i);
                    ((HomeFragment)fragment).setParentAdapter(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDoNotSaveNow(boolean doNotSaveNow) {
        this.doNotSaveNow = doNotSaveNow;
    }

    /**
     * Records the page now shown; the cast holds because getItem only returns HomeFragment
     * subclasses.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            mCurrentFragment = (HomeFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Notifies on the first set and whenever the new list is not equal to the old one; an equal
     * list causes no rebuild.
     */
    public void setTabs(List<TabsModel.ResultBean> tabs) {
        List<TabsModel.ResultBean> old = this.tabs;
        this.tabs = tabs;
        if (old == null) {
            notifyDataSetChanged();
        }
        if (old != null && !old.equals(this.tabs)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新Home Fragment的状态
     */
    public void updateFollowState(String uid, boolean isCancel) {
        // The current page must be a HomeBaseFragment; nothing happens before any page has been
        // made primary.
        HomeBaseFragment fragment = (HomeBaseFragment) getCurrentFragment();
        if (null != fragment) {
            fragment.updateFollowState(uid, isCancel);
        }
    }
}
