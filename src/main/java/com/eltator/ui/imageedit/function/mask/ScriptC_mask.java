package com.eltator.ui.imageedit.function.mask;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The class the Android build generates from the mask.rs kernel, whose source is not in the
 * project: the same members, with the kernel's per-pixel work done in Java over the allocations'
 * bytes (uchar4 RGBA). mask: each output pixel takes the colour of origin_image at its place moved
 * by (start_x, start_y), and its alpha from the mask pixel's red (a grey mask), as MaskHelper.mask2
 * does without RenderScript.
 */
public class ScriptC_mask {

    private Allocation mOriginImage;
    private int mStartX;
    private int mStartY;

    public ScriptC_mask(RenderScript rs) {
    }

    public void set_origin_image(Allocation v) {
        mOriginImage = v;
    }

    public void set_start_x(int v) {
        mStartX = v;
    }

    public void set_start_y(int v) {
        mStartY = v;
    }

    public void forEach_mask(Allocation ain, Allocation aout) {
        int width = ain.getType().getX();
        int height = ain.getType().getY();
        int originWidth = mOriginImage.getType().getX();
        byte[] mask = new byte[ain.getBytesSize()];
        ain.copyTo(mask);
        byte[] origin = new byte[mOriginImage.getBytesSize()];
        mOriginImage.copyTo(origin);
        byte[] out = new byte[aout.getBytesSize()];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int o = ((y + mStartY) * originWidth + x + mStartX) * 4;
                int alpha = mask[i] & 0xff;
                int originAlpha = origin[o + 3] & 0xff;
                for (int c = 0; c < 3; c++) {
                    // the colour unpremultiplied from the origin, premultiplied by the mask's alpha
                    int colour = originAlpha == 0 ? 0 : (origin[o + c] & 0xff) * 255 / originAlpha;
                    out[i + c] = (byte) (colour * alpha / 255);
                }
                out[i + 3] = (byte) alpha;
            }
        }
        aout.copyFrom(out);
    }
}
