package com.eltator.ui.imageedit.config;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * What the sticker menus take from the person menu of the loaded menus: its blend (FBMIX) entry
 * and that entry's place, and which segmented categories are people.
 */
public class StickerConfigs {
    private static final StickerConfigs INSTANCE = new StickerConfigs();

    public static StickerConfigs get() {
        return INSTANCE;
    }

    private MenuEditingModel.Item personMenu() {
        MenuEditingModel menus = Configs.get().getMenuEditingModel();
        if (menus == null || menus.result == null) {
            return null;
        }
        for (MenuEditingModel.Item item : menus.result) {
            if (MenuEditingModel.Item.CODE_PERSON.equals(item.code)) {
                return item;
            }
        }
        return null;
    }

    /** The person menu's blend entry (the same object each time); null when it has none. */
    public MenuEditingModel.Item getFusionMenu() {
        int pos = getFusionMenuPos();
        return pos < 0 ? null : personMenu().childList.get(pos);
    }

    /** The blend entry's place in the person menu; -1 when it has none. */
    public int getFusionMenuPos() {
        MenuEditingModel.Item person = personMenu();
        if (person == null || person.childList == null) {
            return -1;
        }
        for (int i = 0; i < person.childList.size(); i++) {
            if (MenuEditingModel.Item.CODE_FUSION.equals(person.childList.get(i).code)) {
                return i;
            }
        }
        return -1;
    }

    /** True when the character's segmented category is one the person menu is for. */
    public boolean isCharacterPerson(ImageEditRecord.Character character) {
        MenuEditingModel.Item person = personMenu();
        return person != null && person.categories != null && character.getSegmenteeCategory() != null
                && person.categories.contains(character.getSegmenteeCategory().getCategoryKey());
    }
}
