/*
 * Adapts AbsFilterOp.renderFilterAsync to the Function interface, so each thread–filter pair
 * passed to apply yields a Future of its render unit. One stateless instance serves every call.
 */
package unnamed;

import java.util.concurrent.Future;

import com.telmetor.baseframework.function.Function;
import com.telmetor.baseframework.function.Pair;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Lambda of AbsFilterOp.renderAllFilters: renders a thread's content through its filter.
 */
public final class PairRenderer implements Function<Pair<FilterRenderThread, GPUImageFilter>, Future<FilterRenderUnit>> {
    public static final PairRenderer RENDERER = new PairRenderer();

    @Override
    @SuppressWarnings("unchecked")
    public Future<FilterRenderUnit> apply(Pair<FilterRenderThread, GPUImageFilter> pair) {
        // The cast only narrows the Future's type parameter; being unchecked, a wrong element type
        // would show up only when the result is read.
        return (Future<FilterRenderUnit>) AbsFilterOp.renderFilterAsync(pair);
    }
}
