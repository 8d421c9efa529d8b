/*
 * Drives the singleton TT reward manager through init, one load and one show that share a single
 * config, with no ad for the slot. Each reported AdException goes into a two-slot array. The load
 * callback fills slot 0 and the show callback fills slot 1. Both slots are asserted right after
 * the calls return, so both errors must be delivered before loadAd and show return.
 */
package com.eltator.ad.tt;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.eltator.ad.AdConfig;
import com.eltator.ad.AdException;
import com.eltator.ad.AdSize;
import com.eltator.ad.RewardItem;
import com.eltator.ad.RewardLoadCallback;
import com.eltator.ad.RewardShowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reward video ads through TT's SDK, which has no ad to give here. */
@RunWith(RobolectricTestRunner.class)
public class TTRewardAdManagerTest {

    @Test
    public void rewardAdWithoutAnAdReportsTheErrorAndShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        TTRewardAdManager manager = TTRewardAdManager.getInstance();
        manager.init(app);
        TTRewardAdConfig config = TTRewardAdConfig.TTRewardAdConfigBuilder.create()
                .context(app).codeId("reward-code").userId("u1")
                .rewordItem(new TTRewardItem()).adSize(new AdSize(360, 640))
                .orientation(AdConfig.VERTICAL).build();
        // A slot left null makes its assertion end in a NullPointerException rather than a clean
        // assertion failure.
        AdException[] errors = new AdException[2];
        manager.loadAd(config, new RewardLoadCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(AdException error) {
                errors[0] = error;
            }
        });
        manager.show(config, new RewardShowCallback() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
            }

            @Override
            public void onAdOpen() {
            }

            @Override
            public void onAdFailedShow(AdException error) {
                errors[1] = error;
            }

            @Override
            public void onAdClosed() {
            }
        });

        // Each message is a code, a colon and a text; the load error names the codeId given in the
        // config, here reward-code.
        assertEquals("20001: no ad for slot reward-code", errors[0].getMessage());
        assertEquals("-1: not init success", errors[1].getMessage());
    }
}
