package com.eltator.ui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The message list: a signed-in user's own messages with those to everyone; a device without an account gets those to everyone. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        app.getSharedPreferences("com.eltator", 0).edit().clear().commit();
    }

    private int messagesShown() throws Exception {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        AppServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }

    @Test
    public void signedInUsersSeeTheirOwnMessagesToo() throws Exception {
        assertEquals(2, messagesShown());
        AccountTestSupport.signIn(app, "13800000001", "secret123");
        assertEquals(3, messagesShown());
    }
}
