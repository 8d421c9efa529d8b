/*
 * Calls a listener once the tools config is ready, or after three seconds if it is not. monitor
 * registers an EventBus subscriber. If the config is already loaded it posts a sticky ConfigEvent
 * at once; otherwise it schedules a timeout that calls the subscriber directly. onDestroy cancels
 * the timeout and unregisters the subscriber.
 */
package com.eltator.ui.splash.module;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.helper.RequestHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolsConfigMonitor {

    private Subscriber mSubscriber = new Subscriber();

    private final Runnable mTimeoutRunnable = () -> { triggerConfigLoad(); };

    private OnConfigLoadListener mOnConfigLoadListener;

    public class Subscriber {
        private boolean mDone = false;

        private Subscriber() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RequestHelper.ConfigEvent event) {
            // mDone lets whichever comes first, the event or the timeout, win, so the listener
            // runs at most once.
            if (mDone) {
                return;
            }
            mDone = true;
            if (mOnConfigLoadListener != null) {
                mOnConfigLoadListener.onConfigLoad();
            }
        }
    }

    public void setOnConfigLoadListener(OnConfigLoadListener listener) {
        mOnConfigLoadListener = listener;
    }

    public void monitor() {
        // Registered before posting, so the sticky event reaches this subscriber.
        EventBus.getDefault().register(mSubscriber);
        if (RequestHelper.isConfigLoaded()) {
            EventBus.getDefault().postSticky(new RequestHelper.ConfigEvent());
        } else {
            // Fall back to proceeding after a timeout if the config never arrives
            VersaExecutor.uiThreadHandler().postDelayed(mTimeoutRunnable, 3000);
        }
    }

    public void onDestroy() {
        VersaExecutor.uiThreadHandler().removeCallbacks(mTimeoutRunnable);
        EventBus.getDefault().unregister(mSubscriber);
    }

    private void triggerConfigLoad() {
        // Passes null as the event, since onEvent never reads its argument.
        mSubscriber.onEvent(null);
    }

    public interface OnConfigLoadListener {
        void onConfigLoad();
    }

}
