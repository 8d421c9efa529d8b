package com.eltator.ui.imageedit.function.haircolor;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The class the Android build generates from the color_hair.rs kernel, whose source is not in the
 * project: the same members, with the kernels' per-pixel work done in Java over the allocations'
 * bytes (uchar4 RGBA, colour premultiplied by alpha as a bitmap holds it).
 * rgb_to_hsv: each pixel to (hue 0..255 for 0..360 degrees, saturation 0..255, value 0..255, alpha).
 * hsv_to_rgb: each pixel's hue turned by h_delta - h_mean and its saturation moved by
 * s_delta - s_mean (the hair's mean colour goes to the chosen one, its shades stay), value and
 * alpha kept.
 */
public class ScriptC_color_hair {

    private float mHMean;
    private float mSMean;
    private float mHDelta;
    private float mSDelta;

    public ScriptC_color_hair(RenderScript rs) {
    }

    public void set_h_mean(float v) {
        mHMean = v;
    }

    public void set_s_mean(float v) {
        mSMean = v;
    }

    public void set_h_delta(float v) {
        mHDelta = v;
    }

    public void set_s_delta(float v) {
        mSDelta = v;
    }

    public void forEach_rgb_to_hsv(Allocation ain, Allocation aout) {
        byte[] pixels = new byte[ain.getBytesSize()];
        ain.copyTo(pixels);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i += 4) {
            int a = pixels[i + 3] & 0xff;
            if (a == 0) {
                continue;
            }
            rgbToHsv((pixels[i] & 0xff) * 255f / a, (pixels[i + 1] & 0xff) * 255f / a, (pixels[i + 2] & 0xff) * 255f / a, hsv);
            pixels[i] = (byte) Math.round(hsv[0] / 360f * 255f);
            pixels[i + 1] = (byte) Math.round(hsv[1] * 255f);
            pixels[i + 2] = (byte) Math.round(hsv[2] * 255f);
        }
        aout.copyFrom(pixels);
    }

    public void forEach_hsv_to_rgb(Allocation ain, Allocation aout) {
        byte[] pixels = new byte[ain.getBytesSize()];
        ain.copyTo(pixels);
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i += 4) {
            int a = pixels[i + 3] & 0xff;
            float h = (pixels[i] & 0xff) / 255f * 360f + mHDelta - mHMean;
            h = ((h % 360f) + 360f) % 360f;
            float s = Math.max(0f, Math.min(1f, (pixels[i + 1] & 0xff) / 255f + mSDelta - mSMean));
            hsvToRgb(h, s, (pixels[i + 2] & 0xff) / 255f, rgb);
            for (int c = 0; c < 3; c++) {
                pixels[i + c] = (byte) Math.round(rgb[c] * a);
            }
        }
        aout.copyFrom(pixels);
    }

    public void destroy() {
    }

    private static void rgbToHsv(float r, float g, float b, float[] hsv) {
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h;
        if (d == 0) {
            h = 0;
        } else if (max == r) {
            h = 60f * (((g - b) / d) % 6f);
        } else if (max == g) {
            h = 60f * ((b - r) / d + 2f);
        } else {
            h = 60f * ((r - g) / d + 4f);
        }
        hsv[0] = h < 0 ? h + 360f : h;
        hsv[1] = max == 0 ? 0 : d / max;
        hsv[2] = Math.min(1f, max / 255f);
    }

    /** rgb in 0..1. */
    private static void hsvToRgb(float h, float s, float v, float[] rgb) {
        float c = v * s;
        float x = c * (1 - Math.abs((h / 60f) % 2f - 1));
        float m = v - c;
        int sector = (int) (h / 60f) % 6;
        float r = sector == 0 || sector == 5 ? c : sector == 1 || sector == 4 ? x : 0;
        float g = sector == 1 || sector == 2 ? c : sector == 0 || sector == 3 ? x : 0;
        float b = sector == 3 || sector == 4 ? c : sector == 2 || sector == 5 ? x : 0;
        rgb[0] = r + m;
        rgb[1] = g + m;
        rgb[2] = b + m;
    }
}
