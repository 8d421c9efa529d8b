/*
 * Runs work on background thread pools and hands results to the Android main thread. background()
 * starts as a cached pool and can be swapped for a fixed 50-thread pool by
 * changeBackgroundExecutor; backgroundwith20() is a separate fixed 20-thread pool. runOnAsync
 * chains the two sides: it runs a Background on background(), then posts its result to a MainRun
 * through uiThread().
 */
package com.telmetor.baseframework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A util to simplify the use of running task on different threads.
 */
public class VersaExecutor {
    // Hold a handler to the ui thread.
    private static Handler sUiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The cast holds because newCachedThreadPool returns a ThreadPoolExecutor, and keeping that
     * type lets getPoolSize be read.
     */
    private static ThreadPoolExecutor sBackgroundExecutor =
            (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * Every runnable is queued on the main looper, so it runs later even when the caller is
     * already on the main thread.
     */
    private static Executor sUiThreadExecutor =
            runnable -> sUiThreadHandler.post(runnable);

    /**
     * With an unbounded queue only core threads are created, so at most 20 tasks run at once and
     * the rest wait; the static block lets idle threads expire after 60 seconds.
     */
    private static ExecutorService sBackgroundExecutorWith20 = new ThreadPoolExecutor(20, 20,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        ((ThreadPoolExecutor) sBackgroundExecutorWith20).allowCoreThreadTimeOut(true);
    }

    public static ExecutorService background() {
        return sBackgroundExecutor;
    }

    public static ExecutorService backgroundwith20() {
        return sBackgroundExecutorWith20;
    }

    /**
     * change the background executor.
     */
    public static void changeBackgroundExecutor() {
        // Make the core pool size always equals the maximum pool size,
        // Because that way new threads are created before items are added to the queue.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(50, 50, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // Let idle core threads time out after 10 seconds too.
        executor.allowCoreThreadTimeOut(true);

        // Tasks already given to the old executor stay there; only later background() calls use
        // the new pool.
        sBackgroundExecutor = executor;
    }

    public static int getCurrentBackgroundThreadCount() {
        // Counts busy and idle threads of whichever executor is current.
        return sBackgroundExecutor.getPoolSize();
    }


    public static <T> void runOnAsync(final Class<T> clazz, final Background<T> background, final MainRun<T> mainThread) {
        background().execute(new Runnable() {
            @Override
            public void run() {
                // With a null background, mainThread is never called either.
                if (background != null) {
                    final T result = background.run();
                    if (mainThread != null) {
                        VersaExecutor.uiThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                mainThread.run(result);
                            }
                        });
                    }
                }
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiThreadHandler().post(runnable);
        }
    }

    public static Executor uiThread() {
        return sUiThreadExecutor;
    }

    public static Handler uiThreadHandler() {
        return sUiThreadHandler;
    }

    public interface Background<T> {
        public T run();
    }

    public interface MainRun<T> {
        public void run(T result);
    }
}
