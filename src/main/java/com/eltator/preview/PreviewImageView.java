/*
 * Zoom works by scaling the whole view between 1 and MAX_SCALE, so getScaleX is the zoom level
 * everywhere, and returning to 1 also clears any offset. Each touch goes first to the pinch
 * detector, then to the tap and double-tap detector. Only while drag-to-finish is on, the view is
 * unzoomed and one finger is down does it also go to the drag handling, which moves the view
 * vertically and reports progress. init must run before touches are handled; until then the view
 * behaves as a plain ImageView.
 */
package com.eltator.preview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.eltator.view.listener.OnImageLoadedListener;

import unnamed.OnDragToFinishListener;
import unnamed.OnOutsidePhotoTapListener;
import unnamed.OnPhotoTapListener;

/**
 * The picture of a work's preview: pinch or double tap zooms it (while zoomable), a tap on the
 * picture or beside it is told apart, and, while it is not zoomed, dragging it up or down by the
 * threshold closes the preview (the listener hears how far it has gone). A picture that arrives
 * is told to the loaded listener.
 */
public class PreviewImageView extends AppCompatImageView {

    /**
     * Zoom is clamped to 1..3; pinching never shrinks below the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private GestureDetector mGestures;
    private ScaleGestureDetector mScaleGestures;
    private boolean mZoomable = true;
    private boolean mDragToFinish;
    /**
     * In pixels; a drag starts after a tenth of it, 40 with this default.
     */
    private int mDragThreshold = 400;
    private OnDragToFinishListener mDragListener;
    private OnImageLoadedListener mLoadedListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnOutsidePhotoTapListener mOutsideTapListener;
    /**
     * Raw screen y, since the view's own y moves with its translation while dragging.
     */
    private float mDownY;
    private boolean mDragging;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the gestures; run once after construction. */
    public void init() {
        setScaleType(ScaleType.FIT_CENTER);
        mScaleGestures = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mZoomable) {
                    return false;
                }
                // Scale compounds on the current one: at 1.5, a factor of 1.2 asks for 1.8.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoomable) {
                    // Toggles: any zoom above 1 goes back to 1, otherwise to 2.
                    setZoom(getScaleX() > 1f ? 1f : 2f);
                }
                return true;
            }
        });
    }

    private void setZoom(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // At 1 the offsets go too, so reverseScale and setZoomable(false) also undo a drag offset.
        if (scale == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    /** Where the picture lies in the view, or null without one. */
    private RectF pictureBounds() {
        Drawable drawable = getDrawable();
        // An empty or sizeless drawable counts as no picture, so every tap goes the outside way.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix places the drawable in the content area; the padding offset brings it
        // into view coordinates.
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    private void onTap(float x, float y) {
        RectF bounds = pictureBounds();
        if (bounds != null && bounds.contains(x, y)) {
            if (mPhotoTapListener != null) {
                // Position as fractions of the picture: x 150 on bounds starting at 100 and 200
                // wide gives 0.25.
                mPhotoTapListener.onPhotoTap(this, (x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height());
            }
        } else if (mOutsideTapListener != null) {
            mOutsideTapListener.onOutsidePhotoTap(this);
        } else {
            // With no outside listener, a tap beside the picture becomes a plain click.
            performClick();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestures == null) {
            return super.onTouchEvent(event);
        }
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        // A second finger stops feeding the drag, leaving the gesture to the pinch detector.
        if (mDragToFinish && getScaleX() == 1f && event.getPointerCount() == 1) {
            handleDrag(event);
        }
        // Always true, so this view keeps every later event of a gesture.
        return true;
    }

    private void handleDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mDownY;
                // Once started, the drag follows every pixel, even back inside the starting
                // distance.
                if (mDragging || Math.abs(dy) > mDragThreshold / 10f) {
                    mDragging = true;
                    setTranslationY(dy);
                    if (mDragListener != null) {
                        // Progress is the distance over the threshold, capped at 1: 200 of 400
                        // gives 0.5.
                        mDragListener.onDragged(Math.min(1f, Math.abs(dy) / mDragThreshold));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing moved past the start distance, as in a tap: nothing to undo.
                if (!mDragging) {
                    break;
                }
                mDragging = false;
                if (Math.abs(getTranslationY()) >= mDragThreshold && mDragListener != null) {
                    // Turned off before onDismiss so later events cannot dismiss twice.
                    mDragToFinish = false;
                    mDragListener.onDismiss();
                } else {
                    // Short of the threshold, or with no listener, the view slides back over 200
                    // ms, reporting falling progress.
                    ValueAnimator back = ValueAnimator.ofFloat(getTranslationY(), 0f);
                    back.setDuration(200);
                    back.addUpdateListener(animation -> {
                        float value = (Float) animation.getAnimatedValue();
                        setTranslationY(value);
                        if (mDragListener != null) {
                            mDragListener.onDragged(Math.min(1f, Math.abs(value) / mDragThreshold));
                        }
                    });
                    back.start();
                }
                break;
        }
    }

    public void enableDragToFinish(boolean enabled) {
        mDragToFinish = enabled;
    }

    public void setDragToFinishListener(int thresholdPx, OnDragToFinishListener listener) {
        // At least 1 pixel, since progress divides by it.
        mDragThreshold = Math.max(1, thresholdPx);
        mDragListener = listener;
        mDragToFinish = true;
    }

    /** Back to the unzoomed, undragged picture. */
    public void reverseScale() {
        setZoom(1f);
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            setZoom(1f);
        }
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        mLoadedListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsideTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && mLoadedListener != null) {
            mLoadedListener.onImageLoaded(this);
        }
    }
}
