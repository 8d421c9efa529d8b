/*
 * Hosts SettingFragment full screen. onCreate inflates a layout with a fragment container and
 * swaps in a new SettingFragment, and closing plays a slide-left-in, slide-right-out transition.
 */
package com.eltator.ui.mine;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;

public class SettingMoreActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, SettingFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so that this close uses the slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
