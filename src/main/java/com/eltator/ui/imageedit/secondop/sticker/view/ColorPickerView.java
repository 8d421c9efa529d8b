/*
 * Draws a horizontal strip of fixed color swatches with a draggable marker and reports the color
 * under the marker. The strip is painted once into bitmapForColor, sized to rect, and scaled into
 * rect on each draw. The marker is a separate bitmap filled with currentColor and drawn around
 * curX. onLayout computes the bounds, reloads the default 25-color table, reallocates both bitmaps
 * and moves the marker to currentColor's swatch, and onDraw then repaints whichever bitmap is
 * flagged. Touches move curX along the strip and sample the strip bitmap for the listener, while
 * updateColor moves the marker from code.
 */
package com.eltator.ui.imageedit.secondop.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Strip area in view coordinates, set by calculBounds. The strip bitmap has exactly this size,
     * so view x maps to bitmap column x - rect.left.
     */
    public final Rect rect = new Rect();
    public final Rect rectForIndicator = new Rect();
    /**
     * onDraw checks these flags; setting one makes the next draw repaint that bitmap before
     * showing it.
     */
    public boolean needReDrawColorTable = true;
    public boolean needReDrawIndicator = true;
    public final Paint paint;
    public final Paint paintForIndicator;
    /**
     * Half the side of the marker bitmap. It also sets the strip's side margins and the touch
     * bounds.
     */
    public int mRadius;
    private OnColorPickerChangeListener colorPickerChangeListener;
    private int mTop;
    private int mLeft;
    private int mBottom;
    private int mRight;
    /**
     * Null until onLayout or setColors runs; setPosition and createColorTableBitmap need it.
     */
    private int[] colors = null;
    /**
     * Both start at Integer.MAX_VALUE; onLayout moves a marker still at that value to the view's
     * center.
     */
    public int curX, curY;
    public int currentColor = Color.WHITE;
    // True while a gesture that has moved the cursor is still down.
    private boolean mTracking;
    public Bitmap bitmapForColor = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public Bitmap bitmapForIndicator = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private static final int defaultSizeLong = 420;
    private static final int defaultSizeShort = 70;

    public ColorPickerView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);

        // The two full constructors set up the same layer, paints and starting marker, so a change
        // to one needs the same change in the other.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);
        paintForIndicator = new Paint();
        paintForIndicator.setAntiAlias(true);
        paintForIndicator.setStyle(Paint.Style.FILL);

        this.curX = Integer.MAX_VALUE;
        this.curY = Integer.MAX_VALUE;
    }

    public ColorPickerView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public ColorPickerView(Context context) {
        super(context);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);
        paintForIndicator = new Paint();
        paintForIndicator.setAntiAlias(true);
        paintForIndicator.setStyle(Paint.Style.FILL);

        this.curX = Integer.MAX_VALUE;
        this.curY = Integer.MAX_VALUE;
    }

    /**
     * Samples the middle row of the strip bitmap at the marker's column and stores the color in
     * currentColor. A marker left of the strip reads column 1, and one right of it reads the last
     * column. Example: with rect.left at 15 and curX at 80 it reads column 65; with 15 px swatches
     * that is index 4, "#EA3F2E".
     */
    private int calcuColor() {
        int y = (rect.bottom - rect.top) / 2;
        int x = 1;
        if (this.curX >= rect.left) {
            if (this.curX > rect.right) {
                x = bitmapForColor.getWidth() - 1;
            } else {
                x = this.curX - rect.left;
            }
        }
        this.currentColor = pixelToColor(bitmapForColor.getPixel(x, y));
        return this.currentColor;
    }

    /**
     * Derives mRadius and rect from the content bounds. Example: a 420 x 70 view with no padding
     * is wider than tall, so paddingInner = 70, size = 7, mRadius = 31 and h1 = 10. rect then runs
     * from 15 to 405 across and from 25 to 45 down, centered on the full view height. A view no
     * wider than tall uses width / 6 instead.
     */
    private void calculBounds() {
        int height = (mBottom - mTop);
        int width = (mRight - mLeft);

        int paddingInner = Math.min(width, height);
        if (width <= height) {
            paddingInner = width / 6;
        }

        int size = paddingInner / 9;
        mRadius = size * 9 / 2;

        int h1 = size * 3 / 2;
        int l1 = mLeft + mRadius / 2;
        int r1 = mRight - (mRadius / 2);
        int t1 = getHeight() / 2 - h1;
        int b1 = getHeight() / 2 + h1;
        rect.set(l1, t1, r1, b1);
    }

    /**
     * Needs calculBounds to have run first, since the new bitmap takes rect's size; the old one is
     * recycled before it is replaced.
     */
    private void createBitmapForColorBitmap() {
        int height = rect.height();
        int width = rect.width();

        if (bitmapForColor != null) {
            if (!bitmapForColor.isRecycled()) {
                bitmapForColor.recycle();
                bitmapForColor = null;
            }
        }

        bitmapForColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Only x is tested, so a touch at any height counts. The bounds are narrower than rect: in the
     * 420 px example x must lie strictly between 31 and 389, while the strip runs from 15 to 405.
     */
    private boolean inBoundOfColorTable(int x, int y) {
        return x > mLeft + mRadius && x < mRight - mRadius;
    }

    private int pixelToColor(int pixel) {
        return Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
    }

    /**
     * Places the cursor at the middle of the matching swatch. Example: a 390 px strip starting at 15
     * with 25 colors gives 15 px swatches, so white (index 3) lands at 15 + 45 + 7 = 67. With no
     * match x stays 0, left of the strip, and the cursor does not move.
     */
    private void setPosition(int color) {

        int num = colors.length;
        int colorWidth = bitmapForColor.getWidth() / num;

        int x = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                x = rect.left + colorWidth * i + colorWidth / 2;
                break;
            }
        }
        int y = getHeight() / 2;
        if (x >= rect.left) {
            this.curX = x;
            this.curY = y;
        }
    }

    /**
     * A square with side 2 * mRadius, replaced on every layout.
     */
    public void createBitmapForIndicator() {
        int width = mRadius * 2;
        int height = width;
        if (bitmapForIndicator != null) {
            if (!bitmapForIndicator.isRecycled()) {
                bitmapForIndicator.recycle();
                bitmapForIndicator = null;
            }
        }
        bitmapForIndicator = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Fills white first and then paints equal swatches from the left. Integer division can leave a
     * band: 390 / 25 = 15, so 25 swatches cover 375 columns and columns 375 to 389 stay white.
     */
    public void createColorTableBitmap() {
        Canvas canvas = new Canvas(bitmapForColor);
        paint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(0, 0, bitmapForColor.getWidth(), bitmapForColor.getHeight()), paint);

        RectF rect;
        int num = colors.length;
        int colorWidth = bitmapForColor.getWidth() / num;

        for (int i = 0; i < colors.length; i++) {
            rect = new RectF(colorWidth * i, 0, colorWidth * (i + 1), bitmapForColor.getHeight());
            paint.setColor(colors[i]);
            canvas.drawRect(rect, paint);
        }

        needReDrawColorTable = false;
    }

    /**
     * 创建默认的颜色矩阵
     */
    public int[] createDefaultColorTable() {
        // setPosition finds a color by its index in this table, so a color that is not listed
        // cannot be placed. onLayout reloads this table on every layout.
        int[] colors = new int[]{

                Color.parseColor("#000000"),
                Color.parseColor("#555555"),
                Color.parseColor("#999999"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#EA3F2E"),
                Color.parseColor("#FF6E3F"),
                Color.parseColor("#FE974A"),
                Color.parseColor("#FDBA37"),
                Color.parseColor("#FFFF00"),
                Color.parseColor("#FFFF88"),
                Color.parseColor("#FFFFBC"),
                Color.parseColor("#D3FE61"),
                Color.parseColor("#03B401"),
                Color.parseColor("#00D47F"),
                Color.parseColor("#00F4D5"),
                Color.parseColor("#02B1F5"),
                Color.parseColor("#057AEE"),
                Color.parseColor("#4D4EFF"),
                Color.parseColor("#734CFF"),
                Color.parseColor("#985AFE"),
                Color.parseColor("#D180FF"),
                Color.parseColor("#FF9DFF"),
                Color.parseColor("#FE6998"),
                Color.parseColor("#E73F58"),
                Color.parseColor("#BA0002")

        };
        return colors;
    }

    /**
     * 绘制指示器
     */
    public void createIndicatorBitmap() {
        // Draws a bar mRadius wide and 2 * mRadius tall, centered across the square bitmap.
        // Example: mRadius 31 gives left 16, right 46, top 0 and bottom 62.
        paintForIndicator.setColor(currentColor);
        Canvas canvas = new Canvas(bitmapForIndicator);

        //该方法是在指定的起始点绘制一个圆角矩形。第1个参数是定义的矩形区域，第2个是x轴圆角，第3个是y轴圆角。
        canvas.drawRoundRect(new RectF(mRadius - mRadius / 2, mRadius - mRadius, mRadius
                + (mRadius / 2), mRadius + mRadius), mRadius, mRadius, paintForIndicator);
        needReDrawIndicator = false;
    }

    /**
     * Recomputes the color from the marker position rather than returning the stored currentColor,
     * and updates currentColor along the way.
     */
    public int getColor() {
        return calcuColor();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (needReDrawColorTable) {
            createColorTableBitmap();
        }
        //bitmapForColor一般是一条矩形图，由createColorTableBitmap方法绘制
        //rect是矩形图将要放大显示的范围
        canvas.drawBitmap(bitmapForColor, null, rect, paint);

        // 需要重绘图标
        if (needReDrawIndicator) {
            createIndicatorBitmap();
        }
        // The marker box spans from curX - mRadius/2 to curX + mRadius/4, and 2 * mRadius tall
        // centered on curY; the square bitmap is scaled into it. Example: mRadius 31 and curX 200
        // give left 185 and right 207.
        int left = curX - mRadius / 2;
        rectForIndicator.set(left, curY - mRadius, curX + mRadius / 4, curY + mRadius);
        //bitmapForIndicator图标预先创建好后，根据触摸位置进行移动
        //rectForIndicator是图标显示的矩形范围
        canvas.drawBitmap(bitmapForIndicator, null, rectForIndicator, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTop = getPaddingTop();
        mLeft = getPaddingLeft();
        mBottom = getMeasuredHeight() - getPaddingBottom();
        mRight = getMeasuredWidth() - getPaddingRight();

        // Centers an unplaced marker; the test also passes whenever curX happens to equal curY.
        if (curX == curY || curY == Integer.MAX_VALUE) {
            curX = getWidth() / 2;
            curY = getHeight() / 2;
        }

        calculBounds();
        // Runs on every layout, so colors passed to setColors are replaced here by the default
        // table.
        setColors(createDefaultColorTable());

        // Order matters: both bitmaps take their sizes from rect and mRadius, and setPosition
        // needs the colors and the new strip width. If currentColor is not in the table, the
        // marker stays where it was.
        createBitmapForColorBitmap();
        createBitmapForIndicator();
        needReDrawIndicator = true;
        setPosition(currentColor);

    }

    /**
     * Exact specs are used as given; other modes use the suggested minimum plus padding. Either
     * way the result is raised to at least 420 x 70, even past an AT_MOST limit.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(Math.max(width, defaultSizeLong), Math.max(height, defaultSizeShort));

    }

    /**
     * Restores the marker position, colors and both bitmaps from a SavedState and flags both
     * bitmaps for repainting. Any other state type goes straight to the superclass.
     */
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        curX = ss.selX;
        curY = ss.selY;
        colors = ss.colors;
        bitmapForColor = ss.color;
        bitmapForIndicator = ss.indicator;
        needReDrawIndicator = true;
        needReDrawColorTable = true;
    }

    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.selX = curX;
        ss.selY = curY;
        ss.color = bitmapForColor;
        ss.indicator = bitmapForIndicator;
        return ss;
    }

    /**
     * Always consumes the event, even outside the strip, so the gesture stays with this view. DOWN
     * sends start and then a color with isUp false. UP sends stop and then a color with isUp true,
     * also when a gesture that moved the cursor lifts or is cancelled outside the strip.
     * Any other action sends a color with isUp false. currentColor is refreshed here only when a
     * listener is set.
     */
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (!inBoundOfColorTable(x, y)) {
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && mTracking && colorPickerChangeListener != null) {
                mTracking = false;
                colorPickerChangeListener.onStopTrackingTouch(this);

                calcuColor();
                this.colorPickerChangeListener.onColorChanged(this, currentColor, true);
            }
            return true;
        }
        this.curX = x;
        // 左右 Y轴固定
        this.curY = getHeight() / 2;
        // Any action inside the strip other than a lift or a cancel starts or keeps tracking. A
        // cancel inside the strip clears tracking but falls to the last branch, so it sends isUp
        // false and no stop.
        mTracking = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;

        // now get the pixel position in the color table
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onStartTrackingTouch(this);

                calcuColor();
                this.colorPickerChangeListener.onColorChanged(this, currentColor, false);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (colorPickerChangeListener != null) {
                colorPickerChangeListener.onStopTrackingTouch(this);

                calcuColor();
                this.colorPickerChangeListener.onColorChanged(this, currentColor, true);
            }

        } else {
            if (colorPickerChangeListener != null) {
                calcuColor();
                this.colorPickerChangeListener.onColorChanged(this, currentColor, false);
            }

        }
        // Every touch inside the strip repaints the marker on the next draw.
        needReDrawIndicator = true;
        invalidate();
        return true;
    }

    /**
     * 设置颜色数组
     *
     * @param colors 颜色数组
     */
    public void setColors(int... colors) {
        // The array is kept as passed, and the strip bitmap is repainted on the next draw.
        this.colors = colors;
        this.needReDrawColorTable = true;
        invalidate();
    }

    /**
     * Only the stored color changes: the marker neither moves nor repaints until updateColor, a
     * layout or a touch.
     */
    public void setCurrentColor(int color) {
        this.currentColor = color;
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener onColorPickerChangeListener) {
        this.colorPickerChangeListener = onColorPickerChangeListener;
    }

    /**
     * Moves the marker to newColor's swatch and repaints it; postInvalidate lets this be called
     * from a non-UI thread. Before the first layout the placement uses placeholder sizes, but
     * onLayout later runs setPosition with currentColor again.
     */
    public void updateColor(int newColor) {
        if (colors == null) {
            setColors(createDefaultColorTable());
        }
        setPosition(newColor);
        this.currentColor = newColor;
        needReDrawIndicator = true;
        postInvalidate();
    }

    public static class SavedState extends BaseSavedState {
        public int selX, selY;
        public Bitmap color;
        public Bitmap indicator = null;
        public int[] colors;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel writes them: selX, selY, strip bitmap,
         * colors, marker bitmap. The two methods must change together.
         */
        private SavedState(Parcel source) {
            super(source);
            selX = source.readInt();
            selY = source.readInt();
            color = source.readParcelable(Bitmap.class.getClassLoader());
            colors = source.createIntArray();
            indicator = source.readParcelable(Bitmap.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selX);
            dest.writeInt(selY);
            dest.writeParcelable(color, flags);
            dest.writeIntArray(colors);
            // A missing indicator is written as null, so the reader always finds its entry.
            dest.writeParcelable(indicator, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnColorPickerChangeListener {
        /**
         * isUp is true only for a lift, or for a cancel outside the strip while tracking; every
         * other path sends false.
         */
        void onColorChanged(ColorPickerView picker, int color, boolean isUp);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

}
