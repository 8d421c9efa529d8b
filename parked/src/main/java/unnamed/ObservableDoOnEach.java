/*
 * Observable operator that runs side-effect callbacks for each signal before passing the signal on
 * unchanged. Subscribing wraps the downstream observer in DoOnEachObserver, which holds the
 * callbacks and a done flag. A throwing onNext or onComplete callback is turned into an onError
 * that the wrapper delivers itself. The after-terminate action runs once the downstream has
 * received a terminal signal. Errors that arrive after termination, or that the after-terminate
 * action throws, go to ErrorHooks instead of downstream.
 */
package unnamed;

public final class ObservableDoOnEach<T> extends UpstreamObservable<T, T> {
    public final ThrowingConsumer<? super T> onNextConsumer;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;
    public final ThrowingAction onCompleteAction;
    public final ThrowingAction onAfterTerminateAction;

    public ObservableDoOnEach(SubscribableSource<T> source, ThrowingConsumer<? super T> onNextConsumer, ThrowingConsumer<? super Throwable> onErrorConsumer, ThrowingAction onCompleteAction, ThrowingAction onAfterTerminateAction) {
        super(source);
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onAfterTerminateAction = onAfterTerminateAction;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> observer) {
        // Each subscriber gets its own wrapper, so the done flag and upstream handle are never
        // shared between subscriptions.
        this.source.subscribe(new ObservableDoOnEach.DoOnEachObserver<>(observer, this.onNextConsumer, this.onErrorConsumer, this.onCompleteAction, this.onAfterTerminateAction));
    }

    public static final class DoOnEachObserver<T> implements RxObserver<T>, Disposable {
        public Disposable upstream;
        /**
         * Becomes true once a terminal signal has been accepted; after that onNext and onComplete
         * are ignored and onError goes to the global hook.
         */
        public boolean done;
        public final RxObserver<? super T> downstream;
        public final ThrowingConsumer<? super T> onNextConsumer;
        public final ThrowingConsumer<? super Throwable> onErrorConsumer;
        public final ThrowingAction onCompleteAction;
        public final ThrowingAction onAfterTerminateAction;

        public DoOnEachObserver(RxObserver<? super T> observer, ThrowingConsumer<? super T> onNextConsumer, ThrowingConsumer<? super Throwable> onErrorConsumer, ThrowingAction onCompleteAction, ThrowingAction onAfterTerminateAction) {
            this.downstream = observer;
            this.onNextConsumer = onNextConsumer;
            this.onErrorConsumer = onErrorConsumer;
            this.onCompleteAction = onCompleteAction;
            this.onAfterTerminateAction = onAfterTerminateAction;
        }

        @Override
        public boolean isDisposed() {
            // Relies on onSubscribe having stored the upstream before these methods are called.
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public void onNext(T value) {
            if (!this.done) {
                // If the callback throws, the upstream is cancelled and the failure becomes this
                // stream's error; the value itself is not forwarded.
                try {
                    this.onNextConsumer.accept(value);
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    this.upstream.dispose();
                    this.onError(e);
                    return;
                }

                this.downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable t) {
            // A second error after termination cannot reach the downstream, so it is reported
            // through the global hook.
            if (this.done) {
                ErrorHooks.onError(t);
            } else {
                // Set before the callback runs, so signals that arrive while it is running are
                // treated as after termination.
                this.done = true;

                try {
                    this.onErrorConsumer.accept(t);
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    // When the error callback itself throws, the downstream receives both
                    // throwables combined instead of only the original.
                    t = new CombinedException(t, e);
                }

                this.downstream.onError(t);

                try {
                    // Runs only after the downstream has been told, and its failure cannot change
                    // the already delivered terminal signal.
                    this.onAfterTerminateAction.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    ErrorHooks.onError(e);
                }

            }
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                try {
                    // done is still false here, so a failure of this action is handled by onError
                    // as the stream's only terminal signal and onComplete is never sent.
                    this.onCompleteAction.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    this.onError(e);
                    return;
                }

                this.done = true;
                this.downstream.onComplete();

                try {
                    this.onAfterTerminateAction.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    ErrorHooks.onError(e);
                }

            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first valid subscription is stored and announced downstream; the wrapper
            // itself is passed down so dispose reaches the upstream.
            if (DisposableChecks.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }

        }
    }
}
