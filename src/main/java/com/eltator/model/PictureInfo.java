/*
 * Describes one image or video source (url, size, first frame, duration, type) and travels by both
 * Java serialization and Parcel. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.eltator.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class PictureInfo implements Serializable, Parcelable{
    public String url;
    public int imageWidth;
    public int imageHeight;
    public String firstFrame;
    public String placeHolderColor = "0xf7f7f7";
    public long videoLength;
    public String type;

    /**
     * Converts stored "0x" hex to "#" form, e.g. "0xf7f7f7" becomes "#f7f7f7". Empty, null or any
     * other format, such as "#123456", falls back to "#f7f7f7".
     */
    public String getPlaceHolderColor(){
        if(!TextUtils.isEmpty(placeHolderColor) && placeHolderColor.startsWith("0x")){
            return placeHolderColor.replaceFirst("0x","#");
        }

        return "#f7f7f7";
    }

    public PictureInfo(){

    }

    public PictureInfo(Parcel in){
        url = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        firstFrame = in.readString();
        videoLength = in.readLong();
        // Read after videoLength to match the write order, which differs from the declaration
        // order.
        placeHolderColor = in.readString();
        type = in.readString();
    }


    public static final Parcelable.Creator<PictureInfo> CREATOR = new Parcelable.Creator<PictureInfo>(){

        @Override
        public PictureInfo createFromParcel(Parcel source) {
             return new PictureInfo(source);
        }

        @Override
        public PictureInfo[] newArray(int size) {
             return new PictureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(firstFrame);
        dest.writeLong(videoLength);
        dest.writeString(placeHolderColor);
        dest.writeString(type);
    }

    public boolean isVideo(){
        // Case-insensitive; a null type is not a video.
        return "video".equalsIgnoreCase(type);
    }
}
