package com.eltator.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.eltator.backup.VersaDatabase;
import com.eltator.model.ToolboxManager;
import com.eltator.oss.OssInstance;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;
import com.eltator.ui.workspce.stylize.UploadProductManeger;
import com.eltator.util.InitializeUtil;
import com.telmetor.baseframework.net.OpenApi;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app server's stand-in for each test, with fresh seed data, and points the app's API
 * address (OpenApi's router) at it. await() waits for the answers the app gets on the main thread.
 */
public class AppServerRule extends ExternalResource {

    private AppServer mServer;

    @Override
    protected void before() throws Exception {
        forgetEarlierTests();
        mServer = AppServer.start();
        OpenApi.setRouter(mServer.url());
    }

    @Override
    protected void after() {
        // an upload the test left going (the app's one queue) ends here, not in the next test's screens
        Object uploads = UploadProductManeger.getInstance();
        try {
            await(() -> !ReflectionHelpers.<Boolean>getField(uploads, "isUploading"));
        } catch (Exception | AssertionError e) {
            // one that never ends, or fails after its screen, is left to the next test's reset
        }
        mServer.stop();
    }

    /**
     * Beside StaticsReset (before the app is made): the app's init (InitializeUtil) runs once per JVM,
     * so each test's init runs again (at its first screen) against its own server, and the singletons
     * an earlier test's init or screens made for its app and server are made anew.
     */
    private static void forgetEarlierTests() {
        InitializeUtil.appInitStarted = false;
        // an exception no thread catches is printed, as the JVM does: the analytics SDK's crash handler, set at the
        // first app start with no handler before it to hand on to, would end the JVM (System.exit) instead
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        for (Class<?> type : new Class<?>[]{Configs.class, OssInstance.class, VersaDatabase.class}) {
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        // the editor's views of an earlier test, still attached, no longer hear the fusion switch
        ((List<?>) ReflectionHelpers.getField(FusionState.get(), "listeners")).clear();
        if (RuntimeEnvironment.application != null) {   // not while a lazy application is not made yet
            // no toolbox of an earlier test's server: all shown, with no links, until the app's init brings one
            ToolboxManager.INSTANCE.setResult(null);
            for (String key : ToolboxManager.INSTANCE.getVisibility().keySet()) {
                ToolboxManager.INSTANCE.getVisibility().put(key, View.VISIBLE);
                ToolboxManager.INSTANCE.getSchema().put(key, "");
            }
        }
    }

    public AppServer server() {
        return mServer;
    }

    /** Runs the main looper (where answers are delivered) until the condition holds, for up to 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }
}
