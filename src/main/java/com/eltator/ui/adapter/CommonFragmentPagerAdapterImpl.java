package com.eltator.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The profile page's tabs: a CommonFragmentPagerAdapter over the child fragment manager.
 */
public class CommonFragmentPagerAdapterImpl extends CommonFragmentPagerAdapter {

    public CommonFragmentPagerAdapterImpl(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
