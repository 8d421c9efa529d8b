/*
 * Reads the lock state from the test server twice through RetrofitInstance and checks two lock
 * items, their 24-hour countdown, that asking again keeps the same timing, and that activating
 * restarts the countdown. It then registers a listener on the LockManager singleton, releases the
 * change-background lock and unregisters, expecting a single callback that names that type. The
 * second test builds bare LockItem objects to show which ones are not valid.
 */
package com.eltator.ui.workspce.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltator.model.LockItem;
import com.eltator.model.LockStateModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Feature locks: the device's lock state from the server, its countdowns, and releasing a lock. */
@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void locksCountDownFromTheFirstAskAndAReleaseIsTold() {
        LockStateModel first = RetrofitInstance.getInstance().baseService.getLockState().blockingFirst();
        assertTrue(first.success());
        LockItem challenge = first.result.list.get(0);
        LockItem changeBg = first.result.list.get(1);
        assertTrue(challenge.isValid());
        assertTrue(changeBg.isValid());
        // 86400000 ms is 24 hours, the full span reported before activation.
        assertEquals(86400000L, changeBg.getCountDown());
        // Asked again, the device's countdown keeps its start.
        LockItem again = RetrofitInstance.getInstance().baseService.getLockState().blockingFirst().result.list.get(1);
        assertEquals(changeBg.timing, again.timing);
        // Once activated it counts down from now.
        changeBg.activate();
        assertTrue(changeBg.isActivated());
        // The countdown restarts at activate, so it lies within 10 seconds below 24 hours, the
        // slack for the time the test takes.
        assertTrue(changeBg.getCountDown() <= 86400000L && changeBg.getCountDown() > 86390000L);

        List<String> released = new ArrayList<>();
        LockManager.getInstance().registLockReleaseListener(new LockManager.OnLockReleaseListener() {
            @Override
            public void onLockReleased(String lockType) {
                released.add(lockType);
            }

            @Override
            public void onLockTipUpdate(String lockType, String tip) {
            }
        });
        LockManager.getInstance().releaseLock(LockManager.TYPE_CHANGBG, " ");
        // The listener is removed right after the release, so only the callback from that release
        // is counted.
        LockManager.getInstance().unRegistLockReleaseListener();
        assertEquals(1, released.size());
        assertEquals(LockManager.TYPE_CHANGBG, released.get(0));
    }

    @Test
    public void aCountingLockWithoutTimesIsNotValid() {
        // An item with a type but no status or times is not valid, and neither is one with status
        // 1 and a blank type.
        LockItem item = new LockItem();
        item.lockType = "ERASER";
        assertFalse(item.isValid());
        item.lockType = " ";
        item.lockStatus = 1;
        assertFalse(item.isValid());
    }
}
