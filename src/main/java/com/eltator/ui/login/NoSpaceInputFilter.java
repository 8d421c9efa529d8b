/*
 * Rejects an insertion that is exactly one space by returning empty; anything else returns null,
 * keeping the input unchanged.
 */
package com.eltator.ui.login;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入空格
 */
public class NoSpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals(" ")) {
            return "";
        }
        return null;
    }
}
