/*
 * One displayable menu entry: the code that menus switch on, the shown name, a drawable resource
 * id, and a pro flag exposed through IProItem.
 */
package com.eltator.ui.imageedit.menu;

import com.eltator.ui.pro.helper.IProItem;

import java.util.Objects;

public class MenuItem implements IProItem {
    private String mCode;
    private String mName;
    private int mDrawableId;
    /**
     * False by default; Menu sets it only for codes in its pro list.
     */
    private boolean isPro;

    public MenuItem(String code, String name, int drawableId) {
        mCode = code;
        mName = name;
        mDrawableId = drawableId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Equality covers code, name and drawable id but ignores the
        // pro flag, so a pro item equals its non-pro twin.
        if (!(o instanceof MenuItem)) return false;
        MenuItem item = (MenuItem) o;
        return Objects.equals(mCode, item.mCode) &&
                Objects.equals(mName, item.mName) &&
                mDrawableId == item.mDrawableId;
    }

    public String getCode() {
        return mCode;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }
}
