package com.telmetor.baseframework.share;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareModule implements Serializable {
    public static final int TYPE_IMG = 0x01;
    public static final int TYPE_WEBPAGE = 0x02;
    public static final int TYPE_VIDEO = 0x03;
    public static final int TYPE_MUSIC = 0x04;
    public static final int TYPE_WXMINI = 0x05;
    /**
     * Defaults to a webpage share unless a caller sets another TYPE_ value.
     */
    public int mShareTpye = TYPE_WEBPAGE;
    public int mShareChannel;
    public String userName;
    public String title;
    public String content;
    public String localImagePath;
    public String shareUrl;
    /**
     * Starts empty rather than null.
     */
    public String reportData = "";
    public String musicDataUrl;
    public String imagePath;
    public String path;
    public Bitmap imgBm;

    /**
     * The imgPath argument is stored in shareUrl; imagePath and localImagePath stay null.
     */
    public ShareModule(String title, String content, String imgPath){
        this.title = title;
        this.content = content;
        this.shareUrl = imgPath;
    }

    public ShareModule(String content, String url, Bitmap imgBm){
        this.imgBm = imgBm;
        this.content = content;
        this.shareUrl = url;
    }

    public ShareModule() {}
}
