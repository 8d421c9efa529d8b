/*
 * Starts ToolsConfigManager against the test server and waits on RequestHelper.isConfigLoaded,
 * then checks the sticky ConfigEvent on the default EventBus and the values the manager exposes.
 * The before-method clears the singleton, the loaded flag and the sticky event by reflection, so
 * each test starts as a first launch. The second test points OpenApi at an address that cannot be
 * reached and expects the wait to end anyway with default values. The third saves a sticker config
 * directly and checks that separate lookups return separate items.
 */
package com.eltator.ui.workspce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.model.StickerItem;
import com.eltator.model.ToolsConfig;
import com.eltator.server.AppServerRule;
import com.eltator.ui.helper.RequestHelper;
import com.telmetor.baseframework.net.OpenApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The server's remote config, asked for at start, applied to ToolsConfigManager and announced. */
@RunWith(RobolectricTestRunner.class)
public class ToolsConfigManagerTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Both statics are private and set by name, so this breaks at run time if either is
        // renamed.
        ReflectionHelpers.setStaticField(ToolsConfigManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RequestHelper.class, "isConfigLoaded", false);
        EventBus.getDefault().removeStickyEvent(RequestHelper.ConfigEvent.class);
    }

    @Test
    public void remoteConfigReachesToolsConfigManager() throws Exception {
        ToolsConfigManager manager = ToolsConfigManager.getInstance();
        manager.init(app);
        AppServerRule.await(RequestHelper::isConfigLoaded);

        assertNotNull(EventBus.getDefault().getStickyEvent(RequestHelper.ConfigEvent.class));
        assertTrue(RequestHelper.isOpenChallenge());
        // 3000 comes from the server's config, where the next test, with no server, gets the
        // default 10.
        assertEquals(3000, manager.getTypeMediaCheckTime());
        assertFalse(manager.isThirdAdOpen());
        assertFalse(manager.isReconmendGuideOpen());
        // The expected URL is the rule server's URL with wap/friends appended.
        assertEquals(server.server().url() + "wap/friends", manager.getRcomFriendWapUrl());
        assertEquals("versa", manager.getSecretSignal());
    }

    @Test
    public void unreachableServerStillEndsTheWaitWithDefaults() throws Exception {
        // Port 1 on the loopback address, so the config request cannot connect.
        OpenApi.setRouter("http://127.0.0.1:1/");
        ToolsConfigManager manager = ToolsConfigManager.getInstance();
        manager.init(app);
        AppServerRule.await(RequestHelper::isConfigLoaded);

        assertNotNull(EventBus.getDefault().getStickyEvent(RequestHelper.ConfigEvent.class));
        assertEquals(10, manager.getTypeMediaCheckTime());
        assertTrue(manager.isThirdAdOpen());
        assertNull(manager.getRcomFriendWapUrl());
    }

    @Test
    public void eachStickerAskedForKeepsItsOwnUrl() {
        ToolsConfig sticker = new ToolsConfig();
        sticker.appKey = ToolsConfigManager.TYPE_STICKER;
        sticker.appValue = new StickerItem();
        ToolsConfigManager manager = ToolsConfigManager.getInstance();
        manager.saveConfig(List.of(sticker));

        // The second lookup with another URL must leave the first item's url alone, and the saved
        // config's own item keeps isLocal false.
        StickerItem first = manager.getStickerItem("/stickers/a.png");
        manager.getStickerItem("/stickers/b.png");
        assertEquals("/stickers/a.png", first.url);
        assertFalse(sticker.appValue.isLocal);   // the server's item stays as it came
    }
}
