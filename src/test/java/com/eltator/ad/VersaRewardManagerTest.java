package com.eltator.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's reward ad through Google's SDK, which has no ad to fill here: the load starts the
 * SDK and asks, no ad shows and nothing is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class VersaRewardManagerTest {

    @Test
    public void noRewardAdShowsAndNothingIsUnlocked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersaRewardManager manager = new VersaRewardManager();
        manager.loadRewardAd(activity);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        boolean[] unlocked = new boolean[1];
        manager.showRewardAd(activity, () -> unlocked[0] = true);
        ShadowLooper.idleMainLooper();
        assertFalse(unlocked[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
