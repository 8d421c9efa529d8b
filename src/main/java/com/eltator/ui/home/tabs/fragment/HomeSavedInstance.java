package com.eltator.ui.home.tabs.fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a feed tab keeps while its page is off screen: its entries, the key of its next page and
 * whatever else the tab adds.
 */
public class HomeSavedInstance {

    private final List datas;
    private final Map<String, String> loadMoreKey;
    private final Map<String, Object> more = new HashMap<>();

    public HomeSavedInstance(List datas, Map<String, String> loadMoreKey) {
        this.datas = datas;
        this.loadMoreKey = loadMoreKey;
    }

    public List getDatas() {
        return datas;
    }

    public Map<String, String> getLoadMoreKey() {
        return loadMoreKey;
    }

    public void addMoreEntry(String key, Object value) {
        more.put(key, value);
    }

    public Object getMoreValue(String key) {
        return more.get(key);
    }
}
