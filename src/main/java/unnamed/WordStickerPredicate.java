/*
 * Singleton predicate that casts each tested object to a menu editing item and returns
 * WordStickerConfig.acceptsItem for it; other input throws ClassCastException.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.config.part.WordStickerConfig;

public final class WordStickerPredicate implements Predicate {
    public static final WordStickerPredicate INSTANCE = new WordStickerPredicate();

    @Override
    public final boolean test(Object obj) {
        return WordStickerConfig.acceptsItem((MenuEditingModel.Item) obj);
    }
}
