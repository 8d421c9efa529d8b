/*
 * Draws a crop-selection overlay on top of an image and lets the user move the crop rectangle or
 * resize it by its corners, optionally keeping a fixed width-to-height ratio. setup() defines the
 * image bounds, and setRatio() or setFullFree() must then create the committed crop rectangle
 * before anything is drawn or dragged. During a drag, onDrag() keeps per-edge offsets apart from
 * that rectangle, and every drawing and hit-test reads edges as rectangle plus offset. On touch up
 * or cancel, mergeTranslation() folds the offsets into the rectangle and zeroes them, so each drag
 * is measured from the rectangle as it stood when the drag began.
 */
package com.eltator.ui.imageedit.secondop.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.widget.AutoFollowOverlayView;

import java.util.Map;

public class CutAreaSelectView extends AutoFollowOverlayView {
    private RectF mImageArea; // Bounds of the image
    private Path mImageAreaPath; // Path of the image bounds
    private Path mCutAreaPath = new Path(); // Path of the current cut area
    /**
     * Reused each frame to hold the image outline plus the crop outline, which are filled together
     * as the dimming mask.
     */
    private Path mMaskPath;
    private Paint mMaskPaint;
    private RectF mCutArea; // The area CutAreaSelectView has cut
    private Paint mLinePaint;
    private Paint mCornerPaint;

    /**
     * Uncommitted per-edge offsets of the current drag, in image coordinates; they are zero
     * whenever no drag is in progress.
     */
    private float mTranslationLeft;
    private float mTranslationTop;
    private float mTranslationRight;
    private float mTranslationBottom;

    /**
     * Stays null until setRatio() or setFullFree() runs; those calls are also the only places that
     * create mCutArea, so a drag, which needs mCutArea, always finds a ratio.
     */
    private Ratio mRatio;
    private DragArea mDragArea = DragArea.None;
    /**
     * Minimum length of the crop's shorter side in image units; minWidth() and minHeight() scale
     * the longer side to match the ratio.
     */
    private static final int MIN_CUT_SIZE = 100;

    /**
     * Touch point at ACTION_DOWN; onDrag() takes the total offset from this point rather than from
     * the previous move event.
     */
    private float mStartDragX;
    private float mStartDragY;

    private FixedUIFloat mCornerControlWidth;
    private FixedUIFloat mCornerControlSize;

    private ImageEditContext mImageEditContext;

    public void bindImageEditContext(ImageEditContext context) {
        mImageEditContext = context;
    }

    public enum DragArea {
        None,
        WholeCut,
        LeftTop,
        RightTop,
        RightBottom,
        LeftBottom;

        public boolean isLeft() {
            return this == LeftTop || this == LeftBottom;
        }

        public boolean isTop() {
            return this == LeftTop || this == RightTop;
        }

        public boolean isRight() {
            return this == RightTop || this == RightBottom;
        }

        public boolean isBottom() {
            return this == LeftBottom || this == RightBottom;
        }
    }

    /**
     * Each value is a target width divided by height; FREE carries 1 but is skipped by the ratio
     * correction in onDrag().
     */
    public enum Ratio {
        FREE(1f),
        RATIO11(1f),
        RATIO34(0.75f),
        RATIO43(1.3333334f),
        RATIO169(1.7777778f),
        RATIO916(0.5625f);

        private float mRatio;

        Ratio(float ratio) {
            this.mRatio = ratio;
        }

        public float getRatio() {
            return mRatio;
        }
    }

    public CutAreaSelectView(Context context) {
        super(context);
        init();
    }

    public CutAreaSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private float cutLeft() {
        return mCutArea.left + mTranslationLeft;
    }

    private float cutRight() {
        return mCutArea.right + mTranslationRight;
    }

    private float cutTop() {
        return mCutArea.top + mTranslationTop;
    }

    private float cutBottom() {
        return mCutArea.bottom + mTranslationBottom;
    }

    /**
     * For a ratio above 1 the width minimum grows; for example, 16:9 gives 100 × 1.7777778 ≈ 177.8
     * wide, with the height minimum staying at 100.
     */
    private float minWidth() {
        return mRatio.getRatio() > 1 ? MIN_CUT_SIZE * mRatio.getRatio() : MIN_CUT_SIZE;
    }

    /**
     * For a ratio below 1 the height minimum grows; for example, 0.75 gives 100 / 0.75 ≈ 133.3
     * tall.
     */
    private float minHeight() {
        return mRatio.getRatio() < 1 ? MIN_CUT_SIZE / mRatio.getRatio() : MIN_CUT_SIZE;
    }

