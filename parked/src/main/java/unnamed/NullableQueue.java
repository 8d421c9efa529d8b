/*
 * Redeclares poll from SimpleQueue with @Nullable, so callers must handle null.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public interface NullableQueue<T> extends SimpleQueue<T> {
    @Nullable
    @Override
    T poll();
}
