package com.eltator.ui.imageedit.secondop.recommend.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * The chains that apply one recommendation together; a chain reads its group for what another
 * chain of it did (the photo character it added).
 */
public class RecommendChainGroup {
    private final List<RecommendChain> recommendChainList = new ArrayList<>();

    public void addRecommendChain(RecommendChain chain) {
        recommendChainList.add(chain);
        chain.addGroup(this);
    }

    public List<RecommendChain> getRecommendChainList() {
        return recommendChainList;
    }
}
