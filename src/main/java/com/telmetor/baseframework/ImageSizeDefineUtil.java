/*
 * Builds image URLs that append a resize step, and optionally a blur step and a quality step,
 * after the ALIYUN query prefix. The int-only forms return just the query, and the String forms
 * append it to a given URL. The three- and four-argument String forms return URLs without the
 * marker unchanged, and the base form skips URLs that already carry the prefix, so a URL is never
 * processed twice.
 */
package com.telmetor.baseframework;

import com.telmetor.baseframework.utils.StringUtils;

public class ImageSizeDefineUtil {

    private static final String ALIYUN			    = "?x-oss-process=image/";

    /**
     * 访问CDN图片
     * x       <= image.w
     * y       <= image.h
     * 指定 最大长和宽, 高斯模糊
     */

    public static String getImgUrl(int imgX,int imgY){
        return getImgUrl(imgX,imgY,0,0);
    }

    public static String getImgUrl(int imgX,int imgY,int radius,int blur){
        StringBuffer sb = new StringBuffer();

        sb.append(ALIYUN).append("resize,m_lfit,h_").append(imgY).append(",w_").append(imgX);

        // Both values must be nonzero. For example, getImgUrl(200,100,10,5) gives
        // "?x-oss-process=image/resize,m_lfit,h_100,w_200/blur,r_10,s_5".
        if ( radius != 0 && blur != 0 ){
            sb.append("/blur,r_").append(radius).append(",s_").append(blur);
        }

        return sb.toString();
    }

    /**
     * 阿里镜像处理
     * x       <= image.w
     * y       <= image.h
     * 指定 最大长和宽
     */
    public static String getImgUrl(String url, int imgX,int imgY){

        if (  StringUtils.isBlank(url) )
            return "";

        // 判断是否包含阿里云域名
        if ( !url.contains("versa-ai") )
            return url;

        // Quality defaults to 100.
        return getImgUrl(url,imgX,imgY,0,0,100);
    }

    /**
     * 阿里镜像处理
     * quality  图片质量
     * x       <= image.w
     * y       <= image.h
     *
     */
    public static String getImgUrl(String url, int imgX,int imgY,int quality){

        if (  StringUtils.isBlank(url) )
            return "";

        // 判断是否包含阿里云域名
        if ( !url.contains("versa-ai") )
            return url;

        return getImgUrl(url,imgX,imgY,0,0,quality);
    }

    public static String getImgUrl(String url, int imgX,int imgY,int radius,int blur){
        return getImgUrl(url,imgX,imgY,radius,blur,100);
    }

    public static String getImgUrl(String url, int imgX,int imgY,int radius,int blur,int quality){
        // A zero size returns the URL as given before the blank check, so a null URL with size 0
        // comes back null.
        if ( imgX == 0 || imgY == 0  )
            return url;

        if (  StringUtils.isBlank(url) )
            return "";



        StringBuffer sb = new StringBuffer();

        // 已带处理参数的地址不再追加
        if (url.contains(ALIYUN)) {
            return url;
        }

        sb.append(url).append(ALIYUN).append("resize,m_lfit,h_").append(imgY).append(",w_").append(imgX);

        if ( radius != 0 && blur != 0 ){
            sb.append("/blur,r_").append(radius).append(",s_").append(blur).append("/quality,q_").append(quality);
        } else {
            sb.append("/quality,q_").append(quality);
        }

        return sb.toString();

    }
    
}
