/*
 * Builds the editing operation for each item of the sky category and marks the sky as the selected
 * layer. createOp takes the menu item at the given index and switches on its code to build a blur,
 * area-edit, sky-change, filter or adjust operation. Blur and adjust also need a child config item
 * of the same code from findChildItemByCode. The sky-change path searches the global Configs menu
 * model and goes through buildChangeSkyOp into createChangeSkyOp. Unknown codes or missing config
 * give null, and onSelect notifies the view, redraws and hands back the record's Sky.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.SkyAdjustOp;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditOp;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;
import com.eltator.ui.imageedit.secondop.changesky.ChangeSkyOp;
import com.eltator.ui.imageedit.secondop.filter.SkyFilterOp;

/**
 * Menu for the sky category whose operations all act on the single Sky held by the current
 * ImageEditRecord.
 */
public class SkyMenu extends Menu {
    public SkyMenu(Context context, MenuEditingModel.Item categoryItem,
                   MenuFilter menuFilter) {
        super(context, categoryItem, menuFilter);
    }

    /**
     * 判断是否是天空菜单项
     */
    public static boolean isSkyItem(MenuEditingModel.Item item) {
        // Putting the constant first makes a null code return false instead of throwing.
        return "SKY".equals(item.code);
    }

    /**
     * 是否是换天菜单项
     */
    public static boolean isDynamicSkyItem(MenuEditingModel.Item ChildItem) {
        // Unlike isSkyItem, this calls equals on the item's code, so the code must be non-null.
        return ChildItem.code.equals("DYNAMIC_SKY");
    }

    private ChangeSkyOp createChangeSkyOp(final ImageEditContext imageEditContext,
                                          final MenuItem menuItem,
                                          final IImageEditView imageEditView, MenuController controller,
                                          MenuEditingModel.Item ChildItem) {
        // The operation gets the DYNAMIC_SKY item's own children as its list of choices, not the
        // item itself.
        return new ChangeSkyOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, ChildItem.childList);
    }

    @Override
    public ISecondLevelOp createOp(int index, ImageEditContext imageEditContext,
                                   IImageEditView imageEditView, MenuController controller) {
        MenuItem menuItem = mMenuItems.get(index);
        // Read before the switch, but only the PRECINCT_EDIT branch uses it.
        Sky sky = imageEditView.getImageEditRecord().getSky();
        String code = menuItem.getCode();
        switch (code) {
            case "BLUR":
                Optional<MenuEditingModel.Item> optionalOfBlur = findChildItemByCode("BLUR");
                if (optionalOfBlur.isPresent()) {
                    return new BlurOp(mContext, imageEditContext, menuItem.getName(),
                            imageEditView, controller, optionalOfBlur.get(), "SKY");
                }
                // Without a BLUR child config item this leaves the switch and the method returns
                // null.
                break;
            case "PRECINCT_EDIT":
                return new AreaEditOp(mContext, imageEditContext, menuItem.getName(),
                        imageEditView, controller, sky);
            case "DYNAMIC_SKY":
                // Looks up the SKY category in the global menu model rather than this menu's own
                // category item, and get() expects that category to be there.
                MenuEditingModel.Item categoryItem = FpUtils.findFirst(Configs.get()
                        .getMenuEditingModel().result, SkyMenu::isSkyItem)
                        .get();
                // If the SKY category has no DYNAMIC_SKY child, the Optional stays empty and null
                // is returned.
                return FpUtils.findFirst(categoryItem.childList, SkyMenu::isDynamicSkyItem)
                        .map(childItem -> buildChangeSkyOp(imageEditContext, menuItem, imageEditView, controller, childItem))
                        .orElse(null);
            case "FILTER":
                return new SkyFilterOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller);
            case "ADJUSTING":
                Optional<MenuEditingModel.Item> optionalOfAjusting = findChildItemByCode("ADJUSTING");
                if (optionalOfAjusting.isPresent()) {
                    return new SkyAdjustOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, optionalOfAjusting.get());
                }
            // An ADJUSTING item with no ADJUSTING child config falls through to here and ends with
            // null.
            default:
                break;
        }
        return null;
    }

    /**
     * Public wrapper used by the DYNAMIC_SKY branch of createOp; it delegates to createChangeSkyOp
     * unchanged.
     */
    public ChangeSkyOp buildChangeSkyOp(final ImageEditContext imageEditContext,
                                        final MenuItem menuItem,
                                        final IImageEditView imageEditView,
                                        MenuController controller,
                                        final MenuEditingModel.Item ChildItem) {
        return createChangeSkyOp(imageEditContext, menuItem, imageEditView, controller, ChildItem);
    }

    @Override
    public RedMask onSelect(ImageEditContext imageEditContext,
                            IImageEditView imageEditView) {
        Sky sky = imageEditView.getImageEditRecord().getSky();
        // The view is told about the sky selection before redraw, so the redraw reflects it.
        imageEditView.onSkySelect();
        imageEditView.redraw();
        return sky;
    }
}
