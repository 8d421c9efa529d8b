package com.eltator.model.imageedit;

import androidx.annotation.IntDef;

import com.telmetor.baseframework.model.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Stickers from the server. A sticker is static (0), animated (1) or static with an animated WebP
 * preview (2); its config carries that preview.
 */
public class StickerModel extends BaseModel {
    public List<Result> result;

    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerType {
    }

    public static class Result {
        public static class ConfigBean {
            public String imageUrlWebp;
        }
    }
}
