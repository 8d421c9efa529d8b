package com.eltator.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticMap {

    /**
     * Pairs the arguments as key, value, key, value... A last key without a value maps to null.
     */
    public static Map<String, Object> keyValue(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), i + 1 < keyValues.length ? keyValues[i + 1] : null);
        }
        return map;
    }
}
