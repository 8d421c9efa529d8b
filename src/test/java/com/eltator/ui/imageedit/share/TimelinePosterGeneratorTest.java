/*
 * Checks that a 300×200 picture becomes a poster with the picture scaled to width 750 over a
 * 220-pixel footer, and that the footer's QR code decodes back to the URL the generator built for
 * the work. The test saves the picture as a PNG, asks the generator for the work URL, then starts
 * generation with a listener. The listener stores the resulting file in a one-slot array that the
 * test polls while idling the main looper. The decoded poster's size, a pixel from the picture
 * area and the cropped QR square are then checked in turn.
 */
package com.eltator.ui.imageedit.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/** A work shared to Moments becomes its picture over a footer whose QR code opens the work's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelinePosterGeneratorTest {

    @Test
    public void posterCarriesPictureAndWorkQrCode() throws Exception {
        // Sized 300×200, so scaling to width 750 (a factor of 2.5) gives a 500-pixel-tall picture
        // area, which the height check below relies on.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TimelinePosterGenerator generator = new TimelinePosterGenerator();
        // The same URL is passed to generate and compared with the decoded QR text, so the test
        // does not depend on how the URL is built from "w42".
        String url = generator.qrCodeUrl("w42");
        // A one-element array lets the anonymous listener hand its result back, since a captured
        // local must be effectively final.
        File[] poster = new File[1];
        generator.generate(RuntimeEnvironment.getApplication(), url, file.getPath(), "Ann", null, new OnPosterGenerateListener() {
            @Override
            public void onPosterGenerateSuccess(File posterPicFile) {
                poster[0] = posterPicFile;
            }

            @Override
            public void onPosterGenerateError() {
                // Turns an error callback into an assertion failure instead of a silent 30-second
                // timeout.
                throw new AssertionError("no poster");
            }
        });
        // Polls for up to 3000 × 10 ms (about 30 seconds). Each round idles the main looper so
        // that listener callbacks queued there can run.
        for (int i = 0; i < 3000 && poster[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(poster[0]);
        Bitmap made = BitmapFactory.decodeFile(poster[0].getPath());
        assertEquals(750, made.getWidth());
        assertEquals(500 + 220, made.getHeight());
        // (375, 250) is the centre of the 750×500 picture area, so a strong red channel there
        // shows the red picture was drawn scaled above the footer.
        assertTrue(Color.red(made.getPixel(375, 250)) > 200);
        // the footer's QR code (its square at the right) reads back as the work's page; read as a pure code, as
        // zxing's finder search misses some codes of its own writer
        Bitmap code = Bitmap.createBitmap(made, 750 - 180 - 32, 500 + 20, 180, 180);
        // The cropped square starts at x = 750 − 180 − 32 = 538 and y = 520, so it is the
        // 180-pixel code 32 pixels from the right edge and 20 pixels into the footer.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The PURE_BARCODE hint makes the reader treat the whole crop as the code, so the crop's
        // bounds must match the drawn square.
        assertEquals(url, new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
