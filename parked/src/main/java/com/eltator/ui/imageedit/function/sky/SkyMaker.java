/*
 * Three static methods composite or layer a sky image onto a source bitmap on the GPU. Each one
 * follows the same steps: configure a sky filter, wrap it in a FilterRenderer with no rotation,
 * attach that to an ARGB_8888 RenderTarget the size of the source, feed in the source, read the
 * output bitmap, then release the renderer, filter and target. No state is shared between calls;
 * every call builds and frees its own objects. Integer sky modes become filter enums through
 * toMode, and toBlend does the same for blend modes.
 */
package com.eltator.ui.imageedit.function.sky;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.eltator.ui.imageedit.secondop.filter.gpufilter.BrightnessNewFilter;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

import unnamed.FilterRenderer;
import unnamed.SkyLayerFilter;
import unnamed.RenderTarget;
import unnamed.SkyBlendFilter;
import unnamed.SkyEffectRenderer;

public class SkyMaker {
    /**
     * 天空模板：晨昏（1）、正午（0）、夜空（2）
     */
    public static final int MODE_DAY = 0;
    /**
     * These values match the branches of toMode: 0 gives day and 1 gives dusk, but any other value
     * gives night, not just 2.
     */
    public static final int MODE_DUSK = 1;
    public static final int MODE_NIGHT = 2;

    /**
     * 效果：普通（0）、强光（1）、变暗（2）、正片叠底（3)
     */
    public static final int BLEND_MODE_NORMAL = 0;
    /**
     * These values match the branches of toBlend, where 3 and any value outside 0–2 give multiply.
     */
    public static final int BLEND_MODE_HARD = 1;
    public static final int BLEND_MODE_DARK = 2;
    public static final int BLEND_MODE_MULTIPLY = 3;

    /**
     * 按蒙层将天空合成到原图上，混合效果固定为普通
     *
     * @param skyMode 天空模板
     */
    public static Bitmap make(Bitmap source, Bitmap mask, Bitmap sky, RectF rect, int skyMode, int blendMode, float skyAlpha, BrightnessNewFilter.BrightnessSaver brightness) {
        // blendMode is not read. The output always has source's size.
        SkyBlendFilter filter = new SkyBlendFilter();
        // The -1 and 1 brightness lookups are passed in that order.
        filter.setLookupBitmaps(brightness.getLookupBitmap(-1), brightness.getLookupBitmap(1));
        // For example, skyMode 5 falls through toMode to VSSkyModeNight.
        filter.setSkyMode(toMode(skyMode));
        filter.setBlendMode(SkyBlendFilter.BlendMode.VSSkyBlendModeNormal);
        filter.setSkyBitmap(sky);
        filter.setMaskBitmap(mask);
        filter.setRect(rect);
        filter.setAlpha(skyAlpha);
        // The renderer wraps the configured filter, and Rotation.NORMAL leaves the source
        // unrotated.
        FilterRenderer renderer = new FilterRenderer(filter, null);
        renderer.setRotationMode(Rotation.NORMAL);

        RenderTarget target;
        // The target takes the source's dimensions, so the output has that size whatever the size
        // of the sky or mask.
        target = new RenderTarget(source.getWidth(), source.getHeight());
        target.setConfig(Bitmap.Config.ARGB_8888);
        target.addFilter(renderer);

        // The source is supplied only after the renderer is attached to the target and before
        // output() is read.
        renderer.setImage(source, false);
        // The returned bitmap is the only object that outlives this call.
        Bitmap output = target.output();
        // Cleanup runs renderer first, then filter, then target; the other two methods use the
        // same order.
        renderer.release();
        filter.destroy();
        target.release();

        return output;
    }

    public static Bitmap coverSkyFloatLayer(Bitmap source, Bitmap skyHolder, int skyMode, BrightnessNewFilter.BrightnessSaver brightness) {

        // Here a SkyEffectRenderer is configured in place of SkyBlendFilter; it takes no mask,
        // rect or alpha.
        SkyEffectRenderer filter = new SkyEffectRenderer();
        // Unlike make, skyHolder goes in as the lookup bitmap and the brightness lookups as the
        // input bitmaps.
        filter.setLookupBitmap(skyHolder);
        filter.setInputBitmaps(brightness.getLookupBitmap(-1), brightness.getLookupBitmap(1));
        // The mode goes through the same toMode mapping as in make.
        filter.setSkyMode(toMode(skyMode));
        FilterRenderer renderer = new FilterRenderer(filter, null);
        renderer.setRotationMode(Rotation.NORMAL);

        RenderTarget target;
        target = new RenderTarget(source.getWidth(), source.getHeight());
        target.setConfig(Bitmap.Config.ARGB_8888);
        target.addFilter(renderer);

        renderer.setImage(source, false);
        // The output is read before the renderer, filter and target are released.
        Bitmap output = target.output();

        renderer.release();
        filter.destroy();
        target.release();

        return output;
    }

    public static Bitmap createSkyFloatLayer(Bitmap source, Bitmap sky, int skyMode) {
        // Unlike make, this filter takes no brightness lookups.
        SkyLayerFilter filter = new SkyLayerFilter();
        // The sky comes first, then source. The output has source's size.
        filter.setBitmaps(sky,source);
        filter.setSkyMode(toMode(skyMode));
        FilterRenderer renderer = new FilterRenderer(filter, null);
        renderer.setRotationMode(Rotation.NORMAL);

        RenderTarget target;
        target = new RenderTarget(source.getWidth(), source.getHeight());
        target.setConfig(Bitmap.Config.ARGB_8888);
        target.addFilter(renderer);

        renderer.setImage(source, false);
        Bitmap output = target.output();

        renderer.release();
        filter.destroy();
        target.release();

        return output;
    }

    /**
     * Any value outside 0–2, negatives included, maps to multiply.
     */
    public static SkyBlendFilter.BlendMode toBlend(int blendMode) {
        // The checks run in order; for example, BLEND_MODE_HARD (1) returns hardlight and
        // BLEND_MODE_DARK (2) returns darken.
        if (blendMode == 0) {
            return SkyBlendFilter.BlendMode.VSSkyBlendModeNormal;
        } else if (blendMode == 1) {
            return SkyBlendFilter.BlendMode.VSSkyBlendModeHardlight;
        } else if (blendMode == 2) {
            return SkyBlendFilter.BlendMode.VSSkyBlendModeDarken;
        } else {
            return SkyBlendFilter.BlendMode.VSSkyBlendModeMultiply;
        }
    }

    /**
     * Any value other than 0 or 1 maps to night.
     */
    private static SkyBlendFilter.SkyMode toMode(int mode) {
        // For example, MODE_DUSK (1) returns VSSkyModeDusk.
        if (mode == 0) {
            return SkyBlendFilter.SkyMode.VSSkyModeDay;
        } else if (mode == 1) {
            return SkyBlendFilter.SkyMode.VSSkyModeDusk;
        } else {
            return SkyBlendFilter.SkyMode.VSSkyModeNight;
        }
    }
}
