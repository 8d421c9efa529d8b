package com.eltator.ui.home.tabs.fragment;

/**
 * A page of the home feed's tab pager.
 */
public abstract class HomeBaseFragment extends LazyLoadFragment {

    /** The author uid is followed (follow true) or no longer followed. */
    public abstract void updateFollowState(String uid, boolean follow);
}
