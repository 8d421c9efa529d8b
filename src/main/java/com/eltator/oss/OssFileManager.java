package com.eltator.oss;

import com.eltator.backup.VersaDatabase;
import com.telmetor.baseframework.utils.FileMD5Verify;

import java.io.File;

/**
 * Remembers what was uploaded (the OssUploadLogObj table), so the same content is not uploaded
 * twice: the key of a file is the digest of its bytes, with the feature it was made for.
 */
public class OssFileManager {

    /**
     * A file's digest (a path that is no local file: the digest of the path) and the feature id,
     * when one is given.
     */
    public static String generateKey(String path, String featureId) {
        String md5 = path != null && new File(path).isFile() ? FileMD5Verify.getFileMD5(path) : FileMD5Verify.getMD5(path);
        return featureId == null ? md5 : md5 + featureId;
    }

    /**
     * The address the content of this key was uploaded to, or null.
     */
    public static String get(String key) {
        OssUploadLogObj log = VersaDatabase.getInstance().ossDao().findByMd5(key);
        return log == null ? null : log.downloadedPath;
    }

    public static void put(String key, String path, String url) {
        OssUploadLogObj log = new OssUploadLogObj();
        log.md5 = key;
        log.filePath = path;
        log.downloadedPath = url;
        VersaDatabase.getInstance().ossDao().insert(log);
    }
}
