/*
 * Builds the second-level editing operations for the background layer. createOp reads the visible
 * menu item at a position, switches on its code and constructs the matching op. Ops that need
 * configuration get a child item looked up by code in the category's child list, and ops that take
 * a scope string get "BACKGROUND". onSelect replaces the stored record with the context's current
 * one and returns that record's red mask.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.function.Optional;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustBackgroundOp;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.filter.BgFilterOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionOp;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;
import com.eltator.ui.imageedit.secondop.repair.RepairOp;

public class BackgroundMenu extends Menu {

    /**
     * Set at construction and replaced on every onSelect call, so it reflects the record in use
     * when the menu was last selected.
     */
    private ImageEditRecord mCurrentRecord;

    public BackgroundMenu(Context context, ImageEditRecord record,
                          MenuEditingModel.Item item,
                          MenuFilter filter) {
        super(context, item, filter);
        mCurrentRecord = record;
    }


    @Override
    public ISecondLevelOp createOp(int position, ImageEditContext imageEditContext, IImageEditView view, MenuController menuController) {
        // The position indexes mMenuItems, the filtered list built by Menu, not the raw child
        // list, so it must be within the range of getMenuItems().
        MenuItem menuItem = mMenuItems.get(position);
        switch (menuItem.getCode()) {
            case "CHANGEBG": {
                // The FBMIX child is optional here and becomes a null fusion item when absent, but
                // a missing CHANGEBG child makes the whole case return null.
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                Optional<MenuEditingModel.Item> itemOfChangeBg = findChildItemByCode("CHANGEBG");
                return itemOfChangeBg.isPresent() ?
                        new ChangeBgOp(mContext, imageEditContext, menuItem.getName(),
                                view, menuController, itemOfChangeBg.get(), "BACKGROUND", fusionItem) : null;
            }
            case "FILTER": {
                return new BgFilterOp(mContext, imageEditContext, menuItem.getName(), view, menuController);
            }
            // Without an ADJUSTING child in the category config no op is created, and null is
            // returned.
            case "ADJUSTING": {
                Optional<MenuEditingModel.Item> itemFused =
                        findChildItemByCode("ADJUSTING");
                return itemFused.isPresent() ?
                        new AdjustBackgroundOp(mContext, imageEditContext,
                                menuItem.getName(),
                                view,
                                menuController,
                                itemFused.get()) : null;
            }
            case "FBMIX": {
                Optional<MenuEditingModel.Item> itemFused =
                        findChildItemByCode("FBMIX");
                // The op is built from the FBMIX child config, and null is returned when the
                // category has none.
                return itemFused.isPresent() ?
                        new FusionOp(mContext, imageEditContext,
                                menuItem.getName(),
                                view,
                                menuController,
                                itemFused.get()) : null;
            }
            case "BLUR": {
                Optional<MenuEditingModel.Item> blurItem = findChildItemByCode("BLUR");
                // Null is returned when the category has no BLUR child config.
                return blurItem.isPresent() ?
                        new BlurOp(mContext,
                        imageEditContext,
                        menuItem.getName(),
                        view,
                        menuController,
                        blurItem.get(),
                        "BACKGROUND") : null;
            }
            case "RECOMMEND": {
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                // No child config is required here; the character argument is null and the fusion
                // item may be null.
                RecommendOp recommendOp = new RecommendOp(mContext, imageEditContext, menuItem.getName(),
                        view, menuController, null, fusionItem, 5);
                // setBackground is applied before the op is returned, so the caller always
                // receives it already configured for the background.
                recommendOp.setBackground();
                return recommendOp;
            }
            case "REGENERATION_PENCIL": {
                // The final argument is false here, while GlobalMenu passes true for the same
                // code.
                return new RepairOp(mContext, imageEditContext, menuItem.getName(), view, menuController, false);
            }
        }
        // Codes with no case here, including ones that have an icon in Menu's map, give null.
        return null;
    }

    @Override
    public RedMask onSelect(ImageEditContext imageEditContext, IImageEditView view) {
        // Re-read on each selection because the context's current record may differ from the one
        // passed to the constructor.
        mCurrentRecord = imageEditContext.currentRecord();
        return mCurrentRecord.getRedMask();
    }



}
