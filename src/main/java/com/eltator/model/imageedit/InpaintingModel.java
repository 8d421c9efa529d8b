/*
 * Wraps a single result object whose only field is a URL string.
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;

/**
 * Description: 消除笔修图 返回结果
 */

public class InpaintingModel extends BaseModel {
    public InpaintingResult result;

    public static class InpaintingResult {
        public String url;
    }
}
