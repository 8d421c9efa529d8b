/*
 * Process-wide fusion on/off flag, persisted in shared preferences, with listeners notified on
 * each real change. init must run before setOn, setOff or reportFusionCheck, because they use the
 * application context it stores. In mask mode it forces the flag off without reading the
 * preference; otherwise it loads the saved value, defaulting to on.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import android.content.Context;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.ui.imageedit.Paster;

import java.util.ArrayList;
import java.util.List;

public class FusionState {

    private static final String KEY_FUSION_STATE = "PKEY_FUSION_STATE";

    private Context mContext;

    /**
     * 静态内部类实现单例
     * 在第一个引用该类的静态属性/方法的时候才被加载
     */
    public static class INSTANCE {
        /**
         * Built on the first call to get(), through the holder class.
         */
        private static final FusionState sInstance = new FusionState();

        private INSTANCE() {}
    }

    private FusionState() {}

    public static FusionState get() {
        return INSTANCE.sInstance;
    }

    /**
     * Stays false until init runs.
     */
    private boolean ON = false;

    /**
     * Listeners are held strongly, so each must be removed by its owner.
     */
    private List<OnFusionStateChangedListener> listeners = new ArrayList<>();

    public void addOnFusionStateChangedListener(OnFusionStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnFusionStateChangedListener(OnFusionStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void init(Context context, boolean isInMaskMode) {
        mContext = context.getApplicationContext();
        if(isInMaskMode){
            ON = false;
        }else{
            ON = SharedPrefUtil.getInstance(context).getBool(KEY_FUSION_STATE, true);
        }
    }

    public boolean isShowFusion(Paster paster) {
        // Fusion shows only when it is on and there is no paster or the paster's blend type is
        // negative.
        boolean common = paster == null || paster.getBlendType() < 0;
        return isOn() && common;
    }

    public boolean isOn() {
        return ON;
    }

    public void setOff() {
        ON = false;
        SharedPrefUtil.getInstance(mContext).putBool(KEY_FUSION_STATE, false);
        notifyFusionStateChangedListeners();
    }

    public void setOn() {
        ON = true;
        SharedPrefUtil.getInstance(mContext).putBool(KEY_FUSION_STATE, true);
        notifyFusionStateChangedListeners();
    }

    public void setState(boolean on) {
        // An unchanged value neither writes the preference nor notifies listeners.
        if (on == isOn()) {
            return;
        }
        if (on) {
            setOn();
        } else {
            setOff();
        }
    }

    private void notifyFusionStateChangedListeners() {
        for (OnFusionStateChangedListener listener : listeners) {
            // Each listener receives the value current at call time.
            listener.onFusionStateChanged(get().isOn());
        }
    }

    public void reportFusionCheck(boolean newState, String reportKey) {
        // Reports only real changes, so it must be called before setState updates the flag.
        if (isOn() != newState) {
            FusionStatistic.reportFusionCheck(mContext, newState, reportKey);
        }
    }
}
