package com.eltator;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device's RenderScript driver memory, which Robolectric lacks (its own
 * ShadowRenderScript creates contexts, types and allocations but keeps no contents): an allocation
 * made from a bitmap reads and writes that bitmap's pixels, as it shares them on a device; any
 * other keeps its bytes here. A bitmap's bytes are RGBA as on a device, whatever order this host's
 * graphics keep them in. Named in robolectric.properties, so the tests and the start command both
 * use it.
 */
@Implements(Allocation.class)
public class ShadowAllocation {

    @RealObject
    private Allocation realAllocation;
    private byte[] data;

    /** This host keeps a bitmap's pixels as BGRA (a device: RGBA). */
    private static boolean hostIsBgra() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(0xFF0000FF);
        byte[] bytes = new byte[4];
        probe.copyPixelsToBuffer(ByteBuffer.wrap(bytes));
        return bytes[0] == (byte) 0xFF;
    }

    private static byte[] swapRedBlue(byte[] pixels) {
        if (hostIsBgra()) {
            for (int i = 0; i + 3 < pixels.length; i += 4) {
                byte red = pixels[i];
                pixels[i] = pixels[i + 2];
                pixels[i + 2] = red;
            }
        }
        return pixels;
    }

    private Bitmap bitmap() {
        return ReflectionHelpers.getField(realAllocation, "mBitmap");
    }

    private byte[] contents() {
        Bitmap bitmap = bitmap();
        if (bitmap != null) {
            byte[] pixels = new byte[bitmap.getByteCount()];
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
            return swapRedBlue(pixels);
        }
        if (data == null) {
            data = new byte[realAllocation.getBytesSize()];
        }
        return data;
    }

    @Implementation
    protected void copyTo(byte[] d) {
        byte[] contents = contents();
        System.arraycopy(contents, 0, d, 0, Math.min(d.length, contents.length));
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        b.copyPixelsFromBuffer(ByteBuffer.wrap(swapRedBlue(contents().clone())));
    }

    @Implementation
    protected void copyFrom(byte[] d) {
        Bitmap bitmap = bitmap();
        if (bitmap != null) {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(swapRedBlue(d.clone())));
        } else {
            data = d.clone();
        }
    }
}
