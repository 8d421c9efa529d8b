/*
 * Passes through to FileMD5Verify.md5sum: hex digest, or null when unreadable.
 */
package com.telmetor.baseframework.utils;

import java.io.File;

public class Md5Utils {

    public static String getFileMD5(File file) {
        return FileMD5Verify.md5sum(file);
    }
}
