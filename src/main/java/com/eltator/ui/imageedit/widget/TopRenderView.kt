/*
 * Draws the Character and StickerDefault pasters of an edit record, each through its own mask and
 * blend mode. onDraw, drawOperatingPaster, drawPasters and drawScaleBitmap choose which pasters to
 * draw and under which matrix, and drawPasterForExport renders one paster into its own bitmap.
 * Every one of them ends in drawPasterInternal. The IImageRenderView passed to setImageRenderView
 * supplies the clip rectangle, the base matrix and the latest record; without it onDraw,
 * drawOperatingPaster and drawScaleBitmap draw nothing.
 */
package com.eltator.ui.imageedit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.cache.StickerDefault
import com.eltator.ui.imageedit.secondop.blend.BlendUtils

class TopRenderView : View {
    /**
     * Scratch rectangle that holds each paster's mapped bounds; every paster drawn overwrites it.
     */
    private val mCachedRectF = RectF()
    private lateinit var mContentPaint: Paint
    /**
     * init gives this paint DST_IN, so drawing the mask keeps the content only where the mask has
     * alpha.
     */
    private lateinit var mMaskPaint: Paint
    private lateinit var mBlendPaint: Paint

    private var mImageRenderView: IImageRenderView? = null

    /**
     * getScaleMatrix returns this one instance every time, so each call overwrites the previous
     * result.
     */
    private var resizeMatrix: Matrix = Matrix()

    /**
     * Copies the matrix and divides all of its output by scale; with scale 2, a point the matrix
     * maps to (100, 40) ends up at (50, 20). The input matrix is not changed.
     */
    fun getScaleMatrix(matrix: Matrix, scale: Float): Matrix {
        resizeMatrix.set(matrix)
        resizeMatrix.postScale(1 / scale, 1 / scale)
        return resizeMatrix
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mContentPaint = Paint()
        mMaskPaint = Paint()
        mMaskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mBlendPaint = Paint()
    }

    /**
     * Draws one paster in the same clip and base-matrix space as onDraw; a null paster or a
     * missing render view draws nothing.
     */
    fun drawOperatingPaster(canvas: Canvas, operatingPaster: Paster?) {
        if (operatingPaster != null) {
            val imageRenderView = mImageRenderView ?: return
            // The clip is set before save, so it stays in force after the restore below.
            canvas.clipRect(imageRenderView.getDisplayMatrix())

            canvas.save()
            canvas.setMatrix(imageRenderView.getBaseMatrix())

            drawPasterInternal(
                canvas, operatingPaster,
                withFusion = true, withAlpha = true, skipMatrix = false,
                mContentPaint = mContentPaint, mMaskPaint = mMaskPaint,
                mBlendPaint = mBlendPaint, mCachedRectF = mCachedRectF
            )
            canvas.restore()
        }
    }

    /**
     * Draws the paster at the origin of a new ARGB_8888 bitmap sized to the paster, ignoring its
     * position matrix. It uses the view's shared paints and scratch rectangle.
     */
    @MainThread
    fun drawPasterForExport(paster: Paster): Bitmap {
        val outputBitmap = Bitmap.createBitmap(paster.width, paster.height, Bitmap.Config.ARGB_8888)
        val backCanvas = Canvas(outputBitmap)
        drawPasterInternal(
            backCanvas, paster, withFusion = true, withAlpha = true, skipMatrix = true,
            mContentPaint = mContentPaint,
            mMaskPaint = mMaskPaint,
            mBlendPaint = mBlendPaint,
            mCachedRectF = mCachedRectF
        )
        return outputBitmap
    }

    fun drawPasters(
        canvas: Canvas,
        record: ImageEditRecord,
        sticker: Boolean,
        withFusion: Boolean,
        withAlpha: Boolean
    ) {
        // Sorts a copy, so the record's own list keeps its order. Character pasters are always
        // drawn, StickerDefault only when sticker is true, and other types are skipped.
        val pasters = ArrayList<Paster>()
        pasters.addAll(record.pasters)
        pasters.sort()
        for (paster in pasters) {
            if (paster is ImageEditRecord.Character) {
                drawPasterInternal(
                    canvas, paster, withFusion, withAlpha, skipMatrix = false,
                    mContentPaint = mContentPaint, mMaskPaint = mMaskPaint,
                    mBlendPaint = mBlendPaint, mCachedRectF = mCachedRectF
                )
            } else if (paster is StickerDefault && sticker) {
                drawPasterInternal(
                    canvas, paster, withFusion, withAlpha, skipMatrix = false,
                    mContentPaint = mContentPaint, mMaskPaint = mMaskPaint,
                    mBlendPaint = mBlendPaint, mCachedRectF = mCachedRectF
                )
            }
        }
    }

