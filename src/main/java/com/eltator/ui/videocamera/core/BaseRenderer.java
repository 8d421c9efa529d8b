/*
 * Static lock state shared by every renderer: a one-permit semaphore, a sequence counter and a
 * fair lock with two conditions, which resetLock returns to their starting state.
 */
package com.eltator.ui.videocamera.core;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 渲染器基类，所有设计渲染的实现类都应该实现此类
 */
public abstract class BaseRenderer {
    public static volatile Semaphore mSemaphore = new Semaphore(1);
    public static volatile int sequenceState = 0;
    public static volatile ReentrantLock sReentrantLock = new ReentrantLock(true);
    public static volatile Condition needWrite = sReentrantLock.newCondition();
    public static volatile Condition needPreview = sReentrantLock.newCondition();

    /**
     * Releases only when no permit is free, so the count goes back to one rather than two. Fresh
     * lock and conditions replace the old ones, and the method always returns true.
     */
    public static boolean resetLock() {
        sequenceState = 0;
        try {
            if (mSemaphore.availablePermits() == 0) {
                mSemaphore.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sReentrantLock = new ReentrantLock(true);
        needWrite = sReentrantLock.newCondition();
        needPreview = sReentrantLock.newCondition();
        return true;
    }
}
