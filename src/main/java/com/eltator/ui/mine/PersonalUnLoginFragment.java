/*
 * Builds the signed-out screen: a two-page ViewPager (page 0 holds works, page 1 holds drafts)
 * under tab labels that switch pages, plus a login button. The pager adapter reports counts back
 * through onNumberChange, which rewrites the tab labels; both labels start at 0. Calls for
 * publish, transition end and the animation target go to the local-work page, and are ignored
 * until the view and adapter exist.
 */
package com.eltator.ui.mine;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eltator.R;
import com.eltator.base.BaseFragment;
import com.eltator.model.StylizedResult;
import com.eltator.ui.mine.unlogin.NumberType;
import com.eltator.ui.mine.unlogin.OnNumberChangeListener;
import com.eltator.ui.mine.unlogin.UnloginPagerAdapter;
import com.eltator.util.PageUtils;

/**
 * The "mine" tab while signed out: a sign-in button over two pages, the works kept on this
 * device and the drafts, each tab with its count. A just published work flies into the works
 * page.
 */
public class PersonalUnLoginFragment extends BaseFragment implements OnNumberChangeListener {

    private ViewPager mViewPager;
    private UnloginPagerAdapter mAdapter;
    private TextView mWorkTab;
    private TextView mDraftTab;

    public static PersonalUnLoginFragment newInstance() {
        return new PersonalUnLoginFragment();
    }

    @Override
    public void onCreateViewProxy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedAddToolView = false;
        setContentView(R.layout.fragment_personal_unlogin);
        mViewPager = getView(R.id.vp);
        mWorkTab = getView(R.id.tv_work_tab);
        mDraftTab = getView(R.id.tv_draft_tab);
        // The pages are child fragments of this fragment; this fragment is passed in to receive
        // their count changes.
        mAdapter = new UnloginPagerAdapter(getChildFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);
        mWorkTab.setOnClickListener(v -> mViewPager.setCurrentItem(0));
        mDraftTab.setOnClickListener(v -> mViewPager.setCurrentItem(1));
        // "Mine" is passed to the login screen as the place the login started from.
        getView(R.id.btn_login).setOnClickListener(v -> PageUtils.startLoginActivity(context, "Mine"));
        // Both labels show zero until the pages report their real counts.
        onNumberChange(NumberType.WORK, 0);
        onNumberChange(NumberType.DRAFT, 0);
    }

    @Override
    public void onNumberChange(NumberType type, int number) {
        // Any type other than WORK updates the drafts tab label.
        if (type == NumberType.WORK) {
            mWorkTab.setText(getString(R.string.personal_local_works, number));
        } else {
            mDraftTab.setText(getString(R.string.personal_drafts, number));
        }
    }

    public void changeToDraftTab() {
        if (mViewPager != null) {
            // false switches pages without the scroll animation.
            mViewPager.setCurrentItem(1, false);
        }
    }

    public void onPublished(StylizedResult item, int position, int count) {
        // Ignored until onCreateViewProxy has built the adapter.
        if (mAdapter != null) {
            // The pager moves to the works page first, so the published item shows up where the
            // user can see it.
            mViewPager.setCurrentItem(0, false);
            mAdapter.getLocalWorkFragment().onPublished(item, position, count);
        }
    }

    public void onTransitionEnd() {
        if (mAdapter != null) {
            mAdapter.getLocalWorkFragment().onTransitionEnd();
        }
    }

    public Rect computerAnimTarget(RectF origin) {
        // Returns null before the view is built; otherwise the works page computes the target
        // rectangle from origin.
        return mAdapter == null ? null : mAdapter.getLocalWorkFragment().computerAnimTarget(origin);
    }
}
