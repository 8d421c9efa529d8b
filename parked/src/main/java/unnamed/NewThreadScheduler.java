package unnamed;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * Scheduler whose workers run on threads from a thread factory.
 */
public final class NewThreadScheduler extends RxScheduler {

    public static final PrefixThreadFactory DEFAULT_THREAD_FACTORY;

    static {
        // Priority is clamped to 1..10 with 5 as default. For example, a property of 15 gives 10,
        // and 0 gives 1.
        int priority = Math.max(1, Math.min(10, Integer.getInteger("rx2.newthread-priority", 5)));

        DEFAULT_THREAD_FACTORY = new PrefixThreadFactory("RxNewThreadScheduler", priority);
    }

    public final ThreadFactory threadFactory;

    /** Constructs a NewThreadScheduler with the default thread factory. */
    public NewThreadScheduler() {
        this(DEFAULT_THREAD_FACTORY);
    }

    /**
     * Constructs a NewThreadScheduler with the given thread factory.
     * @param threadFactory the thread factory to use
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @NonNull
    @Override
    public RxScheduler.Worker createWorker() {
        // Every call creates a separate worker on the factory's threads.
        return new ThreadWorker(threadFactory);
    }
}
