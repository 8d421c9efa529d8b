/*
 * Keeps the category fixed from construction and hands it, with each tested LayerConfig, to
 * StickerPositionDefault.isCategoryCharacterLayer. It returns that answer unchanged and holds no
 * other state.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.template.LayerConfig;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

/**
 * Lambda of StickerPositionDefault.getTemplateStickerRecommendPosition: a character layer of the
 * given category.
 */
public final class CategoryLayerPredicate implements Predicate<LayerConfig> {
    private final int category;

    public CategoryLayerPredicate(int category) {
        this.category = category;
    }

    @Override
    public boolean test(LayerConfig layerConfig) {
        return StickerPositionDefault.isCategoryCharacterLayer(category, layerConfig);
    }
}
