/*
 * Reports memory figures through a singleton bound to the application context. The handler polls
 * printMemoryResult, rescheduling itself every 3 seconds until the Java heap in use exceeds 120
 * MB. At that point it sets wouldCauseOOM to true and stops polling. getCurrentMemoryUsage gives
 * the same heap-in-use figure in MB to any caller without the instance.
 */
package com.eltator.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telmetor.baseframework.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MemoryMonitor {
    private static final String TAG = "MemoryMonitor";

    /**
     * Compared with the runtime's used heap (total minus free), truncated to whole MB.
     */
    private static final int MAX_MEMORY_BEFORE_PROCESS = 120; // MB

    private Context mContext;
    private static MemoryMonitor mMonitor;

    /**
     * Within this class it is set only by the handler and never reset.
     */
    private AtomicBoolean wouldCauseOOM = new AtomicBoolean(false);

    /**
     * The no-argument Handler binds to the looper of the creating thread, so the first getInstance
     * call must happen on a thread that has a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (printMemoryResult()) {
                wouldCauseOOM.set(true);
            } else {
                // 3 * 1000 ms gives a 3-second gap between checks while usage stays at or below
                // the limit.
                mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
            }
        }
    };

    private MemoryMonitor(Context context) {
        this.mContext = context;
    }

    /**
     * Asks ActivityManager for device-wide memory state, as opposed to this process's heap.
     */
    private MemoryInfo getAvailableMemory()
    {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        return memoryInfo;
    }

    /**
     * Example: with totalMemory 96 MB and freeMemory 30 MB, the result is 66; the divisions
     * truncate, and -1 signals a failure.
     */
    public static long getCurrentMemoryUsage() {
            try {
                Runtime r = Runtime.getRuntime();

                long freesize = r.freeMemory();
                long usedSize = r.totalMemory() - freesize;

                    return usedSize / 1024 /1024;

            } catch (Exception e) {
                e.printStackTrace();
                Utils.Log(TAG, "fail to get runtime info");
            }

            return -1;
    }

    /**
     * Synchronized so that only one instance is created. The first caller's context (as its
     * application context) is kept, and contexts from later calls are ignored.
     */
    public synchronized static MemoryMonitor getInstance(Context context) {
        if (mMonitor == null) {
            mMonitor = new MemoryMonitor(context.getApplicationContext());
        }
        return mMonitor;
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public boolean wouldCauseOOM() {
        return false;
    }

    /**
     * Logs the device figures, then the runtime figures, and returns true only when used heap is
     * strictly above 120 MB. For example, 130 gives true and 120 gives false; an exception also
     * gives false.
     */
    private boolean printMemoryResult() {
        MemoryInfo memoryInfo = getAvailableMemory();

        Utils.Log(TAG, "+++++++++++++++++++++++++++++++");
        Utils.Log(TAG, "memoryInfo.lowMemory : " + memoryInfo.lowMemory);
        Utils.Log(TAG, "memoryInfo.availMem : " + (memoryInfo.availMem / 1024 / 1024));
        Utils.Log(TAG, "memoryInfo.totalMem : " + (memoryInfo.totalMem / 1024 / 1024));
        Utils.Log(TAG, "memoryInfo.threshold : " + (memoryInfo.threshold / 1024 / 1024));
        Utils.Log(TAG, "-------------------------------");

            try {
                Runtime r = Runtime.getRuntime();

                long freesize = r.freeMemory();
                long totalSize = r.totalMemory();
                long usedSize = totalSize - freesize;

                Utils.Log(TAG, "runtime freesize : " + (freesize / 1024 / 1024));
                Utils.Log(TAG, "runtime totalSize : " + (totalSize / 1024 / 1024));
                Utils.Log(TAG, "runtime usedSize : " + (usedSize / 1024 / 1024));

                if ((usedSize / 1024 / 1024) > MAX_MEMORY_BEFORE_PROCESS) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utils.Log(TAG, "fail to get runtime info");
            }
            return false;
    }

}
