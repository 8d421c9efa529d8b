/*
 * Adapts AbsFilterOp.createRenderThread to the Function interface, turning each StylizeItem into
 * its FilterRenderThread; the one instance holds no state and is shared.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.ui.imageedit.secondop.filter.AbsFilterOp;
import com.eltator.ui.imageedit.secondop.filter.gpufilter.FilterRenderThread;

/**
 * Lambda of AbsFilterOp.initRenderThreads: a render thread for an item's content.
 */
public final class RenderThreadCreator implements Function<AbsFilterOp.StylizeItem, FilterRenderThread> {
    public static final RenderThreadCreator CREATOR = new RenderThreadCreator();

    @Override
    public FilterRenderThread apply(AbsFilterOp.StylizeItem item) {
        return AbsFilterOp.createRenderThread(item);
    }
}
