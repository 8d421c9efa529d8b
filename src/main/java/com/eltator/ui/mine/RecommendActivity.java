package com.eltator.ui.mine;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eltator.base.activity.BaseActivity;
import com.eltator.view.ShareAppDialog;

/**
 * "Recommend to friends" outside the community: the app's share dialog (the share card with the
 * user's invitation), shown over this screen.
 */
public class RecommendActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ShareAppDialog.newInstance().show(getSupportFragmentManager(), ShareAppDialog.TAG);
        }
    }
}
