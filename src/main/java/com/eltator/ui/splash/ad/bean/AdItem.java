/*
 * Wraps a single AdItemResult as the result of an ad response, with a plain getter and setter.
 */
package com.eltator.ui.splash.ad.bean;

import com.telmetor.baseframework.model.BaseModel;

public class AdItem extends BaseModel {

    private AdItemResult result;

    public AdItemResult getResult() {
        return result;
    }

    public void setResult(AdItemResult result) {
        this.result = result;
    }
}
