/*
 * Reacts to PermissionGetter's privacy and permission answers on behalf of SplashActivity by
 * setting the activity's readiness flags and calling its tryToHome. That call leaves the splash
 * only once the permission, config, ad and region flags are all true. The privacy answer starts
 * SDK setup, the optional ad, the config monitor and the region load, and their callbacks set the
 * remaining flags. The permission answer starts unpacking resources in the background and does not
 * wait for the unpacking to end.
 */
package com.eltator.ui;

import android.content.Context;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.beauty.UnzipTask;
import com.eltator.ui.splash.ad.AdFragment;
import com.eltator.ui.splash.module.PermissionGetter;
import com.eltator.ui.workspce.ToolsConfigManager;

public class SplashActivity$1 implements PermissionGetter.OnPermissionListener {
    public final SplashActivity activity;

    public SplashActivity$1(SplashActivity activity) {
        this.activity = activity;
    }

    private void onConfigLoaded(AdFragment adFragment) {
        this.activity.mConfigLoaded = true;
        // If the ad has already ended, the config was the last thing missing, so try home.
        // Otherwise the ad is still up and is told whether third-party ads are on.
        if (this.activity.mAdFinish) {
            this.activity.tryToHome();
            return;
        }
        // adFragment is null when no ad was shown (the one-stage case).
        if (adFragment != null) {
            adFragment.updateShowThirdFlag(ToolsConfigManager.getInstance().isThirdAdOpen());
        }
    }

    private void onRegionLoaded(boolean isMainland) {
        this.activity.afterGetRegion();
    }

    @Override
    public void onPermissionGranted() {
        this.activity.mPermissionGranted = true;
        new UnzipTask(new UnzipTask.IUnzipViewCallback() {
            @Override
            public Context getContext() {
                return SplashActivity$1.this.activity.getApplicationContext();
            }

            @Override
            public void onEndTask(boolean succeed) {
            }

            @Override
            public void onStartTask() {
            }
        }).executeOnExecutor(VersaExecutor.background(), new String[]{"resource"});
        // Called at once; the result of the unzip task is not awaited.
        this.activity.tryToHome();
    }

    @Override
    public void onPrivacyGranted(boolean just_one_stage) {
        this.activity.initAll();
        final AdFragment adFragment = just_one_stage ? null : this.activity.showAdFragment();
        // With no ad shown, the ad flag is set here so canToHome is not blocked by it.
        if (just_one_stage) {
            this.activity.mAdFinish = true;
        }
        this.activity.mConfigMonitor.setOnConfigLoadListener(() -> onConfigLoaded(adFragment));
        this.activity.mConfigMonitor.monitor();
        this.activity.mGpBurier.gpBuryingPoint();
        // The region callback sets the activity's region flag and retries home.
        this.activity.mRegionLoader.load(isMainland -> onRegionLoaded(isMainland));
        this.activity.mRoomShifter.shift(null);
    }
}
