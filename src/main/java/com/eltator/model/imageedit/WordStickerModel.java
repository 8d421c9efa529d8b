/*
 * Holds the server's font list behind the IMenuModel getResults/setResults pair, so panel code can
 * read or replace the list as a whole. Result and StickerConfig expose only getters.
 */
package com.eltator.model.imageedit;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

/**
 * The fonts of the word-sticker panel: each a font package (a zip holding one font file) with its
 * name, preview, sample words and default size and colour.
 */
public class WordStickerModel extends BaseModel implements IMenuModel<WordStickerModel.Result> {
    /**
     * May be null; getResults returns it unchanged, so callers check for null before iterating.
     */
    public List<Result> result;

    @Override
    public List<Result> getResults() {
        return result;
    }

    @Override
    public void setResults(List<Result> result) {
        this.result = result;
    }

    public static class Result {
        private String stickerCode;
        private String stickerName;
        private String thumbnailUrl;
        private String fontPackageUrl;
        private long fontPackageSize;
        private String wordContent;
        private StickerConfig stickerConfig;

        public String getStickerCode() {
            return stickerCode;
        }

        public String getStickerName() {
            return stickerName;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getFontPackageUrl() {
            return fontPackageUrl;
        }

        public long getFontPackageSize() {
            return fontPackageSize;
        }

        public String getWordContent() {
            return wordContent;
        }

        /**
         * Null when the answer carries no config; check it before reading the size or colour.
         */
        public StickerConfig getStickerConfig() {
            return stickerConfig;
        }

        public static class StickerConfig {
            private int size;
            private String color;

            /**
             * Returns 0 when the answer gave no size, since an int field defaults to 0.
             */
            public int getSize() {
                return size;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
