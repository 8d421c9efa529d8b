package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Version 1: filters run in order, and the pictures (resources) their inputs name.
 */
public class TemplateV1 extends Template {
    @SerializedName("filters")
    private ArrayList<Filter> filters;
    @SerializedName("resources")
    private ArrayList<Resource> resources;

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }
}
