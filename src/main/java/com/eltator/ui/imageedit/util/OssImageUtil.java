/*
 * Builds a center-crop URL by appending a resize-and-fill query to URLs that pass isVersaOssUrl;
 * any other URL, including null, is returned unchanged.
 */
package com.eltator.ui.imageedit.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class OssImageUtil {

    @SuppressLint("DefaultLocale")
    public static String getCenterCropUrl(String url, int width, int height) {
        if (isVersaOssUrl(url)) {
            // Height comes before width: width 200 and height 100 append "h_100,w_200".
            String format = String.format("?x-oss-process=image/resize,m_fill,h_%d,w_%d", height, width);
            return url + format;
        }

        return url;
    }

    public static boolean isVersaOssUrl(String url) {
        boolean toUse = !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))
                && url.contains("media-cdn.example");
        return toUse;
    }
}
