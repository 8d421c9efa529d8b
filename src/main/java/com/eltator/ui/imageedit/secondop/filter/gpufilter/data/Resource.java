package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of a package: its id and its path relative to the package's folder.
 */
public class Resource {
    @SerializedName("res_id")
    private int res_id;
    @SerializedName("res_path")
    private String res_path;

    public int getRes_id() {
        return res_id;
    }

    public String getRes_path() {
        return res_path;
    }
}
