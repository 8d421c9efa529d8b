/*
 * Overlays a one-shot shine animation on an activity's content and removes itself when the
 * animation finishes. showShineView creates a fresh fragment, adds it over android.R.id.content in
 * a back-stack transaction, and records the commit id. Each onResume finds the ShineButton,
 * attaches an end and cancel listener once per button instance, and starts the animation. When the
 * animation ends or is cancelled, hideFragment pops the back stack, but only if the top entry is
 * still the one this fragment committed.
 */
package com.eltator.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.view.shinebuttonlib.ShineButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ShineFragment extends Fragment {

    public View rootView;
    public FragmentManager fragmentManager;
    /**
     * Stays -1 until showFragment commits; because addToBackStack is called, commit returns a real
     * entry id, which hideFragment compares against the top entry.
     */
    private int backStackId = -1;
    /**
     * Remembers which button already carries the listener, so repeated onResume calls don't stack
     * another one on the same button.
     */
    private ShineButton listenedButton;

    private void initData() {
        ShineButton shineButton = rootView.findViewById(R.id.shine);
        // Identity comparison: a recreated view yields a new ShineButton, which then gets its own
        // listener.
        boolean listening = shineButton == listenedButton;
        listenedButton = shineButton;
        if (!listening) shineButton.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideFragment();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideFragment();

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        shineButton.showAnim();

        // Setting a listener makes the root clickable, so touches on the overlay are consumed
        // instead of reaching the views beneath it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Works only with a FragmentActivity; any other context just logs a warning and shows nothing.
     */
    public static void showShineView(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            showShineView(fragmentManager);
        } else {
            Utils.LogW("context is not FragmentActivity");
        }
    }

    public static void showShineView(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            ShineFragment shineFragment = new ShineFragment();
            shineFragment.showFragment(fragmentManager);

        } else {
            Utils.LogW("fragmentManager is null");
        }
    }

    public void showFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding into android.R.id.content places the overlay over the whole activity content.
        transaction.add(android.R.id.content, this, "ShineFragment");
        transaction.addToBackStack(null);
        backStackId = transaction.commit();
    }

    public void hideFragment() {
        if (fragmentManager != null) {
            // Pops only while the top entry is the one this fragment added. Does nothing unless
            // showFragment stored a manager.
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0 && fragmentManager.getBackStackEntryAt(count - 1).getId() == backStackId) {
                fragmentManager.popBackStack();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shine, null);

        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // initData runs on every resume, so the animation restarts each time the fragment resumes.
        initData();
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
