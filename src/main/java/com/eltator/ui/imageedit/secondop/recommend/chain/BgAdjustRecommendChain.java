/*
 * Applies one adjustment a template names to the record's background. The template's name is
 * mapped to the adjust tool's type, and a RealAdjustOp renders the background at the template's
 * value. The first rendered unit then replaces the background. An unknown name or a missing
 * background leaves the record unchanged.
 */
package com.eltator.ui.imageedit.secondop.recommend.chain;

import android.content.Context;

import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.adjust.RealAdjustOp;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.workspce.gpurender.RenderUnit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A template's adjustment of the background (brightness, contrast, ...): rendered by the adjust
 * tool's engine at the template's value, the result becoming the background picture.
 */
public class BgAdjustRecommendChain extends RecommendChain<Object> {
    private final String mType;
    private final int mValue;

    public BgAdjustRecommendChain(Context context, String type, int value, String effectTracer) {
        super(context, null);
        mType = type;
        mValue = value;
    }

    /** The adjust tool's type for the template's name (1 contrast ... 6 brightness), -1 for none. */
    private int adjustType() {
        // String.valueOf turns a null type into the text "null", which falls to default and gives
        // -1 rather than a NullPointerException from switching on null.
        switch (String.valueOf(mType)) {
            case "contrast":
                return 1;
            case "saturation":
                return 2;
            case "exposure":
                return 3;
            case "sharpen":
                return 4;
            case "temperature":
                return 5;
            case "brightness":
                return 6;
            default:
                return -1;
        }
    }

    @Override
    public void realOperate(ImageEditRecord currentRecord, ImageEditRecord targetRecord) throws Exception {
        if (targetRecord.getBackgroundImage() == null || adjustType() == -1) {
            return;
        }
        RealAdjustOp adjustOp = new RealAdjustOp(context, Collections.singletonList(RenderUnit.fromImageCache(targetRecord.getBackgroundImage())));
        try {
            // The future is taken from the op before the value is set. get then waits at most 10
            // seconds, and a timeout or render failure throws out of realOperate. onQuit still
            // runs in the finally block either way.
            Future<List<RenderUnit>> result = AsyncToFutureUtil.adjustOpToFuture(adjustOp);
            adjustOp.onValueChanged(adjustType(), mValue, false);
            // Only the first render unit is read, matching the one-unit list the op was built
            // with.
            targetRecord.changeBackgroundImage(ImageCache.fromBitmap(result.get(10, TimeUnit.SECONDS).get(0).getBitmap()));
        } finally {
            adjustOp.onQuit();
        }
    }

    @Override
    public int getMenuFilterType() {
        return 5;
    }

    @Override
    public boolean isNeedDownload() {
        return false;
    }

    @Override
    public String getSecondOpCode() {
        return "ADJUSTING";
    }
}
