/*
 * Draws a freehand clearing stroke over the image, plus a circular scope that repeats the bitmap
 * and stroke around the finger in a corner away from it. A touch down starts a new ClearItem path
 * at the current pen width and places the scope at once. Each move extends the path, and when the
 * finger enters the scope it animates the scope to another corner. Up or cancel appends the item
 * to the saved list and notifies the listener. The bitmap, pen width, saved list and listener must
 * be set before the first gesture, since touch and draw code use them without null checks.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.ui.imageedit.util.MathUtil;
import com.eltator.ui.imageedit.util.PointFEvaluator;
import com.eltator.ui.imageedit.util.RecoverableList;
import com.eltator.ui.imageedit.widget.AutoFollowOverlayView;

public class ClearPenOverlayView extends AutoFollowOverlayView {
    private Paint mPaint;
    private Paint mScopeBorderPaint;
    /**
     * Circle centred at the origin, rebuilt in onBaseMatrixChanged; it is used as a clip after the
     * canvas is translated to mScopeCenter.
     */
    private Path mScopeCirclePath;
    /**
     * Kept as a UI size and read through valueOnImage() wherever it is used in image coordinates.
     */
    private FixedUIFloat mScopeCircleRadius;
    /**
     * Stroke of the gesture in progress; it is null between gestures, which drawOnImage checks
     * before drawing.
     */
    private ThirdlyRecord.ClearItem mCurrentClearItem;
    private FixedUIFloat mScopePadding;
    /**
     * Latest touch point of the gesture; it is null between gestures, which stops drawFocusCircle.
     */
    private PointF mFocusPoint;
    private Bitmap mBitmap;
    /**
     * Current scope centre in image coordinates, replaced on every animation frame.
     */
    private PointF mScopeCenter;
    /**
     * Non-null only while a scope move runs, so ACTION_MOVE does not start a second animation on
     * top of it.
     */
    private Animator mScopeAnim;
    /**
     * Width already converted by actualToDraw, shared by the stroke paint and each new ClearItem.
     */
    private float mPenWidth;
    private Paint mPenHeadPaint;
    private RecoverableList<ThirdlyRecord.ClearItem> mSavedClearItems;
    private OnClearItemUpdateListener mOnClearItemUpdateListener;

    public ClearPenOverlayView(Context context) {
        this(context, null);
    }

    public ClearPenOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each animation frame takes the evaluated point as the new centre and asks for a redraw.
     */
    private void updateScopeCenter(ValueAnimator valueAnimator) {
        mScopeCenter = (PointF) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void drawClearPath(Canvas canvas) {
        canvas.drawPath(mCurrentClearItem.getPath(), mPaint);
        // The ring's radius plus half its stroke width equals half the item width, so the ring's
        // outer edge meets the stroke edge: width 20 with a head stroke of 2 gives radius 9.
        float penHeadRadius = (mCurrentClearItem.getWidth() - mPenHeadPaint.getStrokeWidth()) / 2;
        canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, penHeadRadius, mPenHeadPaint);
    }

    private void drawFocusCircle(Canvas canvas) {
        if (mFocusPoint == null) return;
        // Save and restore with a count so that the translate and clip apply only to the scope
        // contents, not to the border drawn after the restore.
        int count = canvas.save();
        canvas.translate(mScopeCenter.x, mScopeCenter.y);
        canvas.clipPath(mScopeCirclePath);
        PointF focusPoint = new PointF(mFocusPoint.x, mFocusPoint.y);
        float focusCircleRadius = mScopeCircleRadius.valueOnImage();
        // Clamps the point at least one radius inside the image so the scope never shows area past
        // the edge: with radius 64 and image width 1000, x 30 becomes 64 and x 980 becomes 936.
        if (focusPoint.x < focusCircleRadius) {
            focusPoint.x = focusCircleRadius;
        } else if (focusPoint.x > mImageWidth - focusCircleRadius) {
            focusPoint.x = mImageWidth - focusCircleRadius;
        }
        if (focusPoint.y < focusCircleRadius) {
            focusPoint.y = focusCircleRadius;
        } else if (focusPoint.y > mImageHeight - focusCircleRadius) {
            focusPoint.y = mImageHeight - focusCircleRadius;
        }
        // Shifting by the negative focus point puts that point of the bitmap at the scope centre;
        // the path copy gets the same shift so the stroke lines up with the image.
        canvas.drawBitmap(mBitmap, -focusPoint.x, -focusPoint.y, null);
        Path path = new Path(mCurrentClearItem.getPath());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-focusPoint.x, -focusPoint.y);
        path.transform(matrix);
        canvas.drawPath(path, mPaint);
        canvas.restoreToCount(count);
        // Drawn after restoreToCount so the border is neither clipped nor translated twice.
        canvas.drawCircle(mScopeCenter.x, mScopeCenter.y, mScopeCircleRadius.valueOnImage(), mScopeBorderPaint);
    }

    /**
     * Tries the corners in the order right-top, left-top, right-bottom, left-bottom and returns
     * the first whose centre is more than one radius from the finger, falling back to right-top.
     * With width 1000, padding 10 and radius 64, right-top is (926, 74); a finger at (900, 80) is
     * about 27 away, so left-top (74, 74) is chosen.
     */
    private PointF findScopeCenter() {
        float padding = mScopePadding.valueOnImage();
        float radius = mScopeCircleRadius.valueOnImage();
        float rightTopX = mImageWidth - padding - radius;
        float rightTopY = padding + radius;
        if (MathUtil.distance(rightTopX, rightTopY, mFocusPoint.x, mFocusPoint.y) > radius) {
            return new PointF(rightTopX, rightTopY);
        }
        float leftTopX = padding + radius;
        float leftTopY = padding + radius;
        if (MathUtil.distance(leftTopX, leftTopY, mFocusPoint.x, mFocusPoint.y) > radius) {
            return new PointF(leftTopX, leftTopY);
        }
        float rightBottomX = mImageWidth - padding - radius;
        float rightBottomY = mImageHeight - padding - radius;
        if (MathUtil.distance(rightBottomX, rightBottomY, mFocusPoint.x, mFocusPoint.y) > radius) {
            return new PointF(rightBottomX, rightBottomY);
        }
        float leftBottomX = padding + radius;
        float leftBottomY = mImageHeight - padding - radius;
        if (MathUtil.distance(leftBottomX, leftBottomY, mFocusPoint.x, mFocusPoint.y) > radius) {
            return new PointF(leftBottomX, leftBottomY);
        }
        return new PointF(rightTopX, rightTopY);
    }

    /**
     * Strict comparison, so a finger exactly on the rim does not count as inside.
     */
    private boolean focusInScope() {
        float distance = MathUtil.distance(mFocusPoint.x, mFocusPoint.y, mScopeCenter.x, mScopeCenter.y);
        return distance < mScopeCircleRadius.valueOnImage();
    }

    private void init() {
        mScopeCircleRadius = new FixedUIFloat(Utils.dip2px(64));
        mScopeCirclePath = new Path();
        mScopePadding = new FixedUIFloat(Utils.dip2px(10));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(0x80FF3366);
        // The pen-head ring and scope border share the same paint setup and differ only in stroke
        // width.
        mPenHeadPaint = createScaleWidthPaint(Utils.dip2px(1), 0xFFFFFFFF);
        mScopeBorderPaint = createScaleWidthPaint(Utils.dip2px(2), 0xFFFFFFFF);
    }

    /**
     * Animates from the current centre to the corner chosen for the current finger over 200 ms;
     * both the end and cancel callbacks clear mScopeAnim so a later move can start again.
     */
    private void moveScope() {
        PointF target = findScopeCenter();
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointFEvaluator(new PointF()), mScopeCenter, target);
        valueAnimator.addUpdateListener(animator -> updateScopeCenter(animator));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mScopeAnim = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mScopeAnim = null;
            }
        });
        valueAnimator.setDuration(200);
        // Stored before start() so the field is set while the animation runs and is cleared by its
        // own callbacks.
        mScopeAnim = valueAnimator;
        valueAnimator.start();
    }

    @Override
    public void drawOnImage(Canvas canvas) {
        // Nothing is drawn outside a gesture or while the current path is empty.
        if (mCurrentClearItem == null || mCurrentClearItem.getPath().isEmpty())
            return;
        // The stroke is drawn first so the scope covers it.
        drawClearPath(canvas);
        drawFocusCircle(canvas);
    }

    public RecoverableList<ThirdlyRecord.ClearItem> getSavedClearItems() {
        return mSavedClearItems;
    }

    /**
     * The clip circle is rebuilt at the current image-space radius whenever the base matrix
     * changes, keeping it in step with the border drawn from the same radius.
     */
    @Override
    public void onBaseMatrixChanged(Matrix baseMatrix) {
        super.onBaseMatrixChanged(baseMatrix);
        float radius = mScopeCircleRadius.valueOnImage();
        mScopeCirclePath.reset();
        mScopeCirclePath.addCircle(0, 0, radius, Path.Direction.CW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float x, float y) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                // Each gesture gets its own path and takes the pen width in force at touch down.
                mCurrentClearItem = new ThirdlyRecord.ClearItem(path, mPenWidth);
                mFocusPoint = new PointF(x, y);
                // Placed directly, without animation, so the scope appears at once for the new
                // gesture.
                mScopeCenter = findScopeCenter();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCurrentClearItem.getPath().lineTo(x, y);
                mFocusPoint.set(x, y);
                // A move starts only when none is running and the finger has reached the current
                // scope.
                if (mScopeAnim == null && focusInScope()) {
                    moveScope();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished item goes into the list supplied by setSavedClearItems, so the
                // caller sees it there.
                mSavedClearItems.add(mCurrentClearItem);
                // Clearing both fields ends drawing of the stroke and the scope until the next
                // touch down.
                mCurrentClearItem = null;
                mFocusPoint = null;
                mOnClearItemUpdateListener.onClearItemUpdate();
                invalidate();
                return true;
        }
        // Other actions fall through to the parent view.
        return super.onTouchEvent(event, x, y);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setOnClearItemUpdateListener(OnClearItemUpdateListener onClearItemUpdateListener) {
        mOnClearItemUpdateListener = onClearItemUpdateListener;
    }

    /**
     * Converts the given width with actualToDraw and applies it to the stroke paint; items already
     * started keep their width.
     */
    public void setPenWidth(float penWidth) {
        mPenWidth = actualToDraw(penWidth);
        mPaint.setStrokeWidth(mPenWidth);
    }

    public void setSavedClearItems(RecoverableList<ThirdlyRecord.ClearItem> savedClearItems) {
        mSavedClearItems = savedClearItems;
    }

    /**
     * Called after each finished stroke has been added to the saved list.
     */
    public interface OnClearItemUpdateListener {
        void onClearItemUpdate();
    }
}
