/*
 * Response wrapper carrying two identifier strings, magicId and releaseId.
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;

public class NewMagicModel extends BaseModel {

    public Result result;

    public static class Result {
        public String magicId;
        public String releaseId;
    }
}
