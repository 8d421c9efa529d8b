/*
 * Ties one menu to a single sticker by its id and builds the per-item editing operations for it.
 * The sticker acted on is looked up again in the edit record by that id on each createOp and
 * onSelect, and is kept in currentSticker. The constructor drops the area-edit item for dynamic
 * stickers. fromCategoryMenu inserts the configured fusion item into the category's children
 * before the base class builds the item list. createOp dispatches on the item code, and some codes
 * also need a child config item of the same or a related code.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.config.StickerConfigs;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustStickerOp;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditOp;
import com.eltator.ui.imageedit.secondop.blend.BlendOp;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.filter.StickerFilterOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionOp;
import com.eltator.ui.imageedit.secondop.stroke.StrokeStyleOp;

import java.util.List;

/**
 * Menu for one sticker layer. The id fixed at construction is what links the menu to a sticker in
 * the record.
 */
public class StickerMenu extends Menu {

    /**
     * Sticker given at construction; it is used only to decide whether to drop the area-edit item.
     */
    private StickerDefault mSticker;

    /**
     * 不可修改
     */
    private String mStickerId;
    private String mLabel;
    /**
     * Overwritten on each createOp and onSelect call, and null when the record holds no sticker
     * with mStickerId.
     */
    private StickerDefault currentSticker;

    public StickerMenu(Context context, StickerDefault sticker, MenuEditingModel.Item categoryItem, MenuFilter menuFilter) {
        super(context, categoryItem, menuFilter);
        mSticker = sticker;
        mStickerId = sticker.getId();
        // The label is the sticker id as well, so getName shows the id.
        mLabel = sticker.getId();

        // For a dynamic sticker the PRECINCT_EDIT item is removed, so createOp cannot reach the
        // area-edit branch for it.
        if (mSticker != null && mSticker.isDynamic()) {
            removerAreaEditMenu();
        }
    }

    private boolean hasStickerId(StickerDefault sd) {
        return sd.getId().equals(mStickerId);
    }

    private StickerDefault getCurrentSticker(ImageEditRecord imageEditRecord) {
        // Returns the first sticker in the record whose id equals mStickerId, or null if none
        // matches.
        return FpUtils.findFirst(imageEditRecord.getStickers(), sd -> matchesSticker(sd)).orElse(null);
    }

    private void removerAreaEditMenu() {
        List<MenuItem> menuItems = getMenuItems();
        if (menuItems.isEmpty()) {
            return;
        }

        for (MenuItem menuItem : menuItems) {
            if ("PRECINCT_EDIT".equals(menuItem.getCode())) {
                // Only the first PRECINCT_EDIT item is removed. The break stops the for-each
                // before its iterator would advance over the list just changed.
                menuItems.remove(menuItem);
                break;
            }
        }
    }

    /**
     * Public id test, also used as the predicate when searching the record's stickers.
     */
    public boolean matchesSticker(StickerDefault sd) {
        return hasStickerId(sd);
    }

    @Override
    public ISecondLevelOp createOp(int index, ImageEditContext imageEditContext, IImageEditView imageEditView, MenuController controller) {
        // The sticker is looked up in the view's record. If none has this id, an error is logged
        // and no operation is built.
        currentSticker = getCurrentSticker(imageEditView.getImageEditRecord());
        if (currentSticker == null) {
            Utils.LogE("currentCharacter has not been set! make sure onSelect is invoked!");
            return null;
        }

        MenuItem menuItem = mMenuItems.get(index);
        String code = menuItem.getCode();
        switch (code) {
            case "PRECINCT_EDIT":
                // The area-edit operation for a sticker is built with its pen hidden, and the
                // object hidePen returns is what createOp returns.
                return new AreaEditOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, currentSticker)
                        .hidePen();

            case "FILTER":
                return new StickerFilterOp(mContext, imageEditContext, menuItem.getName(),
                        imageEditView, controller, currentSticker);

            case "LAYER_MIXTURE":
                return new BlendOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, currentSticker);

            case "ADJUSTING":
                Optional<MenuEditingModel.Item> optionalOfAjusting = findChildItemByCode("ADJUSTING");
                // Without an ADJUSTING child config item, adjusting yields null.
                return optionalOfAjusting.isPresent() ? new AdjustStickerOp(mContext, imageEditContext, menuItem.getName(),
                        imageEditView, controller, currentSticker, optionalOfAjusting.get()) : null;

            case "DRAW_EDGE":
                return new StrokeStyleOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller, currentSticker);

            case "CHANGEBG":
                Optional<MenuEditingModel.Item> optionalOfFbmix = findChildItemByCode("FBMIX");
                // For CHANGEBG the FBMIX config is optional and passed as null when absent, while
                // the CHANGEBG config is required.
                MenuEditingModel.Item fbmixItem = optionalOfFbmix.isPresent() ? optionalOfFbmix.get() : null;
                Optional<MenuEditingModel.Item> optionalOfChangebg = findChildItemByCode("CHANGEBG");
                return optionalOfChangebg.isPresent() ? new ChangeBgOp(mContext, imageEditContext, menuItem.getName(),
                        imageEditView, controller, currentSticker, optionalOfChangebg.get(), fbmixItem) : null;

            case "FBMIX":
                Optional<MenuEditingModel.Item> optionalOfFbmix2 = findChildItemByCode("FBMIX");
                // The fusion operation needs an FBMIX child config item, otherwise null is
                // returned.
                return optionalOfFbmix2.isPresent() ?
                        new FusionOp(mContext, imageEditContext, menuItem.getName(), imageEditView, controller,
                                currentSticker, optionalOfFbmix2.get()) : null;

            default:
                break;
        }

        return null;
    }

    @Override
    public List<MenuItem> fromCategoryMenu(MenuEditingModel.Item categoryItem, MenuFilter menuFilter) {
        List<MenuEditingModel.Item> childList = categoryItem.childList;
        MenuEditingModel.Item fusionMenu = StickerConfigs.get().getFusionMenu();
        // The contains check stops repeated calls from inserting the fusion item twice. The
        // category's own child list is changed in place.
        if (fusionMenu != null && childList != null && !childList.contains(fusionMenu)) {
            int fusionMenuPos = StickerConfigs.get().getFusionMenuPos();
            // A configured position inside the list inserts there and shifts later items: with 3
            // children and position 1 it lands at index 1. Position 3 or more, such as 5, appends
            // it at the end.
            if (fusionMenuPos < childList.size()) {
                childList.add(fusionMenuPos, fusionMenu);
            } else {
                childList.add(fusionMenu);
            }
        }

        // The base class builds the menu items from the child list that may now include the fusion
        // item.
        return super.fromCategoryMenu(categoryItem, menuFilter);
    }

    @Override
    public String getName() {
        return mLabel;
    }

    public String getStickerId() {
        return mStickerId;
    }

    @Override
    public RedMask onSelect(ImageEditContext imageEditContext, IImageEditView imageEditView) {
        // Here the sticker is looked up in the context's current record, while createOp uses the
        // view's record.
        currentSticker = getCurrentSticker(imageEditContext.currentRecord());
        if (currentSticker == null) {
            return null;
        }
        // The preview priority is set from ImageEditContext.count() before sortPasterOrder, so the
        // new order uses the updated value.
        currentSticker.setPreviewPriority(ImageEditContext.count());
        imageEditView.sortPasterOrder();
        imageEditView.onStickerSelect(mStickerId);
        imageEditView.redraw();
        // Returns null on both paths, so sticker selection supplies no RedMask to the caller.
        return null;
    }
}
