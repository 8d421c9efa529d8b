package com.eltator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.backup.RoomShifter;
import com.eltator.base.activity.BaseActivity;
import com.eltator.push.PageIntent;
import com.eltator.ui.splash.ad.AdFragment;
import com.eltator.ui.splash.module.GpBurier;
import com.eltator.ui.splash.module.PermissionGetter;
import com.eltator.ui.splash.module.RegionLoader;
import com.eltator.ui.splash.module.ToolsConfigMonitor;
import com.eltator.util.InternationalHelper;

import np.dcc.protect.EntryPoint;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * The flags below are set by the permission and ad listeners and decide when the splash screen
     * may move on.
     */
    boolean mPermissionGranted = false;
    boolean mConfigLoaded = false;
    boolean mAdClick;
    boolean mAdFinish = false;
    /**
     * Set only from an ad click, and only to a non-empty URL.
     */
    @Nullable
    String mToUrl;

    RegionLoader mRegionLoader = new RegionLoader(this);
    GpBurier mGpBurier = new GpBurier(this);
    private PermissionGetter mPermission = new PermissionGetter(this);
    ToolsConfigMonitor mConfigMonitor = new ToolsConfigMonitor();
    RoomShifter mRoomShifter = new RoomShifter();
    private boolean mAfterRegion = false;

    // The protector's entry point; the method bodies below are plain Java.
    static {
        // Runs once when the class loads, before any method below is called.
        EntryPoint.stub(20);
    }

    /**
     * Privacy is asked for before anything that talks to outside SDKs, so initAll() waits for the
     * privacy listener (SplashActivity$1) instead of running in BaseActivity.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        needInitAll = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mPermission.setOnPermissionListener(new SplashActivity$1(this));
        mPermission.tryToRequestPermissions();
    }

    /**
     * Back in front (after the permission request, or after the app was in the background): move
     * on if everything became ready meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        tryToHome();
    }

    /**
     * The system's answer to the storage permission request goes to the permission getter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    final void tryToHome() {
        if (canToHome()) {
            enterHome(mToUrl);
        }
    }

    final void afterGetRegion() {
        mAfterRegion = true;
        tryToHome();
    }

    /**
     * The ad covers the splash in its fragment container and reports back through SplashActivity$2.
     */
    final AdFragment showAdFragment() {
        AdFragment adFragment = new AdFragment();
        adFragment.setVersaAdListener(new SplashActivity$2(this));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_fragment_layout, adFragment)
                .commitAllowingStateLoss();
        return adFragment;
    }

    /**
     * Home waits for the storage permission, the config (or its timeout), the ad and the region.
     */
    private boolean canToHome() {
        return mPermissionGranted && mConfigLoaded && mAdFinish && mAfterRegion && !isFinishing();
    }

    /**
     * The region decided the flavor: community opens the feed, util the template home. An ad's
     * URL goes along for the home screen to open.
     */
    private void enterHome(String toUrl) {
        Intent intent = new Intent().setClassName(this, InternationalHelper.isCommunity()
                ? "com.eltator.ui.VersaHomeActivity" : "com.eltator.ui.overseas.OverseasHomeActivity");
        if (!TextUtils.isEmpty(toUrl)) {
            intent.putExtra(PageIntent.PAGE_INTENT, new PageIntent(toUrl, false));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        mConfigMonitor.onDestroy();
        super.onDestroy();
    }
}
