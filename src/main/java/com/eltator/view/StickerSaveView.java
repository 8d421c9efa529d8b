/*
 * Animates a sticker bitmap from its on-screen position to a target point while it shrinks, and
 * draws a white outline around it. start maps the bitmap through the caller's position matrix to
 * find its center, builds a quadratic curve from that center to the target in start-relative
 * coordinates, and runs a 600 ms accelerating 0 to 1 animator. Each update samples the curve at
 * that fraction of its length into mCurrPos and redraws. onDraw scales the positioned bitmap about
 * its own center from full size down to minScale and offsets it by mCurrPos. When the animator
 * ends, the bitmap is cleared and the listener is notified.
 */
package com.eltator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;

/**
 * 贴纸保存自定义View
 * 贴纸沿二次贝塞尔曲线移向目标点并逐渐缩小
 */
public class StickerSaveView extends View {

    private Paint mPaint;
    private Path mPath;
    private PathMeasure mPathMeasure;

    private float[] mCurrPos;
    private float mProgress;
    private Matrix mCacheMatrix;

    private Bitmap mBitmap;
    private Matrix mPositionMatrix;
    /**
     * Final scale at progress 1; onDraw scales by minScale + (1 - minScale) * (1 - progress), so
     * progress 0, 0.5 and 1 give 1.0, 0.55 and 0.1.
     */
    private float minScale = 0.1f;
    /**
     * Reused buffer overwritten on every draw; getCornerPoints returns this same array.
     */
    public float[] mPointsForMap = new float[8]; // 用于坐标转换的数组

    private long mDuration = 600;

    private ValueAnimator mAnimator;

    public StickerSaveView(Context context) {
        this(context, null);
    }

    public StickerSaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerSaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initPaint();
    }

    private void init() {
        mPath = new Path();
        mPathMeasure = new PathMeasure(mPath, false);
        mCurrPos = new float[2];
        mCacheMatrix = new Matrix();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(Utils.dip2px(2));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // 缩放
        mCacheMatrix.set(mPositionMatrix);
        // preScale acts before the position matrix, so the shrink is about the bitmap's own
        // center. The pivot uses integer division, so an odd width of 101 pivots at 50.
        mCacheMatrix.preScale(minScale + (1 - minScale) * (1 - mProgress), minScale + (1 - minScale) * (1 - mProgress),
                mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
        // 平移
        mCacheMatrix.postTranslate(mCurrPos[0], mCurrPos[1]);
        // 绘制图形
        canvas.drawBitmap(mBitmap, mCacheMatrix, mPaint);
        // 绘制线框
        float[] pointToDraw = getCornerPoints(mBitmap.getWidth(), mBitmap.getHeight());
        // The corners are mapped through the same mCacheMatrix, so the frame follows the bitmap as
        // it shrinks and moves.
        drawRect(canvas, pointToDraw, mPaint);
    }

    private void createPathBy(PointF startPoint, PointF endPoint) {
        mPath.reset();
        // 控制点取终点的横向偏移、纵向上移400，形成二次贝塞尔曲线
        PointF controlPoint = new PointF(endPoint.x - startPoint.x, -400.0F);
        mPath.moveTo(0, 0);
        // Example: start (100,500) and end (300,50) give a path from (0,0) through control
        // (200,-400) to (200,-450). Because the path is start-relative, onDraw adds mCurrPos as a
        // post-translation.
        mPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x - startPoint.x, endPoint.y - startPoint.y);
        // A PathMeasure reads its path when it is created, so it is rebuilt here; the one from
        // init measured the empty path.
        mPathMeasure = new PathMeasure(mPath, false);
    }

    private void drawRect(Canvas canvas, float[] points, Paint paint) {
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        canvas.drawLine(points[2], points[3], points[4], points[5], paint);
        canvas.drawLine(points[4], points[5], points[6], points[7], paint);
        canvas.drawLine(points[6], points[7], points[0], points[1], paint);
    }

    /**
     * Maps the corners (0,0), (w,0), (w,h), (0,h) in the order drawRect connects them.
     */
    private float[] getCornerPoints(int width, int height) {
        mPointsForMap[0] = 0;
        mPointsForMap[1] = 0;

        mPointsForMap[2] = width;
        mPointsForMap[3] = 0;

        mPointsForMap[4] = width;
        mPointsForMap[5] = height;

        mPointsForMap[6] = 0;
        mPointsForMap[7] = height;

        mCacheMatrix.mapPoints(mPointsForMap);
        return mPointsForMap;
    }

    private void updateAnimation(ValueAnimator animation) {
        mProgress = (float) animation.getAnimatedValue();
        // Samples the point at length × progress along the curve; the accelerating interpolator
        // makes the sticker speed up, and mProgress also drives the scale in onDraw.
        mPathMeasure.getPosTan(mPathMeasure.getLength() * mProgress, mCurrPos, null);
        invalidate();
    }

    /**
     * 开始保存贴纸动画
     *
     * @param bitmap            贴纸图层
     * @param positionMatrix    位置矩阵
     * @param photoAlbumPalcePF 终点位置
     */
    public void start(Bitmap bitmap, Matrix positionMatrix, PointF photoAlbumPalcePF) {
        // Cancelling a running animator fires its cancel and then its end callbacks, which clear
        // mBitmap and notify the save listener for the old sticker before the new bitmap is
        // assigned below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mBitmap = bitmap;
        mPositionMatrix = positionMatrix;
        // 获取出发点
        float[] srcPoint = new float[4];
        srcPoint[0] = 0;
        srcPoint[1] = 0;
        srcPoint[2] = bitmap.getWidth();
        srcPoint[3] = bitmap.getHeight();
        positionMatrix.mapPoints(srcPoint);
        // Midpoint of the mapped top-left and bottom-right corners. Example: a 200x100 bitmap
        // translated by (50,80) maps to (50,80) and (250,180), giving center (150,130).
        PointF startPointF = new PointF((srcPoint[0] + srcPoint[2]) / 2, (srcPoint[1] + srcPoint[3]) / 2);

        createPathBy(startPointF, photoAlbumPalcePF);
        mAnimator = ValueAnimator.ofFloat(0, 1.0f);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(animation -> updateAnimation(animation));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mBitmap = null;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBitmap = null;
                invalidate();
                // ValueAnimator also calls onAnimationEnd after a cancel, so the listener hears
                // cancelled runs as well as completed ones.
                if (mOnStickerSaveListener != null) {
                    mOnStickerSaveListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    private OnStickerSaveListener mOnStickerSaveListener;

    /**
     * The listener may be null; onAnimationEnd checks for null before calling it.
     */
    public void setOnStickerSaveListener(OnStickerSaveListener listener) {
        mOnStickerSaveListener = listener;
    }

    public interface OnStickerSaveListener {
        void onAnimationEnd();
    }
}
