package com.telmetor.baseframework.model;

import java.util.List;
import java.util.Map;

/**
 * A page of a list: the items in result, and the key to send for the next page (null on the
 * last page).
 */
public class BaseListResponse<T> extends BaseModel {

    public List<T> result;
    public Map<String, String> loadMoreKey;

    public List<T> getResult() {
        return result;
    }

    public Map<String, String> getLoadMoreKey() {
        return loadMoreKey;
    }
}
