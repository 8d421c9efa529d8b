/*
 * Runs the signature tool inside the image-edit activity under Robolectric's native graphics:
 * SignatureOp is opened as the second-level tool, and a stroke is written on its pad with
 * synthetic touch events. The test checks the paster's visibility and logo flags and the ink in
 * its content bitmap. It then confirms and polls until a fresh SignatureCache finds a stored
 * signature on disk. The checks must follow that order, because the stored signature only appears
 * after confirm.
 */
package com.eltator.ui.imageedit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.R;
import com.eltator.server.AppServerRule;
import com.eltator.ui.imageedit.cache.SignatureCache;
import com.eltator.ui.imageedit.secondop.signature.SignatureOp;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.widget.ImageEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The signature tool: written on its pad, placed at the picture's corner and kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SignatureToolTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Builds one event whose down time and event time are both `time`, with meta state 0, and
     * hands it straight to the view's dispatchTouchEvent without going through the window. The
     * event comes from the obtain pool, so it is recycled once it has been dispatched.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void signatureWrittenOnPadIsKept() throws Exception {
        ImageEditActivity activity = ImageEditActivityTest.open(ImageEditActivityTest.photo());
        ImageEditView view = activity.getImageEditView();
        activity.getPresenter().openSecondOp((context, imageEditView, controller) ->
                new SignatureOp(activity, context, "Signature", imageEditView, controller));
        View pad = activity.findViewById(R.id.signature_pad);
        // Waits for layout so the pad has a non-zero size before any touch is sent to it.
        AppServerRule.await(() -> pad.getWidth() > 0);
        SignaturePaster paster = view.getSignaturePaster();
        // Before anything is written, the paster is shown and displays the logo.
        assertFalse(paster.isHide());
        assertTrue(paster.isShowLogo());

        // One stroke: down at (20,40), moves through (80,60) to (160,50), then up. The timestamps
        // step 30 ms from one base, so the events stay in order.
        long now = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, 20, 40, now);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 60, now + 30);
        touch(pad, MotionEvent.ACTION_MOVE, 160, 50, now + 60);
        touch(pad, MotionEvent.ACTION_UP, 160, 50, now + 90);
        // Writing a stroke turns the logo off.
        assertFalse(paster.isShowLogo());
        Bitmap strokes = paster.getContentBitmap();
        // The content bitmap is read at pad coordinates: (80,60) lies on the stroke and has ink,
        // while (80,150) is below every touched point and stays fully transparent.
        assertTrue(android.graphics.Color.alpha(strokes.getPixel(80, 60)) > 0);
        assertTrue(android.graphics.Color.alpha(strokes.getPixel(80, 150)) == 0);

        activity.findViewById(R.id.image_edit_second_confirm).performClick();
        assertFalse(paster.isHide());
        // A new cache instance on the application context reads what is on disk, and the storage
        // is polled because it is filled after the confirm click returns.
        SignatureCache cache = new SignatureCache(RuntimeEnvironment.getApplication());
        AppServerRule.await(() -> cache.exists() && cache.getStorageSignature() != null);
    }
}
