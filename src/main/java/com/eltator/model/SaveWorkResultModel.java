/*
 * Response wrapper whose getWorkId returns an empty string instead of failing when result is
 * missing.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class SaveWorkResultModel extends BaseModel {
    public SaveWorkResult result;

    public String getWorkId() {
        return result == null ? "" : result.getWorkId();
    }
}
