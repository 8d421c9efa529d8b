/*
 * Runs tasks from a TaskQueue on threads of one fixed priority. execute passes task objects
 * straight through and wraps any other runnable in a PriorityFutureTask through newTaskFor, so
 * afterExecute can treat each finished runnable as a Task. After each run it marks the task
 * finished, records the thrown error, then notifies the queue.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * E.g. 4 processors give 5 core threads and, below, 9 at most.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public <T extends Runnable & TaskDependency & Task & TaskPriority> PriorityThreadPool(int corePoolSize, int maximumPoolSize,
                               long keepAliveTime, TimeUnit unit,
                               TaskQueue<T> workQueue,
                               ThreadFactory threadFactory) {
        // The raw cast requires TaskQueue to be a BlockingQueue at runtime.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                (BlockingQueue) workQueue, threadFactory);
        // Core threads start at construction and wait on the queue before any task is submitted.
        prestartAllCoreThreads();
    }

    public static PriorityThreadPool createDefault() {
        return create(CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    public static <T extends Runnable & TaskDependency & Task & TaskPriority> PriorityThreadPool create(int corePoolSize, int maxPoolSize) {

        // Threads above the core count exit after 1 second idle; every thread runs at priority 10,
        // Thread.MAX_PRIORITY.
        return new PriorityThreadPool(corePoolSize, maxPoolSize, 1L,
                TimeUnit.SECONDS, new TaskQueue<>(),
                new PriorityThreadFactory(10));
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        Task item = (Task) r;
        item.setFinished(true);
        item.setError(t);
        TaskQueue queue = getQueue();
        // Called after the task's state is set, so the queue sees it finished along with its
        // error.
        queue.onTaskFinished();
        super.afterExecute(r, t);
    }


    @Override
    public TaskQueue getQueue() {
        return (TaskQueue) super.getQueue();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void execute(Runnable r) {
        if (TaskUtils.isTask(r)) {
            super.execute(r);
        } else {
            super.execute(newTaskFor(r, null));
        }
    }


    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    public static final class PriorityThreadFactory implements ThreadFactory {

        public final int mPriority;

        public PriorityThreadFactory(int priority) {
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread result = new Thread(runnable);
            result.setPriority(mPriority);
            // Every thread gets the same name, so threads from this factory cannot be told apart
            // by name.
            result.setName("Queue");
            return result;
        }
    }


}
