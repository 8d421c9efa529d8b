/*
 * Shows, hides and toggles the soft keyboard through the InputMethodManager system service.
 * hideSoftInput needs an Activity to find a window token, while showSoftInput works from a single
 * view.
 */
package com.telmetor.baseframework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * Hides the keyboard from the activity's focused view; nothing happens for other contexts.
     */
    public static void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        // With nothing focused, the decor view's token still names the activity's window, so the
        // keyboard can still be hidden.
        if (view == null) {
            view = ((Activity) context).getWindow().getDecorView();
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        // The keyboard is asked for this view, so the view takes focus first.
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Shows the keyboard when hidden, hides it when shown. */
    public static void showOrHide(Context context) {
        imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * True when some view is active in the input method; this is not a check on whether the
     * keyboard is drawn.
     */
    public static boolean isOpen(Context context) {
        return imm(context).isActive();
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
