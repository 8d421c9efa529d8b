/*
 * Static helpers that turn the fusion switch state and the kind of edit operation into analytics
 * data. Some methods add a "switch" entry of "on" or "off" to a map that the caller sends later.
 * Others send an event at once through StatisticWrapper, choosing the event name by whether the
 * operation is a RecommendOp or a ChangeBgOp.
 */
package com.eltator.ui.imageedit.secondop.fusion;

import android.content.Context;

import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;

import java.util.Map;

public class FusionStatistic{
    /**
     * Reads the stored switch from FusionState and overwrites any "switch" key already in the
     * caller's map.
     */
    public static void reportConfirm(Map<String, Object> map) {
        map.put("switch", FusionState.get().isOn()
                ? "on" : "off");
    }

    /**
     * Reports the flag that is passed in rather than FusionState, under the event name the caller
     * supplies.
     */
    public static void reportFusionCheck(Context context, boolean isCheck, String event) {
        StatisticWrapper.report(context, event,
                StatisticMap.keyValue("switch", isCheck ? "on" : "off"));
    }

    /**
     * An operation of any other type sends no event.
     */
    public static void reportOpenSetting(Context context, AbsSecondLevelOp op) {
        if (op instanceof RecommendOp) {
            StatisticWrapper.report(context, "Photo_RC_Blend_Adjust_BtnClick");
        } else if (op instanceof ChangeBgOp) {
            StatisticWrapper.report(context, "Photo_ChangeBG_Blend_Adjust_BtnClick");
        }
    }

    public static void reportSettingConfirmClick(Context context, AbsSecondLevelOp op) {
        if (op instanceof RecommendOp) {
            StatisticWrapper.report(context, "Photo_RC_Blend_Adjust_Confirm_BtnClick");
        } else if (op instanceof ChangeBgOp) {
            StatisticWrapper.report(context, "Photo_ChangeBG_Blend_Adjust_Confirm_BtnClick");
        }
    }

    /**
     * Unlike reportConfirm, this leaves the map untouched for other operation types, so the key is
     * absent rather than set to "off".
     */
    public static void reportStateOnBGorRC(ISecondLevelOp op, Map<String, Object> map) {
        if (op instanceof RecommendOp || op instanceof ChangeBgOp) {
            map.put("switch", FusionState.get().isOn()
                            ? "on" : "off");
        }
    }
}
