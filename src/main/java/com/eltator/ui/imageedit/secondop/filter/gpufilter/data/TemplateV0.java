package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * Version 0: one lookup table picture, named relative to the package's folder.
 */
public class TemplateV0 extends Template {
    @SerializedName("lookup")
    private String lookup;

    /** The lookup picture's full path; null when the package names none. */
    public String getLookup() {
        return lookup == null ? null : new File(getParentPath(), lookup).getAbsolutePath();
    }
}
