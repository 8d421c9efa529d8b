/*
 * Base for the editing menus. The constructor turns a category item's children into display
 * MenuItems, keeping only children the filter does not reduce and whose code has an icon, and
 * marking pro codes. Subclasses turn positions in that list into ops through createOp and read raw
 * child config with findChildItemByCode. getMenuFilterType maps the concrete class to the
 * MenuFilterType value that the filter checks.
 */
package com.eltator.ui.imageedit.menu;

import android.content.Context;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.eltator.R;
import com.eltator.model.RedMask;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.MenuController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Menu {
    /**
     * Maps item codes to drawables; a child whose code is missing here never appears in any menu.
     */
    private static Map<String, Integer> sCodeToIconMap = new HashMap<>();
    /**
     * Codes whose MenuItems are flagged as pro when the list is built.
     */
    private static List<String> sProCode;
    public Context mContext;
    public List<MenuItem> mMenuItems;
    public MenuEditingModel.Item mCategoryItem;

    static {
        sCodeToIconMap.put("FILTER", R.drawable.icon_filter_new);
        sCodeToIconMap.put("FBMIX", R.drawable.selector_icon_fusion);
        sCodeToIconMap.put("CUTTING", R.drawable.icon_cut_new);
        sCodeToIconMap.put("CHANGEBG", R.drawable.icon_changebg_new);
        sCodeToIconMap.put("DYNAMIC_SKY", R.drawable.icon_sky_new);
        sCodeToIconMap.put("ADJUSTING", R.drawable.icon_adjust_new);
        sCodeToIconMap.put("SIGN", R.drawable.icon_pencile_new);
        sCodeToIconMap.put("COLOR", R.drawable.icon_haircolor);
        sCodeToIconMap.put("EMOTIONAL", R.drawable.icon_expression);
        sCodeToIconMap.put("PRECINCT_EDIT", R.drawable.icon_area_edit_new);
        sCodeToIconMap.put("BLUR", R.drawable.icon_blur_new);
        sCodeToIconMap.put("REGENERATION_PENCIL", R.drawable.icon_fix_new);
        sCodeToIconMap.put("SAVE_STICKER", R.drawable.icon_save_sticker_new);
        sCodeToIconMap.put("RECOMMEND", R.drawable.icon_recommend_new);
        sCodeToIconMap.put("WORD_ATTRIBUTE", R.drawable.icon_add_word);
        sCodeToIconMap.put("DRAW_EDGE", R.drawable.icon_stroke_new);
        sCodeToIconMap.put("LAYER_MIXTURE", R.drawable.icon_blend);
        sProCode = new ArrayList<>();
        sProCode.add("LAYER_MIXTURE");
    }

    public Menu(Context context, MenuEditingModel.Item categoryItem, MenuFilter menuFilter) {
        this.mContext = context;
        this.mCategoryItem = categoryItem;
        // fromCategoryMenu runs inside the constructor and passes this to the filter, which calls
        // getMenuFilterType. That works because instanceof sees the runtime class, but subclass
        // fields are not yet assigned at that point.
        mMenuItems = fromCategoryMenu(categoryItem, menuFilter);
    }

    private static boolean matchesCode(String code, MenuEditingModel.Item o) {
        return o.code.equals(code);
    }

    public Optional<MenuEditingModel.Item> findChildItemByCode(String code) {
        // Searches the unfiltered child list, so config can be found even for an entry the filter
        // removed. Unlike fromCategoryMenu it does not check for null, so childList must be
        // non-null.
        return FpUtils.findFirst(mCategoryItem.childList, o -> matchesCode(code, o));
    }

    public abstract ISecondLevelOp createOp(int position,
                                            ImageEditContext editContext,
                                            IImageEditView iImageEditView,
                                            MenuController menuController);

    /**
     * Keeps the child order. For example, children FILTER, an unmapped code and LAYER_MIXTURE,
     * none reduced, give two items: the unmapped code is dropped and LAYER_MIXTURE is marked pro.
     */
    public List<MenuItem> fromCategoryMenu(MenuEditingModel.Item categoryItem, MenuFilter menuFilter) {
        List<MenuItem> ret = new ArrayList<>();
        List<MenuEditingModel.Item> itemList = categoryItem.childList;
        if (itemList != null) {
            for (MenuEditingModel.Item i : itemList) {
                if (!menuFilter.isReduce(this, i)) {
                    Integer iconId = sCodeToIconMap.get(i.code);
                    if (iconId != null) {
                        MenuItem item = new MenuItem(i.code, i.name, iconId);
                        if (sProCode.contains(i.code)) {
                            item.setPro(true);
                        }
                        ret.add(item);
                    }
                }
            }
        }
        return ret;
    }

    @MenuFilterType
    public int getMenuFilterType() {
        // The checks run in order and the first match wins; any other subclass falls back to
        // GLOBAL.
        if (this instanceof GlobalMenu) return MenuFilterType.GLOBAL;
        else if (this instanceof WordStickerMenu) return MenuFilterType.WORD_STICKER;
        else if (this instanceof StickerMenu) return MenuFilterType.STICKER;
        else if (this instanceof BackgroundMenu) return MenuFilterType.BACKGROUND;
        else if (this instanceof CharacterMenu) return MenuFilterType.CHARACTER;
        else if (this instanceof SkyMenu) return MenuFilterType.SKY;
        return MenuFilterType.GLOBAL;
    }

    public List<MenuItem> getMenuItems() {
        return mMenuItems;
    }


    public String getName() {
        return mCategoryItem.name;
    }

    /**
     * The default has no mask; BackgroundMenu, CharacterMenu and GlobalMenu override it.
     */
    public RedMask onSelect(ImageEditContext imageEditContext, IImageEditView iImageEditView) {
        return null;
    }
}
