/*
 * Edits one segmented character, identified only by the id copied from the Character at
 * construction. Every call finds the current Character again by that id instead of keeping the
 * object. createOp searches the view's record and onSelect searches the context's current record.
 * createOp logs and returns null when no character matches, and otherwise builds the op for the
 * item's code, passing the character. onSelect raises the character's preview priority, re-sorts
 * the paster order, notifies and redraws the view, and returns the character itself as the
 * RedMask.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;
import com.eltator.ui.imageedit.secondop.adjust.AdjustCharacterOp;
import com.eltator.ui.imageedit.secondop.areaedit.AreaEditOp;
import com.eltator.ui.imageedit.secondop.beauty.BeautyOp;
import com.eltator.ui.imageedit.secondop.blend.BlendOp;
import com.eltator.ui.imageedit.secondop.blur.BlurOp;
import com.eltator.ui.imageedit.secondop.changebg.ChangeBgOp;
import com.eltator.ui.imageedit.secondop.filter.CharacterFilterOp;
import com.eltator.ui.imageedit.secondop.fusion.FusionOp;
import com.eltator.ui.imageedit.secondop.haircolor.HairColorOp;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;
import com.eltator.ui.imageedit.secondop.stroke.StrokeStyleOp;

import java.util.List;

public class CharacterMenu extends Menu {

    /**
     * Lookup key used by isSameCharacter; the label and image key beside it are snapshots taken
     * once in the constructor.
     */
    private String mCharacterId;
    private String mLabel;
    private String mImageKey;

    public CharacterMenu(Context context, @NonNull ImageEditRecord.Character character,
                         MenuEditingModel.Item item, MenuFilter filter) {
        super(context, item, filter);
        mCharacterId = character.getId();
        mLabel = character.getLabel();
        // The character's segmentee category must be non-null, since getCategoryKey is called on
        // it directly.
        mImageKey = character.getSegmenteeCategory().getCategoryKey();
    }

    private boolean isSameCharacter(ImageEditRecord.Character character) {
        // The argument's id must be non-null; a null mCharacterId simply never matches.
        return character.getId().equals(mCharacterId);
    }

    private ImageEditRecord.Character getCurrentCharacter(ImageEditRecord record) {
        List<ImageEditRecord.Character> characters = record.getCharacters();
        // The first character with a matching id wins, and null is returned when the record no
        // longer holds one.
        Optional<ImageEditRecord.Character> any = FpUtils.findFirst(characters,
                this::isSameCharacter);
        return any.orElse(null);
    }

    public boolean isCurrentCharacter(ImageEditRecord.Character character) {
        return isSameCharacter(character);
    }

    @Override
    public ISecondLevelOp createOp(int position, ImageEditContext editContext,
                                   IImageEditView iImageEditView, MenuController controller) {
        // Looked up from the view's record on every call, so an op is never built for a character
        // that has left the record.
        ImageEditRecord.Character character = getCurrentCharacter(iImageEditView.getImageEditRecord());
        if (character == null) {
            Utils.LogE("currentCharacter has not been set! make sure onSelect is invoked!");
            return null;
        }
        // The position indexes the filtered mMenuItems list, not the category's raw children.
        MenuItem menuItem = mMenuItems.get(position);
        switch (menuItem.getCode()) {
            case "FILTER": {
                return new CharacterFilterOp(mContext, editContext,
                        menuItem.getName(), iImageEditView, controller, character);
            }
            case "ADJUSTING": {
                Optional<MenuEditingModel.Item> itemAdjustCharacter = findChildItemByCode("ADJUSTING");
                return itemAdjustCharacter.isPresent() ?
                        new AdjustCharacterOp(mContext, editContext, menuItem.getName(),
                                iImageEditView, controller, character, itemAdjustCharacter.get()) : null;
            }
            case "FBMIX": {
                Optional<MenuEditingModel.Item> itemFused =
                        findChildItemByCode("FBMIX");
                // Unlike most cases, a missing FBMIX config does not give null and falls back to a
                // StrokeStyleOp for the same character.
                return itemFused.isPresent() ?
                        new FusionOp(mContext, editContext,
                                menuItem.getName(),
                                iImageEditView,
                                controller,
                                character,
                                itemFused.get())
                        : new StrokeStyleOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, character);

            }
            case "BLUR": {
                Optional<MenuEditingModel.Item> blurItem = findChildItemByCode("BLUR");
                // Null is returned when the category has no BLUR child config; otherwise the
                // character overload of BlurOp is used.
                return blurItem.isPresent() ?
                        new BlurOp(mContext,
                        editContext,
                        menuItem.getName(),
                        iImageEditView,
                        controller,
                        blurItem.get(),
                        character,
                        "") : null;
            }
            case "COLOR": {
                return new HairColorOp(mContext, editContext, menuItem.getName(),
                        iImageEditView, controller, character);
            }
            case "DECORATING": {
                return new BeautyOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, character);
            }
            case "DRAW_EDGE": {
                return new StrokeStyleOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, character);
            }
            case "LAYER_MIXTURE": {
                return new BlendOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, character);
            }
            case "PRECINCT_EDIT": {
                AreaEditOp areaEditOp = new AreaEditOp(mContext, editContext, menuItem.getName(), iImageEditView, controller, character);
                // The pen is hidden when the character is not stable, and the op is still returned
                // in either case.
                if (character != null) {
                    if (!character.isStable()) {
                        areaEditOp.hidePen();
                    }
                }
                return areaEditOp;
            }
            case "RECOMMEND": {
                // No child config is required; the fusion item may be null.
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                return new RecommendOp(mContext, editContext, menuItem.getName(),
                        iImageEditView, controller, character, fusionItem, 4);
            }
            case "CHANGEBG": {
                Optional<MenuEditingModel.Item> itemOfFBMIX = findChildItemByCode("FBMIX");
                MenuEditingModel.Item fusionItem = itemOfFBMIX.isPresent() ? itemOfFBMIX.get() : null;
                // Uses the character overload of ChangeBgOp; null is returned without a CHANGEBG
                // child, while the FBMIX child stays optional.
                Optional<MenuEditingModel.Item> itemOfChangeBg = findChildItemByCode("CHANGEBG");
                return itemOfChangeBg.isPresent() ?
                        new ChangeBgOp(mContext, editContext, menuItem.getName(),
                                iImageEditView, controller, character, itemOfChangeBg.get(), fusionItem) : null;
            }
            default: {
                return null;
            }
        }
    }

    public String getCharacterId() {
        return mCharacterId;
    }

    /**
     * Shows the character's label rather than the category name that Menu.getName would return.
     */
    @Override
    public String getName() {
        return mLabel;
    }

    @Override
    public RedMask onSelect(ImageEditContext imageEditContext, IImageEditView iImageEditView) {
        // Returns null without touching the view when the character is no longer in the current
        // record.
        ImageEditRecord.Character character = getCurrentCharacter(imageEditContext.currentRecord());
        if (character == null) {
            return null;
        }
        // The priority is set before sortPasterOrder so the re-sort sees the new value, and redraw
        // runs last, after the view has been told which character is selected.
        character.setPreviewPriority(ImageEditContext.count());
        iImageEditView.sortPasterOrder();
        iImageEditView.onCharacterSelect(mCharacterId);
        iImageEditView.redraw();
        return character;
    }
}
