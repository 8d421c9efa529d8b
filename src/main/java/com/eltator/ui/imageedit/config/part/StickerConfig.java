/*
 * Supplies the sticker part of the editor's menu configuration: the kept file name, the server
 * request and the model class Gson reads into. Configs.getStickerModel hands out an empty
 * StickerModel while getFilterMenu is still null.
 */
package com.eltator.ui.imageedit.config.part;

import android.content.Context;

import com.eltator.model.imageedit.StickerModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.imageedit.config.part.base.BaseConfig;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The stickers of the sticker panel (each names its group): a sticker's name, picture and type. No copy ships with the app.
 */
public class StickerConfig extends BaseConfig<StickerModel> {

    public StickerConfig(Context context) {
        super(context);
    }

    @Override
    public StickerModel createCopy() {
        return new StickerModel();
    }

    @Override
    public String getAssetsJsonName() {
        // Null, unlike the filter and template parts, which each name a shipped json file.
        return null;
    }

    @Override
    public String getFileName() {
        return "sticker_list";
    }

    @Override
    public Observable<ResponseBody> getNetObservable() {
        return RetrofitInstance.getInstance().baseService.getEditingStickers();
    }

    @Override
    public Class<StickerModel> getModelClass() {
        return StickerModel.class;
    }

    /**
     * Both hooks are empty: the loaded sticker list is kept as read.
     */
    @Override
    public void reprocessingFilterMenu(StickerModel model) {
    }

    @Override
    public void reprocessingLockMenu(StickerModel model) {
    }
}
