/*
 * Response wrapper for one RenderResult; it counts as successful only when the base check passes
 * and result is present.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class RenderResultModel extends BaseModel {
    public RenderResult result;

    public String getTargetUrl() {
        return result.targetUrl;
    }

    @Override
    public boolean success() {
        return super.success() && result != null;
    }
}
