/*
 * Groups the server's share image URLs, logo images and share text lines used by preloading.
 */
package com.eltator.ui.watermark;

import java.io.Serializable;
import java.util.List;

public class WatermarkResourceSetting implements Serializable{

    public List<String>  sharePicList;

    public List<WatermarkResourcePic> titlePicList;

    public List<String> shareDescList;

}
