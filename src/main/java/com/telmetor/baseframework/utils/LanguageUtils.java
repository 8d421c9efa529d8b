/*
 * Decides the app's UI language and applies it to a Context's resources. The language is a short
 * code (en, zh-cn, zh-tw or ja) stored under LANGUAGE_KEY through SharedPrefUtil. getLanguage
 * reads that code and, when none is stored, derives it from the system locale with
 * getSystemLanguage and saves it. getLocale maps the code through the Language enum to a Locale,
 * and updateResources installs that Locale as the JVM default, in the resources' configuration and
 * in a new configuration context. A separately stored region country code drives the Greater China
 * and Japan checks.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";

    public static final String PKEY_REGION_COUNTRYCODE = "PKEY_REGION_COUNTRYCODE_NEW";
    public static final String PKEY_REGION_COUNTRYCODE_CHINA = "CN";
    public static final String PKEY_REGION_COUNTRYCODE_TW = "TW";
    public static final String PKEY_REGION_COUNTRYCODE_MO = "MO";
    public static final String PKEY_REGION_COUNTRYCODE_HK = "HK";

    public static final String ENGLISH_VALUE = "en";
    /**
     * Codes are stored in lower case, but all lookups compare with equalsIgnoreCase.
     */
    public static final String CHINESE_VALUE = "zh-cn";
    public static final String TAIWAN_VALUE = "zh-tw";

    public static final String JAPANESE_VALUE = "ja";

    public static boolean isChinese(Context context) {
        // Consults only the system locale, not the saved choice. It is true only for zh-CN,
        // because zh-TW and zh-HK map to zh-tw.
        String lan = getSystemLanguage(context);
        if (CHINESE_VALUE.equalsIgnoreCase(lan)) {
            return true;
        }
        return false;
    }

    public static boolean isCountryEmpty(Context context) {
        // True when no region code has been stored, because getCountryCode falls back to "".
        String countryCode = getCountryCode(context);
        if (countryCode == null || "".equals(countryCode)) {
            return true;
        }
        return false;
    }

    public static String getCountryCode(Context context) {
        return SharedPrefUtil.getInstance(context).getString(PKEY_REGION_COUNTRYCODE, "");
    }

    public static boolean isGreateChina(Context context) {
        String countryCode = getCountryCode(context);
        // This is an exact, case-sensitive match against four upper-case codes, so "hk" gives
        // false.
        return countryCode.equals(PKEY_REGION_COUNTRYCODE_CHINA) || countryCode.equals(PKEY_REGION_COUNTRYCODE_TW) || countryCode.equals(PKEY_REGION_COUNTRYCODE_MO) ||
                countryCode.equals(PKEY_REGION_COUNTRYCODE_HK);
    }

    public static boolean isJapan(Context context) {
        String countryCode = getCountryCode(context);
        return countryCode.equals("JP");
    }

    public enum Language {
        ENGLISH(ENGLISH_VALUE), CHINESE(CHINESE_VALUE), TAIWAN(TAIWAN_VALUE), JAPANESE(JAPANESE_VALUE);

        /**
         * The stored language code for each constant; getLanguage(String) maps codes back to
         * constants.
         */
        public String value;

        Language(String value) {
            this.value = value;
        }
    }

    /**
     * Save the current application language
     *
     * @param context the context of the application
     * @param lang    The current language type
     */
    public static void saveLocalLanguage(Context context, String lang) {
        // The write is committed synchronously by SharedPrefUtil.
        SharedPrefUtil.getInstance(context).putString(LANGUAGE_KEY, lang);
    }

    /**
     * At start: applies the saved language (the system one on the first start) to the
     * application's resources.
     */
    public static void initLanguage(Context context) {
        // The returned context is discarded; the effect comes from the default locale and from
        // updateConfiguration on the given context's resources.
        updateResources(context);
    }

    /**
     * Set up applications according to language type
     *
     * @param context the context of the application
     * @return the context with the updated configuration
     */
    public static Context changeLanguage(Context context) {
        // The returned context carries the new configuration, and the given context's resources
        // are also updated in place.
        return updateResources(context);
    }

    /**
     * Gets the current application language
     *
     * @param context the context of the application
     * @return Result, never NULL
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            Utils.Log("context==null lan : en");
            return ENGLISH_VALUE;
        }
        // A saved language wins. An empty string, the default for a missing key, means nothing has
        // been saved.
        String language = getLocalLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            return language;
        }

        // The first call persists the derived language, so later system locale changes no longer
        // affect the app while a value is saved.
        language = getSystemLanguage(context);
        // save...
        saveLocalLanguage(context, language);

        Utils.Log("lan : " + language);
        return language;
    }


    public static String getSystemLanguage(Context context) {
        Locale locale;
        // On API 24 and above the first entry of the locale list is used; older versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // A locale without a country still yields a prefix, e.g. Japanese alone gives "ja-", which
        // the startsWith check below accepts.
        String systemLanguage = locale.getLanguage() + "-" + locale.getCountry();
        Utils.Log("system language : " + systemLanguage);

        String language = "";
        if (!TextUtils.isEmpty(systemLanguage)) {
            // Examples: "zh-CN" gives zh-cn, "zh-HK" gives zh-tw, "ja-JP" gives ja, and "fr-FR" or
            // any other value gives en.
            if ("zh-CN".equalsIgnoreCase(systemLanguage)) {
                language = CHINESE_VALUE;
            } else if ("zh-TW".equalsIgnoreCase(systemLanguage) || "zh-HK".equalsIgnoreCase(systemLanguage)) {
                language = TAIWAN_VALUE;
            } else if (systemLanguage.startsWith(JAPANESE_VALUE)) {
                language = JAPANESE_VALUE;
            } else {
                language = ENGLISH_VALUE;
            }
        } else {
            language = ENGLISH_VALUE;
        }
        return language;
    }

    public static String getLocalLanguage(Context context) {
        // Returns "" when no language has been saved.
        return SharedPrefUtil.getInstance(context).getString(LANGUAGE_KEY);
    }

    /**
     * null and any unknown code map to ENGLISH.
     */
    public static Language getLanguage(String value) {
        if (ENGLISH_VALUE.equalsIgnoreCase(value)) {
            return Language.ENGLISH;
        } else if (CHINESE_VALUE.equalsIgnoreCase(value)) {
            return Language.CHINESE;
        } else if (TAIWAN_VALUE.equalsIgnoreCase(value)) {
            return Language.TAIWAN;
        } else if (JAPANESE_VALUE.equalsIgnoreCase(value)) {
            return Language.JAPANESE;
        }
        return Language.ENGLISH;
    }


    public static Context updateResources(Context context) {
        // On first use this may write the system language into preferences through getLanguage.
        Locale locale = getLocale(context);

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the language part goes into the default LocaleList, so Locale.TAIWAN gives
            // "zh". The full locale is applied to the configuration again by setLocale below.
            LocaleList localeList = LocaleList.forLanguageTags(locale.getLanguage());
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
        }

        Locale.setDefault(locale);
        configuration.setLocale(locale);
        // createConfigurationContext returns a new context. updateConfiguration additionally
        // changes the Resources shared by the original context.
        context = context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, displayMetrics);
        return context;
    }

    public static Locale getLocale(Context context) {
        String lan = getLanguage(context);
        // Any unknown code has already become ENGLISH here.
        Language language = getLanguage(lan);
        Locale locale = null;
        if (language == Language.ENGLISH) {
            locale = Locale.ENGLISH;
        } else if (language == Language.CHINESE) {
            locale = Locale.CHINA;
        } else if (language == Language.TAIWAN) {
            locale = Locale.TAIWAN;
        } else if (language == Language.JAPANESE) {
            locale = Locale.JAPANESE;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }

            Utils.LogE("not support language type , set default ! : " + language);
        }
        return locale;
    }

}
