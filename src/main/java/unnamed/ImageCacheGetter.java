/*
 * A stateless function that maps each sticker to its image cache through getImageCache. Because
 * nothing is stored, the one shared GETTER instance serves every caller.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.StickerDefault;

/**
 * Lambda of AbsFilterOp.StylizeStickerItem: a sticker's picture.
 */
public final class ImageCacheGetter implements Function<StickerDefault, ImageCache> {
    public static final ImageCacheGetter GETTER = new ImageCacheGetter();

    @Override
    public ImageCache apply(StickerDefault sticker) {
        return sticker.getImageCache();
    }
}
