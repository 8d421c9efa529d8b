package com.eltator.ui.imageedit.menu;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.EditSchema;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which tools the editor offers on a part of the picture (the menus' entries, and the steps
 * of a recommendation that ChangeBgOp and RecommendOp apply): a tool is left out when the menu of
 * that kind has no tool for its code (its createOp would give nothing), or when the loaded menu
 * configuration's category of that kind does not list it (the sky has no such category).
 */
public class RealMenuFilter {

    private static final Set<String> GLOBAL_CODES = codes("ADJUSTING", "CUTTING", "FILTER", "FBMIX",
            "SIGN", "REGENERATION_PENCIL", "BLUR", "CHANGEBG", "RECOMMEND");
    private static final Set<String> BACKGROUND_CODES = codes("CHANGEBG", "FILTER", "ADJUSTING", "FBMIX",
            "BLUR", "RECOMMEND", "REGENERATION_PENCIL");
    private static final Set<String> CHARACTER_CODES = codes("FILTER", "ADJUSTING", "FBMIX", "BLUR", "COLOR",
            "DECORATING", "DRAW_EDGE", "LAYER_MIXTURE", "PRECINCT_EDIT", "RECOMMEND", "CHANGEBG");
    private static final Set<String> SKY_CODES = codes("BLUR", "PRECINCT_EDIT", "DYNAMIC_SKY", "FILTER", "ADJUSTING");
    private static final Set<String> STICKER_CODES = codes("PRECINCT_EDIT", "FILTER", "LAYER_MIXTURE",
            "ADJUSTING", "DRAW_EDGE", "CHANGEBG", "FBMIX");
    private static final Set<String> WORD_STICKER_CODES = codes("WORD_ATTRIBUTE", "WORD_ARRANGEMENT");

    /**
     * The record, the template address and whether the tool is the session's first and the photo
     * was picked for a template first are what the callers build their tools for; none of them
     * takes a tool out.
     */
    public RealMenuFilter(ImageEditRecord record, EditSchema schema, boolean firstSecondOp, boolean selectPhotoFirst) {
    }

    private static Set<String> codes(String... codes) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(codes)));
    }

    public boolean isReduce(@MenuFilterType int menuFilterType, String code) {
        return !hasTool(menuFilterType, code) || !isOffered(menuFilterType, code);
    }

    private static boolean hasTool(@MenuFilterType int menuFilterType, String code) {
        switch (menuFilterType) {
            case MenuFilterType.GLOBAL:
                return GLOBAL_CODES.contains(code);
            case MenuFilterType.BACKGROUND:
                return BACKGROUND_CODES.contains(code);
            case MenuFilterType.CHARACTER:
                return CHARACTER_CODES.contains(code);
            case MenuFilterType.SKY:
                return SKY_CODES.contains(code);
            case MenuFilterType.STICKER:
                return STICKER_CODES.contains(code);
            case MenuFilterType.WORD_STICKER:
                // a word sticker's menu takes its own entries and every entry of a sticker's
                return WORD_STICKER_CODES.contains(code) || STICKER_CODES.contains(code);
            default:
                return true;
        }
    }

    /** Whether the loaded menus' category of this kind lists the code (true when no category is of this kind). */
    private static boolean isOffered(@MenuFilterType int menuFilterType, String code) {
        MenuEditingModel model = Configs.get().getMenuEditingModel();
        if (model == null || model.result == null) {
            return true;
        }
        for (MenuEditingModel.Item category : model.result) {
            if (category.code != null && MenuEditingModel.Item.getMenuFilterTypeBy(category.code) == menuFilterType) {
                return category.childList != null && FpUtils.findFirst(category.childList, child -> code.equals(child.code)).isPresent();
            }
        }
        return true;
    }
}