    /**
     * Draws every paster of the latest record with its position matrix shrunk by scaleValue, with
     * no clip or base matrix; unlike drawPasters, it sorts the record's list in place.
     */
    fun drawScaleBitmap(scaleValue: Float, canvas: Canvas, withFusion: Boolean, withAlpha: Boolean) {
        val imageRenderView = mImageRenderView
        if (imageRenderView != null) {
            val mImageEditRecord = imageRenderView.getLastRecord()
            val pasters = mImageEditRecord.pasters
            pasters.sort()
            for (paster in pasters) {
                drawPasterInternal(
                    canvas, paster, withFusion,
                    withAlpha, skipMatrix = false,
                    getMatrix = { getScaleMatrix(paster.positionMatrix!!, scaleValue) },
                    mContentPaint = mContentPaint, mMaskPaint = mMaskPaint,
                    mBlendPaint = mBlendPaint, mCachedRectF = mCachedRectF
                )
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val imageRenderView = mImageRenderView ?: return
        if (!imageRenderView.needChildDraw()) return
        val displayMatrix = imageRenderView.getDisplayMatrix()
        canvas.clipRect(displayMatrix)

        canvas.save()
        // setMatrix replaces the canvas matrix rather than adding to it, so each paster's position
        // matrix is applied in the base matrix's space.
        canvas.setMatrix(imageRenderView.getBaseMatrix())

        val mImageEditRecord = imageRenderView.getLastRecord()
        val pasters = mImageEditRecord.pasters

        // Sorts the record's own list in place, so anything else that reads the record sees this
        // order too.
        pasters.sort()
        for (paster in pasters) {
            drawPasterInternal(
                canvas, paster, withFusion = true, withAlpha = true,
                skipMatrix = false,
                mContentPaint = mContentPaint, mMaskPaint = mMaskPaint,
                mBlendPaint = mBlendPaint, mCachedRectF = mCachedRectF
            )
        }
        canvas.restore()
    }

    fun setImageRenderView(mImageRenderView: IImageRenderView) {
        this.mImageRenderView = mImageRenderView
    }

    companion object {
        /**
         * Makes new bitmap-filtering paints and a new rectangle on each call, so it shares no
         * state with any view. A null getMatrix falls back to the position matrix, because passing
         * null would not trigger the default parameter.
         */
        fun drawCharacter(
            canvas: Canvas,
            character: Paster,
            withFusion: Boolean,
            withAlpha: Boolean,
            useBlendPaint: Boolean,
            getMatrix: (() -> Matrix)?
        ) {
            val mContentPaint = Paint(Paint.FILTER_BITMAP_FLAG)
            val mMaskPaint = Paint(Paint.FILTER_BITMAP_FLAG)
            mMaskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            val mBlendPaint = Paint(Paint.FILTER_BITMAP_FLAG)
            val mCachedRectF = RectF()
            if (getMatrix == null) {
                drawPasterInternal(
                    canvas = canvas, paster = character,
                    withFusion = withFusion,
                    withAlpha = withAlpha,
                    mContentPaint = mContentPaint,
                    mMaskPaint = mMaskPaint,
                    mBlendPaint = mBlendPaint,
                    mCachedRectF = mCachedRectF,
                    useBlendPaint = useBlendPaint
                )
            } else {
                drawPasterInternal(
                    canvas = canvas,
                    paster = character,
                    withFusion = withFusion,
                    withAlpha = withAlpha,
                    mContentPaint = mContentPaint,
                    mMaskPaint = mMaskPaint,
                    mBlendPaint = mBlendPaint,
                    mCachedRectF = mCachedRectF,
                    useBlendPaint = useBlendPaint, getMatrix = getMatrix
                )
            }
        }

        /**
         * Skips hidden pasters and any paster whose content or mask is null; only Character and
         * StickerDefault have a mask, so other types never draw. The content is drawn into a
         * layer, the mask trims it, and restore then composites the layer using the blend
         * xfermode.
         */
        fun drawPasterInternal(
            canvas: Canvas,
            paster: Paster,
            withFusion: Boolean,
            withAlpha: Boolean,
            mContentPaint: Paint,
            mMaskPaint: Paint,
            mBlendPaint: Paint,
            mCachedRectF: RectF,
            skipMatrix: Boolean = false,
            useBlendPaint: Boolean = true,
            getMatrix: (() -> Matrix) = { paster.positionMatrix }
        ) {
            if (paster.isHide) return
            val contentBitmap =
                if (withFusion) paster.contentBitmapWithFusion else paster.contentBitmap
            val maskBitmap = when (paster) {
                is ImageEditRecord.Character -> paster.maskBitmap
                is StickerDefault -> paster.maskBitmap
                else -> null
            }
            if (contentBitmap == null || maskBitmap == null) return
            // The layer bounds start at the content bitmap's size and are then mapped by the
            // matrix; under a 2× scale, a 200×100 bitmap gives a 400×200 layer.
            mCachedRectF.set(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat())
            if (!skipMatrix) {
                getMatrix().mapRect(
                    mCachedRectF
                )
            }
            // The xfermode is set even when useBlendPaint is false, but in that case the layer is
            // composited with no paint, so the blend mode has no effect.
            mBlendPaint.xfermode = BlendUtils.getXfermode(paster.blendType)
            if (useBlendPaint) {
                canvas.saveLayer(mCachedRectF, mBlendPaint, Canvas.ALL_SAVE_FLAG)
            } else {
                canvas.saveLayer(mCachedRectF, null, Canvas.ALL_SAVE_FLAG)
            }
            // withAlpha maps paster.alpha onto 0–255, so 0.5 gives 127. The earlier alpha is
            // restored afterwards because the same paint is reused for the next paster.
            val oricAlpha = mContentPaint.alpha
            if (withAlpha) {
                mContentPaint.alpha = (paster.alpha * 255).toInt()
            }
            if (skipMatrix) {
                canvas.drawBitmap(contentBitmap, 0f, 0f, mContentPaint)
                canvas.drawBitmap(maskBitmap, 0f, 0f, mMaskPaint)
            } else {
                canvas.drawBitmap(contentBitmap, getMatrix(), mContentPaint)
                canvas.drawBitmap(maskBitmap, getMatrix(), mMaskPaint)
            }
            mContentPaint.alpha = oricAlpha
            canvas.restore()
        }
    }
}
