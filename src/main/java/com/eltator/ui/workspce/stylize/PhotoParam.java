/*
 * Two enum constants stand for the original and the stylized photo of one upload, each holding a
 * local upload object, a remote URL and a feature id set by chaining setters. Enum constants are
 * single instances, so these values are shared by every holder.
 */
package com.eltator.ui.workspce.stylize;

import com.eltator.oss.UploadObject;

import java.io.Serializable;

public enum PhotoParam implements Serializable {
    ORIGIN(false), STYLIZED(true);
    public String remoteUrl, featureId;
    public boolean isRenderResult = false;
    public UploadObject local;

    PhotoParam(boolean result) {
        isRenderResult = result;
    }

    public PhotoParam setLocal(UploadObject local) {
        this.local = local;
        return this;
    }

    public PhotoParam setFeatureId(String id) {
        this.featureId = id;
        return this;
    }

    public PhotoParam setRemoteUrl(String url) {
        this.remoteUrl = url;
        return this;
    }

    public PhotoParam setStyleId(String styleId) {
        return this;
    }
}
