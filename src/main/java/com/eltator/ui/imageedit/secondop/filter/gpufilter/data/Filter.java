package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One filter of a version 1 package: its type (1 lookup, 18 soft light, 21 linear dodge) and its
 * inputs.
 */
public class Filter {
    @SerializedName("filter_type")
    private int filter_type;
    @SerializedName("inputs")
    private ArrayList<Input> inputs;

    public int getFilter_type() {
        return filter_type;
    }

    public ArrayList<Input> getInputs() {
        return inputs;
    }
}
