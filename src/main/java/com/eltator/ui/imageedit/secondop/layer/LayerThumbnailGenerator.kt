/*
 * Renders 160-pixel square thumbnails for the layers of an ImageEditRecord and keeps them in one
 * map keyed by background title, sky title or paster id. generate draws the background first, then
 * the sky if there is one, then every paster; updateBackgroundBitmap and updatePaster redraw a
 * single entry with the same scale. Each layer is drawn into a fresh bitmap, and the old bitmap is
 * replaced in the map without being recycled. clear recycles every stored bitmap, so callers
 * holding bitmaps from getThumbnailMap must not draw them afterwards.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.annotation.WorkerThread
import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.cache.StickerDefault
import com.eltator.ui.imageedit.util.DrawUtil
import com.eltator.ui.imageedit.widget.TopRenderView

class LayerThumbnailGenerator {

    /**
     * Side length in pixels of each square thumbnail, used for both width and height.
     */
    private val PREVIEW_THUMBNAIL_SIZE = 160
    /**
     * One map for all layer kinds, so a background title, a sky title and a paster id share one
     * key space.
     */
    private val previewThumbnailMap = hashMapOf<String, Bitmap>()

    /**
     * Draws one paster centred on a background-sized stage and stores the result under the
     * paster's id, replacing any earlier thumbnail for that id.
     */
    private fun generatePaster(paster: Paster, paint: Paint, scale: Float, bgWidth: Int, bgHeight: Int) {
        val bitmap = Bitmap.createBitmap(PREVIEW_THUMBNAIL_SIZE, PREVIEW_THUMBNAIL_SIZE, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        if (paster is ImageEditRecord.Character) {
            // Character pasters get the passed paint's fill; both callers give it the shader from
            // DrawUtil.getTransparentShader.
            canvas.drawRect(0F, 0F, PREVIEW_THUMBNAIL_SIZE.toFloat(),
                    PREVIEW_THUMBNAIL_SIZE.toFloat(), paint)
        } else {
            canvas.drawColor(Color.parseColor("#ECE9EA"))
        }
        if (paster is StickerDefault && paster.isMirrored) {
            // Flips horizontally about the thumbnail's vertical centre line; it is applied before
            // the scale and translate, so the whole drawing is mirrored.
            canvas.scale(-1f, 1f, PREVIEW_THUMBNAIL_SIZE / 2f, 0f)
        }
        canvas.scale(scale, scale)
        // Centre-crops the bgWidth by bgHeight stage. With 1080x1920 and scale 0.148, x shifts by
        // (1080-1080)/2 = 0 and y by (1080-1920)/2 = -420, so the middle 1080 units of height
        // remain visible.
        canvas.translate((PREVIEW_THUMBNAIL_SIZE / scale - bgWidth) / 2f, (PREVIEW_THUMBNAIL_SIZE / scale - bgHeight) / 2f)
        val matrix = Matrix()
        // Fits the paster's longer side to 80% of the stage's shorter side. For a 1080x1920 stage
        // and a 500x250 paster, scaleXY = 1080/500*0.8 = 1.728, which gives 864x432, tx 108 and ty
        // 744.
        val scaleXY = bgWidth.coerceAtMost(bgHeight) * 1f / paster.width.coerceAtLeast(paster.height) * 0.8f
        val tx = (bgWidth - paster.width * scaleXY) / 2
        val ty = (bgHeight - paster.height * scaleXY) / 2
        matrix.postScale(scaleXY, scaleXY)
        matrix.postTranslate(tx, ty)
        // The matrix is supplied through the lambda, so the paster is drawn at the fitted position
        // rather than its own placement.
        TopRenderView.drawCharacter(canvas, paster, true, true, false) { matrix }
        previewThumbnailMap[paster.id] = bitmap
    }

    /**
     * Builds the background thumbnail: a shader fill underneath and an offscreen layer holding the
     * background with character cut-outs, stored under the background's title.
     */
    private fun generateBackgroundBitmap(
            shaderPaint: Paint,
            scale: Float,
            bgWidth: Int,
            bgHeight: Int,
            currentEditRecord: ImageEditRecord,
            paint: Paint,
            xferPaint: Paint
    ) {
        val bitmap = Bitmap.createBitmap(PREVIEW_THUMBNAIL_SIZE, PREVIEW_THUMBNAIL_SIZE, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawRect(0F, 0F, PREVIEW_THUMBNAIL_SIZE.toFloat(),
                PREVIEW_THUMBNAIL_SIZE.toFloat(), shaderPaint)

        // The offscreen layer keeps the DST_IN and DST_OUT modes below from erasing the shader
        // fill; restore composites the layer over it.
        canvas.saveLayer(0F, 0F, PREVIEW_THUMBNAIL_SIZE.toFloat(), PREVIEW_THUMBNAIL_SIZE.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        canvas.scale(scale, scale, 0F, 0F)
        canvas.translate((PREVIEW_THUMBNAIL_SIZE / scale - bgWidth) / 2f, (PREVIEW_THUMBNAIL_SIZE / scale - bgHeight) / 2f)
        // Falls back to the background's own bitmap or video frame when the record has no
        // backgroundBitmap.
        val backgroundBitmap = currentEditRecord.backgroundBitmap ?: currentEditRecord.background.backgroundBitmapOrVideoFrame
        if (backgroundBitmap == null) {
            // With no image, the thumbnail holds only the shader fill.
            previewThumbnailMap[currentEditRecord.background.title] = bitmap
            return
        }
        canvas.drawBitmap(backgroundBitmap, 0F, 0F, paint)
        currentEditRecord.characters.forEach {
            // Only stable characters with both a content and a mask bitmap change the background;
            // each is drawn through its positionMatrix.
            if (it.isStable && it.contentBitmap != null && it.maskBitmap != null) {
                // DST_IN keeps the drawn background only where the content bitmap has alpha, and
                // DST_OUT then clears it where the mask bitmap has alpha.
                xferPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(it.contentBitmap!!, it.positionMatrix, xferPaint)
                xferPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                canvas.drawBitmap(it.maskBitmap!!, it.positionMatrix, xferPaint)
            }
        }

        // Puts the mode back to DST_IN because the loop leaves DST_OUT and generate reuses this
        // paint for the sky mask.
        xferPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        canvas.restore()

        previewThumbnailMap[currentEditRecord.background.title] = bitmap
    }

    /**
     * Recycles each stored bitmap that is not already recycled, then empties the map.
     */
    fun clear() {
        previewThumbnailMap.forEach {
            if (!it.value.isRecycled) {
                it.value.recycle()
            }
        }
        previewThumbnailMap.clear()
    }

    /**
     * Order matters: the background comes first, then the sky, then the pasters; onlyBackground
     * stops after the background.
     */
    fun generate(context: Context, currentEditRecord: ImageEditRecord, onlyBackground: Boolean = false) {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val xferPaint = Paint(Paint.FILTER_BITMAP_FLAG)
        // DST_IN lets a mask drawn with this paint keep content only where the mask has alpha.
        xferPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        val shaderPaint = Paint()
        shaderPaint.shader = DrawUtil.getTransparentShader(context)

        val bgWidth = currentEditRecord.bgWidth
        val bgHeight = currentEditRecord.bgHeight
        // Taking the larger ratio makes the stage cover the whole thumbnail. A 1080x1920 stage
        // gives max(160/1080, 160/1920) = 0.148, so the width fills 160 pixels and the height
        // overflows and is cropped.
        val scale = (PREVIEW_THUMBNAIL_SIZE / bgWidth.toFloat()).coerceAtLeast(PREVIEW_THUMBNAIL_SIZE / bgHeight.toFloat())
        generateBackgroundBitmap(shaderPaint, scale, bgWidth, bgHeight, currentEditRecord, paint, xferPaint)

        if (onlyBackground) {
            return
        }

        if (currentEditRecord.sky != null) {
            val bitmap = Bitmap.createBitmap(PREVIEW_THUMBNAIL_SIZE, PREVIEW_THUMBNAIL_SIZE, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawRect(0F, 0F, PREVIEW_THUMBNAIL_SIZE.toFloat(),
                    PREVIEW_THUMBNAIL_SIZE.toFloat(), shaderPaint)

            canvas.saveLayer(0F, 0F, PREVIEW_THUMBNAIL_SIZE.toFloat(), PREVIEW_THUMBNAIL_SIZE.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            canvas.scale(scale, scale, 0F, 0F)
            canvas.translate((PREVIEW_THUMBNAIL_SIZE / scale - bgWidth) / 2f,
                    (PREVIEW_THUMBNAIL_SIZE / scale - bgHeight) / 2f)
            val sky = currentEditRecord.sky
            // Without fused sky content, the sky thumbnail stores only the shader fill and
            // generate returns at once, so no paster thumbnails are drawn on this call.
            val contentBitmap = sky.contentBitmapWithFusion ?: run {
                previewThumbnailMap[currentEditRecord.sky.title] = bitmap
                return
            }
            canvas.drawBitmap(contentBitmap, 0F, 0F, paint)
            // Clips the sky content to the mask inside the offscreen layer before restore
            // composites it onto the fill.
            canvas.drawBitmap(currentEditRecord.sky.maskBitmap!!, 0F, 0F, xferPaint)
            canvas.restore()

            previewThumbnailMap[currentEditRecord.sky.title] = bitmap
        }
        currentEditRecord.pasters.forEach { paster ->
            generatePaster(paster, shaderPaint, scale, bgWidth, bgHeight)
        }
    }

    /**
     * Returns the live map behind a read-only type, so later generate, update and clear calls
     * change what the caller sees.
     */
    fun getThumbnailMap(): Map<String, Bitmap> {
        return previewThumbnailMap
    }

    /**
     * Redraws only the background entry, because onlyBackground makes generate stop before the sky
     * and the pasters.
     */
    @WorkerThread
    fun updateBackgroundBitmap(context: Context, currentEditRecord: ImageEditRecord) {
        generate(context, currentEditRecord, true)
    }

    /**
     * An id that matches no paster leaves the map unchanged; otherwise the paint and scale are
     * built the same way generate builds them.
     */
    fun updatePaster(context: Context, currentEditRecord: ImageEditRecord, pasterId: String) {
        val paster = currentEditRecord.pasters.find { it.id == pasterId }
        if (paster != null) {
            val paint = Paint()
            paint.shader = DrawUtil.getTransparentShader(context)
            val bgWidth = currentEditRecord.bgWidth
            val bgHeight = currentEditRecord.bgHeight
            val scale = (PREVIEW_THUMBNAIL_SIZE / bgWidth.toFloat()).coerceAtLeast(PREVIEW_THUMBNAIL_SIZE / bgHeight.toFloat())
            generatePaster(paster, paint, scale, bgWidth, bgHeight)
        }
    }
}
