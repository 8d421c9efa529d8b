/*
 * Holds the fields used to open a WeChat mini program (ID, title, type, web URL, path, image,
 * description), with a toString that lists every field for debug output.
 */
package com.eltator.model;

import java.io.Serializable;

/**
 * 微信程序跳转参数
 */

public class WxMiniInfo implements Serializable {

    public String userName;// 跳转小程序的ID
    public String title;
    public String miniProgramType;
    public String webUrl;
    public String path;
    public String image;
    public String desc;

    @Override
    public String toString() {
        return "WxMiniInfo{" +
                "userName='" + userName + '\'' +
                ", title='" + title + '\'' +
                ", miniProgramType='" + miniProgramType + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
