/*
 * Adds the tutorial tab to a bare FragmentActivity, then checks that its web view has the versa
 * JavaScript interface and that its last load was the test server's tutorial page.
 */
package com.eltator.ui.home.tabs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.net.OpenApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial tab: the server's tutorial page, loaded with the app's parameters once the tab is shown, with the versa bridge. */
@RunWith(RobolectricTestRunner.class)
public class TabTutorialFragmentTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void tutorialPageLoadsWhenTheTabIsShown() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabTutorialFragment tab = TabTutorialFragment.newInstance(false, OpenApi.getTutorialWapUrl());
        // commitNow creates the fragment's view and web view before the next line reads them.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertNotNull(shadowOf(tab.mWeb).getJavascriptInterface("versa"));
        String loaded = shadowOf(tab.mWeb).getLastLoadedUrl();
        // The server address is switched from http to https. It is followed by the tutorial path
        // with source=app and a lang parameter whose value is not checked.
        assertTrue(loaded, loaded.startsWith(server.server().url().replace("http://", "https://") + "wap/tutorial?source=app&lang="));
    }
}
