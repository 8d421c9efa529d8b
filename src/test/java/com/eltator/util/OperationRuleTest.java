/*
 * Drives OperationRule.getOperationFlag through one test that changes the records, then turns on
 * the two reward-ad switches in SharedPrefUtil, then saves a VIP user, checking the flag after
 * each step. Each step builds on the state the earlier ones left, so the order matters: the
 * switches are still on when the Pro user is saved.
 */
package com.eltator.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.eltator.model.UserInfo;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.mine.LoginState;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What saving an edit asks for: 0 go on, 1 Pro (the Pro page), 2 a reward ad. Pro items always
 * need Pro; a transparent background or a reward template may be unlocked by an ad where the
 * experiment's switch is on; a Pro user just goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationRuleTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Each call gives a new record around its own 4×4 bitmap, so setting flags on one record
     * leaves the others unchanged.
     */
    private static ImageEditRecord picture() {
        return new ImageEditRecord(ImageCache.fromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false));
    }

    private int flag(ImageEditRecord record) {
        return OperationRule.getOperationFlag(context, record);
    }

    @Test
    public void proItemsNeedProAndSomeLocksARewardOpens() {
        SharedPrefUtil prefs = SharedPrefUtil.getInstance(context);
        ImageEditRecord plain = picture();
        ImageEditRecord proItem = picture();
        proItem.setProItem(true);
        // A record made with no cache counts as a transparent background here: it needs Pro until
        // the ad switch is on.
        ImageEditRecord transparent = new ImageEditRecord(null);
        ImageEditRecord rewardTemplate = picture();
        rewardTemplate.setTemplateVip(true);
        rewardTemplate.setTemplateFlag(2);
        assertEquals(0, flag(plain));
        assertEquals(1, flag(proItem));
        assertEquals(1, flag(transparent));
        assertEquals(1, flag(rewardTemplate));

        // Both switches go on before either check, so the transparent record and the template with
        // flag 2 now ask for an ad.
        prefs.putBool("KEY_REWARD_AD_AB_TEST", true);
        prefs.putBool("KEY_REWARD_TEMPLATE_AD_AB_TEST", true);
        assertEquals(2, flag(transparent));
        assertEquals(2, flag(rewardTemplate));
        // A Pro item outranks the ad switch and the flag goes back to 1, as it does for the
        // template once its flag is 0.
        transparent.setProItem(true);
        assertEquals(1, flag(transparent));
        rewardTemplate.setTemplateFlag(0);
        assertEquals(1, flag(rewardTemplate));

        // Saving a user whose isVip is 1 makes the current user Pro, and both records that needed
        // Pro then give 0.
        UserInfo user = new UserInfo();
        user.result = new UserInfo.Result();
        user.result.setIsVip(1);
        LoginState.saveUserInfo(context, user);
        assertEquals(0, flag(proItem));
        assertEquals(0, flag(transparent));
    }
}
