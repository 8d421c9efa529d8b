/*
 * Hosts a PersonalFragment built from the user id, view position and user info passed in the
 * launching intent. onCreate reads those extras once and commits the fragment; onResume rebuilds
 * it when the fragment reports a changed user state and then refreshes its user image. Leaving
 * uses slide animations.
 */
package com.eltator.ui.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.UserInfo;
import com.eltator.util.KeyList;

import androidx.fragment.app.FragmentTransaction;

public class PersonalActivity extends BaseActivity {
    private PersonalFragment personalFragment;
    private String id;
    private UserInfo userInfo;
    private int viewPosition;

    private void commit() {
        // Replaces whatever fragment the container holds, so calling again swaps in a fresh
        // fragment with the same extras.
        this.personalFragment = PersonalFragment.newInstance(this.id, this.viewPosition, this.userInfo, true);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, this.personalFragment);
        beginTransaction.commit();
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment, true);

        Intent intent = getIntent();
        this.id = intent.getStringExtra("FKEY_USER_ID");
        // A missing view position becomes -1.
        this.viewPosition = intent.getIntExtra(KeyList.IKEY_VIEW_POSITION, -1);
        this.userInfo = (UserInfo) intent.getSerializableExtra("IKEY_USER_INFO");
        commit();
    }

    public void onDestroy() {
        super.onDestroy();
        // The same slide transition is applied here as in finish.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void onResume() {
        super.onResume();
        if (this.personalFragment != null && this.personalFragment.isUserStateChange()) {
            commit();
        }
        if (this.personalFragment != null) {
            this.personalFragment.refreshUserImage();
        }
    }

    /**
     * Removes the current fragment, but the field keeps its reference, so a later onResume may
     * still use it.
     */
    public void recycleFragment() {
        if (this.personalFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(this.personalFragment).commit();
        }
    }
}
