/*
 * A stateless function that maps each record character to its content cache through
 * getContentCache. Because nothing is stored, the one shared GETTER instance serves every caller.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

/**
 * Lambda of AbsFilterOp.StylizeCharacterItem: a character's content.
 */
public final class CharacterCacheGetter implements Function<ImageEditRecord.Character, ImageCache> {
    public static final CharacterCacheGetter GETTER = new CharacterCacheGetter();

    @Override
    public ImageCache apply(ImageEditRecord.Character character) {
        return character.getContentCache();
    }
}
