package com.eltator.ui.imageedit.config.part;

import android.content.Context;

import com.google.gson.Gson;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.model.template.GsonInstance;
import com.eltator.model.template.TemplateItemModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.imageedit.config.part.base.BaseConfig;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The templates the editor's menus name: the backgrounds of the change-background menus and the
 * skies of the change-sky menus (each menu lists its templates' codes in resources).
 */
public class TemplateConfig extends BaseConfig<TemplateItemModel> {

    public TemplateConfig(Context context) {
        super(context);
    }

    /** A change-background menu, whose resources are background templates. */
    public static boolean acceptsItem(MenuEditingModel.Item item) {
        return MenuEditingModel.Item.CODE_CHANGEBG.equals(item.code);
    }

    /** A change-sky menu, whose resources are sky templates. */
    public static boolean matchesItem(MenuEditingModel.Item item) {
        return MenuEditingModel.Item.CODE_DYNAMIC_SKY.equals(item.code);
    }

    @Override
    public TemplateItemModel createCopy() {
        return new TemplateItemModel();
    }

    @Override
    public String getAssetsJsonName() {
        return "template_list.json";
    }

    @Override
    public Gson getAssetsGson() {
        return GsonInstance.INSTANCE.getRetrofitGson();
    }

    @Override
    public String getFileName() {
        return "template_list";
    }

    @Override
    public Observable<ResponseBody> getNetObservable() {
        return RetrofitInstance.getInstance().baseService.getEditingTemplates();
    }

    @Override
    public Class<TemplateItemModel> getModelClass() {
        return TemplateItemModel.class;
    }

    @Override
    public void reprocessingFilterMenu(TemplateItemModel model) {
    }

    @Override
    public void reprocessingLockMenu(TemplateItemModel model) {
    }
}
