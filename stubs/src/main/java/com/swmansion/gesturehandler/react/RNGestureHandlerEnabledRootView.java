/*
 * Stand-in for react-native-gesture-handler's root view (see com.facebook.react's stand-in): a
 * ReactRootView; no gestures are handled here.
 */
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
