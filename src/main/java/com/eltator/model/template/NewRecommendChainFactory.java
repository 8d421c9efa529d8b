package com.eltator.model.template;

import android.content.Context;

import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.recommend.chain.ChangeBgRecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChainGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns each layer of a template into the recommend chains that apply it to the photo being
 * edited, all in one group: its background picture, the steps done to its background, its
 * stickers. The characters the chains add and the ones they replace are collected in the two
 * lists given.
 */
public class NewRecommendChainFactory {
    private final Context mContext;
    private final String mEffectTracer;
    private final ImageEditContext mImageEditContext;
    private final LinkedList<ImageEditRecord.Character> mAddedCharacters;
    private final LinkedList<ImageEditRecord.Character> mReplacedCharacters;
    private final RecommendChainGroup mGroup = new RecommendChainGroup();

    public NewRecommendChainFactory(Context context, String effectTracer, String characterId, ImageEditContext imageEditContext,
                                    LinkedList<ImageEditRecord.Character> addedCharacters,
                                    LinkedList<ImageEditRecord.Character> replacedCharacters) {
        mContext = context;
        mEffectTracer = effectTracer;
        mImageEditContext = imageEditContext;
        mAddedCharacters = addedCharacters;
        mReplacedCharacters = replacedCharacters;
    }

    public List<RecommendChain> getRecommendChain(LayerConfig layerConfig) {
        List<RecommendChain> chains = new ArrayList<>();
        if (layerConfig instanceof ChangeBgLayerConfig && ((ChangeBgLayerConfig) layerConfig).getUrl() != null) {
            chains.add(new ChangeBgRecommendChain(mContext, (ChangeBgLayerConfig) layerConfig));
        }
        chains.addAll(new BackgroundRecommendChainFactory().createRecommendChainByLayerConfig(mContext, mEffectTracer, layerConfig));
        for (RecommendChain chain : chains) {
            mGroup.addRecommendChain(chain);
        }
        return chains;
    }
}
