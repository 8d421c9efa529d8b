/*
 * Supplies a tiled BitmapShader made from the bg_mosaic_cell drawable. It is kept in a weakly
 * referenced static cache, so calls reuse it until it is garbage-collected.
 */
package com.eltator.ui.imageedit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.eltator.R;

import java.lang.ref.WeakReference;

public class DrawUtil {

    private static WeakReference<Shader> sTransparentShaderRef;

    public static Shader getTransparentShader(Context context) {
        Shader transparentShader = null;
        // Rebuilds when nothing is cached yet or the referent was cleared, and the local keeps the
        // new shader reachable until it is returned. The drawable must be a BitmapDrawable, or the
        // cast throws ClassCastException.
        if (sTransparentShaderRef == null || (transparentShader = sTransparentShaderRef.get()) == null) {
            Drawable mosaicCell = context.getResources().getDrawable(R.drawable.bg_mosaic_cell);
            Bitmap bitmap = ((BitmapDrawable) mosaicCell).getBitmap();
            transparentShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            sTransparentShaderRef = new WeakReference<>(transparentShader);
        }
        return transparentShader;
    }
}
