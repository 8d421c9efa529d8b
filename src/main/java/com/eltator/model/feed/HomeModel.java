/*
 * Generic paged response: result holds items of type T and loadMoreKey carries a string-to-string
 * map alongside them; subclasses fix T.
 */
package com.eltator.model.feed;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;
import java.util.Map;

public class HomeModel<T> extends BaseModel {

    private Map<String, String> loadMoreKey;
    private List<T> result;

    public Map<String, String> getLoadMoreKey() {
        return loadMoreKey;
    }

    public List<T> getResult() {
        return result;
    }

    public void setLoadMoreKey(Map<String, String> loadMoreKey) {
        this.loadMoreKey = loadMoreKey;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
