/*
 * Fills the hole left in the background where stable characters were by running repeated GPU RGB
 * dilation passes over it. The constructor immediately starts a background task that runs
 * EraseEdgeBgCallable and three dilation passes. If a hole exists, it then queues a DilationThread
 * that keeps replacing mResultBitmap with further passes. Through mCacheBgBitmap, each pass uses
 * the previous pass's input as the filter's second bitmap. getFillingHollowedOutBackground hands
 * out a mutable copy of the newest result, blocking only until the first task is done.
 */
package com.eltator.ui.imageedit.secondop.blur.util;

import android.graphics.Bitmap;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import unnamed.GrayDilationFilter;
import unnamed.RgbDilationFilter;

/***
 * 背景挖洞填充计算(删除主体后在背景的位置)
 */
public class FillingHollowedOutBackgroundFuture {

    private FutureTask<Bitmap> firstFillingHollowedFuture;

    // 像素着色器
    private RgbDilationFilter mGPUImageRgbDilationFilter;

    // 计算结果Bitmap
    private volatile Bitmap mResultBitmap;

    // 计算阶段Bitmap
    private Bitmap mCacheBgBitmap;

    public FillingHollowedOutBackgroundFuture(GrayDilationFilter mGpuImageGrayDilationFilter,
                                              ImageEditRecord imageEditRecord, BlurUtils blurUtils) {
        mGPUImageRgbDilationFilter = new RgbDilationFilter();
        mGPUImageRgbDilationFilter.setScale(4);
        final EraseEdgeBgCallable eraseEdgeBgCallable =
                new EraseEdgeBgCallable(mGpuImageGrayDilationFilter, imageEditRecord, blurUtils);
        firstFillingHollowedFuture = new FutureTask<Bitmap>(() -> fillHollowedOut(eraseEdgeBgCallable));
        VersaExecutor.background().submit(firstFillingHollowedFuture);
    }

    private Bitmap fillHollowedOut(EraseEdgeBgCallable eraseEdgeBgCallable) throws Exception {
        Bitmap eraseEdgeBgBitmap = eraseEdgeBgCallable.call();
        mCacheBgBitmap = eraseEdgeBgCallable.getCacheBitmap();
        int holeLength = eraseEdgeBgCallable.getMaxHoleLength();
        if (holeLength > 0) {
            // 计算扩散次数
            final int repeat = holeLength / 2;
            final int blur = repeat / 4;
            final int count = (repeat - blur * 4 > 0) ? blur + 1 : blur;
            Bitmap resultBitmap = inwardDilation(eraseEdgeBgBitmap, 0);
            resultBitmap = inwardDilation(resultBitmap, 0);
            resultBitmap = inwardDilation(resultBitmap, 0);

            // Further passes run asynchronously: this task's result is the three-pass bitmap,
            // while later passes keep updating mResultBitmap.
            VersaExecutor.background().submit(new DilationThread(count));
            return resultBitmap;
        }
        // No stable character gives holeLength 0, so nothing is filled and mResultBitmap stays
        // null.
        return eraseEdgeBgBitmap;
    }

    private Bitmap inwardDilation(Bitmap mSuperpositionBitmap, int count) {
        mResultBitmap =
                new BlurGpuImage().getBitmapWithFilterApplied(mSuperpositionBitmap,
                        mGPUImageRgbDilationFilter, mCacheBgBitmap);
        Bitmap resultBitmap = mResultBitmap;
        // This pass's input becomes the second filter input of the next pass; the first pass uses
        // the dilated mask from EraseEdgeBgCallable.
        mCacheBgBitmap = mSuperpositionBitmap;
        return resultBitmap;
    }

    public Bitmap getFillingHollowedOutBackground() {
        Bitmap backgroundBitmap;
        // Until the first task is done, this blocks for its three-pass result. Afterwards it
        // prefers the newest mResultBitmap, which the DilationThread may still be replacing, and
        // falls back to the task result when no pass ran. The copies keep callers from drawing
        // into shared bitmaps; null comes back on interruption or task failure.
        boolean firstDone = firstFillingHollowedFuture.isDone();
        Bitmap resultBitmap = mResultBitmap;
        if (!firstDone) {
            try {
                backgroundBitmap = firstFillingHollowedFuture.get().copy(Bitmap.Config.ARGB_8888, true);
                return backgroundBitmap;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        } else if (resultBitmap != null) {
            backgroundBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
            return backgroundBitmap;
        }else{
            try {
                backgroundBitmap = firstFillingHollowedFuture.get().copy(Bitmap.Config.ARGB_8888, true);
                return backgroundBitmap;
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public class DilationThread implements Runnable{

        private int mRepeat;

        private DilationThread(int repeat){
            mRepeat = repeat;
        }

        @Override
        public void run() {
            for(int i = 0; i < mRepeat; i++){
                inwardDilation(mResultBitmap, i + 1);
            }
            // Drops the reference to the last pass input once all passes are finished.
            mCacheBgBitmap = null;
        }
    }
}
