/*
 * PagerAdapter that delegates the page count and page creation to a caller-supplied getter and
 * uses each page's View as its key. Because getItemPosition always reports POSITION_NONE,
 * notifyDataSetChanged rebuilds every page from the getter.
 */
package com.eltator.ui.helper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * @Description: 简单的ViewPager填充adapter
 */

public class SimpleViewPagerAdapter extends PagerAdapter {
    private OnPagerAdapterDataGetter mDataGetter;

    public SimpleViewPagerAdapter(OnPagerAdapterDataGetter dataGetter) {
        mDataGetter = dataGetter;
    }

    @Override
    public int getCount() {
        return mDataGetter.getSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the view itself, so identity comparison suffices.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager destroy and re-instantiate all pages on notifyDataSetChanged rather than
        // trying to keep them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView must attach the view to the container itself and return it, because destroyItem
        // removes exactly that object.
        return mDataGetter.addView(container, position);
    }


    /**
     * Supplies pages on demand; getSize is read again on each getCount call, so it must reflect
     * the current data.
     */
    public interface OnPagerAdapterDataGetter {
        int getSize();

        View addView(ViewGroup container, int position);
    }
}
