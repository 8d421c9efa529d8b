/*
 * Checks that showOpenNotificationGuide returns false while notifications are on and true the
 * first time they are off. The setting is switched through Robolectric's shadow
 * NotificationManager. A second call right after returns false, so once shown, the invitation is
 * not shown again within the week.
 */
package com.eltator.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen invites the user to turn notifications on at most once a week, and only while they are off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPriorityCheckTest {

    @Test
    public void invitesOnceAWeekWhileNotificationsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // With notifications on there is no invitation, even though this is the first call.
        shadowOf(manager).setNotificationsEnabled(true);
        assertFalse(NotificationPriorityCheck.showOpenNotificationGuide(activity));

        shadowOf(manager).setNotificationsEnabled(false);
        assertTrue(NotificationPriorityCheck.showOpenNotificationGuide(activity));
        assertFalse(NotificationPriorityCheck.showOpenNotificationGuide(activity));
    }
}
