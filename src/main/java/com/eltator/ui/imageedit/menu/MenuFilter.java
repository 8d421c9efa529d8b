/*
 * Decides which menu entries to hide. It delegates each check to a RealMenuFilter built from the
 * record and schema with two false flags, passing the menu's filter type and the item code. The
 * static filterFilterMenu also removes tag-icon filter entries when the record holds stickers.
 */
package com.eltator.ui.imageedit.menu;

import com.google.gson.Gson;
import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.EditSchema;

public class MenuFilter {
    private RealMenuFilter realMenuFilter;

    public MenuFilter(ImageEditRecord imageEditRecord, EditSchema schema) {
        realMenuFilter = new RealMenuFilter(imageEditRecord, schema, false, false);
    }

    private static boolean isTagIconShown(MenuEditingModel.Item filterCategoryItem) {
        // True only for the exact string "1"; null or any other value counts as not shown.
        return "1".equals(filterCategoryItem.getTagIconShow());
    }

    // 去除贴纸滤镜
    public static Optional<MenuEditingModel.Item> filterFilterMenu(IImageEditView view, Optional<MenuEditingModel.Item> oriFilterCategoryItem, String editType) {
        // The filtering only applies when the record has at least one sticker and editType is "0";
        // otherwise the input Optional is returned unchanged. The input must be present, since
        // get() is called on it.
        if (view.getImageEditRecord().getStickers().size() > 0 &&
                "0".equals(editType)) {
            // 规避传过来的item会被修改问题
            Gson gson = new Gson();
            // The Gson round trip copies only the fields Gson serializes, so transient fields are
            // lost in the returned item.
            String oriStr = gson.toJson(oriFilterCategoryItem.get());
            Optional<MenuEditingModel.Item> filterCategoryItem =
                    Optional.of(gson.fromJson(oriStr,
                            MenuEditingModel.Item.class));
            FpUtils.removeIf(filterCategoryItem.get().childList, MenuFilter::isTagIconShown);
            return filterCategoryItem;
        }
        return oriFilterCategoryItem;
    }

    public boolean isReduce(Menu menu, MenuEditingModel.Item i) {
        // The menu supplies its filter type through getMenuFilterType and the item only its code,
        // so two items with the same code are treated alike.
        return realMenuFilter.isReduce(menu.getMenuFilterType(), i.code);
    }
}
