// Stand-in for the native engine of cn.com.feng.lib (no registry serves it; its code is native).
// init only records that the engine was started for an activity.
package cn.com.feng.lib;

import android.app.Activity;

public class Engine {

    private static final Engine INSTANCE = new Engine();

    private boolean mInitialized;

    public static Engine getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mInitialized = activity != null;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
