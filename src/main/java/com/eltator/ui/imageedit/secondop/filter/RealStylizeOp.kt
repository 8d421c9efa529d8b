/*
 * Creates a stylized version of an image through a remote service and blends that result with the
 * original. doStylize uploads the cached image, requests a style by rid for the returned URL, then
 * downloads the result and scales it to the input size. Each network step has a timeout, and any
 * failure is rethrown as an Exception that carries only a localized network message. setStyleColor
 * can recolor the result through a native merge plus a saturation pass. setAlpha overlays the
 * result on the original at a percentage.
 */
package com.eltator.ui.imageedit.secondop.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.telmetor.baseframework.ImageLoader
import com.eltator.R
import com.eltator.model.RenderResultModel
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.ui.imageedit.cache.ImageCache
import com.eltator.ui.imageedit.secondop.filter.stylize.Stylizer
import com.eltator.ui.imageedit.util.AsyncToFutureUtil
import com.eltator.ui.imageedit.util.RetryUtil
import com.eltator.ui.workspce.gpurender.GPUImageFilterTools
import java.util.concurrent.TimeUnit
import unnamed.BitmapProcessor
import unnamed.IntensityFilter
import kotlin.math.roundToInt

class RealStylizeOp(val context: Context) {

    /**
     * When isKeepColor is false, the stylized bitmap is the first argument to mergeColor, so it
     * sets the output size.
     */
    fun setStyleColor(originBitmap: Bitmap, stylizedBitmap: Bitmap, isKeepColor: Boolean): Bitmap {
        return if (!isKeepColor) {
            //不保持原图色彩，对stylize结果进行后处理
            mergeColor(stylizedBitmap, originBitmap)
        } else stylizedBitmap
    }

    /**
     * The output takes originBitmap's size. stylizedBitmap is drawn unscaled at the origin, and
     * doStylize already scales its result to the input size so the two line up.
     */
    fun setAlpha(originBitmap: Bitmap, stylizedBitmap: Bitmap, alpha: Int): Bitmap {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        val targetBitmap = Bitmap.createBitmap(originBitmap.width, originBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(targetBitmap)
        canvas.drawBitmap(originBitmap, 0f, 0f, null)
        // Maps a 0–100 percentage to paint alpha. For example, 40 gives 0.4 × 255 = 102, 100 gives
        // 255, and 0 leaves only the original visible.
        paint.alpha = (alpha * 1.0f / 100 * 255).roundToInt()
        canvas.drawBitmap(stylizedBitmap, 0f, 0f, paint)
        return targetBitmap
    }

    private fun mergeColor(bitmap: Bitmap, bitmap1: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // Both bitmaps are copied into native buffers that are released only after processing, at
        // the frees below.
        val aByteBuffer = GPUImageNativeLibrary.storeBitmapData(bitmap)
        val bByteBuffer = GPUImageNativeLibrary.storeBitmapData(bitmap1)

        val bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        GPUImageNativeLibrary.mergeYUVToNewBitmap(bitmap2, aByteBuffer, bByteBuffer)

        val processor = BitmapProcessor(context, null)
        // The merged bitmap then passes through a saturation filter before it is returned.
        val filterAdjuster = GPUImageFilterTools.FilterAdjuster.getSaturationValue(60)
        val intensityFilter = IntensityFilter(filterAdjuster)
        processor.setFilter(intensityFilter)

        val resultBitmap = processor.processBitmap(bitmap2)
        GPUImageNativeLibrary.freeBitmapData(aByteBuffer)
        GPUImageNativeLibrary.freeBitmapData(bByteBuffer)

        return resultBitmap
    }


    fun doStylize(context: Context, imageEditContext: ImageEditContext, imageCacheNeedToBeStylize: ImageCache, rid: String): Bitmap {
        val sourcePath = imageCacheNeedToBeStylize.cacheFile.absolutePath
        var sourceUrl: String
        try {
            // Up to three attempts, each waiting 10 seconds. The second argument joins width and
            // height with no separator, so 800 and 600 give "800600".
            sourceUrl = RetryUtil.doWithRetry<String>(RetryUtil.SupplierWithException<String> { AsyncToFutureUtil.uploadImageFile(context, sourcePath, "" + imageCacheNeedToBeStylize.width + imageCacheNeedToBeStylize.height).get(10, TimeUnit.SECONDS) as String }, 3)
        } catch (e: Exception) {
            // The original cause is dropped. The caller sees only the localized message, and the
            // same holds for the next two steps.
            throw Exception(context.getString(R.string.net_has_problem_try_again_later))
        }


        var resultModel: RenderResultModel
        try {
            // The stylize request reuses the uploaded URL and allows 5 seconds per attempt, three
            // attempts in all.
            resultModel = RetryUtil.doWithRetry<RenderResultModel>(RetryUtil.SupplierWithException<RenderResultModel> { Stylizer.stylize(imageEditContext, sourceUrl, rid, 1).get(5, TimeUnit.SECONDS) as RenderResultModel }, 3)
        } catch (e: Exception) {
            throw Exception(context.getString(R.string.net_has_problem_try_again_later))
        }


        var result: Bitmap
        try {
            // The download is tried once, with a 10-second limit.
            result = ImageLoader.getInstance(context).getBitmapFuture(resultModel.result.targetUrl).get(10, TimeUnit.SECONDS) as Bitmap
        } catch (e: Exception) {
            throw Exception(context.getString(R.string.net_has_problem_try_again_later))
        }

        // 对风格化返回结果长宽进行校验，如果和输入图像长宽不一致则拉伸至输入图像大小
        if (result.width != imageCacheNeedToBeStylize.imageBitmap.width || result.height != imageCacheNeedToBeStylize.imageBitmap.height) {
            // The result is compared with imageBitmap's size, not with the width and height sent
            // at upload. For example, a 512×512 result for a 1024×768 input is rescaled to
            // 1024×768 with filtering.
            result = Bitmap.createScaledBitmap(result, imageCacheNeedToBeStylize.imageBitmap.width, imageCacheNeedToBeStylize.imageBitmap.height, true)
        }

        return result
    }

}
