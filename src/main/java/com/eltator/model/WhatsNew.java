/*
 * Describes one piece of preview media (URL, file type, size, average hue, link map), with helpers
 * that turn the link map into a string, pick a placeholder colour and decide whether to show it.
 */
package com.eltator.model;

import android.text.TextUtils;

import com.eltator.statistics.GsonUtils;

import java.io.Serializable;
import java.util.Map;

public class WhatsNew implements Serializable{
    public String url;
    public String fileType;
    public String averageHue;
    public float height;
    public float width;
    public Map<String,String> link;

    /**
     * Returns "" when link is null. Otherwise it passes the map to GsonUtils.parse for its string
     * form, and any exception is printed and also gives "".
     */
    public String getLink() {
        try {
            return link != null ? GsonUtils.parse(link) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Rewrites a leading "0x" to "#", so "0x336699" becomes "#336699". A missing value, or one
     * without that prefix, falls back to "#f7f7f7".
     */
    public String getPlaceHolderColor(){
        if(!TextUtils.isEmpty(averageHue) && averageHue.startsWith("0x")){
           return averageHue.replaceFirst("0x","#");
        }
        return "#f7f7f7";
    }

    public boolean isShow(){
        // True only for "image", in any letter case; null, empty or any other type gives false.
        return !TextUtils.isEmpty(fileType) && "image".equalsIgnoreCase(fileType);
    }
}
