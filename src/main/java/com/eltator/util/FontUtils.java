/*
 * Applies font files from the app assets to TextViews, choosing one of two fonts by whether
 * InternationalUtils reports an English locale. Each call loads a new Typeface from the assets.
 */
package com.eltator.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体
 */
public class FontUtils {

    public static void setFontStyle(TextView textView, String fontName) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontName);
        textView.setTypeface(typeface);
    }

    public static void setFontStyle(String fontName, TextView... textView) {
        // All views share one Typeface loaded through the first view's context, so at least one
        // view must be passed.
        Typeface typeface = Typeface.createFromAsset(textView[0].getContext().getAssets(), fontName);
        for (TextView v : textView) {
            v.setTypeface(typeface);
        }
    }

    /**
     * 设置较少地方的textView字体
     */
    public static void setFewFontTextStyle(TextView textView) {
        // The two choosers are opposites: this one applies the mixed font only when the locale is
        // not English, and setTitleFontTextStyle applies the English font only when it is.
        if (!InternationalUtils.isEnglish(textView.getContext())) {
            setEnChinaFontStyle(textView);
        }
    }

    public static void setTitleFontTextStyle(TextView textView) {
        if (InternationalUtils.isEnglish(textView.getContext())) {
            setEnFontStyle(textView);
        }
    }

    /**
     * 设置英文字体
     */
    public static void setEnFontStyle(TextView valueView) {

        setFontStyle(valueView, "fonts/JollyGood Proper W00 SemiBold.woff.ttf");
    }

    /**
     * 设置中英文字体
     */
    public static void setEnChinaFontStyle(TextView valueView) {

        setFontStyle(valueView, "fonts/Athelas_Bold_Italic.TTF");
    }

}
