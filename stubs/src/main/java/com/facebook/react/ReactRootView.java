/*
 * Stand-in for React Native's host (com.facebook.react, 0.61 API): the served React Native builds
 * are far older than the API the app calls, and no JS engine runs here. Only the members the app
 * calls; the root view stays empty and back goes straight to the activity.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager mManager;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        mManager = manager;
    }

    public void unmountReactApplication() {
        mManager = null;
    }
}
