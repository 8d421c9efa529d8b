package com.eltator.model.imageedit;

import androidx.annotation.IntDef;

import com.telmetor.baseframework.model.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Stickers from the server. A sticker is static (0), animated (1) or static with an animated WebP
 * preview (2); its config carries that preview. Each names the group of the sticker panel it is
 * shown in.
 */
public class StickerModel extends BaseModel implements IMenuModel<StickerModel.Result> {
    public List<Result> result;

    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerType {
    }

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
        private String categoryName;
        private String imageUrl;
        @StickerType
        private int type;
        private ConfigBean stickerConfig;

        public String getStickerCode() {
            return stickerCode;
        }

        public String getStickerName() {
            return stickerName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public ConfigBean getStickerConfig() {
            return stickerConfig;
        }

        public static class ConfigBean {
            public String imageUrlWebp;
        }
    }
}
