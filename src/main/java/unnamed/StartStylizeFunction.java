/*
 * Binds an AbsFilterOp and the chosen style resource, so that applying it to each StylizeItem
 * starts that item's stylize task and returns the Future of its ImageCache.
 */
package unnamed;

import java.util.concurrent.Future;

import com.telmetor.baseframework.function.Function;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;

/**
 * Lambda of AbsFilterOp.stylizeInBackground: starts stylizing an item with the picked style.
 */
public final class StartStylizeFunction implements Function<AbsFilterOp.StylizeItem, Future<ImageCache>> {
    private final AbsFilterOp op;
    private final ResourcesModel.ResourceItem resourceItem;

    public StartStylizeFunction(AbsFilterOp op, ResourcesModel.ResourceItem resourceItem) {
        this.op = op;
        this.resourceItem = resourceItem;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Future<ImageCache> apply(AbsFilterOp.StylizeItem item) {
        // Resource first, item second. The cast only narrows the Future's type; being unchecked, a
        // mismatch would show only when the result is read.
        return (Future<ImageCache>) op.startStylizeTask(resourceItem, item);
    }
}
