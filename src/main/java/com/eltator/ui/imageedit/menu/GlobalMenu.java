/*
 * Builds the operations for whole-image edits. createOp maps the item code at a position to an op.
 * Ops that need configuration look up a child item by code and return null without one, and scoped
 * ops get "GLOBAL". onSelect returns the mask from getGlobalMask, whose isBespread reports true.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.function.Optional;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.GlobalAdjustOp;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.cut.CutOp;
import com.eltator.ui.imageedit.secondop.filter.GlobalFilterOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionOp;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;
import com.eltator.ui.imageedit.secondop.repair.RepairOp;
import com.eltator.ui.imageedit.secondop.signature.SignatureOp;

public class GlobalMenu extends Menu {


    public GlobalMenu(Context context, MenuEditingModel.Item categoryItem, MenuFilter filter) {
        super(context, categoryItem, filter);
    }

    /**
     * Each call creates a new anonymous RedMask that overrides only isBespread to return true. All
     * other behaviour comes from RedMask unchanged. The method is static, so it can be used
     * without a menu instance.
     */
    public static RedMask getGlobalMask() {
        return new RedMask() {
            @Override
            public boolean isBespread() {
                return true;
            }
        };
    }

    @Override
    public ISecondLevelOp createOp(int position, ImageEditContext editContext,
                                   IImageEditView iImageEditView,
                                   MenuController controller) {
        // The position indexes the filtered mMenuItems list, so it must match the order of
        // getMenuItems().
        MenuItem menuItem = mMenuItems.get(position);
        switch (menuItem.getCode()) {
            case "ADJUSTING":
                // Null is returned when the category has no ADJUSTING child config.
                Optional<MenuEditingModel.Item> itemAdujst = findChildItemByCode("ADJUSTING");
                return itemAdujst.isPresent() ?
                        new GlobalAdjustOp(mContext, editContext, menuItem.getName(),
                                iImageEditView, controller, itemAdujst.get()) : null;
            case "CUTTING":
                // CUTTING, FILTER and SIGN need no child config and always produce an op.
                return new CutOp(mContext, editContext, menuItem.getName(), iImageEditView, controller);
            case "FILTER":
                return new GlobalFilterOp(mContext, editContext, menuItem.getName(), iImageEditView, controller);
            case "FBMIX": {
                Optional<MenuEditingModel.Item> itemFused =
                        findChildItemByCode("FBMIX");
                // Null is returned when the category has no FBMIX child config.
                return itemFused.isPresent() ?
                        new FusionOp(mContext, editContext,
                                menuItem.getName(),
                                iImageEditView,
                                controller,
                                itemFused.get()) : null;
            }
            case "SIGN": {
                return new SignatureOp(mContext, editContext, menuItem.getName(), iImageEditView, controller);
            }
            case "REGENERATION_PENCIL": {
                // The final argument is true here, while BackgroundMenu passes false for the same
                // code.
                return new RepairOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, true);
            }
            case "BLUR": {
                Optional<MenuEditingModel.Item> blurItem = findChildItemByCode("BLUR");
                // Null is returned when the category has no BLUR child config.
                return blurItem.isPresent() ?
                        new BlurOp(mContext,
                        editContext,
                        menuItem.getName(),
                        iImageEditView,
                        controller,
                        blurItem.get(),
                        "GLOBAL") : null;
            }
            case "CHANGEBG": {
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                // FBMIX is optional and gives a null fusion item when absent, but a missing
                // CHANGEBG child makes the case return null.
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                Optional<MenuEditingModel.Item> itemOfChangeBg = findChildItemByCode("CHANGEBG");
                return itemOfChangeBg.isPresent() ?
                        new ChangeBgOp(mContext, editContext, menuItem.getName(),
                                iImageEditView, controller, itemOfChangeBg.get(), "GLOBAL", fusionItem) : null;
            }
            case "RECOMMEND": {
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                // No child config is required; the character argument is null and the fusion item
                // may be null.
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                return new RecommendOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, null, fusionItem, 1);
            }
        }
        // Codes with no case here, such as DYNAMIC_SKY, which only has an icon in Menu's map, give
        // null.
        return null;
    }

    @Override
    public RedMask onSelect(ImageEditContext imageEditContext, IImageEditView iImageEditView) {
        return getGlobalMask();
    }
}
