/*
 * Turns ad impression and click callbacks into analytics events, each handed to
 * StatisticWrapper.report with a small attribute map. Splash events carry the caller's splash ID.
 * Open-ad and session-ad events share the same two event names and are told apart only by their
 * Type attribute.
 */
package com.eltator.statistics;

import android.content.Context;

import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

public class AdDataReporter {

    private static final String OPEN_SPLASH_VIEW = "Open_Splash_View";

    private static final String OPEN_SPLASH_CLICK = "Open_Splash_Click";

    private static final String OPEN_AD_BTN_CLICK = "Open_AD_BtnClick";

    private static final String OPEN_AD_VIEW = "Open_AD_View";

    private static final String TYPE_OPEN = "open";

    private static final String TYPE_SESSION = "session";

    public static void markAdClickReport(Context context, String splashId) {
        reportWithSplashID(context, OPEN_SPLASH_CLICK, splashId);
    }

    public static void markAdShowReport(Context context, String splashId) {
        reportWithSplashID(context, OPEN_SPLASH_VIEW, splashId);
    }

    public static void openAdClickReport(Context context) {
        reportWithType(context, OPEN_AD_BTN_CLICK, TYPE_OPEN);
    }

    public static void openAdShowReport(Context context) {
        reportWithType(context, OPEN_AD_VIEW, TYPE_OPEN);
    }

    /**
     * The splash ID goes in as given, so a null ID is still reported under the splashID key.
     */
    private static void reportWithSplashID(Context context, String statisticEvent, String splashID) {
        Map<String, Object> map = new HashMap<>();
        map.put("splashID", splashID);
        StatisticWrapper.report(context, statisticEvent, map);
    }

    /**
     * Open-type events also carry the stored A/B flag. For example, openAdShowReport sends
     * Open_AD_View with Type=open and Open_AD_ABtest set to the saved boolean, while
     * sessionAdShowReport sends the same event with only Type=session.
     */
    private static void reportWithType(Context context, String statisticEvent, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("Type", type);
        if (TYPE_OPEN.equals(type)) {
            SharedPrefUtil util = SharedPrefUtil.getInstance(context);
            boolean re = util.getBool("KEY_VERSA_HOME_AD_AB_TEST");
            map.put("Open_AD_ABtest", re);
        }
        StatisticWrapper.report(context, statisticEvent, map);
    }

    public static void sessionAdClickReport(Context context) {
        reportWithType(context, OPEN_AD_BTN_CLICK, TYPE_SESSION);
    }

    public static void sessionAdShowReport(Context context) {
        reportWithType(context, OPEN_AD_VIEW, TYPE_SESSION);
    }

}
