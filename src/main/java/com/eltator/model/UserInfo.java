/*
 * Wraps a user profile Result and a DeviceInfo in a BaseModel. Result carries account links,
 * counters, follow and update flags, birthday and VIP state, and can travel through an Android
 * Parcel as well as Java serialization. Its Parcel constructor and writeToParcel must list the
 * fields in the same order, because a Parcel is read back purely by position. Pro status goes
 * through ProHelper, which converts between the stored isVip int and a boolean.
 */
package com.eltator.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telmetor.baseframework.model.BaseModel;
import com.eltator.R;
import com.eltator.ui.pro.helper.IProUser;
import com.eltator.ui.pro.helper.ProHelper;

import java.io.Serializable;

public class UserInfo extends BaseModel {
    public Result result;
    public DeviceInfo device;

    public Result getResult() {
        // Never returns null: with no result it hands back a new empty Result, which is not
        // stored, so changes made to it are lost on the next call.
        return result == null ? new Result() : result;
    }

    public static class Result implements Serializable, Parcelable , IProUser {

        public String uid;
        public long registerTime;
        public int orderNumber;
        public String avatar;
        public String nickname;
        public String signature;
        public String userToken;
        public String mobileNo;
        public String wechatAccount;
        public String weiboAccount;
        public String qqAccount;
        public String facebookAccount;
        public String twitterAccount;

        public String instagramAccount;

        public long praiseCount;
        public long followCount;
        public long fansCount;

        public long workCount;
        private int following;

        public int updated;

        public boolean isPasswordSet;
        public Long birthday;
        public int sex;
        public String constellation;
        public int unreadMessageCount;
        private int isVip;
        private long vipExpireDate;

        public int getIsVip(){
            return isVip;
        }

        public long getVipExpireDate(){
            return vipExpireDate;
        }

        public Result() {
        }

        /**
         * Maps sex 1 to R.string.boy and 2 to R.string.test_girl; 0 or any other value gives the
         * empty string.
         */
        public String getSex(Context context) {
            String t = "";
            if (sex == 1) {
                t = context.getString(R.string.boy);
            } else if (sex == 2) {
                t = context.getString(R.string.test_girl);
            }
            return t;
        }

        public boolean isUpdate() {
            // Any nonzero value counts as true, so both 1 and 2 give true; isFollow reads
            // following the same way.
            return updated != 0;
        }

        public boolean isFollow() {
            return following != 0;
        }

        public void setFollow(boolean value) {
            // Stores 1 or 0 only, which isFollow maps back to the same boolean.
            following = value ? 1 : 0;
        }

        /**
         * Reads in exactly the order writeToParcel writes; adding, dropping or swapping a field on
         * one side without the other shifts every later value.
         */
        public Result(Parcel in) {
            uid = in.readString();
            registerTime = in.readLong();
            orderNumber = in.readInt();
            avatar = in.readString();
            nickname = in.readString();
            signature = in.readString();
            userToken = in.readString();
            mobileNo = in.readString();
            wechatAccount = in.readString();
            weiboAccount = in.readString();
            qqAccount = in.readString();
            facebookAccount = in.readString();
            twitterAccount = in.readString();
            instagramAccount = in.readString();
            praiseCount = in.readLong();
            followCount = in.readLong();
            fansCount = in.readLong();
            workCount = in.readLong();
            following = in.readInt();
            updated = in.readInt();
            // The boolean is carried as one byte: any nonzero byte reads back as true, and
            // writeToParcel writes 1 or 0.
            isPasswordSet = in.readByte() != 0;
            // A marker byte comes before birthday: 0 means null and nothing follows, anything else
            // means a long follows. Without it a null Long could not be told apart from a stored
            // value.
            if (in.readByte() == 0) {
                birthday = null;
            } else {
                birthday = in.readLong();
            }
            sex = in.readInt();
            constellation = in.readString();
            unreadMessageCount = in.readInt();
            isVip = in.readInt();
            vipExpireDate = in.readLong();
        }

        public void setIsVip(int isVip){
            this.isVip = isVip;
        }

        public void setVipExpireDate(long vipExpireDate){
            this.vipExpireDate = vipExpireDate;
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeLong(registerTime);
            dest.writeInt(orderNumber);
            dest.writeString(avatar);
            dest.writeString(nickname);
            dest.writeString(signature);
            dest.writeString(userToken);
            dest.writeString(mobileNo);
            dest.writeString(wechatAccount);
            dest.writeString(weiboAccount);
            dest.writeString(qqAccount);
            dest.writeString(facebookAccount);
            dest.writeString(twitterAccount);
            dest.writeString(instagramAccount);
            dest.writeLong(praiseCount);
            dest.writeLong(followCount);
            dest.writeLong(fansCount);
            dest.writeLong(workCount);
            dest.writeInt(following);
            dest.writeInt(updated);
            dest.writeByte((byte) (isPasswordSet ? 1 : 0));
            // Writes the same null marker that the Parcel constructor expects, and the long only
            // when a birthday is present.
            if (birthday == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(birthday);
            }
            dest.writeInt(sex);
            dest.writeString(constellation);
            dest.writeInt(unreadMessageCount);
            dest.writeInt(isVip);
            dest.writeLong(vipExpireDate);
        }

        @Override
        public boolean isPro() {
            return ProHelper.isModelPro(isVip);
        }

        @Override
        public void setPro(boolean isPro) {
            // Overwrites isVip with whatever int ProHelper returns for the flag, replacing any
            // earlier value.
            this.isVip = ProHelper.setModelPro(isPro);
        }
    }

}
