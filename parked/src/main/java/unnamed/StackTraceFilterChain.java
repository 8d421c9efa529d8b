/*
 * Shortens a stack trace to at most depth elements. Traces already within depth are returned as
 * given; otherwise the filters are applied in order until one result fits. A StackTraceCompactor
 * built with the same depth shortens anything still too long.
 */
package unnamed;

public class StackTraceFilterChain implements StackTraceFilter {
    public final int depth;
    public final StackTraceFilter[] filters;
    public final StackTraceCompactor compactor;

    public StackTraceFilterChain(int depth, StackTraceFilter... filters) {
        this.depth = depth;
        this.filters = filters;
        this.compactor = new StackTraceCompactor(depth);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements.length <= this.depth) {
            return stackTraceElements;
        }
        StackTraceElement[] result = stackTraceElements;
        StackTraceFilter[] filterArr = this.filters;
        int filterSize = filterArr.length;
        // each filter is tried on the original trace until one is short enough
        for (int i = 0; i < filterSize; i++) {
            StackTraceFilter filter = filterArr[i];
            // Checked before each filter runs, so later filters are skipped once one fits; e.g.
            // with depth 10 and a 30-element trace, a first filter returning 8 elements stops the
            // loop.
            if (result.length <= this.depth) {
                break;
            }
            result = filter.filter(stackTraceElements);
        }
        // If nothing fit, result is the last filter's output, or the original trace when there are
        // no filters, and that is compacted.
        return result.length > this.depth ? this.compactor.filter(result) : result;
    }
}
