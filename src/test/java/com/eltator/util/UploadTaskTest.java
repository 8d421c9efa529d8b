/*
 * Checks UploadTask.uploadInviteCode against AppServerRule's server. The uid is stored under
 * INVITE_UID in both cases, and INVITE_STATE turns true only when the server accepts the invite.
 * setUp sets AppUtil.context and clears the preferences, so neither key carries over between
 * tests.
 */
package com.eltator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.model.InviteReq;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private Context context;
    private SharedPrefUtil prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppUtil.context = context;
        prefs = SharedPrefUtil.getInstance(context);
        prefs.clear();
    }

    @Test
    public void inviteCodeIsUploadedOnce() throws Exception {
        UploadTask.uploadInviteCode(context, "u42");
        AppServerRule.await(() -> prefs.getBool("INVITE_STATE"));
        assertEquals("u42", prefs.getString("INVITE_UID"));
    }

    @Test
    public void refusedInviteIsKeptForLater() throws Exception {
        // the server already holds an invite for this device, so it refuses every attempt
        RetrofitInstance.getInstance().baseService.invite(new InviteReq("u1")).blockingFirst();
        // The blocking call above waited for its answer, so this upload meets the server's
        // refusal.
        UploadTask.uploadInviteCode(context, "u42");
        // Waits on the uid rather than the state, because on a refusal the state stays false and
        // could not mark the end.
        AppServerRule.await(() -> "u42".equals(prefs.getString("INVITE_UID")));
        assertFalse(prefs.getBool("INVITE_STATE"));
    }
}
