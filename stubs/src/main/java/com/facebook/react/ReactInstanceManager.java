/*
 * Stand-in for React Native's host (com.facebook.react, 0.61 API): the served React Native builds
 * are far older than the API the app calls, and no JS engine runs here. Only the members the app
 * calls; the root view stays empty and back goes straight to the activity.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final List<NativeModule> mModules = new ArrayList<>();
    private LifecycleState mState;
    private DefaultHardwareBackBtnHandler mBackHandler;

    ReactInstanceManager(ReactApplicationContext context, List<ReactPackage> packages, LifecycleState state) {
        for (ReactPackage reactPackage : packages) {
            mModules.addAll(reactPackage.createNativeModules(context));
        }
        mState = state;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<NativeModule> getNativeModules() {
        return mModules;
    }

    public LifecycleState getLifecycleState() {
        return mState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        mBackHandler = handler;
        mState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        mState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        mState = LifecycleState.BEFORE_CREATE;
    }

    public void destroy() {
        for (NativeModule module : mModules) {
            module.onCatalystInstanceDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** No JS handles back here, so the host's default back runs. */
    public void onBackPressed() {
        if (mBackHandler != null) {
            mBackHandler.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
    }
}
