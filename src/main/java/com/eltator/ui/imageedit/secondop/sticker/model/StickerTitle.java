/*
 * Builds section titles for a sticker list, pairing each group's name with the flat-list position
 * where that group begins.
 */
package com.eltator.ui.imageedit.secondop.sticker.model;

import com.eltator.model.imageedit.MenuEditingModel;

import java.util.ArrayList;
import java.util.List;

public class StickerTitle {
    private String title;
    private int startPosition;

    public StickerTitle(String title, int startPosition) {
        this.title = title;
        this.startPosition = startPosition;
    }

    public static StickerTitle transform(MenuEditingModel.Item item, int startPosition){
        return new StickerTitle(item.name, startPosition);
    }

    /**
     * Each group takes one slot for itself plus one per resource, so the next group starts that
     * far on. Example: starting at 0, a group with 3 resources and then one with null resources
     * get positions 0 and 4, and a third would start at 5. A null list gives an empty list.
     */
    public static List<StickerTitle> transform(List<MenuEditingModel.Item> stickerGroupList, int startPosition){
        List<StickerTitle> stickerTitles = new ArrayList<>();
        if (null == stickerGroupList) {
            return stickerTitles;
        }
        for (MenuEditingModel.Item item : stickerGroupList) {
            stickerTitles.add(transform(item, startPosition));
            if (null == item.resources) {
                startPosition += 1;
            } else {
                startPosition += item.resources.size() + 1;//1是group的render item
            }
        }
        return stickerTitles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
