package com.eltator.ui.imageedit.secondop.changebg;

import com.eltator.model.template.TemplateListItem;

import java.util.List;

/**
 * A change-background menu group built from a menu child item and the templates its resources
 * name. The list is the caller's own: removing the Pro items changes the group.
 */
public class ChangeBgMenuGroupImpl implements ChangeBgMenuGroup {
    private final String mGroupName;
    private final int mChangeBGTextBGColor;
    private final List<TemplateListItem> mItems;

    public ChangeBgMenuGroupImpl(String groupName, int changeBGTextBGColor, List<TemplateListItem> items) {
        mGroupName = groupName;
        mChangeBGTextBGColor = changeBGTextBGColor;
        mItems = items;
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }

    @Override
    public int getChangeBGTextBGColor() {
        return mChangeBGTextBGColor;
    }

    @Override
    public List<TemplateListItem> getItems() {
        return mItems;
    }
}
