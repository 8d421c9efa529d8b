package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The filters that come with the app: a filter whose lookup table is shipped in the assets as
 * filter/&lt;id&gt;.png. Other ids are downloaded packages (NewFilterFactory).
 */
public class FilterFactory {

    /** count filters for the id (one per picture to filter), or null when the id is not shipped. */
    public static List<GPUImageFilter> createFromId(Context context, String id, int count) {
        Bitmap lookup;
        try (InputStream in = context.getAssets().open("filter/" + id + ".png")) {
            lookup = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (lookup == null) {
            return null;
        }
        List<GPUImageFilter> filters = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            filter.setBitmap(lookup);
            filters.add(filter);
        }
        return filters;
    }
}
