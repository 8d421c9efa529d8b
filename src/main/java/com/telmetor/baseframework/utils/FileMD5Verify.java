/*
 * Makes MD5 digests of text or of a file's bytes. All results go through toHex, so they share one
 * format. md5sum(path, md5) compares a file's digest to an expected value, and a file that cannot
 * be read never matches.
 */
package com.telmetor.baseframework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class FileMD5Verify {

    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is taken as UTF-8. String.valueOf turns a null text into the word "null",
            // so null gives that word's digest rather than an error.
            return toHex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The digest of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        return md5sum(new File(path));
    }

    public static String md5sum(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // The file is read in 8 KB pieces, so a large file is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the file at path has the given digest (case ignored).
     */
    public static boolean md5sum(String path, String md5) {
        String actual = getFileMD5(path);
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high half first. The & 0xf drops the sign bits, so
            // byte -1 (0xFF) gives 15 and 15, which is "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
