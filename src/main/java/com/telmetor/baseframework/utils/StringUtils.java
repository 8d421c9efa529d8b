/*
 * Null-safe checks for empty and blank text, removal of whitespace, and format checks for mobile
 * numbers and e-mail addresses using precompiled patterns.
 */
package com.telmetor.baseframework.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Anchored at both ends: "1", then one of 3 to 9, then nine digits. "13812345678" matches;
     * "12812345678" and 12-digit numbers do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        // A null value skips the loop and counts as blank.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Drops every whitespace character, inside the text too; null stays null.
     */
    public static String trimAllWhitespace(String str) {
        // Null and "" come back as they are.
        if (isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean checkMobile(String mobile) {
        // Surrounding spaces are trimmed first, so " 13812345678 " passes.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
