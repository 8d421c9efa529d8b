/*
 * Matches stored stickers against one fixed StickerDefault through ImageEditRecord.isSameSticker.
 * test casts its argument, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.StickerDefault;

public final class StickerMatchPredicate implements Predicate {
    public final StickerDefault stickerDefault;

    public StickerMatchPredicate(StickerDefault stickerDefault) {
        this.stickerDefault = stickerDefault;
    }

    @Override
    public final boolean test(Object obj) {
        return ImageEditRecord.isSameSticker(this.stickerDefault, (StickerDefault) obj);
    }
}
