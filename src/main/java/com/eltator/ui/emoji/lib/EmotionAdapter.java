/*
 * A ViewPager adapter with a fixed page count. Each page is an emoji grid built by
 * EmotionViewCreator and wired to the same MentionEditText.
 */
package com.eltator.ui.emoji.lib;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.eltator.view.ait.MentionEditText;

public class EmotionAdapter extends PagerAdapter {

    private int fragmentNum;

    private MentionEditText mEditContent;

    public EmotionAdapter(int count, MentionEditText edit) {
        fragmentNum = count;
        mEditContent = edit;
    }

    @Override
    public int getCount() {
        return fragmentNum;
    }

    /**
     * The page view itself is the key object returned by instantiateItem, so identity is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The page index times 31 gives that page's first emoji offset; for example, page 2 starts at
     * 62.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //页面转换
        View view = EmotionViewCreator.createView(position * SpanStringUtils.EMOTION_MAX_COUNT_PAGE, mEditContent);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
