/*
 * Waits on a list of futures under one shared time budget and collects their results in list
 * order.
 */
package com.eltator.ui.imageedit.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ParallelUtil {
    private static final long MIN_WAIT_TIME_MILLIS = 1;

    /**
     * 判断多个并行任务是否执行超时
     *
     * @param futures 异步执行结果的list
     * @param timeoutMillis 总超时时间
     *
     * @return 每个任务结果list
     */
    public static <T> List<T> parallelGet(List<Future<T>> futures, long timeoutMillis) {
        List<T> results = new ArrayList<>(futures.size());
        long startMillis = SystemClock.elapsedRealtime();
        for (Future<T> future : futures) {
            long elapsedTimeMillis = SystemClock.elapsedRealtime() - startMillis;
            // The wait is what remains of the total budget, floored at 1 ms so futures already
            // done still yield results; with 500 ms total and 300 ms spent on the first future,
            // the second gets 200 ms.
            long waitTimeMillis = Math.max(timeoutMillis - elapsedTimeMillis, MIN_WAIT_TIME_MILLIS);
            try {
                results.add(future.get(waitTimeMillis, TimeUnit.MILLISECONDS));
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                e.printStackTrace();
                // A failed, interrupted or late future yields null in its slot, so the result list
                // always has one entry per future; timed-out futures are not cancelled.
                results.add(null);
            }
        }
        return results;
    }

    /**
     * 判断多个并行任务是否执行超时
     *
     * @param futures 异步执行结果的list
     * @param timeoutMillis 总超时时间
     *
     * @return 每个任务结果list
     */
    public static <T> List<T> parallelGetWithException(List<Future<T>> futures, long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException {
        List<T> results = new ArrayList<>(futures.size());
        long startMillis = SystemClock.elapsedRealtime();
        for (Future<T> future : futures) {
            long elapsedTimeMillis = SystemClock.elapsedRealtime() - startMillis;
            long waitTimeMillis = Math.max(timeoutMillis - elapsedTimeMillis, MIN_WAIT_TIME_MILLIS);
            // The first failure propagates at once and the remaining futures are not waited on.
            results.add(future.get(waitTimeMillis, TimeUnit.MILLISECONDS));
        }
        return results;
    }

}
