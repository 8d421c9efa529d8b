/*
 * Describes the list of feed tabs. Each ResultBean gives a tab's id, name, layout type and show
 * type as int codes, plus a request URI string. It implements Parcelable so a tab can be written
 * to a Parcel and rebuilt from one. ShowType and Type are annotations marking which int fields
 * take which group of constants.
 */
package com.eltator.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class TabsModel extends BaseModel {

    private List<ResultBean> result;

    /**
     * Marks int values drawn from the show-type constants declared after it.
     */
    public @interface ShowType {
    }

    public static final int RECOMMEND = 10;
    public static final int TAG_RELATED = 20;
    public static final int ACTIVITY = 30;
    public static final int IMAGE = 30;
    public static final int BANNER = 40;
    public static final int SINGLE_FEED = 40;
    public static final int DOUBLE_FEED = 50;

    /**
     * Marks int values drawn from HORIZONTAL_SLIDE and FALLS_FEED.
     */
    public @interface Type {
    }

    public static final int HORIZONTAL_SLIDE = 20;
    public static final int FALLS_FEED = 10;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Parcelable {
        private String tabId;
        private String name;
        @Type
        private int type;
        @ShowType
        private int showType;
        private String requestUri;

        public ResultBean() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other corrupts the rebuilt tab.
         */
        public ResultBean(Parcel in) {
            tabId = in.readString();
            name = in.readString();
            type = in.readInt();
            showType = in.readInt();
            requestUri = in.readString();
        }

        /**
         * Required by Parcelable; rebuilds tabs through the Parcel constructor.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        @Override
        public boolean equals(@Nullable Object obj) {
            // For a non-ResultBean this falls back to Object identity, which is false for any such
            // object.
            if(!(obj instanceof ResultBean)){
                return super.equals(obj);
            }
            // requestUri is ignored, so two tabs that differ only in it are equal; tabId and name
            // must be non-null on the receiving object.
            return tabId.equals(((ResultBean) obj).tabId) && name.equals(((ResultBean) obj).name)
                    && type == ((ResultBean) obj).type && showType == ((ResultBean) obj).showType;
        }

        @Override
        public int hashCode() {
            // Sums the hashes of the same four fields that equals compares, so equal tabs get
            // equal hash codes.
            return tabId.hashCode() + name.hashCode() + type + showType;
        }

        public String getName() {
            return name;
        }

        public String getRequestUri() {
            return requestUri;
        }

        @ShowType
        public int getShowType() {
            return showType;
        }

        public String getTabId() {
            return tabId;
        }

        @Type
        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRequestUri(String requestUri) {
            this.requestUri = requestUri;
        }

        public void setShowType(@ShowType int showType) {
            this.showType = showType;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setType(@Type int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor.
            dest.writeString(tabId);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeInt(showType);
            dest.writeString(requestUri);
        }
    }
}
