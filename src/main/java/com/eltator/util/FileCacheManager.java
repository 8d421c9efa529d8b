/*
 * Measures and empties the cache directory returned by StorageUtil.createCacheFile(context, null),
 * recursing through sub-directories. clearCache and getCacheSize catch every exception and report
 * failure as false or as an empty string.
 */
package com.eltator.util;

import android.content.Context;
import android.text.format.Formatter;

import com.telmetor.baseframework.utils.StorageUtil;

import java.io.File;

/**
 * 文件缓存管理
 */
public class FileCacheManager {

    /**
     * 清除缓存
     *
     * @param context 上下文
     */
    public static boolean clearCache(Context context) {
        try {
            File file = new File(StorageUtil.createCacheFile(context, null));
            // Only files are removed; the directory tree itself is left in place.
            deleteFile(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除指定文件
     */
    private static void delete(File file) {
        file.delete();
    }


    /**
     * 删除指定文件夹下所有文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(File filePath) throws Exception {
        // A plain file is deleted directly. For a directory, each child is handled in turn,
        // recursing into sub-directories. The boolean from File.delete is ignored, so a file that
        // cannot be removed does not stop the walk.
        if (filePath.isFile()) {
            delete(filePath);
            return;
        }
        File[] files = filePath.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteFile(files[i]);
            } else {
                delete(files[i]);
            }
        }
    }

    /**
     * 获取缓存的大小
     *
     * @param context 上下文
     */
    public static String getCacheSize(Context context) {
        String strSize = "";
        try {
            File filePath = new File(StorageUtil.createCacheFile(context, null));
            long fileSize = getFileSize(filePath);
            // Zero bytes or any error gives an empty string, not a formatted 0.
            if (fileSize > 0) {
                strSize = Formatter
                        .formatFileSize(context, fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSize;

    }


    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file的文件夹
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        // Example: a 100-byte file plus a sub-directory holding 50 bytes of files sums to 150;
        // directory entries themselves add nothing.
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFileSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }
}