    private float cutWidth() {
        return cutRight() - cutLeft();
    }

    private float cutHeight() {
        return cutBottom() - cutTop();
    }

    private static float inRange(float val, float min, float max) {
        return val < min ? min : val > max ? max : val;
    }

    private void init() {
        mMaskPath = new Path();
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(0x80ffffff);
        mLinePaint = createScaleWidthPaint(Utils.dip2px(1), Color.WHITE);
        float cornerWidth = Utils.dip2px(5);
        mCornerControlWidth = new FixedUIFloat(cornerWidth);
        mCornerControlSize = new FixedUIFloat(Utils.dip2px(24));

        mCornerPaint = createScaleWidthPaint(cornerWidth, getResources().getColor(R.color.item_press));
    }

    /**
     * True right after setFullFree(), or whenever a drag leaves the crop exactly equal to the
     * image bounds.
     */
    public boolean isFullFree() {
        return mCutArea != null && mCutArea.equals(mImageArea);
    }

    public void setFullFree() {
        mRatio = Ratio.FREE;
        mCutArea = new RectF(mImageArea);
        invalidate();
    }

    /**
     * Returns the field itself, not a copy; during a drag it does not yet include the uncommitted
     * offsets.
     */
    public RectF getCutArea() {
        return mCutArea;
    }

    private Path getCutAreaPath() {
        setRectToPath(new RectF(
                mCutArea.left + mTranslationLeft,
                mCutArea.top + mTranslationTop,
                mCutArea.right + mTranslationRight,
                mCutArea.bottom + mTranslationBottom
        ), mCutAreaPath);
        return mCutAreaPath;
    }

    /**
     * Resets the image bounds to start at the origin, sized to the image, and reuses the existing
     * objects; the crop rectangle is left unchanged.
     */
    @Override
    public void setup(Matrix imageToScreen, int imageWidth, int imageHeight) {
        super.setup(imageToScreen, imageWidth, imageHeight);
        if (mImageArea == null) {
            mImageArea = new RectF(0, 0, imageWidth, imageHeight);
        } else {
            mImageArea.set(0, 0, imageWidth, imageHeight);
        }
        if (mImageAreaPath == null) {
            mImageAreaPath = new Path();
        } else {
            mImageAreaPath.reset();
        }
        setRectToPath(mImageArea, mImageAreaPath);
    }

