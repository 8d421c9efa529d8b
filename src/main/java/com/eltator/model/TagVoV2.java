/*
 * A tag entry (activityId, name, url, type) that can be sent through an Android Parcel or Java
 * serialization, and whose equality and hash depend only on activityId.
 */
package com.eltator.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class TagVoV2 implements Serializable,Parcelable {
    // ID
    public String activityId;

    public String name;

    public String url;

    public int type;
    public TagVoV2() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, strings first and then the int; a
     * change to either method needs the same change in the other.
     */
    public TagVoV2(Parcel in) {
        activityId = in.readString();
        name = in.readString();
        url = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagVoV2> CREATOR = new Creator<TagVoV2>() {
        @Override
        public TagVoV2 createFromParcel(Parcel in) {
            return new TagVoV2(in);
        }

        @Override
        public TagVoV2[] newArray(int size) {
            return new TagVoV2[size];
        }
    };
    @Override
    public boolean equals(Object tagVo) {
        if(tagVo == null){
            return false;
        }
        if(tagVo instanceof TagVoV2){
            TagVoV2 localVo = (TagVoV2) tagVo;
            if(TextUtils.isEmpty(localVo.activityId)){
                return false;
            }
            if(localVo.activityId.equals(this.activityId)){
                return true;
            }
            return false;
        }
        return false;
    }


    @Override
    public int hashCode() {
        // A null ID hashes to 0. Equal tags share an activityId, so their hashes agree.
        return activityId == null ? 0 : activityId.hashCode();
    }

    /**
     * 10   抽奖挑战
     */
    public boolean isPrizeChallenge() {
        return type == 10;
    }
}
