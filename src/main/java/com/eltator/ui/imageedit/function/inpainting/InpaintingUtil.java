/*
 * Produces inpainted backgrounds and blends them with the untouched background, all in the
 * background bitmap's pixel space. inpainting turns a mask into a white-on-black image, uploads it
 * in parallel with the background, requests a result and downloads it. superficialBgFetch builds a
 * copy of the background whose alpha fades to zero over the masked area. applyInpainting and
 * repair draw that layer over an inpainted bitmap so only the masked region shows inpainted
 * pixels.
 */
package com.eltator.ui.imageedit.function.inpainting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.InpaintingModel;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.helper.ApiHelper;
import com.eltator.ui.imageedit.secondop.blur.util.BlurGpuImage;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.imageedit.util.ParallelUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class InpaintingUtil {

    public static ImageCache applyInpainting(Bitmap original, ImageCache bgImage, Matrix bgMtx,
                                             Bitmap mask, Matrix positionMtx){
        // Canvas needs a mutable bitmap, and copying leaves the passed one untouched. Drawing the
        // layer at 0,0 assumes original has the background bitmap's size.
        Bitmap copy = original.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bgFetchMask = superficialBgFetch(mask,
                positionMtx, bgImage, bgMtx);
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bgFetchMask, 0, 0, null);
        return ImageCache.fromBitmap(copy);
    }

    public static ImageCache inpainting(Context context, ImageCache bgImage, Bitmap mask) throws Exception {
        //蒙板
        Bitmap fillInfo = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas fillCanvas = new Canvas(fillInfo);
        fillCanvas.drawColor(Color.BLACK);
        // A white layer is cut by the mask's alpha with DST_IN, and restoring composites it onto
        // the black base, giving white where the mask covers and black elsewhere.
        fillCanvas.saveLayer(0F, 0F, fillCanvas.getWidth(), fillCanvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        fillCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        fillCanvas.drawBitmap(mask, 0, 0, paint);
        fillCanvas.restore();
        ImageCache fillInfoImage = ImageCache.fromBitmap(fillInfo);

        //并发上传两个图片
        Future<String> f1 = AsyncToFutureUtil.uploadImageFile(context, bgImage.getCacheFile().getAbsolutePath(),
                bgImage.getWidth() + "" + bgImage.getHeight());
        // The second argument joins width and height with no separator: 1080 and 1920 give
        // "10801920".
        Future<String> f2 = AsyncToFutureUtil.uploadImageFile(context, fillInfoImage.getCacheFile().getAbsolutePath(),
                fillInfoImage.getWidth() + "" + fillInfoImage.getHeight());
        List<String> urls = ParallelUtil.parallelGetWithException(Arrays.asList(f1, f2), 10000);

        //inpainting请求
        Future future = ApiHelper.inpainting(context, urls.get(0), urls.get(1));
        // Waits at most 10 seconds, and a timeout or request failure is thrown to the caller.
        InpaintingModel inpainting =  (InpaintingModel)future.get(10, TimeUnit.SECONDS);

        //网络获得结果
        Bitmap resultBitmap = ImageLoader.getInstance(context).getBitmap(inpainting.result.url);
        return ImageCache.fromBitmap(resultBitmap, false);
    }

    public static ImageCache repair(Context context, ImageCache bgImage, Matrix bgMtx, Bitmap mask) throws Exception {
        Bitmap bgMtxBitmap = bgImage.getImageBitmap();
        // A mask of another size is drawn through the inverse of bgMtx into a bitmap the size of
        // the background.
        if(bgMtxBitmap.getWidth() != mask.getWidth() || bgMtxBitmap.getHeight() != mask.getHeight()){
            Bitmap newMask = Bitmap.createBitmap(bgMtxBitmap.getWidth(), bgMtxBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Matrix inv = new Matrix();
            bgMtx.invert(inv);
            new Canvas(newMask).drawBitmap(mask, inv, null);
            mask = newMask;
        }

        Bitmap finalMask = mask;
        FutureTask<Bitmap> superficialTask = new FutureTask<>(() -> {
            return superficialBgFetch(finalMask, new Matrix(), bgImage, new Matrix());
        });
        // The feathered layer is built on a background thread while the network request runs, and
        // the get() below waits for it.
        VersaExecutor.background().execute(superficialTask);

        ImageCache inpaintingResult = inpainting(context, bgImage, mask);

        Bitmap bitmap = inpaintingResult.getImageBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(superficialTask.get(), 0, 0, null);
        return ImageCache.fromBitmap(bitmap);

    }

    private static Bitmap superficialBgFetch(Bitmap mask,
            Matrix positionMtx, ImageCache bgImage, Matrix bgMtx){
        Matrix adjustPositionMtx = new Matrix();
        if(!bgMtx.isIdentity())
            bgMtx.invert(adjustPositionMtx);
        adjustPositionMtx.postConcat(positionMtx);

        //遮罩位置要调整一下
        Bitmap superficial = Bitmap.createBitmap(bgImage.getImageBitmap()
                .getWidth(), bgImage.getImageBitmap().getHeight(), Bitmap.Config.ARGB_8888);

        Canvas superficialCanvas = new Canvas(superficial);
        superficialCanvas.drawColor(Color.BLACK);
        Paint superficialPaint = new Paint();
        // Copies the mask's alpha into R, G and B with full opacity, so covered pixels turn white
        // on the black base.
        superficialPaint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 1, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 255}));
        superficialCanvas.drawBitmap(mask, adjustPositionMtx, superficialPaint);

        BlurGpuImage blur = new BlurGpuImage();
        GPUImageGaussianBlurFilter blur1 = new GPUImageGaussianBlurFilter();
        // Integer arithmetic is clamped to the range 10..50. A 1024-pixel side gives 1024 * 5 /
        // 128 = 40, 2048 gives 80 and is capped at 50, and 200 gives 7 and is raised to 10.
        float rad = Math.max(Math.min(Math.max(superficial.getWidth(), superficial.getHeight()) * 5 / 128, 50), 10);
        blur1.setBlurSize(rad);
        Bitmap blurBitmap1 = blur.getBitmapWithFilterApplied(superficial, blur1);
        superficialPaint.reset();

        // Inverts RGB with full opacity, so the blurred, widened mask turns dark and its
        // surroundings white.
        superficialPaint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 0, 255}));
        superficialCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        superficialCanvas.drawBitmap(blurBitmap1, 0, 0, superficialPaint);
        // The second blur uses three fifths of the first radius, 24 when rad is 40, and runs on
        // the inverted image just drawn.
        GPUImageGaussianBlurFilter blur2 = new GPUImageGaussianBlurFilter(3 * rad / 5);
        Bitmap blurBitmap2 = blur.getBitmapWithFilterApplied(superficial, blur2, blurBitmap1);
        superficialCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        superficialPaint.reset();
        // Turns RGB white and moves red into alpha, so the layer is opaque away from the mask and
        // fades to transparent over it.
        superficialPaint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, 255,
                0, 0, 0, 0, 255,
                0, 0, 0, 0, 255,
                1, 0, 0, 0, 0}));
        superficialCanvas.drawBitmap(blurBitmap2, 0, 0, superficialPaint);
        superficialPaint.reset();
        // SRC_IN keeps background pixels only as far as that alpha allows, which leaves a soft
        // hole where the mask was.
        superficialPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        superficialCanvas.drawBitmap(bgImage.getImageBitmap(), 0, 0, superficialPaint);
        return superficial;
    }
}
