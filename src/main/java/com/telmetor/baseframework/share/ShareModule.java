/*
 * Holds the content of one share (text, links, image path and an optional in-memory bitmap) as a
 * Serializable value, and carries the transient bitmap through custom writeObject and readObject
 * hooks.
 */
package com.telmetor.baseframework.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShareModule implements Serializable {
    public static final int TYPE_IMG = 0x01;
    public static final int TYPE_WEBPAGE = 0x02;
    public static final int TYPE_VIDEO = 0x03;
    public static final int TYPE_MUSIC = 0x04;
    public static final int TYPE_WXMINI = 0x05;
    /**
     * Defaults to TYPE_WEBPAGE when a constructor does not set it.
     */
    public int mShareTpye = TYPE_WEBPAGE;
    public int mShareChannel;
    public String userName;
    public String title;
    public String content;
    public String localImagePath;
    public String shareUrl;
    public String reportData = "";
    public String musicDataUrl;
    public String imagePath;
    public String path;
    /**
     * Left out of default serialization, so writeObject and readObject below carry it as PNG bytes
     * instead.
     */
    public transient Bitmap imgBm;

    /**
     * Writes the default fields first, then one byte array, or null when there is no bitmap;
     * readObject must read in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] bytes = null;
        if (imgBm != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            imgBm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bytes = bos.toByteArray();
        }
        out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null array means no bitmap was written, so imgBm stays null after reading.
        byte[] bytes = (byte[]) in.readObject();
        if (bytes != null) {
            imgBm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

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
