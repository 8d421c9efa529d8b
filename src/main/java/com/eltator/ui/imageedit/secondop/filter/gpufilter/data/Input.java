package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

/**
 * A filter's input: where it comes from (1 a resource picture) and which resource.
 */
public class Input {
    @SerializedName("in_source_type")
    private int in_source_type;
    @SerializedName("in_source_res_id")
    private int in_source_res_id;

    public int getIn_source_type() {
        return in_source_type;
    }

    public int getIn_source_res_id() {
        return in_source_res_id;
    }
}
