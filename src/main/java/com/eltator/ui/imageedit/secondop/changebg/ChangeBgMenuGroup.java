package com.eltator.ui.imageedit.secondop.changebg;

import com.eltator.model.template.TemplateListItem;

import java.util.List;

/**
 * One tab of the change-background menu: its name, the colour of its items' name strip and the
 * template backgrounds it lists.
 */
public interface ChangeBgMenuGroup {
    String getGroupName();

    int getChangeBGTextBGColor();

    List<TemplateListItem> getItems();
}
