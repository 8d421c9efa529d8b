/*
 * Robolectric tests of MessageActivity. A device with no account sees the two messages sent to
 * everyone, and a signed-in user also sees their own. The tests also cover the follow message's
 * row, opening its sender and following back, and the notification tip that appears only once
 * signed in. Preferences are cleared before each test so no sign-in carries over, and
 * messagesShown builds a new screen each time so the list reflects the current account.
 */
package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.model.Message;
import com.eltator.server.AccountArea;
import com.eltator.server.AppServerRule;
import com.eltator.util.ComboKiller;
import com.eltator.util.InternationalHelper;
import com.eltator.view.VersaDialogTipManager;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The message list: a signed-in user's own messages with those to everyone; a device without an account gets those to everyone. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        // Clears the app's preference file, which holds the sign-in, so every test starts signed
        // out.
        app.getSharedPreferences("com.eltator", 0).edit().clear().commit();
    }

    /**
     * Builds a fresh screen and waits until at least one message is listed. An empty list would
     * therefore only end when await gives up.
     */
    private int messagesShown() throws Exception {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        AppServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }

    @Test
    public void signedInUsersSeeTheirOwnMessagesToo() throws Exception {
        // Two messages for everyone when signed out, then a third, the user's own, once signed in.
        assertEquals(2, messagesShown());
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        assertEquals(3, messagesShown());
    }

    @Test
    public void aFollowMessageOpensTheSenderAndFollowsBack() throws Exception {
        AccountTestSupport.signIn(app, "13800000001", "secret123");   // Mia, whom Leo follows
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        AppServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int leo = 0;
        // Finds the first message whose contentType is 1, the follow message. The loop has no
        // bound, so it relies on such a message being among the three.
        while (((Message.Data) list.getAdapter().getItem(leo)).contentType != 1) {
            leo++;
        }
        // Builds the row directly from the adapter with no view to reuse, so its click listeners
        // are bound as the list would bind them.
        View row = list.getAdapter().getView(leo, null, list);
        TextView followBack = row.findViewById(R.id.tv_follow);
        assertEquals(app.getString(R.string.add_follow), followBack.getText().toString());   // Mia does not follow Leo

        row.findViewById(R.id.ll_parent).performClick();
        // Clicking the row opens the sender's page, passed as the user id extra.
        assertEquals("u1002", shadowOf(screen).getNextStartedActivity().getStringExtra("FKEY_USER_ID"));

        // Zeroed before the follow click, as the settings tests do before their clicks, so its
        // handling does not depend on the row click just made.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        followBack.performClick();
        AccountArea accounts = server.server().area(AccountArea.class);
        // The follow must first reach the server's account data and then show on the button as
        // already followed.
        AppServerRule.await(() -> accounts.followingOf("u1001").contains("u1002"));
        AppServerRule.await(() -> app.getString(R.string.y_follow).equals(followBack.getText().toString()));
    }

    @Test
    public void openingMessagesSignedOutDoesNotUseUpTheNotificationTip() throws Exception {
        InternationalHelper.setUtilFlavor(InternationalHelper.COMMUNITY);
        // Notifications are turned off, and the COMMUNITY flavor is set.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        messagesShown();   // no account: no tip yet
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        messagesShown();
        // The second opening, now signed in, is what shows the tip dialog, so opening while signed
        // out did not use it up.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersaDialogTipManager.VersaTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
