/*
 * Adapts an ImageEditRecord's mapCharacter as a Function; the input must be an
 * ImageEditRecord.Character or the cast throws.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

public final class ImageRecordFunction implements Function {
    public final ImageEditRecord record;

    public ImageRecordFunction(ImageEditRecord record) {
        this.record = record;
    }

    @Override
    public final Object apply(Object c) {
        return this.record.mapCharacter((ImageEditRecord.Character)c);
    }
}
