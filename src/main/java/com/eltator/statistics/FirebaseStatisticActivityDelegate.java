/*
 * Forwards named events with a single string value to Firebase Analytics once onCreate has fetched
 * the analytics instance; events logged before that are dropped.
 */
package com.eltator.statistics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmetor.baseframework.utils.StringUtils;

public class FirebaseStatisticActivityDelegate implements IFirebaseStatisticActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Blank names are ignored, and the value is stored under Firebase's standard value parameter.
     */
    @Override
    public void logGAEvent(String name, String value) {

        if (mFirebaseAnalytics == null || StringUtils.isBlank(name)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void onCreate(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
