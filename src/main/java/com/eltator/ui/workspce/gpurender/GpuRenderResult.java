package com.eltator.ui.workspce.gpurender;

import android.graphics.Bitmap;

/**
 * One finished render: what was rendered (a picture or an animated sticker's file) and, for a
 * picture, the rendered picture.
 */
public class GpuRenderResult {
    private final RenderUnit mRenderUnit;
    private final Bitmap mBitmap;

    public GpuRenderResult(RenderUnit renderUnit, Bitmap bitmap) {
        mRenderUnit = renderUnit;
        mBitmap = bitmap;
    }

    public RenderUnit getRenderUnit() {
        return mRenderUnit;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
