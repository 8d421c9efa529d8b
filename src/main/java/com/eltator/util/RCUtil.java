/*
 * Hands out a small number per class, starting at 1 in first-seen order, and packs it with a 4-bit
 * key into one int code.
 */
package com.eltator.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RCUtil {
    private static Map<Class, Integer> sMap = new HashMap();
    private static int sIndex = 1;

    public static int create(Class clazz, int key) {
        Integer index = sMap.get(clazz);
        if (index == null) {
            index = sIndex;
            sMap.put(clazz, index);
            sIndex++;
            Log.d("RCUtil", "创建class索引:" + clazz.getSimpleName() + "-" + index);
        } else {
            Log.d("RCUtil", "使用class索引:" + clazz.getSimpleName() + "-" + index);
        }

        // Only the key's low 4 bits survive: the second class seen, with key 19, gives (2 << 4) |
        // 3 = 35.
        int first = index.intValue() << 4;
        int second = key & 0xf;
        Log.d("RCUtil", "索引:" + first + "-" + second + "-" + ((index.intValue() << 4) | second));

        return (index.intValue() << 4) | second;
    }
}
