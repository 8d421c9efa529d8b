/*
 * Adds a cancellation check and a slot for a Disposable, which may be null, to an Emitter.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public interface CancellableEmitter<T> extends Emitter<T> {
    boolean isCancelled();

    void setDisposable(@Nullable Disposable d);
}
