package com.eltator.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.AppUtil;

/**
 * The settings' debug page (shown in debug builds): what a tester reports, the app version, the
 * device id, the server address and the signed-in user.
 */
public class DebugActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug, true);
        setToolBarTitle(getString(R.string.setting_debug));
        ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.debug_info,
                AppUtil.getAPPVersion(this), AppUtil.getStoredDeviceId(this), OpenApi.getRouter(), LoginState.getUid(this)));
    }
}
