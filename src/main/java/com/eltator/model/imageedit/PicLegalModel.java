/*
 * result is null when the answer carries none, so check getResult() before calling isLegal().
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;

/** The content check's answer for one uploaded picture. */
public class PicLegalModel extends BaseModel {
    public PicLegalResult result;

    public PicLegalResult getResult() {
        return result;
    }

    public static class PicLegalResult {
        public boolean legal;

        public boolean isLegal() {
            return legal;
        }
    }
}