    @Override
    public void drawOnImage(Canvas canvas) {
        // Nothing is drawn until setup() and one of setRatio() or setFullFree() have run.
        if (mImageArea == null || mCutArea == null) {
            return;
        }

        // draw mask
        mMaskPath.set(mImageAreaPath);
        // With even-odd filling, the area inside both the image outline and the crop outline
        // counts as outside, so only the image outside the crop is tinted.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addPath(getCutAreaPath());
        canvas.drawPath(mMaskPath, mMaskPaint);

        // draw lines
        for (int i = 0; i <= 3; i++) {
            // The loop runs four times, so it draws both edges as well as the two inner lines; for
            // example, a crop 300 tall gets lines at top, +100, +200 and +300.
            float y = cutTop() + 1f * i * cutHeight() / 3;
            canvas.drawLine(cutLeft(), y, cutRight(), y, mLinePaint);
        }
        for (int i = 0; i <= 3; i++) {
            float x = cutLeft() + 1f * i * cutWidth() / 3;
            canvas.drawLine(x, cutTop(), x, cutBottom(), mLinePaint);
        }

        // draw corners
        float s = mCornerControlSize.valueOnImage();
        // Half the stroke width; each corner's lines are moved inward by this amount so that the
        // thick stroke stays inside the crop edge. Each corner is drawn as two lines of length s,
        // forming an L.
        float ws = mCornerControlWidth.valueOnImage() / 2;
        canvas.drawLine(cutLeft() + ws, cutTop() + s, cutLeft() + ws, cutTop(), mCornerPaint);
        canvas.drawLine(cutLeft(), cutTop() + ws, cutLeft() + s, cutTop() + ws, mCornerPaint);
        canvas.drawLine(cutRight() - s, cutTop() + ws, cutRight(), cutTop() + ws, mCornerPaint);
        canvas.drawLine(cutRight() - ws, cutTop(), cutRight() - ws, cutTop() + s, mCornerPaint);
        canvas.drawLine(cutRight() - s, cutBottom() - ws, cutRight(), cutBottom() - ws, mCornerPaint);
        canvas.drawLine(cutRight() - ws, cutBottom(), cutRight() - ws, cutBottom() - s, mCornerPaint);
        canvas.drawLine(cutLeft() + ws, cutBottom() - s, cutLeft() + ws, cutBottom(), mCornerPaint);
        canvas.drawLine(cutLeft(), cutBottom() - ws, cutLeft() + s, cutBottom() - ws, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float eventX, float eventY) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN returns true only when a corner or the inside of the crop is hit;
                // otherwise the gesture is not consumed.
                mDragArea = resolveDragArea(eventX, eventY);
                mStartDragX = eventX;
                mStartDragY = eventY;
                return mDragArea != DragArea.None;

            case MotionEvent.ACTION_MOVE:
                if (mDragArea != DragArea.None) {
                    onDrag(eventX, eventY);
                    return true;
                } else {
                    return false;
                }

            // Cancel is handled like up, so an interrupted drag still applies its last position
            // and commits it, instead of leaving offsets that were never merged.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mDragArea != DragArea.None) {
                    onDrag(eventX, eventY);
                    mergeTranslation();
                    mDragArea = DragArea.None;
                    return true;
                } else {
                    return false;
                }
        }

        // Only reached for actions not listed above, which the superclass then handles.
        return super.onTouchEvent(event, eventX, eventY);
    }

    /**
     * Must run once at the end of each drag; if the offsets were not zeroed here, the next drag
     * would add to stale offsets.
     */
    private void mergeTranslation() {
        mCutArea.set(
                mCutArea.left + mTranslationLeft,
                mCutArea.top + mTranslationTop,
                mCutArea.right + mTranslationRight,
                mCutArea.bottom + mTranslationBottom);
        mTranslationLeft = 0;
        mTranslationTop = 0;
        mTranslationRight = 0;
        mTranslationBottom = 0;
    }

    private void onDrag(float eventX, float eventY) {
        if (mDragArea == DragArea.WholeCut) {
            // These bounds keep the moved crop inside the image; for example, an image spanning 0
            // to 1000 with a crop spanning 200 to 600 lets dx range from -200 to 400. The same
            // offset goes on opposite edges, so the size does not change.
            float minDX = mImageArea.left - mCutArea.left;
            float maxDX = mImageArea.right - mCutArea.right;
            float minDY = mImageArea.top - mCutArea.top;
            float maxDY = mImageArea.bottom - mCutArea.bottom;

            float dx = eventX - mStartDragX;
            float dy = eventY - mStartDragY;
            dx = inRange(dx, minDX, maxDX);
            dy = inRange(dy, minDY, maxDY);
            mTranslationLeft = Math.round(dx);
            mTranslationRight = Math.round(dx);
            mTranslationTop = Math.round(dy);
            mTranslationBottom = Math.round(dy);
        } else {
            if (mDragArea.isLeft()) {
                float dx = eventX - mStartDragX;
                // 裁切区域受限在图片区域内,且宽度限制在最小宽度
                dx = inRange(dx, mImageArea.left - mCutArea.left,
                        mCutArea.right - minWidth() - mCutArea.left);
                // Rounding keeps edges on whole image units. For example, a crop spanning 200 to
                // 600 with a minimum width of 100 lets dx range from -200 to 300, so the left edge
                // can move between 0 and 500.
                mTranslationLeft = Math.round(dx);
            }
            if (mDragArea.isTop()) {
                float dy = eventY - mStartDragY;
                // 裁切区域受限在图片区域内,且高度限制在最小高度
                dy = inRange(dy, mImageArea.top - mCutArea.top,
                        mCutArea.bottom - minHeight() - mCutArea.top);
                mTranslationTop = Math.round(dy);
            }
            // The right edge's offset can go as low as minWidth minus the current width and as
            // high as the image's right edge minus the crop's.
            if (mDragArea.isRight()) {
                float dx = eventX - mStartDragX;
                // 裁切区域受限在图片区域内,且最小宽度
                dx = inRange(dx, mCutArea.left + minWidth() - mCutArea.right,
                        mImageArea.right - mCutArea.right);
                mTranslationRight = Math.round(dx);
            }
            if (mDragArea.isBottom()) {
                float dy = eventY - mStartDragY;
                // 裁切区域受限在图片区域内,且最小高度
                dy = inRange(dy, mCutArea.top + minHeight() - mCutArea.bottom,
                        mImageArea.bottom - mCutArea.bottom);
                mTranslationBottom = Math.round(dy);
            }
            // After clamping, only the dragged edges are adjusted to restore the ratio. For
            // example, with ratio 1 and a drag that leaves the crop 300 wide and 200 tall, the
            // difference is 100, so a left-corner drag moves the left edge right by 100, and a
            // right-corner drag moves the right edge left by 100.
            if (mRatio != Ratio.FREE) {
                if (cutWidth() * 1f / cutHeight() > mRatio.getRatio()) { // 比例过宽
                    float difference = cutWidth() - cutHeight() * mRatio.getRatio();
                    if (mDragArea.isLeft()) {
                        mTranslationLeft = mTranslationLeft + difference;
                    } else {
                        mTranslationRight = mTranslationRight - difference;
                    }
                } else {
                    // The crop is too tall here, so the dragged edge, top or bottom, is moved to
                    // cut the height down to width / ratio.
                    float difference = cutHeight() - cutWidth() / mRatio.getRatio();
                    if (mDragArea.isTop()) {
                        mTranslationTop = mTranslationTop + difference;
                    } else {
                        mTranslationBottom = mTranslationBottom - difference;
                    }
                }
            }
        }
        invalidate();
    }

    private DragArea resolveDragArea(float x, float y) {
        if (mImageArea == null || mCutArea == null) {
            return DragArea.None;
        }

        // Corners are checked before the inside of the crop, and in a fixed order, so when a small
        // crop makes the hit boxes overlap, the earlier corner wins. Each hit box is a square
        // whose half-width is the corner control size, so touches just outside the crop near a
        // corner also count.
        if (isInArea(cutLeft(), cutTop(), x, y, mCornerControlSize.valueOnImage())) {
            return DragArea.LeftTop;
        } else if (isInArea(cutRight(), cutTop(), x, y, mCornerControlSize.valueOnImage())) {
            return DragArea.RightTop;
        } else if (isInArea(cutRight(), cutBottom(), x, y, mCornerControlSize.valueOnImage())) {
            return DragArea.RightBottom;
        } else if (isInArea(cutLeft(), cutBottom(), x, y, mCornerControlSize.valueOnImage())) {
            return DragArea.LeftBottom;
        } else if (x > cutLeft() && x < cutRight() && y > cutTop() && y < cutBottom()) {
            return DragArea.WholeCut;
        } else {
            return DragArea.None;
        }
    }

    private static void setRectToPath(RectF rectF, Path path) {
        path.reset();
        path.moveTo(rectF.left, rectF.top);
        path.lineTo(rectF.right, rectF.top);
        path.lineTo(rectF.right, rectF.bottom);
        path.lineTo(rectF.left, rectF.bottom);
        path.lineTo(rectF.left, rectF.top);
        path.close();
    }

    private static boolean isInArea(float x0, float y0, float x1, float y1, float radius) {
        return Math.abs(x0 - x1) < radius && Math.abs(y0 - y1) < radius;
    }

    /**
     * setup() and bindImageEditContext() must be called before this, because both the image bounds
     * and the edit context are used here. The crop is the largest centered rectangle of the given
     * ratio that fits in the image; for example, a 1000×500 image with ratio 1 gives 250,0 to
     * 750,500, and a 600×800 image with ratio 1 gives 0,100 to 600,700.
     */
    public void setRatio(Ratio ratio) {
        mRatio = ratio;

        float imageAreaRatio = mImageArea.width() * 1f / mImageArea.height();
        float left, top, right, bottom;
        // A ratio wider than the image's own ratio fills the full width and centers vertically;
        // otherwise the crop fills the full height and centers horizontally.
        if (mRatio.getRatio() > imageAreaRatio) {
            left = mImageArea.left;
            top = Math.round((mImageArea.height() - mImageArea.width() / mRatio.getRatio()) / 2 + mImageArea.top);
            right = mImageArea.right;
            bottom = Math.round(mImageArea.width() / mRatio.getRatio() + top);
        } else {
            left = Math.round((mImageArea.width() - mImageArea.height() * mRatio.getRatio()) / 2 + mImageArea.left);
            top = mImageArea.top;
            right = Math.round(mImageArea.height() * mRatio.getRatio() + left);
            bottom = mImageArea.bottom;
        }
        mCutArea = new RectF(left, top, right, bottom);
        invalidate();

        // Every call reports a button-click event, including calls that repeat the current ratio.
        Map<String, Object> eventMap = StatisticMap.keyValue(
                "toolCode", "CUTTING",
                "from", mImageEditContext.getTemplateFrom());
        StatisticWrapper.report(getContext(), "Photo_Second_Level_Menu_BtnClick", eventMap);
    }
}
