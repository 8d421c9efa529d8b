/*
 * Turns image sizes into display aspect ratios and appends image-processing query strings to URLs
 * that pass isCheckVersaUrl, then loads images into a FixedImageView through ImageLoader. Each URL
 * helper returns its input unchanged when the check fails, and adds its query after a ? character.
 */
package com.eltator.util;

import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.ImageLoader;
import com.eltator.view.FixedImageView;

public class ImageSizeUtils {
    public static final int SIZE_BIG = 600;
    public static final int SIZE_MEDIUM = 400;
    public final static int SIZE_SCREEN_BIG = 800;
    /**
     * A constant false, so the four-argument displayImage never sets an aspect ratio.
     */
    public final static boolean isOpenRatio = false;

    public ImageSizeUtils() {
    }

    public static float getRatio(int width, int height) {
        if (width != 0 && height != 0) {
            float ratio = 1.0F * (float) width / (float) height;
            // Snaps width/height to three buckets. Example: 600x800 gives 0.75 (below 0.875),
            // 800x800 gives 1.0, and 1000x800 gives 1.25, which is above 1.166, so the result is
            // 1.3333334. A zero side gives 0.75.
            return (double) ratio < 0.875D ? 0.75F : (ratio > 1.166F ? 1.3333334F : 1.0F);
        } else {
            return 0.75F;
        }
    }
    public static float getRatioByFree(int width, int height) {
        // Keeps the real ratio but clamps it to the range 0.56 to 1.78, so 400x1000 (0.4) becomes
        // 0.56. A zero height with a positive width gives Infinity, which clamps to 1.78.
        float ratio = 1.0F * (float) width / (float) height;
        if(ratio>1.78f){
            ratio = 1.78f;
        }else if(ratio<0.56f){
            ratio = 0.56f;
        }
        return  ratio;
    }
    public static int getSizeRatio(int width, int height) {
        // Returns 2 for wide images (height/width at most 0.75), 3 for tall ones (width/height at
        // most 0.75), and 1 otherwise. For example 800x600 gives 2, 600x800 gives 3, and any zero
        // side gives 1.
        return width != 0 && height != 0 ? ((double) ((1.0F * (float) height) / (float) width) <= 0.75D ? 2 : (double) ((1.0F * (float) width) / (float) height) <= 0.75D ? 3 : 1) : 1;
    }

    /**
     * 获取裁剪后的图片进行缩放
     */
    public static String getImageByWidthUrl(String url) {
        if (isCheckVersaUrl(url)) {
            // When the screen width is known, the image is resized to 800 px wide rather than to
            // the screen width; otherwise only quality 90 is applied.
            if (KeyList.SCREEN_WIDTH != 0) {
                url = url + "?x-oss-process=image/resize,w_" + SIZE_SCREEN_BIG + "/quality,q_90";
            } else {
                url = url + "?x-oss-process=image/quality,q_90";
            }
        }
        return url;
    }

    public static String getImageByHeightUrl(int height, String url) {
        if (isCheckVersaUrl(url)) {
            url = url + "?x-oss-process=image/resize,h_" + height + "/quality,q_90";
        }
        return url;
    }
    /**
     * 设置头像以及列表首页图片url
     */
    public static String getUserImageUrl(String url) {
        if (isCheckVersaUrl(url)) {
            url = url + "?x-oss-process=image/resize,m_mfit,h_200,w_200";
        }
        return url;
    }

    /**
     * 取缩略图地址
     */
    public static String getThumbnailUrl(String url) {
        if (isCheckVersaUrl(url)) {
            url = url + "?x-oss-process=image/resize,m_mfit,h_100,w_100";
        }
        return url;
    }

    /**
     * 取图片压缩地址
     */
    public static String getCompressImageUrl(String url) {
        if (isCheckVersaUrl(url)) {
            url = url + "?x-oss-process=image/quality,q_90";
        }
        return url;
    }

    /**
     * 是否是versa的图片地址
     */
    public static boolean isCheckVersaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //支持versa的图片
        if (!url.contains("versa-ai.com")) {
            return false;
        }
        // GIFs are excluded by matching only the all-lowercase and all-uppercase suffixes.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            return false;
        } else {
            return true;
        }
    }

    public static void displayImage(FixedImageView image, String url, int w, int h) {
        displayImage(isOpenRatio,image, url, w, h);
    }

    public static void displayImage(boolean isCrop,FixedImageView image, String url, int w, int h) {
        if(isCrop){
            image.setAspectRatio(ImageSizeUtils.getRatioByFree(w,h));
        }
        // w and h only shape the aspect ratio when isCrop is true; the URL comes from
        // getImageByWidthUrl either way.
        ImageLoader.getInstance(image.getContext()).fillImageByBitmap(image, ImageSizeUtils.getImageByWidthUrl(url), DiskCacheStrategy.RESOURCE);
    }

    public static void displayImageForVideo(FixedImageView image, String url, int w, int h) {
        // Uses the exact width/height ratio, with no bucketing or clamping, unlike displayImage.
        image.setAspectRatio(w * 1.0f / h);
        ImageLoader.getInstance(image.getContext()).fillImageByBitmap(image, ImageSizeUtils.getCompressImageUrl(url), DiskCacheStrategy.RESOURCE);
    }
}
