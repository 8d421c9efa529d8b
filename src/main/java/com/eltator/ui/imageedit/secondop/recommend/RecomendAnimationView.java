/*
 * Draws one character's content bitmap under a matrix that animates from a start transform to an
 * end transform. The bitmap is masked by its mask bitmap and outlined in white. startAnim installs
 * the base matrix, the bitmaps and the start matrix, then posts animateContentMatrix to the UI
 * thread. There a 200 ms linear ValueAnimator interpolates the matrix with MatrixEvaluator and
 * invalidates on every frame. drawOnImage composites each frame in its own layer so the DST_IN
 * mask cuts only the character. updateContentBitmap sets bitmaps and matrix directly without
 * animating.
 */
package com.eltator.ui.imageedit.secondop.recommend;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.util.MatrixEvaluator;
import com.eltator.ui.imageedit.widget.AutoFollowOverlayView;

public class RecomendAnimationView extends AutoFollowOverlayView {

    /**
     * Enlarges the layer bounds by 1% before mapping. Because the rect starts at 0,0, only the
     * right and bottom edges grow: a 400x300 bitmap gives 404x303.
     */
    private static final float resizeScale = 1.01F;

    private Paint mEdgePaint, mContentPaint, mMaskPaint;

    private Bitmap matrixContentBitmap, maskContentBitmap;

    private RectF mCachedRectF = new RectF();

    private Matrix contentBitmapMatrix;

    private float[] mPointsForMap = new float[8];

    public RecomendAnimationView(Context context) {
        this(context, null);
    }

    public RecomendAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mEdgePaint = createScaleWidthPaint(Utils.dip2px(getContext(), 1f), Color.WHITE);
        mContentPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the already drawn content only where the mask has alpha, scaled by that
        // alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void drawOnImage(Canvas canvas) {
        canvas.save();
        if (matrixContentBitmap != null) {
            // Layer bounds are the bitmap's rectangle mapped through the current matrix, so the
            // offscreen layer covers just the moving character.
            mCachedRectF.set(0, 0, matrixContentBitmap.getWidth() * resizeScale, matrixContentBitmap.getHeight() * resizeScale);
            contentBitmapMatrix.mapRect(mCachedRectF);
            // Content and mask are composited inside this layer. Without it, DST_IN would also
            // erase whatever the canvas already held.
            canvas.saveLayer(mCachedRectF, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(matrixContentBitmap, contentBitmapMatrix, mContentPaint);
            canvas.drawBitmap(maskContentBitmap, contentBitmapMatrix, mMaskPaint);
            // The border is drawn after the mask pass, so the mask does not cut it. It uses the
            // same matrix, so it traces the character's edges.
            drawRect(canvas, getCornerPoints(contentBitmapMatrix), mEdgePaint);
            // This restore composites the layer. The outer restore below pairs with the save at
            // the top of the method.
            canvas.restore();
        }
        canvas.restore();
    }

    public void startAnim(IImageEditView imageEditView, Bitmap bitmap, ImageEditRecord.Character character, Matrix contentMatrix, Matrix matrix, AnimatorListenerAdapter animatorListenerAdapter) {
        // The overlay is set up from the edit view's base matrix and the size of the bitmap passed
        // in.
        super.setup(imageEditView.getBaseMatrix(), bitmap.getWidth(), bitmap.getHeight());
        matrixContentBitmap = character.getContentBitmap();
        maskContentBitmap = character.getMaskBitmap();
        contentBitmapMatrix = contentMatrix;
        // Bitmaps and the start matrix are set before posting, so any draw before the animator
        // starts shows the character at its start position.
        VersaExecutor.uiThread().execute(() -> animateContentMatrix(contentMatrix, matrix, animatorListenerAdapter));
    }

    private void animateContentMatrix(Matrix startMat, Matrix endMat, AnimatorListenerAdapter adapter) {
        invalidate();
        ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(), startMat, endMat);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame replaces the drawn matrix with the evaluator's value between startMat
                // and endMat.
                contentBitmapMatrix = (Matrix) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        // The caller's adapter receives start and end events. NewRecommendOverlayView uses them to
        // hide and show the real character.
        animator.addListener(adapter);
        animator.start();
    }

    public void updateContentBitmap(Bitmap bitmap, Bitmap bitmap2, Matrix matrix) {
        matrixContentBitmap = bitmap;
        maskContentBitmap = bitmap2;
        contentBitmapMatrix = matrix;
        invalidate();
    }

    /**
     * 画四条线,
     *
     * @param canvas 画布
     * @param pts    四个点，你可以使用getCornerPoints函数去获取的.
     * @param paint  画笔.
     */
    private void drawRect(Canvas canvas, float[] pts, Paint paint) {
        // Consecutive corner pairs are joined and the last is joined back to the first, so points
        // must go around the quad in order.
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint);
        canvas.drawLine(pts[2], pts[3], pts[4], pts[5], paint);
        canvas.drawLine(pts[4], pts[5], pts[6], pts[7], paint);
        canvas.drawLine(pts[6], pts[7], pts[0], pts[1], paint);
    }

    /**
     * 获取bitmap四个角点
     *
     * @param matrix 变换之后的matrix.
     * @return 四个角的数组，char在bitmap中的位置是依次是左上，右上，右下，左下
     */
    private float[] getCornerPoints(Matrix matrix) {
        // Unmapped layout is top-left (0,1), top-right (2,3), bottom-right (4,5), bottom-left
        // (6,7). For example, 100x50 gives [0,0,100,0,100,50,0,50] before mapping.
        int width = matrixContentBitmap.getWidth();
        int height = matrixContentBitmap.getHeight();
        mPointsForMap[0] = mPointsForMap[6] = 0;
        mPointsForMap[3] = mPointsForMap[1] = 0;
        mPointsForMap[2] = mPointsForMap[4] = width;
        mPointsForMap[5] = mPointsForMap[7] = height;
        // Mapped in place into the shared array. The result is overwritten by the next call and
        // must not be kept.
        matrix.mapPoints(mPointsForMap);
        return mPointsForMap;
    }
}
