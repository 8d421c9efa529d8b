/*
 * Moves an upstream's signals onto a scheduler worker, so the observer's callbacks run on that
 * worker and not on the emitting thread. With an ImmediateScheduler the observer subscribes
 * directly. Otherwise an ObserveOnSubscriber queues values, or takes over the upstream's fused
 * queue, and each signal schedules a drain on the worker. A work-in-progress counter from
 * AtomicQueueDisposable allows only one drain at a time, and signals that arrive during a drain
 * are handled before it ends. delayError decides whether an error waits until the queued values
 * have been delivered.
 */
package unnamed;

import io.reactivex.annotations.Nullable;

public final class ObserveOn<T> extends UpstreamObservable<T, T> {
    public final Scheduler scheduler;
    public final boolean delayError;
    /**
     * Passed to the LinkedArrayQueue built when the upstream does not fuse.
     */
    public final int bufferSize;

    public ObserveOn(SubscribableSource<T> source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Scheduler scheduler = this.scheduler;

        // No thread switch is needed here, so no worker or queue is created.
        if (scheduler instanceof ImmediateScheduler) {
            source.subscribe(observer);
        } else {
            Scheduler.Worker worker = scheduler.createWorker();

            source.subscribe(new ObserveOnSubscriber<T>(observer, worker, delayError, bufferSize));
        }
    }

    public static final class ObserveOnSubscriber<T> extends AtomicQueueDisposable<T>
            implements Observer<T>, Runnable {

        private static final long serialVersionUID = 6576896619930983584L;
        public final Observer<? super T> downstream;
        public final Scheduler.Worker worker;
        public final boolean delayError;
        public final int bufferSize;

        /**
         * Holds either the upstream's fused queue or a LinkedArrayQueue. It is always set before
         * downstream.onSubscribe, so dispose and any drain find it in place.
         */
        public SimpleQueue<T> queue;

        public Disposable upstream;

        /**
         * Written before the volatile done, so a drain that reads done as true also sees the
         * error.
         */
        public Throwable error;
        public volatile boolean done;

        public volatile boolean cancelled;

        /**
         * Stays 0 when the upstream is not fused; otherwise it holds the granted mode, 1 or 2.
         */
        public int sourceMode;

        /**
         * Set when the downstream asks for fusion; run then signals the downstream instead of
         * emitting values.
         */
        public boolean outputFused;

        public ObserveOnSubscriber(Observer<? super T> actual,
                            Scheduler.Worker worker, boolean delayError, int bufferSize) {
            this.downstream = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }

        @Override
        public void onSubscribe(Disposable s) {
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                if (s instanceof QueueSubscription) {
                    @SuppressWarnings("unchecked") QueueSubscription<T> queueSubscription = (QueueSubscription<T>) s;

                    // Fusion is tried only when the upstream is a QueueSubscription; any mode
                    // other than 1 or 2 falls through to a private queue.
                    int m = queueSubscription.requestFusion(7);

                    // synchronous source: all values are already available
                    if (m == 1) {
                        sourceMode = m;
                        queue = queueSubscription;
                        // done is set at once because the queue already holds every value; the
                        // drain ends when poll returns null.
                        done = true;

                        downstream.onSubscribe(this);

                        // downstream.onSubscribe runs first, so the observer gets onSubscribe
                        // before any onNext from the drain.
                        schedule();
                        return;
                    }
                    // asynchronous source: values arrive through onNext signals
                    if (m == 2) {
                        sourceMode = m;
                        queue = queueSubscription;

                        // No drain is scheduled here; the upstream calls onNext when values are
                        // ready in its queue.
                        downstream.onSubscribe(this);

                        return;
                    }
                }

                queue = new LinkedArrayQueue<T>(bufferSize);

                downstream.onSubscribe(this);
            }
        }

        /**
         * The counter is left raised, so later signals never schedule another drain. If
         * getAndIncrement found 0, no drain was running and the queue is cleared here; otherwise
         * the running drain sees cancelled and clears it in checkTerminated.
         */
        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
                worker.dispose();

                if (getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onNext(T t) {
            // Signals after a terminal event are ignored.
            if (done) {
                return;
            }

            // In mode 2 the value already sits in the upstream's queue, so this call only triggers
            // a drain.
            if (sourceMode != 2) {
                queue.offer(t);
            }

            schedule();
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal error cannot reach the downstream, so it goes to ErrorHooks.
            if (done) {
                ErrorHooks.onError(t);
                return;
            }

            error = t;
            done = true;

            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            done = true;

            schedule();
        }

        /**
         * Only the call that raises the counter from 0 schedules the worker. Later calls just add
         * to the count, and the running drain picks that up.
         */
        public void schedule() {
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        /**
         * Returns true once the drain must stop. With delayError, a terminal signal waits until
         * the queue is empty. Without it, an error discards queued values and is sent at once,
         * while completion still waits for the queue to empty.
         */
        public boolean checkTerminated(boolean d, boolean empty, Observer<? super T> a) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                if (delayError) {
                    if (empty) {
                        cancelled = true;
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    if (e != null) {
                        cancelled = true;
                        queue.clear();
                        a.onError(e);
                        worker.dispose();
                        return true;
                    } else
                    if (empty) {
                        cancelled = true;
                        a.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void run() {
            if (outputFused) {
                drainFused();
            } else {
                drainNormal();
            }
        }

        /**
         * Drains until nothing is missed. For example, if three signals arrive during a pass, the
         * counter reaches 4: addAndGet(-1) leaves 3 and another pass runs, then addAndGet(-3)
         * reaches 0 and the loop exits.
         */
        public void drainNormal() {
            int missed = 1;

            final SimpleQueue<T> q = queue;
            final Observer<? super T> a = downstream;

            for (;;) {
                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                for (;;) {
                    // done is read before poll. If it was already true and poll then returns null,
                    // no further value can arrive, so terminating is correct.
                    boolean d = done;
                    T v;

                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        // A failed poll is treated as an error: everything is torn down and the
                        // exception goes downstream.
                        Exceptions.throwIfFatal(ex);
                        cancelled = true;
                        upstream.dispose();
                        q.clear();
                        a.onError(ex);
                        worker.dispose();
                        return;
                    }

                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * In output fusion the downstream reads values through poll, so each pass only signals
         * that values may be ready, then checks for termination.
         */
        public void drainFused() {
            int missed = 1;

            for (;;) {
                if (cancelled) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                // Without delayError, an error skips the final signal and ends at once.
                if (!delayError && d && ex != null) {
                    cancelled = true;
                    downstream.onError(error);
                    worker.dispose();
                    return;
                }

                downstream.onNext(null);

                // With delayError, or on plain completion, the terminal event follows one last
                // signal.
                if (d) {
                    cancelled = true;
                    ex = error;
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            return queue.poll();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void clear() {
            queue.clear();
        }

        /**
         * Only asynchronous output fusion is granted: a requested mode with bit 2 set turns on
         * outputFused and gets 2 back; any other mode gets 0.
         */
        @Override
        public int requestFusion(int mode) {
            if ((mode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }
    }
}
