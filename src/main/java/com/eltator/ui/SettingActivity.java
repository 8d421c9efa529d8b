/*
 * Shows the general settings screen and routes taps on its four rows. Language and region open
 * their own screens, the log row opens the log viewer, and clear cache runs at once, then reports
 * success or failure in a toast.
 */
package com.eltator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.util.FileCacheManager;
import com.telmetor.baseframework.utils.Utils;

/**
 * The general settings: language, region, clear the cache, the log viewer.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting, true);
        setToolBarTitle(getString(R.string.setting_general));
        // One listener, this activity, serves all four rows; onClick tells them apart by view id.
        for (int id : new int[]{R.id.ll_language, R.id.ll_region, R.id.ll_clear_cache, R.id.ll_log}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_language) {
            startActivity(new Intent(this, SetLanguageActivity.class));
        } else if (id == R.id.ll_region) {
            startActivity(new Intent(this, SetRegionActivity.class));
        } else if (id == R.id.ll_clear_cache) {
            // The cache is cleared synchronously on the main thread. A false result from
            // clearCache shows the generic error text.
            Utils.showToast(this, FileCacheManager.clearCache(this) ? R.string.setting_cache_cleared : R.string.error);
        } else if (id == R.id.ll_log) {
            LogActivity.startLogActivity(this);
        }
    }
}
