/*
 * Holds the logged-in member in one static field and mirrors it in two places: the ACache entry
 * FEED_MEMBER and a serialized copy in the data file "uid.versa". restoreIntance reloads the
 * member only from the cache, and checkUIDOnDisk reloads it from the file and writes it back to
 * the cache. clearData empties the field, the whole cache and the file. logout empties only the
 * field and the cache entry, and it broadcasts LOGOUT.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.model.MemberModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class UserUtil {
    /**
     * Every method shares this field, and null means no user is logged in; getMemberId and
     * getMemberNo turn null into "".
     */
    private static MemberModel memberModel;
    //用户退出登录的通知
    public final static String LOGOUT = "LOGOUT";
    public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public final static String FEED_MEMBER = "FEED_MEMBER";
    /***
     * 保存用户uid
     */
    public static void saveUid(String uid){
        // When no member exists yet, a new model is created that holds only the uid; it stays in
        // memory until saveInstance(Context) puts it in the cache.
        if(null==memberModel){
            memberModel = new MemberModel();
        }
        memberModel.uid=uid;
    }

    /***
     * 保存用户数据
     */
    public static void saveInstance(Context context, MemberModel member){
        // A null argument is ignored, so the previous member stays in place.
        if(null == member){
            return;
        }
        memberModel=member;
        ACache.get(context).put(FEED_MEMBER,memberModel);
        //在磁盘上保存uid
        saveUIDToDisk(context, memberModel);
    }

    /**
     * 在磁盘上保存uid
     */
    private static void saveUIDToDisk(Context context, MemberModel member) {
        ByteArrayOutputStream outByte;
        ObjectOutputStream objectOut = null;
        FileOutputStream fos = null;
        byte[] buf;
        try {
            // The member is serialized into memory before the file is touched, so a serialization
            // failure throws before the old file is deleted and leaves that file in place.
            outByte = new ByteArrayOutputStream();
            objectOut = new ObjectOutputStream(outByte);
            objectOut.writeObject(member);
            buf = outByte.toByteArray();

            File file = new File(StorageUtil.createDataFile(context, "uid.versa"));
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            fos.write(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fos holds the file and is flushed and closed first; objectOut only wraps the byte
            // array.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (null != objectOut) {
                try {
                    objectOut.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * 清除本地的所有数据
     */
    public static void clearData(Context context) {
        memberModel = null;
        // clear drops every cache entry, not only FEED_MEMBER, which is all that logout removes.
        ACache.get(context).clear();
        clearUIDFromDisk(context);
    }

    /**
     * 在磁盘上清除用户登录信息
     */
    private static void clearUIDFromDisk(Context context) {
        try {
            File file = new File(StorageUtil.createDataFile(context, "uid.versa"));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试还原数据
     */
    public static void restoreIntance(Context context) {
        // When the entry is missing, holds null or is not a MemberModel, the method returns and
        // leaves memberModel unchanged rather than setting it to null.
        ACache.CacheFeed cacheFeed = ACache.get(context).getAsObject(FEED_MEMBER);
        if(null==cacheFeed){
            return;
        }
        Object member = cacheFeed.object;
        if(null==member){
            return;
        }
        if(member instanceof MemberModel){
            memberModel = (MemberModel) member;
        }
    }
    /**
     *  保存最新实例
     */
    public static void saveInstance(Context context) {
        // Writes the in-memory member back to the cache, for example after saveUid changed its
        // uid, but does not update the file.
        if(null==memberModel){
            return;
        }
        ACache.get(context).put(FEED_MEMBER, memberModel);
    }
    /**
     * 获取会员
     */
    public static MemberModel getMember() {
        return memberModel;
    }

    /**
     * 获取MemberId
     */
    public static String getMemberId() {
        if (memberModel == null) {
            return "";
        } else {
            return memberModel.uid;
        }
    }

    /**
     * 获取用户编号
     */
    public static String getMemberNo() {
        if (memberModel == null) {
            return "";
        } else {
            // The number is turned into text by concatenation, so an orderNumber of 42 gives "42".
            return memberModel.orderNumber+"";
        }
    }

    /**
     *  登出
     */
    public static void logout(Context context) {
        // The file "uid.versa" is not deleted here, so checkUIDOnDisk can still restore this
        // member after logout.
        memberModel = null;
        Intent intent = new Intent(LOGOUT);
        context.sendBroadcast(intent);
        ACache.get(context).remove(FEED_MEMBER);
    }

    /**
     * 判断此用户是否登录
     */
    public static boolean isUserLogin(){
        return memberModel!=null;
    }

    /**
     * 判断此用户是否有效
     */
    public static boolean isValid() {
        // This check is stricter than isUserLogin: a member with orderNumber 0 or less counts as
        // logged in but not valid.
        return memberModel != null && memberModel.orderNumber>0;
    }

    /**
     * 判断磁盘上uid.versa文件是否存在，并从中还原用户数据
     */
    public static boolean checkUIDOnDisk(Context context) {
        RandomAccessFile raf = null;
        File uidFile;
        byte[] buf;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            uidFile = new File(StorageUtil.createDataFile(context, "uid.versa"));
            if (!uidFile.exists()) {
                return false;
            }

            raf = new RandomAccessFile(uidFile, "r");
            // The file length is cast to int, and the whole file is read with a single read call.
            buf = new byte[(int) raf.length()];
            raf.read(buf);

            bais = new ByteArrayInputStream(buf);
            ois = new ObjectInputStream(bais);
            Object demoFileObject = ois.readObject();
            // A null object, an object of the wrong type or a blank uid returns false; a usable
            // member is also written to the cache.
            if (demoFileObject == null) return false;
            if (!(demoFileObject instanceof MemberModel)) return false;
            MemberModel member = (MemberModel) demoFileObject;
            if(StringUtils.isNotBlank(member.uid)){
                memberModel = member;
                ACache.get(context).put(FEED_MEMBER,memberModel);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the uid is blank or when any exception was caught.
        return false;
    }
}
