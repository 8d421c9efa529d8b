/*
 * Exercises the debug beauty preview. With a PNG path in the "media" extra, the screen shows the
 * picture in iv at once and later shows a beauty-filtered copy of the same size in iv2. With no
 * extra, or with a file that doesn't decode, the screen is finishing right after setup. The
 * TemporaryFolder rule gives each test its own files and deletes them afterwards.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.eltator.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The debug beauty preview: the picture named by "media" above its beauty-filtered copy; without one it closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsThePictureAndItsBeautyCopy() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(220, 170, 150));
        File file = folder.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                        .putExtra("media", file.getPath())).setup().get();
        // iv is filled during setup, so its bitmap can be checked without waiting; a width of 40
        // shows it holds the source picture.
        assertEquals(40, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv)).getDrawable()).getBitmap().getWidth());

        ImageView filtered = activity.findViewById(R.id.iv2);
        // iv2 is filled later, so the loop runs the main looper in 10 ms steps until a drawable
        // appears or 30 s pass; on timeout getDrawable stays null and the getBitmap call below
        // throws.
        long end = System.currentTimeMillis() + 30000;
        while (filtered.getDrawable() == null && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap copy = ((BitmapDrawable) filtered.getDrawable()).getBitmap();
        // The filtered copy keeps the source's 40×30 size.
        assertEquals(40, copy.getWidth());
        assertEquals(30, copy.getHeight());
    }

    @Test
    public void closesWithoutAPicture() {
        // Without an intent there is no media path, so the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void closesOnAFileThatIsNoPicture() throws Exception {
        File file = folder.newFile("notes.txt");
        java.nio.file.Files.write(file.toPath(), "not a picture".getBytes());
        // A file under a .txt name with text content doesn't decode as a picture, so the screen
        // finishes just as it does with no path.
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                        .putExtra("media", file.getPath())).setup().get().isFinishing());
    }
}
