/*
 * Chooses an anchor point for a label on an image by probing fixed candidate positions until one
 * lands on a pixel whose alpha exceeds 230. fetchLabel and its wrappers probe a grid inside a
 * rectangle of a bitmap. fetchPasterLabel probes points on a mask item's bitmap and also rejects a
 * point whose on-screen label rectangle, built by getLabelRectOnScreen from a GravityEnv, would
 * intersect a label already placed. Every probe reads pixels with getPixel, so each candidate must
 * fall inside the bitmap.
 */
package com.eltator.ui.imageedit.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.telmetor.baseframework.utils.AppUtil;
import com.eltator.ui.animator.vortexanim.destanim.DestinationDisplay;
import com.eltator.ui.imageedit.helper.GetMaskHelper;
import com.eltator.util.DisplayUtil;

import java.util.List;

public class GravityFetcher {
    /**
     * Holds the transform from item bitmap space to the screen (scale first, then baseMatrix) and
     * the screen rectangle passed as the bound for label rectangles.
     */
    public static class GravityEnv {
        private Matrix baseMatrix;
        private float scale;
        private Rect bound;

        public GravityEnv(Matrix baseMatrix, float scale) {
            this.scale = scale;
            this.baseMatrix = baseMatrix;
            // The screen size is read once here, so a later size change is not reflected in an
            // existing env.
            this.bound = new Rect(0, 0, DisplayUtil.getScreenWidth(AppUtil.context), DisplayUtil.getScreenHeight(AppUtil.context));
        }
    }

    /**
     * Shifts the point by the item's position, scales it, then maps it through baseMatrix,
     * truncating to int between stages; labelPoint (10.7, 5), position (100, 50) and scale 2 give
     * (10, 5), then (110, 55), then (220, 110) before the matrix.
     */
    public static RectF getLabelRectOnScreen(GetMaskHelper.MaskItem item, GravityEnv env, float[] labelPoint) {
        float scale = env.scale;
        Matrix baseMatrix = env.baseMatrix;
        Rect bound = env.bound;

        Point offset = item.getPosition();
        Point label = new Point((int) labelPoint[0], (int) labelPoint[1]);
        label.offset(offset.x, offset.y);
        label.set((int) (label.x * scale), (int) (label.y * scale));
        float[] pt = new float[2];
        pt[0] = label.x;
        pt[1] = label.y;
        baseMatrix.mapPoints(pt);
        Point labelReal = new Point((int) pt[0], (int) pt[1]);
        return new RectF(DestinationDisplay.getLabelRect(labelReal, item.getLabel(), bound));
    }

    private boolean isAvailable(GetMaskHelper.MaskItem item, GravityEnv env, float[] target, List<RectF> labels) {
        int pixel = item.getBitmap().getPixel((int) target[0], (int) target[1]);
        boolean available = Color.alpha(pixel) > 230;
        if (!available) {
            return false;
        }

        RectF rectTest = GravityFetcher.getLabelRectOnScreen(item, env, target);
        for (RectF other : labels) {
            // RectF.intersect overwrites the rect it is called on when the two overlap, so a copy
            // is tested to leave the entries of labels unchanged.
            boolean overlay = new RectF(other).intersect(rectTest);
            if (overlay) {
                return false;
            }
        }
        return true;
    }

    public float[] fetchBgLabel(Bitmap bgBitmap) {
        return fetchLabel(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
    }

    /**
     * Mirrors the found x across the rectangle: with left 100 and width 200, a hit at 280 (offset
     * 180) becomes 120 (offset 20). The mirrored point is not checked for opacity.
     */
    public float[] fetchSkyLabel(Bitmap bgBitmap, int left, int top, int width, int height) {
        float[] target = fetchLabel(bgBitmap, left, top, width, height);
        float x = target[0] - left;
        x = width + left - x;
        return new float[]{x, target[1]};
    }

    public float[] fetchLabel(Bitmap bgBitmap, int left, int top, int width, int height) {
        float[] target = new float[2];

        // Probe order is the 0.9 width column at rows 0.1, 0.5 and 0.9, then the 0.1 column, then
        // the 0.5 column; for a 200 by 100 rectangle at the origin the first probe is (180, 10).
        target[0] = left + width * 0.9f;
        target[1] = top + height * 0.1f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.9f;
        target[1] = top + height * 0.5f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.9f;
        target[1] = top + height * 0.9f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.1f;
        target[1] = top + height * 0.1f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.1f;
        target[1] = top + height * 0.5f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.1f;
        target[1] = top + height * 0.9f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.5f;
        target[1] = top + height * 0.1f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.5f;
        target[1] = top + height * 0.5f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        target[0] = left + width * 0.5f;
        target[1] = top + height * 0.9f;
        if (Color.alpha(bgBitmap.getPixel((int) target[0], (int) target[1])) > 230) {
            return target;
        }

        // With no opaque probe the first candidate is returned anyway, so callers cannot tell a
        // hit from this fallback.
        target[0] = left + width * 0.9f;
        target[1] = top + height * 0.1f;
        return target;
    }

    /**
     * Tries the requested position, then that x at one and two thirds of the height (100 and 200
     * for h 300), then x at 0.1 of the width with the requested y and both thirds. If none passes
     * isAvailable, the requested position comes back unchecked.
     */
    public float[] fetchPasterLabel(GetMaskHelper.MaskItem item, GravityEnv env, Point position, List<RectF> labels) {
        Bitmap bitmap = item.getBitmap();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float[] target = new float[2];

        target[0] = position.x;
        target[1] = position.y;
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = position.x;
        target[1] = h / 3.0f;
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = position.x;
        target[1] = 2.0f * (h / 3.0f);
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = w * 0.1f;
        target[1] = position.y;
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = w * 0.1f;
        target[1] = 2.0f * (h / 3.0f);
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = w * 0.1f;
        target[1] = h / 3.0f;
        if (isAvailable(item, env, target, labels)) {
            return target;
        }

        target[0] = position.x;
        target[1] = position.y;
        return target;
    }

    /**
     * These have no Java body; calling one before its native library is linked throws
     * UnsatisfiedLinkError.
     */
    public native Point nativeGravityFetchMat(long matAddress);

    public native Point nativeGravityFetchMatMultiContour(long matAddress);

    public native Point nativeGrayGravityFetchMat(long matAddress);
}
