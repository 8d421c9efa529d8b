/*
 * Response wrapper around a list of share entries, with size and index access that tolerate a
 * missing list.
 */
package com.eltator.model;

import android.graphics.Bitmap;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ShareModel extends BaseModel {
    public List<Share> result;

    /**
     * Returns null for an index at or past size(). That includes a null result, where size() is 0.
     */
    public Share get(int idx) {
        if (size() > idx) {
            return result.get(idx);
        } else {
            return null;
        }
    }

    public int size() {
        return result == null ? 0 : result.size();
    }

    public static class Share implements Serializable {
        public String description;
        public String imageUrl;
        public String link;
        public String shareKey;
        public String shareSource;
        public String title;
        public String remark;

        public Bitmap imageBitmap;

        public String localUrl;
    }
}
