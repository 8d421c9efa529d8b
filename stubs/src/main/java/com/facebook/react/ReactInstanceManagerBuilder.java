/*
 * Stand-in for React Native's host (com.facebook.react, 0.61 API): the served React Native builds
 * are far older than the API the app calls, and no JS engine runs here. Only the members the app
 * calls; the root view stays empty and back goes straight to the activity.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private LifecycleState mState = LifecycleState.BEFORE_CREATE;
    private String mBundle;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String path) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUIImplementationProvider(UIImplementationProvider provider) {
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean use) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        mState = state;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String file) {
        mBundle = file;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String asset) {
        mBundle = "assets://" + asset;
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(new ReactApplicationContext(mApplication), mPackages, mState);
    }
}
