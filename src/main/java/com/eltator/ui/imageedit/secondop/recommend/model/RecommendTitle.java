/*
 * Section title for a flat recommend list, storing its name and the list position where its
 * section starts.
 */
package com.eltator.ui.imageedit.secondop.recommend.model;

import com.eltator.model.imageedit.MenuEditingModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendTitle {
    private String name;
    private int startPosition;

    public RecommendTitle(String name, int startPosition) {
        this.name = name;
        this.startPosition = startPosition;
    }

    public static RecommendTitle transform(MenuEditingModel.Item item, int startPosition){
        return new RecommendTitle(item.name, startPosition);
    }

    /**
     * Each item takes one slot for its title plus one per resource. For example, starting at 0
     * with items holding 3, null and 2 resources gives start positions 0, 4 and 5. A null list
     * gives an empty result.
     */
    public static List<RecommendTitle> transform(List<MenuEditingModel.Item> itemList, int startPosition){
        List<RecommendTitle> recommendTitleList = new ArrayList<>();
        if(itemList == null){
            return recommendTitleList;
        }
        for(MenuEditingModel.Item item:itemList){
            recommendTitleList.add(transform(item, startPosition));
            if(item.resources == null){
                startPosition++;
            }else{
                startPosition += item.resources.size() + 1;
            }
        }
        return recommendTitleList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
