package com.eltator.ui.imageedit.menu;

import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.EditSchema;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which entries of a menu category are left out: an entry is reduced when the menu of
 * that kind has no tool for its code (its createOp would give nothing), or when the caller asks
 * to leave the recommend or change-background entries out.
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

    private final boolean mReduceRecommend;
    private final boolean mReduceChangeBg;

    /** The record and the template address are those the menus are built for; neither takes an entry out. */
    public RealMenuFilter(ImageEditRecord record, EditSchema schema, boolean reduceRecommend, boolean reduceChangeBg) {
        mReduceRecommend = reduceRecommend;
        mReduceChangeBg = reduceChangeBg;
    }

    private static Set<String> codes(String... codes) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(codes)));
    }

    public boolean isReduce(@MenuFilterType int menuFilterType, String code) {
        if ((mReduceRecommend && "RECOMMEND".equals(code)) || (mReduceChangeBg && "CHANGEBG".equals(code))) {
            return true;
        }
        switch (menuFilterType) {
            case MenuFilterType.GLOBAL:
                return !GLOBAL_CODES.contains(code);
            case MenuFilterType.BACKGROUND:
                return !BACKGROUND_CODES.contains(code);
            case MenuFilterType.CHARACTER:
                return !CHARACTER_CODES.contains(code);
            case MenuFilterType.SKY:
                return !SKY_CODES.contains(code);
            case MenuFilterType.STICKER:
                return !STICKER_CODES.contains(code);
            case MenuFilterType.WORD_STICKER:
                // a word sticker's menu takes its own entries and every entry of a sticker's
                return !WORD_STICKER_CODES.contains(code) && !STICKER_CODES.contains(code);
            default:
                return false;
        }
    }
}
