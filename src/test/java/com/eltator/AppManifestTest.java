/*
 * Robolectric tests that resolve intents against the app's manifest. They check the Application
 * class, the launcher's activity, and which activity an ALTERNATIVE-category versa link reaches.
 * They also check that InstagramShare turns a file in the files dir into a FileProvider content
 * URI that can be read back.
 */
package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.eltator.util.share.instagram.InstagramShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ShareConfig;

/** The app as the manifest declares it: its Application, launcher, link entry and file sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the activity the package manager picks. If no activity matches,
     * the ResolveInfo is null and the test fails with a NullPointerException rather than an
     * assertion.
     */
    private String activityFor(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    @Test
    public void launcherStartsTheSplashOfVersaApplication() {
        assertTrue(app instanceof VersaApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.eltator");
        assertEquals("com.eltator.ui.SplashActivity", launcher.getComponent().getClassName());
    }

    /** What WapActivity does with a versa://eltator.com link a page opens. */
    @Test
    public void appLinkFromAPageOpensTheBridge() {
        Intent link = new Intent();
        link.setData(Uri.parse("versa://eltator.com?module=web&url=https://example.org"));
        link.addCategory("android.intent.category.ALTERNATIVE");
        assertEquals("com.eltator.ui.home.BridgeWebActivity", activityFor(link));
    }

    @Test
    public void sharedPictureGoesThroughTheFileProvider() throws Exception {
        // A fresh process's file provider: its roots are kept statically, an earlier test's app read them for its own folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // Three bytes are written so the size read back below can be checked exactly.
        File photo = new File(app.getFilesDir(), "work.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        new InstagramShare(new ShareConfig(app).getChannelConfig()).addPicture(app, share, photo.getPath());

        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.eltator.fileprovider/share/work.jpg", uri.toString());
        // Opening the URI through the content resolver shows the provider actually serves the
        // file, not only that it builds the name. available() returns the three bytes written
        // above.
        assertEquals(3, app.getContentResolver().openInputStream(uri).available());
    }
}
