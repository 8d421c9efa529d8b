/*
 * Builds the recommend chains for one template layer and also adds each of them to one
 * RecommendChainGroup held by the factory, so chains from successive calls accumulate there. A
 * layer may yield, in this order, a change-background chain, whatever
 * BackgroundRecommendChainFactory returns for it, and a sticker chain.
 */
package com.eltator.model.template;

import android.content.Context;

import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.recommend.chain.ChangeBgRecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChain;
import com.eltator.ui.imageedit.secondop.recommend.chain.RecommendChainGroup;
import com.eltator.ui.imageedit.secondop.recommend.chain.StickerRecommendChain;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns each layer of a template into the recommend chains that apply it to the photo being
 * edited, all in one group: its background picture, the steps done to its background, its
 * stickers and words.
 */
public class NewRecommendChainFactory {
    private final Context mContext;
    private final String mEffectTracer;
    /**
     * Shared across calls; every chain returned by getRecommendChain is also added here.
     */
    private final RecommendChainGroup mGroup = new RecommendChainGroup();

    public NewRecommendChainFactory(Context context, String effectTracer, String characterId, ImageEditContext imageEditContext,
                                    LinkedList<ImageEditRecord.Character> addedCharacters,
                                    LinkedList<ImageEditRecord.Character> replacedCharacters) {
        mContext = context;
        mEffectTracer = effectTracer;
    }

    public List<RecommendChain> getRecommendChain(LayerConfig layerConfig) {
        List<RecommendChain> chains = new ArrayList<>();
        // A change-background layer without a URL gets no change-background chain but still goes
        // through the steps below.
        if (layerConfig instanceof ChangeBgLayerConfig && ((ChangeBgLayerConfig) layerConfig).getUrl() != null) {
            chains.add(new ChangeBgRecommendChain(mContext, (ChangeBgLayerConfig) layerConfig));
        }
        // A fresh background factory is made on each call and is given every layer, whatever its
        // kind.
        chains.addAll(new BackgroundRecommendChainFactory().createRecommendChainByLayerConfig(mContext, mEffectTracer, layerConfig));
        // WordStickerLayerConfig extends StickerLayerConfig, so it has to be tested first; in the
        // other order a word sticker would get the plain sticker chain with 0 instead of 2.
        if (layerConfig instanceof WordStickerLayerConfig) {
            chains.add(new StickerRecommendChain(mContext, (WordStickerLayerConfig) layerConfig, 2, null));
        } else if (layerConfig instanceof StickerLayerConfig) {
            chains.add(new StickerRecommendChain(mContext, (StickerLayerConfig) layerConfig, 0, null));
        }
        for (RecommendChain chain : chains) {
            mGroup.addRecommendChain(chain);
        }
        // The same chain objects are both returned and kept in the group.
        return chains;
    }
}
