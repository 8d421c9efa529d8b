/*
 * A screen that reads the "module" query parameter from the launching URI, starts the matching
 * destination, and finishes itself. It has no content of its own.
 */
package com.eltator.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.SplashActivity;
import com.eltator.ui.VersaHomeActivity;
import com.eltator.ui.WapActivity;
import com.eltator.util.InitializeUtil;
import com.eltator.util.ResetPageStackRouter;

/**
 * Dispatches incoming links by their "module" query parameter.
 */
public class BridgeWebActivity extends BaseActivity {

    /** Read before this screen's own creation, which starts the app's init (ApplicationHelper's callback). */
    private final boolean mAppInitStarted = InitializeUtil.appInitStarted;

    public BridgeWebActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getScheme();
            Uri uri = intent.getData();
            if(uri != null){
                String module = uri.getQueryParameter("module");
                // "web" opens the url parameter in the web screen with an empty title.
                if("web".equals(module)) {
                    String url = uri.getQueryParameter("url");
                    WapActivity.startWapActivity(this, "", url, false);
                    Utils.Log("module:" + module + "   url:" + url);
                } else if ("try".equals(module)){
                    String styleId = uri.getQueryParameter("styleId");
                    String originColor = uri.getQueryParameter("originColor");
                    String segments = uri.getQueryParameter("segment");
                    // Without a styleId, the splash screen is started only if app init had not
                    // started before this screen was created, and then this screen finishes.
                    if (TextUtils.isEmpty(styleId)) {
                        Utils.LogE("styleId is Null");
                        if (mAppInitStarted) {

                        } else {
                            startActivity(new Intent(this, SplashActivity.class));
                        }
                        finish();
                        return;
                    }
                    // originColor and segment are passed through as they are and may be null.
                    ResetPageStackRouter.startWorkSpaceWithStyle(this, styleId, originColor, segments);
                } else {
                    // Any other module value, including a missing one, opens the home screen.
                    startActivity(new Intent(this, VersaHomeActivity.class));
                }
            }
            // An intent with no data URI also reaches this point, so the screen finishes without
            // starting anything.
            finish();
        }
    }
}
