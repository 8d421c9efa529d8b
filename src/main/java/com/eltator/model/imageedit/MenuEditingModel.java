/*
 * Describes the editing menu as a list of Item entries, exposed through IMenuModel. Each Item
 * carries a code that is matched against the CODE_ constants, display colors, categories, nested
 * child items and a VIP flag. getMenuFilterTypeBy maps a few codes to MenuFilterType values, the
 * color getters turn stored strings into color ints with fixed fallbacks, and isPro exposes the
 * VIP flag through IProItem.
 */
package com.eltator.model.imageedit;

import android.graphics.Color;

import com.telmetor.baseframework.model.BaseModel;
import com.eltator.ui.imageedit.menu.MenuFilterType;
import com.eltator.ui.pro.helper.IProItem;

import java.util.List;

public class MenuEditingModel extends BaseModel implements IMenuModel<MenuEditingModel.Item> {
    /**
     * The same list that getResults returns; the field and both accessors work on it directly.
     */
    public List<Item> result;

    @Override
    public List<Item> getResults() {
        return result;
    }

    @Override
    public void setResults(List<Item> result) {
        this.result = result;
    }

    /**
     * Implements IProItem, so pro checks go through isPro.
     */
    public static class Item implements IProItem {
        ///叠加样式的区分标识
        public final static String CODE_FUSION = "FBMIX";

        public final static String CODE_STROKE = "DRAW_EDGE";
        public final static String CODE_CUTTING = "CUTTING";
        public final static String CODE_FILTER = "FILTER";
        public final static String CODE_BACKGROUND = "BACKGROUND";
        public final static String CODE_STICKER_ALL = "STICKER_ALL";
        public final static String CODE_STICKER = "STICKER";
        public final static String CODE_WORD_ATTRIBUTE = "WORD_ATTRIBUTE";
        /**
         * Same string as RecommendModel.wordSticker.
         */
        public final static String CODE_WORD_STICKER = "WORD_STICKER";
        public final static String CODE_WORD_ARRANGEMENT = "WORD_ARRANGEMENT";
        public final static String CODE_REGENERATE = "REGENERATION_PENCIL";
        public final static String CODE_BEAUTY = "DECORATING";
        public final static String CODE_CHANGEBG = "CHANGEBG";
        public final static String CODE_SIGN = "SIGN";
        public final static String CODE_BLUR = "BLUR";
        public final static String CODE_BRIGHTNESS = "OPTION_LIGHT";
        public final static String CODE_CONTRAST = "OPTION_CONTRAST";
        public final static String CODE_SATURATION = "OPTION_SATURATION";
        public final static String CODE_TEMPERATURE = "OPTION_TEMPERATURE";
        public final static String CODE_SHARPEN = "OPTION_SHARPEN";
        public final static String CODE_BLEND = "LAYER_MIXTURE";
        public final static String CODE_ALPHA = "TRANSPARENCY";
        public final static String CODE_SKY = "SKY";
        public final static String CODE_PERSON = "PERSON";
        public final static String CODE_GLOBAL = "GLOBAL";
        public final static String CODE_RECOMMEND = "RECOMMEND";
        public final static String CODE_ANIMAL = "ANIMAL";
        public final static String CODE_SAVE_STICKER = "SAVE_STICKER";
        public final static String CODE_CAR = "CAR";
        public final static String CODE_EMOTIONAL = "EMOTIONAL";
        public final static String CODE_COLOR = "COLOR";
        public final static String CODE_ADJUSTING = "ADJUSTING";
        public final static String CODE_EXPOSURE = "EXPOSURE";
        public final static String CODE_PRECINCT_EDIT = "PRECINCT_EDIT";
        public final static String CODE_DYNAMIC_SKY = "DYNAMIC_SKY";
        /**
         * Blur variant codes, which lack the CODE_ prefix the other constants use.
         */
        public final static String BLUR_MOTION = "MOTIONBLUR";
        public final static String BLUR_RADIAL = "RADIALBLUR";
        public final static String BLUR_GAUSSIAN = "GAUSSIANBLUR";
        public final static String BLUR_MOSAIC = "MOSAIC";
        /**
         * Read through getIsVip by isPro, where 0 means not pro.
         */
        private int isVip;
        private String tagIconShow;//是否展示vipIcon
        public List<String> categories; // 分类
        public List<String> resources; // 描述符
        public String bgCode;//背景CODE
        private String categoryBgColor;//圆角的背景颜色
        public String changeBGTextBGColor;//点击之后的背景颜色
        public String filterNameBGColor;//下面文字的背景颜色
        public String code;
        public String name;

        /**
         * Nested Items of the same type, so a menu entry can hold its own sub-items.
         */
        public List<Item> childList;

        public String imageUrl;

        public int menuType;

        //一级分类
        public static final String CATEGORY_GLOBAL = "0";
        /**
         * Category codes are strings, compared as text rather than as numbers.
         */
        public static final String CATEGORY_BACKGROUND = "1";
        public static final String CATEGORY_SKY = "22";

        /**
         * Only five codes have a match, and every other code, including CODE_FILTER, gives NONE. s
         * must not be null, because a switch on a String throws NullPointerException for null.
         * Example: "PERSON" gives CHARACTER.
         */
        public static
        @MenuFilterType
        int getMenuFilterTypeBy(String s) {
            switch (s) {
                case CODE_WORD_STICKER:
                    return MenuFilterType.WORD_STICKER;
                case CODE_GLOBAL:
                    return MenuFilterType.GLOBAL;
                case CODE_STICKER:
                    return MenuFilterType.STICKER;
                case CODE_PERSON:
                    return MenuFilterType.CHARACTER;
                case CODE_BACKGROUND:
                    return MenuFilterType.BACKGROUND;
                default:
                    return MenuFilterType.NONE;
            }
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }


        public String getTagIconShow() {
            return tagIconShow;
        }

        public void setTagIconShow(String tagIconShow) {
            this.tagIconShow = tagIconShow;
        }


        /**
         * Returned as the raw string, unlike the other two colors, which are parsed.
         */
        public String getCategoryBgColor() {
            return categoryBgColor;
        }

        /**
         * Parses changeBGTextBGColor with Color.parseColor, so "#FF0000" gives 0xFFFF0000. A null,
         * empty or malformed string throws, and the fixed ARGB fallback is returned instead.
         */
        public int getChangeBGTextBGColor() {
            try {
                return Color.parseColor(changeBGTextBGColor);
            } catch (Exception e) {
                return 0xFFFF887C;
            }
        }

        public String getCode() {
            return code;
        }

        /**
         * Same parsing and catch as getChangeBGTextBGColor, with its own fallback value.
         */
        public int getFilterNameBGColor() {
            try {
                return Color.parseColor(filterNameBGColor);
            } catch (Exception e) {
                return 0xFFFFA7BD;
            }
        }

        @Override
        public boolean isPro() {
            // Any non-zero isVip counts as pro, not only 1.
            return getIsVip() != 0;
        }
    }
}
