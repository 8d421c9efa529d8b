/*
 * An overlay for the third filter level that extends FilterOverlayView. Its constructor builds two
 * full-size touch layers, an erase pen and a focus frame, plus an undo/redo row and a guide label.
 * Every user action on these is forwarded to one EventCallback, and each forwarder checks it for
 * null, so events before setEventCallback are dropped. setup must be called with the edit view
 * before the erase layer can work: it receives the base matrix and the background size and then
 * follows later matrix changes. The host shows or hides the layers through the getters and drives
 * the enabled state of the step buttons.
 */
package com.eltator.ui.imageedit.secondop.filter.thirdly;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.secondop.filter.FilterOverlayView;

/**
 * The third level's overlay over the picture: the erase pen, the focus frame (a rectangle dragged
 * on the picture to re-render that region), previous/next steps of either, a guide line, and the
 * filter overlay's spinner and compare button (comparing with the picture as the level opened).
 */
public class ThirdlyOverlayView extends FilterOverlayView {

    /** What the overlay tells its tool. */
    public interface EventCallback {
        /**
         * Relayed from the erase layer's clear-item update listener.
         */
        void onClearItemChanged();

        /**
         * Gets a copy of the dragged rectangle in this view's coordinates, and only when that
         * rectangle is not empty.
         */
        void onFocusRegionConfirm(RectF rect);

        /**
         * Relayed from a click on the button labelled with the undo string.
         */
        void onPrev();

        /**
         * Relayed from a click on the button labelled with the redo string.
         */
        void onNext();
    }

    /**
     * Both touch layers start INVISIBLE; the host shows the one its mode needs through the
     * getters.
     */
    private final ClearPenOverlayView mClearPenOverlayView;
    private final FocusOverlayView mFocusOverlayView;
    private final LinearLayout mPrevNextLayout;
    private final TextView mPrev;
    private final TextView mNext;
    private final TextView mGuideText;
    /**
     * Null until setEventCallback runs; every forwarder checks it first.
     */
    private EventCallback mEventCallback;

    public ThirdlyOverlayView(Context context) {
        super(context);
        mClearPenOverlayView = new ClearPenOverlayView(context);
        mClearPenOverlayView.setVisibility(View.INVISIBLE);
        mClearPenOverlayView.setOnClearItemUpdateListener(() -> {
            if (mEventCallback != null) {
                mEventCallback.onClearItemChanged();
            }
        });
        // Index 0 places the erase layer ahead of any children added earlier, so it is drawn
        // beneath them.
        addView(mClearPenOverlayView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFocusOverlayView = new FocusOverlayView(context);
        mFocusOverlayView.setVisibility(View.INVISIBLE);
        // Index 1 puts the focus layer directly above the erase layer.
        addView(mFocusOverlayView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPrevNextLayout = new LinearLayout(context);
        mPrev = new TextView(context);
        mPrev.setText(R.string.edit_undo);
        mPrev.setOnClickListener(v -> {
            if (mEventCallback != null) {
                mEventCallback.onPrev();
            }
        });
        mNext = new TextView(context);
        mNext.setText(R.string.edit_redo);
        mNext.setOnClickListener(v -> {
            if (mEventCallback != null) {
                mEventCallback.onNext();
            }
        });
        mPrevNextLayout.addView(mPrev);
        mPrevNextLayout.addView(mNext);
        mPrevNextLayout.setVisibility(View.GONE);
        // The undo/redo row is pinned to the bottom-start corner and starts GONE.
        addView(mPrevNextLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mGuideText = new TextView(context);
        mGuideText.setVisibility(View.GONE);
        addView(mGuideText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Both buttons start disabled and dimmed until the host reports available steps.
        enablePrev(false);
        enableNext(false);
    }

    @Override
    public void setup(IImageEditView imageEditView) {
        super.setup(imageEditView);
        ImageEditRecord record = imageEditView.getImageEditRecord();
        mClearPenOverlayView.setup(imageEditView.getBaseMatrix(), record.getBgWidth(), record.getBgHeight());
        imageEditView.addOnBaseMatrixChangeListener(mClearPenOverlayView);
    }

    public void setEventCallback(EventCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    public ClearPenOverlayView getClearPenOverlayView() {
        return mClearPenOverlayView;
    }

    public View getFocusOverlayView() {
        return mFocusOverlayView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no layout space.
     */
    public void showPrevNextLayout(boolean show) {
        mPrevNextLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A disabled button ignores clicks and is drawn at 40% opacity; enablePrev(false) sets the
     * alpha to 0.4.
     */
    public void enablePrev(boolean enabled) {
        mPrev.setEnabled(enabled);
        mPrev.setAlpha(enabled ? 1f : 0.4f);
    }

    public void enableNext(boolean enabled) {
        mNext.setEnabled(enabled);
        mNext.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Setting text always shows the label; hideGuideText only hides it, so the next call replaces
     * the old text.
     */
    public void setGuideText(String text) {
        mGuideText.setText(text);
        mGuideText.setVisibility(View.VISIBLE);
    }

    public void hideGuideText() {
        mGuideText.setVisibility(View.GONE);
    }

    /** The level has opened: its picture now is the one compared with. */
    public void onAddAnimationEnd(Bitmap bitmap) {
        prepare(bitmap);
    }

    /** A rectangle dragged on the picture; lifting the finger confirms the region. */
    private class FocusOverlayView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        /**
         * The touch-down point; the rectangle spans from here to the finger's current position.
         */
        private float mStartX;
        private float mStartY;

        FocusOverlayView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(3);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getActionMasked strips the pointer-index bits, so the cases match plain action
            // codes.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    mStartY = event.getY();
                    // Clearing on down means a tap without movement confirms nothing on up.
                    mRect.setEmpty();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // min/max keep left<right and top<bottom whatever the drag direction; from
                    // (200,300) to (50,100) the rect is (50,100,200,300).
                    mRect.set(Math.min(mStartX, event.getX()), Math.min(mStartY, event.getY()),
                            Math.max(mStartX, event.getX()), Math.max(mStartY, event.getY()));
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // RectF.isEmpty is true when the width or height is ≤0, so a purely horizontal
                    // or vertical drag is not confirmed. A copy is sent because mRect is cleared
                    // right after.
                    if (!mRect.isEmpty() && mEventCallback != null) {
                        mEventCallback.onFocusRegionConfirm(new RectF(mRect));
                    }
                    // Cleared after the confirm so the frame disappears once the finger lifts.
                    mRect.setEmpty();
                    invalidate();
                    break;
                default:
                    break;
            }
            // Returning true for every event, ACTION_DOWN included, keeps the gesture's MOVE and
            // UP events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn between gestures or after a bare tap.
            if (!mRect.isEmpty()) {
                canvas.drawRect(mRect, mPaint);
            }
        }
    }
}
