/*
 * Checks VideoHelper.getFirstFrame against Robolectric's shadow metadata retriever. With frames
 * registered at times 0 and 40,000, the red frame registered at 0 must come back. For a path
 * registered to throw, the result is null and no exception propagates.
 */
package com.eltator.ui.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A video's first frame, as the background change and the local works show it; none for a broken file. */
@RunWith(RobolectricTestRunner.class)
public class VideoHelperTest {

    /**
     * A 16×9 bitmap in one colour, so a single pixel shows which frame was returned.
     */
    static Bitmap frame(int color) {
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        return frame;
    }

    @Test
    public void firstFrameOfAVideo() {
        ShadowMediaMetadataRetriever.addFrame("/videos/bg.mp4", 0, frame(Color.RED));
        ShadowMediaMetadataRetriever.addFrame("/videos/bg.mp4", 40_000, frame(Color.BLUE));
        assertEquals(Color.RED, VideoHelper.getFirstFrame("/videos/bg.mp4").getPixel(0, 0));

        // The retriever throws IllegalArgumentException for this source, and getFirstFrame must
        // answer null.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/videos/broken.mp4"), new IllegalArgumentException());
        assertNull(VideoHelper.getFirstFrame("/videos/broken.mp4"));
    }
}
