/*
 * Drives the avatar crop screen through Robolectric twice. First it writes a 1600×1200 PNG to the
 * cache, confirms the crop and checks for RESULT_OK with a path to a 640×640 image. Then it passes
 * a text file with a .jpg name and checks that the screen is already finishing, with
 * RESULT_CANCELED. The crop helper builds each screen from an intent that carries the file path
 * under CropPicActivity.IMG_PATH.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.eltator.R;
import com.eltator.util.ComboKiller;
import com.telmetor.baseframework.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The avatar crop's limits: a big picture gives an avatar of at most 640 pixels; a file that is no picture closes the crop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real decoding, so a file that is no picture reads as none
public class CropPicActivityTest {

    private static CropPicActivity crop(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPicActivity.class).putExtra(CropPicActivity.IMG_PATH, file.getPath());
        // setup() runs create, start and resume, so by the time the screen is returned it has
        // already read the file and either shown it or called finish.
        return Robolectric.buildActivity(CropPicActivity.class, intent).setup().get();
    }

    @Test
    public void bigPictureGivesAnAvatarOfAtMost640AndNoPictureCloses() throws Exception {
        StorageUtil.initDiskCacheDir(RuntimeEnvironment.getApplication());   // as the app's start does
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff884422);
        try (FileOutputStream out = new FileOutputStream(big)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropPicActivity activity = crop(big);
        // Lets work posted to the main thread during startup run before the confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        // ComboKiller drops clicks that come too soon after the last one; resetting its static
        // last-click time lets this tap through even if an earlier tap came just before.
        ReflectionHelpers.setStaticField(ComboKiller.class, "mLastClickTime", 0L);
        activity.findViewById(R.id.tv_crop_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap avatar = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra(CropPicActivity.IMG_PATH));
        // The result is square and capped: from a 1600×1200 source the confirmed avatar comes back
        // 640 by 640.
        assertEquals(640, avatar.getWidth());
        assertEquals(640, avatar.getHeight());

        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        Files.write(text.toPath(), "not a picture".getBytes());
        CropPicActivity refused = crop(text);
        // A file that doesn't decode makes the screen finish during setup, and the result code
        // stays RESULT_CANCELED because RESULT_OK is never set.
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }
}
