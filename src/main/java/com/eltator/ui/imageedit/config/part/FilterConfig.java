/*
 * Supplies the filter part of the editor's menu configuration: the shipped asset name, the kept
 * file name, the server request and the model class the answer is read into. Configs reads it from
 * the asset and the kept file first, then asks the server in the background.
 * Configs.getResourcesModel hands out an empty ResourcesModel while getFilterMenu is still null.
 */
package com.eltator.ui.imageedit.config.part;

import android.content.Context;

import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.ui.imageedit.config.part.base.BaseConfig;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The filters the editor's filter menus name (each filter category lists its filters' ids in
 * resources): a filter's name, thumbnail and package.
 */
public class FilterConfig extends BaseConfig<ResourcesModel> {

    public FilterConfig(Context context) {
        super(context);
    }

    @Override
    public ResourcesModel createCopy() {
        return new ResourcesModel();
    }

    @Override
    public String getAssetsJsonName() {
        return "filter_list.json";
    }

    @Override
    public String getFileName() {
        return "filter_list";
    }

    @Override
    public Observable<ResponseBody> getNetObservable() {
        return RetrofitInstance.getInstance().baseService.getEditingFilters();
    }

    @Override
    public Class<ResourcesModel> getModelClass() {
        return ResourcesModel.class;
    }

    /**
     * Both hooks are empty, so the filter list stays exactly as it was read.
     */
    @Override
    public void reprocessingFilterMenu(ResourcesModel model) {
    }

    @Override
    public void reprocessingLockMenu(ResourcesModel model) {
    }
}
