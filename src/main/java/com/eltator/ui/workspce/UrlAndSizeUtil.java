/*
 * A lazily created, process-wide cache that maps each url to a width and height, and separately to
 * a local path string. The two maps are independent: clear empties both, and get and getLocalPath
 * return null for urls they don't hold. The put overloads pick a map by argument types, and a
 * repeated url replaces the earlier entry. Both maps are plain HashMaps with no locking.
 */
package com.eltator.ui.workspce;

import java.util.HashMap;

public class UrlAndSizeUtil {

    public static class VersaSize {
        public int w;
        public int h;

        public VersaSize(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    private HashMap<String, VersaSize> mSizeMap = new HashMap<>();
    private HashMap<String, String> mLocalMap = new HashMap<>();

    private static volatile UrlAndSizeUtil mInstance;

    private UrlAndSizeUtil() {
    }

    public static UrlAndSizeUtil getInstance() {
        if (mInstance == null) {
            synchronized (UrlAndSizeUtil.class) {
                if (mInstance == null) {
                    mInstance = new UrlAndSizeUtil();
                }
            }
        }
        return mInstance;
    }

    public void clear() {
        mSizeMap.clear();
        mLocalMap.clear();
    }

    public VersaSize get(String url) {
        return mSizeMap.get(url);
    }

    public String getLocalPath(String url) {
        return mLocalMap.get(url);
    }

    public void put(String url, int w, int h) {
        // Wraps the two ints in a new VersaSize, which replaces any size already stored for this
        // url.
        VersaSize size = new VersaSize(w, h);
        mSizeMap.put(url, size);
    }

    public void put(String url, VersaSize size) {
        mSizeMap.put(url, size);
    }

    /**
     * 保存url对应的本地地址urls
     */
    public void put(String url, String urls) {
        mLocalMap.put(url, urls);
    }
}
