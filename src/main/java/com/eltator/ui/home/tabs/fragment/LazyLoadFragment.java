/*
 * Delays a pager page's first data load until its view exists and the page is visible, and lets
 * subclasses show or hide the hosting activity's loading indicator. Both onCreateView and
 * setUserVisibleHint lead to lazyLoad, so whichever of the two events comes second triggers
 * loadData. onDestroyView clears only the view flag.
 */
package com.eltator.ui.home.tabs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.base.BaseFragment;
import com.eltator.base.activity.BaseActivity;

/**
 * A pager page that loads its data only once it is shown: loadData() runs once, when the view
 * exists and the page is visible to the user (setUserVisibleHint).
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * Set just before loadData runs and never cleared in this class, so a page whose view is
     * destroyed and rebuilt does not load again unless something resets this flag.
     */
    public boolean isDataLoaded;
    private boolean mViewCreated;

    public void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mViewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // All three must hold. If setUserVisibleHint(true) arrives before the view exists,
        // mViewCreated is false and nothing happens; the later onCreateView then loads.
        if (mViewCreated && getUserVisibleHint() && !isDataLoaded) {
            // The flag is set before loadData, so a lazyLoad reached from inside loadData cannot
            // start a second load.
            isDataLoaded = true;
            loadData();
        }
    }

    public void showLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    public void dismissLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }
}
