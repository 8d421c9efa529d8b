/*
 * User entity stored through both Realm and Room, passed between components as a Parcelable and
 * also Serializable. Stored fields (uid, avatar, nickname, signature, isVip) are read and written
 * through the realmGet$/realmSet$ methods; the @Ignore fields (orderNum, registerTime, sort and
 * pinyin data, following, updated) live only in memory but are still carried in the parcel. It
 * also feeds the mention feature by rendering as "@nickname".
 */
package com.eltator.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Entity;

import com.eltator.ui.pro.helper.IProUser;
import com.eltator.ui.pro.helper.ProHelper;
import com.eltator.view.ait.FormatRange;
import com.eltator.view.ait.InsertData;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import unnamed.ProxyValidator;
import io.realm.internal.RealmObjectProxy;
import unnamed.UidProvider;

@Entity
public class Author extends ProxyValidator implements Parcelable, Serializable, Comparable<Author>, InsertData, IProUser, UidProvider {

    /**
     * Primary key for both databases; equals also relies on it.
     */
    @PrimaryKey
    @androidx.room.PrimaryKey
    @NotNull
    public String uid;
    public String avatar;
    /**
     * Fields marked with both Ignore annotations are left out of Realm and Room storage alike.
     */
    @Ignore
    @androidx.room.Ignore
    public String orderNum;
    @Ignore
    @androidx.room.Ignore
    public long registerTime;
    public String nickname;
    public String signature;

    /**
     * Pro state in stored form; isPro and setPro convert it through ProHelper.
     */
    private int isVip;

    /**
     * Must be filled on both authors before they are compared, since compareTo reads it directly.
     */
    @Ignore
    @androidx.room.Ignore
    public String sortLetters;  //显示数据拼音的首字母
    @Ignore
    @androidx.room.Ignore
    public String pinyinNickName;

    @Ignore
    @androidx.room.Ignore
    private int following;  //非0表示已关注

    @Ignore
    @androidx.room.Ignore
    public int updated;  //非0表示有更新

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    /**
     * When the instance is a Realm proxy subclass, its object context is injected before any
     * accessor is used.
     */
    public Author() {
        // 代理子类在创建时初始化自身状态
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: uid, avatar, orderNum,
     * registerTime, nickname, signature, following, updated, isVip. Adding or moving a field in
     * one method without the other shifts every later value.
     */
    public Author(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$uid(in.readString());
        realmSet$avatar(in.readString());
        orderNum = in.readString();
        registerTime = in.readLong();
        realmSet$nickname(in.readString());
        realmSet$signature(in.readString());
        following = in.readInt();
        updated = in.readInt();
        realmSet$isVip(in.readInt());
    }

    @Override
    public CharSequence charSequence() {
        // A missing nickname yields the text "@null".
        return "@" + realmGet$nickname();
    }

    @Override
    public int color() {
        return Color.parseColor("#4990E2");
    }

    @Override
    public int compareTo(Author o) {
        return this.sortLetters.compareTo(o.sortLetters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Non-Author arguments fall back to the superclass equals. Two authors match only by uid, and
     * an empty uid on either side makes them unequal, even when both refer to the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Author)) {
            return super.equals(obj);
        }
        Author author = (Author) obj;
        if (TextUtils.isEmpty(author.realmGet$uid()) || TextUtils.isEmpty(realmGet$uid())) {
            return false;
        }
        return author.realmGet$uid().equals(realmGet$uid());
    }

    @Override
    public FormatRange.FormatData formatData() {
        return new AuthorConvert(this);
    }

    public int getIsVip() {
        return realmGet$isVip();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getUid() {
        return realmGet$uid();
    }

    public boolean isFollow() {
        return following != 0;
    }

    /**
     * Converts the stored isVip value with ProHelper instead of testing it directly.
     */
    @Override
    public boolean isPro() {
        return ProHelper.isModelPro(realmGet$isVip());
    }

    public boolean isUpdate() {
        return updated != 0;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$isVip() {
        return isVip;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public String realmGet$signature() {
        return signature;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$isVip(int isVip) {
        this.isVip = isVip;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$signature(String signature) {
        this.signature = signature;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    /**
     * Stores 1 for followed and 0 otherwise; isFollow treats any non-zero value as followed.
     */
    public void setFollow(boolean follow) {
        this.following = follow ? 1 : 0;
    }

    public void setIsVip(int isVip) {
        realmSet$isVip(isVip);
    }

    /**
     * Stores the value ProHelper produces for the flag, so isPro and setPro stay consistent.
     */
    @Override
    public void setPro(boolean isPro) {
        realmSet$isVip(ProHelper.setModelPro(isPro));
    }

    public void setUpdated(boolean update) {
        this.updated = update ? 1 : 0;
    }

    /**
     * The order here must match the Author(Parcel) constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$uid());
        dest.writeString(realmGet$avatar());
        dest.writeString(orderNum);
        dest.writeLong(registerTime);
        dest.writeString(realmGet$nickname());
        dest.writeString(realmGet$signature());
        dest.writeInt(following);
        dest.writeInt(updated);
        dest.writeInt(realmGet$isVip());
    }

    /**
     * Mention format data built from an author, rendering its nickname with the "@%s" template.
     */
    public class AuthorConvert implements FormatRange.FormatData {
        public static final String USER_FORMART = "@%s";
        private final Author author;

        public AuthorConvert(Author author) {
            this.author = author;
        }

        @Override
        public CharSequence formatCharSequence() {
            return String.format(USER_FORMART, author.realmGet$nickname());
        }
    }
}
