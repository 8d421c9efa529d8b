package com.eltator.ui.imageedit.config.part;

import android.content.Context;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.imageedit.config.part.base.BaseConfig;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The editor's menus: one category per kind of target (whole picture, background, person, sky,
 * sticker, word sticker), each with its tools and their options.
 */
public class MenuConfig extends BaseConfig<MenuEditingModel> {

    public MenuConfig(Context context) {
        super(context);
    }

    @Override
    public MenuEditingModel createCopy() {
        return new MenuEditingModel();
    }

    @Override
    public String getAssetsJsonName() {
        return "menu_editing.json";
    }

    @Override
    public String getFileName() {
        return "menu_editing";
    }

    @Override
    public Observable<ResponseBody> getNetObservable() {
        return RetrofitInstance.getInstance().baseService.getEditingMenu();
    }

    @Override
    public Class<MenuEditingModel> getModelClass() {
        return MenuEditingModel.class;
    }

    @Override
    public void reprocessingFilterMenu(MenuEditingModel model) {
    }

    @Override
    public void reprocessingLockMenu(MenuEditingModel model) {
    }
}
