/*
 * Turns raw touch events into drag, fling and scale callbacks on an OnMotionGestureListener. Each
 * event goes first to a ScaleGestureDetector, and then the code follows the active pointer to
 * measure position deltas and velocity. Scale factors reach the listener from the scale detector's
 * callback, while drag deltas are sent only after the scale detector has been seen in progress
 * during a drag. The scale detector is rebuilt whenever a pointer lifts or the gesture is
 * cancelled, so each pinch starts from fresh state.
 */
package com.eltator.ui.workspce.motion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;


public class MotionGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed after every event; the value can be -1 when the pointer id is absent, and the
     * getters then fall back to index 0.
     */
    private int mActivePointerIndex = 0;

    private final float mMinimumVelocity;
    private final float mTouchSlop;

    private float mLastTouchX;
    private float mLastTouchY;

    private boolean mIsDragging;

    private VelocityTracker mVelocityTracker;

    private Context mContext;
    private ScaleGestureDetector mDetector;
    private boolean isScaling = false;

    private boolean mDragEventInvoked = false;

    private OnMotionGestureListener mListener;

    public MotionGestureDetector(Context context, OnMotionGestureListener listener){
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mContext = context;
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mListener = listener;
        mDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * Falls back to index 0 when the stored index is out of range, and to the primary pointer's x
     * if the lookup throws.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            if (mActivePointerIndex < 0) {
                mActivePointerIndex = 0;
            }
            if (mActivePointerIndex >= ev.getPointerCount()) {
                mActivePointerIndex = 0;
            }
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            if (mActivePointerIndex < 0) {
                mActivePointerIndex = 0;
            }
            if (mActivePointerIndex >= ev.getPointerCount()) {
                mActivePointerIndex = 0;
            }
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean processTouchEvent(MotionEvent event){
        // The scale detector sees the event before the switch, so isScaling() in ACTION_MOVE
        // already reflects this event.
        mDetector.onTouchEvent(event);

        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture: it tracks the first pointer, obtains a fresh velocity
                // tracker and clears the drag, scale and drag-start flags.
                mActivePointerId = event.getPointerId(0);

                mVelocityTracker = VelocityTracker.obtain();
                if(null != mVelocityTracker){
                    mVelocityTracker.addMovement(event);
                }

                mLastTouchX = getActiveX(event);
                mLastTouchY = getActiveY(event);

                mIsDragging = false;
                isScaling = false;

                mDragEventInvoked = false;

                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                // A drag starts once the pointer moves at least the touch slop from the last
                // position. For example, with a slop of 8 px, dx=6 and dy=8 give a distance of 10,
                // which starts the drag. The flag stays set until the next DOWN.
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    // onDragStart fires once per gesture, at the first move where the scale
                    // detector is in progress; mDragEventInvoked records this so that onDragEnd is
                    // sent to match it.
                    if(!isScaling){
                        final boolean scaling = isScaling();
                        if(scaling){
                            isScaling = true;
                            mDragEventInvoked = true;

                            mListener.onDragStart();
                        }
                    }

                    // Deltas go out only while isScaling is set, so movement without scaling
                    // produces no onDrag.
                    if(isScaling){
                        mListener.onDrag(dx, dy);
                    }

                    // The last position advances only while dragging, so below the slop the
                    // distance keeps being measured from the DOWN point.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(event);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;

                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                if(mDragEventInvoked){
                    mListener.onDragEnd();
                }
                resetGesture();
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActiveX(event);
                        mLastTouchY = getActiveY(event);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(event);
                        // A fling fires when the speed on either axis reaches the system minimum
                        // fling velocity; the velocities are passed negated, together with the
                        // last touch position.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity();
                        final float vY = mVelocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }

                if(mDragEventInvoked){
                    mListener.onDragEnd();
                }

                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                resetGesture();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts as dragging at once, without the slop check, so the next
                // move can detect scaling.
                if(!mIsDragging){
                    mIsDragging = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                }
                resetGesture();
                break;
        }

        // Uses pointer id 0 when no pointer is active; findPointerIndex returns -1 for an absent
        // id.
        mActivePointerIndex = event.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        return true;
    }

    private void resetGesture(){
        // A fresh ScaleGestureDetector drops any scale in progress, so the next pinch starts from
        // scratch.
        mDetector = new ScaleGestureDetector(mContext, mScaleListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor builds the first detector.
     */
    private ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float scaleFactor = detector.getScaleFactor();

            // Returning false for a NaN or infinite factor tells the detector the event was not
            // handled, so it keeps accumulating movement.
            if(Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)){
                return false;
            }

            if(null != mListener){
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    public boolean isDragging(){
        return mIsDragging;
    }

    public boolean isScaling(){
        return mDetector.isInProgress();
    }

    /**
     * Catches IllegalArgumentException from pointer lookups and still reports the event as
     * consumed, so the result is always true.
     */
    public boolean onTouchEvent(MotionEvent event){
        try {
            return processTouchEvent(event);
        } catch (IllegalArgumentException e){
            return true;
        }
    }
}
