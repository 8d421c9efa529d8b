package com.eltator.ui.imageedit.config.part;

import android.content.Context;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.imageedit.WordStickerModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.imageedit.config.part.base.BaseConfig;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The fonts of the word-sticker panel: a font's name, preview, package and default size and colour. No copy ships with the app.
 */
public class WordStickerConfig extends BaseConfig<WordStickerModel> {

    public WordStickerConfig(Context context) {
        super(context);
    }

    /** The word-sticker menu, whose background colour the fonts take. */
    public static boolean acceptsItem(MenuEditingModel.Item item) {
        return MenuEditingModel.Item.CODE_WORD_STICKER.equals(item.code);
    }

    @Override
    public WordStickerModel createCopy() {
        return new WordStickerModel();
    }

    @Override
    public String getAssetsJsonName() {
        return null;
    }

    @Override
    public String getFileName() {
        return "word_sticker_list";
    }

    @Override
    public Observable<ResponseBody> getNetObservable() {
        return RetrofitInstance.getInstance().baseService.getEditingWordStickers();
    }

    @Override
    public Class<WordStickerModel> getModelClass() {
        return WordStickerModel.class;
    }

    @Override
    public void reprocessingFilterMenu(WordStickerModel model) {
    }

    @Override
    public void reprocessingLockMenu(WordStickerModel model) {
    }
}
