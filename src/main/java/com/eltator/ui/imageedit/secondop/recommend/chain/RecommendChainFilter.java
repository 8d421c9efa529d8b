package com.eltator.ui.imageedit.secondop.recommend.chain;

import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.menu.MenuFilterType;
import com.eltator.ui.imageedit.menu.RealMenuFilter;
import com.eltator.ui.imageedit.secondop.EditSchema;

import java.util.Iterator;
import java.util.List;

/**
 * Drops the chains whose tool the editor's menus leave out for this record and template, so a
 * recommendation applies only what the menus offer. A chain of no menu (a sticker) always stays.
 */
public class RecommendChainFilter {
    private final RealMenuFilter mMenuFilter;

    public RecommendChainFilter(ImageEditRecord record, EditSchema templateSchema, boolean firstSecondOp, boolean selectPhotoFirst) {
        mMenuFilter = new RealMenuFilter(record, templateSchema, firstSecondOp, selectPhotoFirst);
    }

    /** Removes the left-out chains from the list itself, which it returns. */
    public List<RecommendChain> filter(List<RecommendChain> chains) {
        Iterator<RecommendChain> iterator = chains.iterator();
        while (iterator.hasNext()) {
            RecommendChain chain = iterator.next();
            if (chain.getMenuFilterType() != MenuFilterType.NONE && mMenuFilter.isReduce(chain.getMenuFilterType(), chain.getSecondOpCode())) {
                iterator.remove();
            }
        }
        return chains;
    }
}
