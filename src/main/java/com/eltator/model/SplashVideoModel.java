/*
 * Picks a splash video URL from per-language lists of sized entries. getUrl chooses the list by
 * device language, and getCorrectUrl chooses an entry by Wi-Fi state and size. getAllUrls gathers
 * the URL of every entry.
 */
package com.eltator.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.LanguageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplashVideoModel implements Serializable {

    @SerializedName("zh-cn")
    public List<Res> list_cn;
    @SerializedName("en")
    public List<Res> list_en;
    @SerializedName("JP")
    public List<Res> list_jp;

    public String getUrl(Context context) {
        // Chinese and Japanese fall back to the English list when their own list is empty. Any
        // other language uses the English list with no fallback. The Japanese list is read from
        // the JSON key "JP", while the language it is matched against is "ja".
        String language = LanguageUtils.getLanguage(context);
        if ("zh-cn".equalsIgnoreCase(language)) {
            return getCorrectUrl(list_cn, context, true);
        } else if ("ja".equalsIgnoreCase(language)) {
            return getCorrectUrl(list_jp, context, true);
        } else {
            return getCorrectUrl(list_en, context, false);
        }
    }

    /**
     * Looks only at the first two entries. With one entry, it is returned on Wi-Fi, or off Wi-Fi
     * when its size is at most 10. With two entries, Wi-Fi takes the larger one, and off Wi-Fi
     * takes the smaller one only if its size is at most 10. For example, sizes 25 and 8 off Wi-Fi
     * return the second URL. Equal sizes take the else branch, so Wi-Fi returns the second URL and
     * no Wi-Fi the first.
     */
    private String getCorrectUrl(List<Res> resList, Context context, boolean isFallBackToEn) {
        if (resList == null || resList.isEmpty()) {
            if (isFallBackToEn) {
                resList = list_en;
            } else {
                return "";
            }
        }

        // Checked again because the English fallback list can also be null or empty.
        if (resList == null || resList.isEmpty()) {
            return "";
        }

        boolean isWIFIEnabled = AppUtil.isWIFIEnabled(context);
        if (resList.size() == 1) {
            if (isWIFIEnabled || resList.get(0).getSize() <= 10) {
                return resList.get(0).getUrl();
            } else {
                return "";
            }
        }
        if (resList.get(0).getSize() > resList.get(1).getSize()) {
            if (isWIFIEnabled) {
                return resList.get(0).getUrl();
            } else {
                if (resList.get(1).getSize() <= 10) {
                    return resList.get(1).getUrl();
                } else {
                    return "";
                }
            }

        } else {
            if (isWIFIEnabled) {
                return resList.get(1).getUrl();
            } else {
                if (resList.get(0).getSize() <= 10) {
                    return resList.get(0).getUrl();
                } else {
                    return "";
                }
            }
        }
    }

    private void addNoEmptyList(List<String> list, List<Res> noEmptyList) {
        if (noEmptyList != null && !noEmptyList.isEmpty()) {
            for (Res res : noEmptyList) {
                list.add(res.getUrl());
            }
        }
    }

    /**
     * Collects URLs in Chinese, English, Japanese order, keeping duplicates and null URLs.
     */
    public List<String> getAllUrls() {
        ArrayList<String> urls = new ArrayList<>();
        addNoEmptyList(urls, list_cn);
        addNoEmptyList(urls, list_en);
        addNoEmptyList(urls, list_jp);
        return urls;
    }

    public static class Res implements Serializable {
        public int size;
        public String url;

        public int getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
