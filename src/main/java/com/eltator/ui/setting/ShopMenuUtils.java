package com.eltator.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.R;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.SysUtil;

/**
 * The shop's title bubble on one's profile: shown until the shop is opened once (the choice is
 * kept), placed just under the status bar and the title row.
 */
public class ShopMenuUtils {
    private static final String PKEY_SHOP_MENU_HIDDEN = "PKEY_SHOP_MENU_HIDDEN";

    public static boolean isShopMenuVisible(Context context) {
        return !SharedPrefUtil.getInstance(context).getBool(PKEY_SHOP_MENU_HIDDEN, false);
    }

    public static void hideShopMenu(Context context) {
        SharedPrefUtil.getInstance(context).putBool(PKEY_SHOP_MENU_HIDDEN, true);
    }

    public static int getShopMarginTop(Context context) {
        return SysUtil.getStatusBarHeight(context) + context.getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
    }

    public static void setShopMarginTop(Context context, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = getShopMarginTop(context);
        view.setLayoutParams(params);
    }
}
