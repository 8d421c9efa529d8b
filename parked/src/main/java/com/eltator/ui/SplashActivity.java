package com.eltator.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eltator.backup.RoomShifter;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.splash.ad.AdFragment;
import com.eltator.ui.splash.module.GpBurier;
import com.eltator.ui.splash.module.PermissionGetter;
import com.eltator.ui.splash.module.RegionLoader;
import com.eltator.ui.splash.module.ToolsConfigMonitor;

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

    // The method bodies below live in native code loaded by the protector.
    static {
        // Runs once when the class loads, so it always comes before any of the native methods
        // below is called.
        EntryPoint.stub(20);
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    final native void tryToHome();

    final native void afterGetRegion();

    final native AdFragment showAdFragment();

    private native boolean canToHome();

    private native void enterHome(String toUrl);

    @Override
    public native void onDestroy();
}
