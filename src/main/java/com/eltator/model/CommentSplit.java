/*
 * Mention span in a comment: the start and end positions in the text, the mentioned uid and a type
 * code.
 */
package com.eltator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 评论分割
 */
public class CommentSplit implements Serializable, Parcelable {

    public int start;

    public int end;

    public String uid;

    public int type;

    public CommentSplit() {}
    /**
     * Reads start, end, uid and type in the same order writeToParcel writes them; the two must be
     * changed together.
     */
    public CommentSplit(Parcel in) {
        start = in.readInt();
        end = in.readInt();
        uid = in.readString();
        type = in.readInt();
    }

    public static final Creator<CommentSplit> CREATOR = new Creator<CommentSplit>() {
        @Override
        public CommentSplit createFromParcel(Parcel in) {
            return new CommentSplit(in);
        }

        @Override
        public CommentSplit[] newArray(int size) {
            return new CommentSplit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeString(uid);
        dest.writeInt(type);
    }
}
