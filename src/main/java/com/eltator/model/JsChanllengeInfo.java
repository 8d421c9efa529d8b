/*
 * Carries a challenge record (module, code, user and a nested activity) between Android components
 * as a Parcelable. Each of the three classes reads its fields in its Parcel constructor in the
 * same order its writeToParcel writes them. The outer record nests InnerChanllenge, which nests
 * InnerChanllengeInfo, through writeParcelable and readParcelable. Every constructor takes a
 * Parcel, so instances come from unparcelling. The getActivity* methods reach through both nested
 * levels to the innermost fields.
 */
package com.eltator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JsChanllengeInfo implements Parcelable {

    private String module;

    private String code;

    private int user;

    private InnerChanllenge activity;

    /**
     * Reads in the exact order writeToParcel writes; swapping two reads would shift every later
     * value. InnerChanllenge's class loader lets the nested object be recreated.
     */
    public JsChanllengeInfo(Parcel in) {
        module = in.readString();
        code = in.readString();
        user = in.readInt();
        activity = in.readParcelable(InnerChanllenge.class.getClassLoader());

    }

    /**
     * Android's unparcelling entry point, delegating to the Parcel constructor.
     */
    public static final Creator<JsChanllengeInfo> CREATOR = new Creator<JsChanllengeInfo>() {
        @Override
        public JsChanllengeInfo createFromParcel(Parcel in) {
            return new JsChanllengeInfo(in);
        }

        @Override
        public JsChanllengeInfo[] newArray(int size) {
            return new JsChanllengeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(code);
        dest.writeInt(user);
        // Passes the same flags down to the nested object.
        dest.writeParcelable(activity, flags);
    }

    /**
     * Middle level: holds the info object and a type string, parcelled in that order.
     */
    public static class InnerChanllenge implements Parcelable {
        private InnerChanllengeInfo info;

        private String type;

        public InnerChanllenge(Parcel in) {
            info = in.readParcelable(InnerChanllengeInfo.class.getClassLoader());
            type = in.readString();
        }

        public static final Creator<InnerChanllenge> CREATOR = new Creator<InnerChanllenge>() {
            @Override
            public InnerChanllenge createFromParcel(Parcel in) {
                return new InnerChanllenge(in);
            }

            @Override
            public InnerChanllenge[] newArray(int size) {
                return new InnerChanllenge[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, flags);
            dest.writeString(type);
        }
    }


    /**
     * Innermost level with id, name and an int type, parcelled as string, string, int.
     */
    public static class InnerChanllengeInfo implements Parcelable {

        private String id;

        private String name;

        private int type;

        public InnerChanllengeInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            type = in.readInt();
        }

        public static final Creator<InnerChanllengeInfo> CREATOR = new Creator<InnerChanllengeInfo>() {
            @Override
            public InnerChanllengeInfo createFromParcel(Parcel in) {
                return new InnerChanllengeInfo(in);
            }

            @Override
            public InnerChanllengeInfo[] newArray(int size) {
                return new InnerChanllengeInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(type);
        }
    }

    /**
     * Returns null unless both activity and its info are present.
     */
    public String getActivityId() {
        String id = null;
        if (activity != null && activity.info != null) {
            id = activity.info.id;
        }
        return id;
    }

    public String getActivityName() {
        String name = null;
        if (activity != null && activity.info != null) {
            name = activity.info.name;
        }
        return name;
    }

    /**
     * -1 marks a missing activity or info, distinct from a stored type of 0.
     */
    public int getActivityType() {
        int type = -1;
        if (activity != null && activity.info != null) {
            type = activity.info.type;
        }
        return type;
    }

    public String getModule() {
        return module;
    }

    public String getCode() {
        return code;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
