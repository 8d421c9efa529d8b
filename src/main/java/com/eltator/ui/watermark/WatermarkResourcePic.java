/*
 * Describes one logo image by its URL and pixel width and height; instances fill the loader's logo
 * pool from the server settings.
 */
package com.eltator.ui.watermark;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class WatermarkResourcePic implements Serializable, Comparable{
    public String url;

    public int imageWidth;

    public int imageHeight;

    public WatermarkResourcePic(){

    }

    public WatermarkResourcePic(String pPath){
        url = pPath;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 1;
    }
}
