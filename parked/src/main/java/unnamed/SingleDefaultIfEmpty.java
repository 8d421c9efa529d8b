/*
 * Subscribes an Observer to the source and turns its stream into one Single signal. The observer
 * keeps at most one item; a second item disposes upstream and fails, and completion emits the kept
 * item or the default. A done flag lets the first terminal signal win, and later errors go to
 * RxJavaPlugins.onError.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * 源只有一个元素时发出该元素，源为空时返回默认值。
 */
public final class SingleDefaultIfEmpty<T> extends Single<T> {
    public final T defaultValue;
    public final ObservableSource<? extends T> source;

    public SingleDefaultIfEmpty(ObservableSource<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(new DefaultIfEmptyObserver<T>(observer, defaultValue));
    }

    public static final class DefaultIfEmptyObserver<T> implements Observer<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final T defaultValue;
        public Disposable upstream;

        public T value;

        public boolean done;

        public DefaultIfEmptyObserver(SingleObserver<? super T> actual, T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second subscription, so downstream sees onSubscribe only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            // A non-null value means one item was already kept, since Rx items are never null.
            if (this.value != null) {
                done = true;
                // Upstream is disposed before the error so no further items arrive.
                upstream.dispose();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            this.value = value;
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            done = true;

            T v = value;
            // Cleared before emitting so the observer does not keep the item alive.
            value = null;

            if (v == null) {
                v = defaultValue;
            }

            // E.g. an empty source with a null default fails with NoSuchElementException; one item
            // 'a' gives onSuccess('a').
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }
}
