/*
 * Holds per-language name and type entries for two groups, OTHER and CN, and returns the entry for
 * the app language.
 */
package com.eltator.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telmetor.baseframework.utils.LanguageUtils;

import java.io.Serializable;

public class QuickLoginModel implements Serializable {
    public Res OTHER;
    public Res CN;

    public static class Res implements Serializable {
        /**
         * The JSON keys contain a hyphen, so Gson maps them onto valid Java names.
         */
        @SerializedName("zh-cn")
        public Detail zhcn;
        @SerializedName("zh-tw")
        public Detail zhtw;
        public Detail en;

        public Detail getDetail(Context context) {
            String language = LanguageUtils.getLanguage(context);
            // Any language other than zh-cn or zh-tw, including null, falls back to en.
            if ("zh-cn".equalsIgnoreCase(language)) {
                return zhcn;
            } else if ("zh-tw".equalsIgnoreCase(language)) {
                return zhtw;
            }

            return en;
        }
    }

    public static class Detail implements Serializable {
        public String name;
        public String type;
    }
}
