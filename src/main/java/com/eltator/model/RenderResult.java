/*
 * Holds one render response, including its sizes, audio and video fields, render and target types
 * and sticker list, and prepares its stickers for display. predownloadStickers fetches sticker
 * images and the m4a file through ImageLoader. Each finished download is stored in the
 * UrlAndSizeUtil singleton under its URL. sortStickers returns the valid stickers ordered by
 * z-index.
 */
package com.eltator.model;

import android.content.Context;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.eltator.ui.workspce.UrlAndSizeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RenderResult implements Serializable {
    /**
     * A blank path stores nothing. Otherwise the URL maps to the local path, and the two values
     * from BitmapUtils.getSize are stored as well when it returns a non-null array.
     */
    private void addToCache(String url, String path) {
        if (StringUtils.isBlank(path))
            return;

        int[] size = BitmapUtils.getSize(path);

        UrlAndSizeUtil.getInstance().put(url, path);
        if (size != null) {
            UrlAndSizeUtil.getInstance().put(url, size[0], size[1]);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list of only the items
     * that pass isValid, and that list can itself be empty.
     */
    private List<StickerItem> getStickers() {
        if (stickerList == null || stickerList.size() == 0)
            return null;
        List<StickerItem> res = new ArrayList<>();
        for (StickerItem item : stickerList) {
            if (item.isValid()) {
                res.add(item);
            }
        }
        return res;
    }

    /**
     * Parses mp4Time as a float, so "12.5" gives 12.5. A blank or unparsable value gives 0.
     */
    public float getDuration() {
        if (StringUtils.isBlank(mp4Time))
            return 0.0f;
        try {
            return Float.parseFloat(mp4Time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isDynamicSticker() {
        return "dynamic-sticker".equalsIgnoreCase(renderType);
    }


    /**
     * Case-insensitive, so every dynamic sticker also counts as a sticker.
     */
    public boolean isSticker() {
        return "sticker".equalsIgnoreCase(renderType)
                || "dynamic-sticker".equalsIgnoreCase(renderType)
                ;
    }

    public boolean isVideo() {
        return "video".equalsIgnoreCase(targetType);
    }

    /**
     * Starts one preload for each non-blank url and each non-blank renderUrl, and returns how many
     * it started. Each of those preloads calls onLoaded once, whether it succeeds or fails, so
     * callbacks can be counted against the return value. For example, one sticker with both URLs
     * and one with only url returns 3. onFail fires only when stickerList is null; an empty list
     * returns 0 with no callback.
     */
    public int predownloadStickers(Context context, final OnStickerLoadListener listener) {
        if (stickerList == null) {
            if (listener != null) {
                listener.onFail();
            }
            return 0;
        }

        int count = 0;
        for (final StickerItem stickerItem : stickerList) {
            if (StringUtils.isNotBlank(stickerItem.url)) {
                ImageLoader.getInstance(context).preloadBitmapFile(stickerItem.url, new ImageLoader.PreloadCallbackAdapter<String>() {
                    @Override
                    public void onSuccess(String path) {
                        addToCache(stickerItem.url, path);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    // A failed download still reports onLoaded, so the callback count can reach
                    // the returned total.
                    @Override
                    public void onFail() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
                count++;
            }

            if (StringUtils.isNotBlank(stickerItem.renderUrl)) {
                ImageLoader.getInstance(context).preloadBitmapFile(stickerItem.renderUrl, new ImageLoader.PreloadCallbackAdapter<String>() {
                    @Override
                    public void onSuccess(String path) {
                        addToCache(stickerItem.renderUrl, path);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
                count++;
            }
        }

        // The m4a preload is not counted and never notifies the listener. Only its path is stored,
        // with no size.
        if (StringUtils.isNotBlank(m4aUrl)) {
            ImageLoader.getInstance(context).preloadBitmapFile(m4aUrl, new ImageLoader.PreloadCallbackAdapter<String>() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(String path) {
                    UrlAndSizeUtil.getInstance().put(m4aUrl, path);
                }
            });
        }

        return count;
    }

    /**
     * Sorts ascending by getOrder, so stickers without a position (-1) come first.
     * Collections.sort is stable, so equal orders keep their list order.
     */
    public List<StickerItem> sortStickers() {
        List<StickerItem> items = getStickers();
        if (items == null) {
            return null;
        }

        Collections.sort(items, new Comparator<StickerItem>() {
            @Override
            public int compare(StickerItem left, StickerItem right) {
                if (left.getOrder() > right.getOrder()) {
                    return 1;
                } else if (left.getOrder() < right.getOrder()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return items;
    }

    public int styleId;
    public int width;
    public int height;
    public String mp3Time;
    public String mp3Url;
    public String m4aUrl;
    public String mp4Time;
    public String renderType;
    public String targetType;
    public String sourceUrl;
    public String targetUrl;
    public List<StickerItem> stickerList;

    public interface OnStickerLoadListener {
        void onLoaded();

        void onFail();
    }
}
