/*
 * A layout that wraps an inner drawing view and a logo view, both inflated from a layout file. The
 * constructor reads pen widths, color, velocity weight and double-click clearing from styled
 * attributes into a temporary builder. onFinishInflate hands these values to the inner view and
 * then drops the builder. Bitmaps, the pen color and the listener are passed straight through to
 * the inner view. Touch interception takes the gesture away from the inner view when the first
 * finger lifts or a move leaves the drawing area.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltator.R;

public class SignaturePad extends RelativeLayout {

    /**
     * These defaults are in dp and are converted to pixels in the constructor; 3 dp at density 2
     * gives 6 px.
     */
    private static final int DEFAULT_ATTR_PEN_MIN_WIDTH_PX = 3;
    private static final int DEFAULT_ATTR_PEN_MAX_WIDTH_PX = 10;
    private static final int DEFAULT_ATTR_PEN_COLOR = Color.BLACK;
    private static final float DEFAULT_ATTR_VELOCITY_FILTER_WEIGHT = 0.8f;
    private static final boolean DEFAULT_ATTR_CLEAR_ON_DOUBLE_CLICK = false;

    /**
     * Set in onFinishInflate, so every pass-through method needs inflation to have finished.
     */
    private SignInnerDraw innerDrawView;

    private InnerBuilder innerBuilder;

    /**
     * Reused by every getSignatureBitmap call; only its color filter changes.
     */
    private Paint colorFilterPaint = new Paint();

    /**
     * Cached output of getSignatureBitmap. It is rebuilt only when the scaled size changes, so
     * repeated calls return the same object, overwritten each time.
     */
    private Bitmap canvasBitmap;

    private View logoView;

    /**
     * Carries attribute values from the constructor to onFinishInflate, which sets the field to
     * null once they are handed over.
     */
    public static final class InnerBuilder {
        public int mMinWidth;
        public int mMaxWidth;
        public int color;
        private float mVelocityFilterWeight;
        private boolean mClearOnDoubleClick;

        private InnerBuilder() {
        }
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SignaturePad,
                0,
                0);
        innerBuilder = new InnerBuilder();
        try {
            // The indices are positions in the SignaturePad styleable array; each default applies
            // when that attribute is absent.
            innerBuilder.mMinWidth = typedArray.getDimensionPixelSize(3, convertDpToPx(DEFAULT_ATTR_PEN_MIN_WIDTH_PX));
            innerBuilder.mMaxWidth = typedArray.getDimensionPixelSize(2, convertDpToPx(DEFAULT_ATTR_PEN_MAX_WIDTH_PX));
            innerBuilder.color = typedArray.getColor(1, DEFAULT_ATTR_PEN_COLOR);
            innerBuilder.mVelocityFilterWeight = typedArray.getFloat(4, DEFAULT_ATTR_VELOCITY_FILTER_WEIGHT);
            innerBuilder.mClearOnDoubleClick = typedArray.getBoolean(0, DEFAULT_ATTR_CLEAR_ON_DOUBLE_CLICK);
        } finally {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    private int convertDpToPx(float dp) {
        return Math.round(dp *
                (getContext().getResources().getDisplayMetrics().density));
    }

    public void setTransparentBitmap(Bitmap bitmap) {
        // Loaded content hides the logo, and clear shows it again.
        logoView.setVisibility(View.GONE);
        innerDrawView.setTransparentBitmap(bitmap);
    }

    public Bitmap getTransparentBitmap() {
        return innerDrawView.getTransparentSignatureBitmap();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sign_pad_layout, this);
        innerDrawView = (SignInnerDraw) v.findViewById(R.id.draw_view);
        logoView = v.findViewById(R.id.iv_sign_contrl_logo);
        innerDrawView.initParams(innerBuilder.mMinWidth,
                innerBuilder.mMaxWidth,
                innerBuilder.color,
                innerBuilder.mVelocityFilterWeight,
                innerBuilder.mClearOnDoubleClick);
        innerBuilder = null;
    }

    public void clear() {
        logoView.setVisibility(View.VISIBLE);
        innerDrawView.clearView();
    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(int color) {
        innerDrawView.mPaint.setColor(color);
    }

    public void setSignListener(SignatureListener listener) {
        innerDrawView.mSignListener = listener;
    }

    public Bitmap getSignatureBitmap(int color, float scale) {
        Bitmap transBit = innerDrawView.getTransparentSignatureBitmap();
        // The scaled size is truncated: a 300x150 bitmap at scale 0.5 gives 150x75, and at scale
        // 0.3 gives 90x45.
        final int newWidth = (int) (transBit.getWidth() * scale);
        final int newHeight = (int) (transBit.getHeight() * scale);
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        } else if (canvasBitmap.getWidth() != newWidth
                || canvasBitmap.getHeight() != newHeight) {
            // 尺寸变化时重新创建
            canvasBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(canvasBitmap);
        // The reused bitmap is wiped first, since it may still hold the previous result.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // SRC_IN keeps each stroke pixel's alpha and replaces its color with the given one, which
        // recolors the transparent strokes.
        colorFilterPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(transBit, matrix, colorFilterPaint);
        return canvasBitmap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                logoView.setVisibility(View.GONE);
                // Asks the ancestors not to intercept, so a parent such as a scroller cannot take
                // over the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index comes from the raw action bits. Index 0 means the first finger
                // lifted, and returning true then takes the rest of the gesture from the inner
                // view.
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (index == 0) {
                    // 第一个手指抬起时拦截事件
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移出绘制区域时拦截事件
                final float x = event.getX() - innerDrawView.getLeft();
                final float y = event.getY() - innerDrawView.getTop();
                if (x < 0 || x >= innerDrawView.getWidth() || y < 0 || y >= innerDrawView.getHeight()) {
                    return true;
                }
                break;

        }
        // Every other case defers to the default interception of the parent class.
        return super.onInterceptTouchEvent(event);
    }
}
