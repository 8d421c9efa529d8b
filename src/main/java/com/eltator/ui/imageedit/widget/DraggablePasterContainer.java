/*
 * An overlay view that draws the frame and corner controls of the selected paster over an edited
 * image. It turns touches into selection, drags, pinch scale and rotate, and corner-button
 * actions. Touch positions reach onTouchEvent already in image coordinates. On down,
 * findSelectedTarget picks a corner or paster and copies its position matrix into mStartMatrix.
 * Each move rebuilds the paster matrix from that copy through onDrag or onPinch. Up or cancel
 * reports the result through OnPasterChangeListener and clears the corner targets. Hit tests walk
 * mSortedPasters, which setup builds, so setup must run before touches are handled. CornerConfig,
 * TouchConfig and the menu-mode flags limit which controls appear and which gestures act.
 */
package com.eltator.ui.imageedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.function.Optional;
import com.telmetor.baseframework.function.Predicate;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.ISegmenteeCategory;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.WordStickerDefault;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.util.DebugUtil;
import com.eltator.ui.imageedit.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AttachmentHitPredicate;
import unnamed.CornerHitPredicate;
import unnamed.PasterIdFinder;
import unnamed.PasterCornerDefaults;
import unnamed.PasterIdPredicate;
import unnamed.SignaturePasterPredicate;

public class DraggablePasterContainer extends AutoFollowOverlayView {
    /**
     * Gesture state kept in mCurrentMode. It is NONE between gestures, ONE_FINGER after a down
     * that found a target, and TWO_FINGER after a second pointer lands on a selected paster that
     * can scale.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE_FINGER = 1;
    private static final int MODE_TWO_FINGER = 2;

    /**
     * Largest gap in wall-clock milliseconds between two clicks on the same paster that onUp
     * reports as a double-click.
     */
    private static final long DOUBLE_TIME = 500;
    /**
     * A press held longer than this, measured in uptime milliseconds, is not treated as a click
     * even if it barely moved.
     */
    private static final long CLICK_TIME_THRESHOLD = 2000;

    /**
     * If the mapped top edge of a frame is shorter than this, getCornerPoints enlarges the frame
     * about its center so the corner icons stay apart.
     */
    private static final int MIN_CORNER_DISTANCE = Utils.dip2px(20);

    /**
     * Each control is a single instance reused for whatever paster getCorners is handed, so its
     * position is valid only for the last paster passed there.
     */
    private CornerArea mCopyCorner;

    private CornerArea mCloseCorner;
    private CornerArea mMirrorCorner;
    private CornerArea mScaleCorner;
    /**
     * Text buttons placed at the frame center, and only for character pasters whose
     * isDownloadModel() is true.
     */
    private TextArea replaceCorner;
    private TextArea replacePhotoCorner;

    private List<Paster> mPasters;
    /**
     * Holds the same pasters as mPasters, sorted for hit tests so the topmost comes first. It is
     * rebuilt only by resort, which setup also calls.
     */
    private List<Paster> mSortedPasters;
    private Paster mCurrentSelectPaster;
    /**
     * mCurrentScaleCorner is set only when a down hits mScaleCorner, and mCurrentPressCorner when
     * it hits any other control. Both are cleared after every up or cancel.
     */
    private PasterAttachment mCurrentScaleCorner;
    private PasterAttachment mCurrentPressCorner;
    private Paint mCornerIconPaint;
    private Paint mEdgePaint;
    private CornerConfig cornerConfig;
    /**
     * Output list reused by getCorners. It is cleared on each call, so callers must not keep it
     * across calls.
     */
    private List<PasterAttachment> mCornerAreas;
    private int mCurrentMode;

    /**
     * Start of the first pointer in image coordinates. mStartX2 and mStartY2 hold the second
     * pointer, or during a scale-corner drag the start point mirrored through the paster center.
     */
    private float mStartX;
    private float mStartY;
    private float mStartX2;
    private float mStartY2;
    /**
     * Copy of the paster position matrix at gesture start. Every move builds on this copy, so
     * movement is measured from the start and is not accumulated between events.
     */
    private Matrix mStartMatrix;
    private TouchConfig mTouchConfig;
    private OnPasterChangeListener mPasterChangeListener;
    /**
     * Corner icon size of 24dp, turned into image units by valueOnImage when drawn.
     */
    private FixedUIFloat mCornerIconSize;
    /**
     * Movement of up to 3dp still counts as a click. Past it, a one-finger gesture becomes a drag.
     */
    private int mDragThreshold;
    private long mPressStartMillis;
    /**
     * Set by startDrag, and reset only on a down that finds a target. Once true, onDrag no longer
     * checks the threshold.
     */
    private boolean isDraged;
    private Paint mTipPaint;
    private Paint mReplacePaint;
    private ImageEditView.Blank mBlank;

    /**
     * In third-level menu mode, downs are ignored, no frame is drawn, and stable pasters cannot be
     * newly picked. isGlobalMode lets clicks search all pasters again in either menu mode.
     */
    private boolean isInThirdlyMenuMode = false;
    private boolean isInSecondaryMenuMode = false;
    private boolean isGlobalMode = false;
    private boolean isInTemplateAndFirstOpMode=false;
    private RectF underDrawRect;
    private String tipText;

    /**
     * Metrics of the word-sticker tip badge. cornerRadius of -1 means they are not yet measured,
     * and they are measured once on the first draw.
     */
    private float textWidth;
    private int cornerRadius = -1;
    private int totalTextWidth;
    private int tipBgheight;

    /**
     * Metrics of the replace tip badge. Unlike the word-sticker tip, they are measured again
     * whenever the text or text size changes.
     */
    private String replaceText;
    private float replaceTextWidth ;
    private int replaceCornerRadius = -1;
    private int replaceTotalTextWidth;
    private int replaceTipBgHeight;

    private String replacePhotoText;
    private float replacePhotoTextWidth ;
    private int replacePhotoTotalTextWidth;
    private  boolean isGuide = false;

    /**
     * The previous click, used to detect a double-click. The time starts at 0, so the first click
     * can never count as a double-click.
     */
    private long lastClickTime = 0;
    private String lastClickPastId ="";

    public DraggablePasterContainer(Context context) {
        super(context);
        init();
    }

    public DraggablePasterContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The hit shape comes from the attachment subclass: a circle for CornerArea and a rounded box
     * for TextArea.
     */
    public static boolean isPointInAttachment(float x, float y, PasterAttachment attachment) {
        return attachment.contains(x, y);
    }

    public static boolean isPointInCorner(float x, float y, PasterAttachment attachment) {
        return attachment.contains(x, y);
    }

    /**
     * Drops the pressed and scaling corners but keeps the selection. Runs at the end of every up
     * or cancel.
     */
    private void clearTouchTarget() {
        mCurrentPressCorner = null;
        mCurrentScaleCorner = null;
    }

    /**
     * The paster the current gesture acts on: the selected paster, else the anchor of the scale
     * corner, else null. A null result makes ACTION_MOVE return early.
     */
    private Paster currentDragOrScale() {
        return mCurrentSelectPaster == null
                ? (mCurrentScaleCorner == null
                    ? null
                    : mCurrentScaleCorner.getAnchor())
                : mCurrentSelectPaster;
    }

    public static boolean isSignaturePaster(Paster paster) {
        return paster instanceof SignaturePaster;
    }

    /**
     * Angle in degrees from the center to the target, with y growing downward. asin gives the
     * right half-plane, and a negative dx mirrors it across the vertical axis. Example: center
     * (0,0) and target (-3,4) give asin(4/5) = 53.13 degrees, which is mirrored to 126.87 degrees.
     */
    private static float degree(float centerX, float centerY, float targetX, float targetY) {
        float degree = (float) Math.asin((targetY - centerY) / distance(centerX, centerY, targetX, targetY));
        // when negative direction, the degree should extend to 360 degree
        if (targetX - centerX < 0) {
            degree = degree > 0
                    ? (float) (degree + (Math.PI / 2 - degree) * 2)
                    : (float) (degree - (Math.PI / 2 + degree) * 2);
        }
        return (float) (degree / Math.PI * 180);
    }

    private static float distance(float startX, float startY, float targetX, float targetY) {
        float dx = startX - targetX;
        float dy = startY - targetY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Draws the quad edges in corner order 0→1→2→3→0. cornerConfig is asked about the selected
     * paster, even when the quad being drawn is the blank frame.
     */
    private void drawRect(Canvas canvas, float[] corners, Paint cornerIconPaint) {
        if(cornerConfig != null){
            if (!cornerConfig.isAddRect(mCurrentSelectPaster)) {
                return;
            }
        }
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], cornerIconPaint);
        canvas.drawLine(corners[2], corners[3], corners[4], corners[5], cornerIconPaint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], cornerIconPaint);
        canvas.drawLine(corners[6], corners[7], corners[0], corners[1], cornerIconPaint);
    }

    /**
     * Cache key for the replace tip metrics. A size of -1 forces the first measurement.
     */
    private String cachedText = "";
    private float replaceTextIconSize = -1;

    /**
     * Draws a white badge with black text, centered on the top edge of the frame and rotated with
     * the paster. It is flipped below a fixed line when it would cross the top of the image.
     */
    private void drawTextReplaceTip(Canvas canvas, float[] corners, Paint paint,String text) {
        float size = mCornerIconSize.valueOnImage()/2;
        paint.setTextSize(size);
        // Metrics are recomputed only when the text or its size changes. The text size is half the corner icon
        // size on the image: radius 0.8x and height 1.3x the text size, so a size of 30 gives 24
        // and 39.
        if(!cachedText.equals(text) || replaceTextIconSize != size){
            cachedText = text;
            replaceTextIconSize = size;
            replaceCornerRadius = (int) ((paint.getTextSize()*0.8f));
            replaceTipBgHeight = (int)((paint.getTextSize()*2)*0.65f);
            replaceTextWidth = paint.measureText(text);
            replaceTotalTextWidth = (int)(replaceTextWidth + 2 * replaceCornerRadius);
        }
        // 第四顶点-》第三顶点偏移量
        float fx = corners[6] - corners[4];
        float fy = corners[7] - corners[5];

        // The bottom edge runs from corner 2 to corner 3, so its angle minus 180 is the paster
        // rotation, brought into 0..360. Example: for an unrotated paster fx = -w and fy = 0,
        // atan2 gives 180, and the rotation is 0.
        double xydegree = Math.toDegrees(Math.atan2(fy, fx)) - 180;
        if (xydegree > 360) {
            xydegree = xydegree - 360;
        }

        if (xydegree < 0){
            xydegree = xydegree + 360;
        }
        // Midpoint of the top edge, between corner 0 and corner 1.
        Point point = new Point((int)((corners[0]+corners[2])*0.5), (int)((corners[1]+corners[3])*0.5));
        canvas.save();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // A negative offset lifts the badge by its height plus a 13dp margin. The margin is
        // divided by getScale to turn screen pixels into image units.
        int marginOffset = Utils.dip2px(13);
        int tipBadgeOffset =(int)(-replaceTipBgHeight-marginOffset/getScale());
        // How far the rotated text reaches up or down from the anchor. It is used to test whether
        // the badge would cross the top of the image.
        double xOffSet = Math.sin(Math.toRadians(xydegree)) * replaceTextWidth / 2;

        // Example: point.y 100, offset -60 and xOffSet 20 give 20 > 0, so the badge sits above the
        // edge. Otherwise the origin drops to y = |xOffSet| - offset, and offsetY 0 draws the
        // badge downward from there.
        if(point.y + tipBadgeOffset - Math.abs(xOffSet) > 0){
            canvas.translate(point.x, point.y);
        }else{
            canvas.translate(point.x, (int) Math.abs(xOffSet) -tipBadgeOffset);
        }
        canvas.rotate((float) xydegree);

        int offsetY = point.y + tipBadgeOffset - Math.abs(xOffSet) > 0 ? tipBadgeOffset : 0;
        // The badge is built from five pieces: a top-left pie, a lower-left strip, the middle text
        // rect, an upper-right strip and a bottom-right pie. Each piece is shifted left by half
        // the total width so the badge centers on the origin.
        underDrawRect.set(0, offsetY, replaceCornerRadius * 2, replaceCornerRadius * 2 + offsetY);
        underDrawRect.offset(-replaceTotalTextWidth / 2, 0);
        canvas.drawArc(underDrawRect, 160, 120, true, paint);

        underDrawRect.set(0, replaceCornerRadius + offsetY, replaceCornerRadius, replaceTipBgHeight + offsetY);
        underDrawRect.offset(-replaceTotalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(replaceCornerRadius, offsetY, replaceCornerRadius + replaceTextWidth, offsetY + replaceTipBgHeight);
        underDrawRect.offset(-replaceTotalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(replaceCornerRadius + replaceTextWidth, offsetY, replaceTotalTextWidth, offsetY + replaceTipBgHeight - replaceCornerRadius);
        underDrawRect.offset(-replaceTotalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(replaceTextWidth, offsetY + replaceTipBgHeight - replaceCornerRadius * 2, replaceTotalTextWidth, offsetY + replaceTipBgHeight);
        underDrawRect.offset(-replaceTotalTextWidth / 2, 0);
        canvas.drawArc(underDrawRect, -30, 140, true, paint);

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // Places the baseline so the text sits centered in the badge: half the height plus half of
        // ascent minus descent.
        float startY = offsetY + ((Math.abs(paint.ascent()) - paint.descent()) / 2) + replaceTipBgHeight / 2;
        canvas.drawText(text, -replaceTotalTextWidth / 2 + replaceCornerRadius, startY, paint);
        canvas.restore();
    }


    /**
     * Same badge shape as the replace tip. It is anchored at the midpoint of the bottom edge
     * (corners 2 and 3) and drawn 2dp below it. Its metrics are measured once, on the first call.
     */
    private void drawTextStickerTip(Canvas canvas, float[] corners, Paint paint, String text) {
        if(cornerRadius<0) {
            paint.setTextSize(mCornerIconSize.valueOnImage()/2);
            cornerRadius = (int) ((paint.getTextSize()*0.8f));
            tipBgheight = (int)((paint.getTextSize()*2)*0.65f);
            textWidth = paint.measureText(text);
            totalTextWidth = (int)(textWidth + 2 * cornerRadius);
        }
        // 第四顶点-》第三顶点偏移量
        float fx = corners[6] - corners[4];
        float fy = corners[7] - corners[5];

        double xydegree = Math.toDegrees(Math.atan2(fy, fx)) - 180;
        if (xydegree > 360) {
            xydegree = xydegree - 360;
        }

        if (xydegree < 0){
            xydegree = xydegree + 360;
        }
        Point point = new Point((int)((corners[6]+corners[4])*0.5), (int)((corners[7]+corners[5])*0.5));
        canvas.save();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.translate(point.x, point.y);
        canvas.rotate((float) xydegree);

        int offset = Utils.dip2px(2);
        underDrawRect.set(0, offset, cornerRadius * 2, cornerRadius * 2 + offset);
        underDrawRect.offset(-totalTextWidth / 2, 0);
        canvas.drawArc(underDrawRect, 160, 120, true, paint);

        underDrawRect.set(0, cornerRadius + offset, cornerRadius, tipBgheight+offset);
        underDrawRect.offset(-totalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(cornerRadius, offset, cornerRadius + textWidth, offset + tipBgheight);
        underDrawRect.offset(-totalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(cornerRadius + textWidth, offset, totalTextWidth, offset + tipBgheight - cornerRadius);
        underDrawRect.offset(-totalTextWidth / 2, 0);
        canvas.drawRect(underDrawRect, paint);

        underDrawRect.set(textWidth, offset + tipBgheight - cornerRadius * 2, totalTextWidth, offset + tipBgheight);
        underDrawRect.offset(-totalTextWidth / 2, 0);
        canvas.drawArc(underDrawRect, -30, 140, true, paint);

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        float startY = offset + ((Math.abs(paint.ascent()) - paint.descent()) / 2) + tipBgheight / 2;
        canvas.drawText(text, -totalTextWidth / 2 + cornerRadius, startY, paint);
        canvas.restore();
    }

    /**
     * Compares pasters by getId equality, not by reference.
     */
    public static boolean hasSameId(Paster paster, Paster other) {
        return other.getId().equals(paster.getId());
    }

    private void setCurrentSelectPaster(Paster paster) {
        mCurrentSelectPaster = paster;
    }

    /**
     * Returns the first hit in sorted order, which is the topmost paster. onPaster already skips
     * locked and hidden pasters and those TouchConfig refuses.
     */
    private Paster findPaster(float x, float y) {
        for (Paster paster : mSortedPasters) {
            if (onPaster(paster, x, y)) {
                return paster;
            }
        }
        return null;
    }

    /**
     * With no selection, this only reports whether an eligible paster was hit. It selects nothing:
     * selection happens later in onUp as a click. With a selection it always returns true, copies
     * the matrix and records any corner hit. So a drag started anywhere moves the selected paster.
     */
    private boolean findSelectedTarget(float x, float y) {
        if (mCurrentSelectPaster == null) { // seek for a new paster
            for (Paster paster : mSortedPasters) {
                if (findSelectedTargetInternal(paster, x, y)) {
                    return true;
                }
            }
            return false;
        } else {
            mStartMatrix = new Matrix(mCurrentSelectPaster.getPositionMatrix());
            Optional<PasterAttachment> hitCorner = FpUtils.findFirst(getCorners(mCurrentSelectPaster), new AttachmentHitPredicate(x, y));
            if (hitCorner.isPresent()) { // on corner: scale or press
                PasterAttachment attachment = hitCorner.get();
                boolean scaling = attachment == mScaleCorner;
                if (scaling) {
                    mCurrentScaleCorner = attachment;
                } else {
                    mCurrentPressCorner = attachment;
                }
                // getCorners has just anchored every control to mCurrentSelectPaster, so this
                // copies the same paster's matrix.
                mStartMatrix = new Matrix((scaling ? mCurrentScaleCorner : mCurrentPressCorner).getAnchor().getPositionMatrix());
            }
            return true;
        }
    }

    /**
     * In third-level menu mode, stable pasters are excluded from a new selection on touch-down.
     */
    private boolean findSelectedTargetInternal(Paster paster, float x, float y) {
        return !paster.isLock() && !paster.isHide() && onPaster(paster, x, y)
                && (!isInThirdlyMenuMode || !paster.isStable());
    }

    /**
     * Reused buffers. getCornerPoints returns mPointsForMap itself, so the next call overwrites
     * any earlier result.
     */
    private float[] mPointsForMap = new float[8];
    private Matrix mMinMatrix = new Matrix();

    /**
     * Maps the border rect corners (0,0), (w,0), (w,h) and (0,h) through the border matrix into 8
     * floats, ordered top-left, top-right, bottom-right, bottom-left.
     */
    private float[] getCornerPoints(Paster paster) {
        float w = paster.getBorderWidth();
        float h = paster.getBorderHeight();
        mPointsForMap[0] = mPointsForMap[1] = mPointsForMap[3] = mPointsForMap[6] = 0;
        mPointsForMap[2] = mPointsForMap[4] = w;
        mPointsForMap[5] = mPointsForMap[7] = h;
        paster.getBorderMatrix().mapPoints(mPointsForMap);
        float d = MathUtil.distance(mPointsForMap[0], mPointsForMap[1], mPointsForMap[2], mPointsForMap[3]);
        // A short top edge is enlarged about the centroid of the four corners. Example: an edge of
        // 10px against a minimum of 40px gives scale 4, pushing each corner four times farther
        // from the center.
        if (d < MIN_CORNER_DISTANCE) {
            float scale = MIN_CORNER_DISTANCE / d;
            float rx = (mPointsForMap[0] + mPointsForMap[2] + mPointsForMap[4] + mPointsForMap[6]) / 4;
            float ry = (mPointsForMap[1] + mPointsForMap[3] + mPointsForMap[5] + mPointsForMap[7]) / 4;
            mPointsForMap[0] = mPointsForMap[1] = mPointsForMap[3] = mPointsForMap[6] = 0;
            mPointsForMap[2] = mPointsForMap[4] = w;
            mPointsForMap[5] = mPointsForMap[7] = h;
            mMinMatrix.set(paster.getBorderMatrix());
            mMinMatrix.postScale(scale, scale, rx, ry);
            mMinMatrix.mapPoints(mPointsForMap);
        }
        return mPointsForMap;
    }

    private List<PasterAttachment> getCorners(Paster paster) {
        return getCorners(paster, getCornerPoints(paster));
    }

    /**
     * Places each allowed control on a frame corner. Scale goes bottom-right and close top-left,
     * but for a SignaturePaster scale goes top-left and close top-right. Mirror goes bottom-left,
     * copy top-right, and the replace buttons at the center of the diagonal from corner 0 to
     * corner 2. cornerConfig then removes controls, but it is asked about the selected paster, not
     * the argument.
     */
    private List<PasterAttachment> getCorners(Paster paster, float[] pasterCorners) {
        mCornerAreas.clear();
        if (paster.isStable()) {
            pasterCorners = Arrays.copyOf(pasterCorners, pasterCorners.length);
            // Stable pasters get a copied array whose corners are clamped inside the image by half
            // the copy icon width. Example: width 1000 and border 30 move x = -10 to 30 and x =
            // 990 to 970.
            float border = actualToDraw(mCopyCorner.bitmap.getWidth()) / 2;
            for (int i = 0; i < pasterCorners.length; i += 2) {
                pasterCorners[i] = limit(0, mImageWidth, border, pasterCorners[i]);
                pasterCorners[i + 1] = limit(0, mImageHeight, border, pasterCorners[i + 1]);
            }
        }
        if (paster.canScale()) {
            if (paster instanceof SignaturePaster) {
                mCornerAreas.add(mScaleCorner.update(pasterCorners[0], pasterCorners[1], paster));
            } else {
                mCornerAreas.add(mScaleCorner.update(pasterCorners[4], pasterCorners[5], paster));
            }
        }
        if (paster.canDelete()) {
            if (paster instanceof SignaturePaster) {
                mCornerAreas.add(mCloseCorner.update(pasterCorners[2], pasterCorners[3], paster));
            } else {
                mCornerAreas.add(mCloseCorner.update(pasterCorners[0], pasterCorners[1], paster));
            }
        }
        if (paster.canMirror()) {
            mCornerAreas.add(mMirrorCorner.update(pasterCorners[6], pasterCorners[7], paster));
        }
        if (paster.canCopy()) {
            mCornerAreas.add(mCopyCorner.update(pasterCorners[2], pasterCorners[3], paster));
        }
        if (paster.canReplace() && paster instanceof ImageEditRecord.Character && ((ImageEditRecord.Character) paster).isDownloadModel()) {
            ImageEditRecord.Character character = (ImageEditRecord.Character) paster;
            if (character.isFigure()) {
                mCornerAreas.add(replaceCorner.update((pasterCorners[0] + pasterCorners[4]) / 2, (pasterCorners[1] + pasterCorners[5]) / 2, paster));
            } else if (character.isPhoto()) {
                mCornerAreas.add(replacePhotoCorner.update((pasterCorners[0] + pasterCorners[4]) / 2, (pasterCorners[1] + pasterCorners[5]) / 2, paster));
            }
        }
        if (cornerConfig != null) {
            if (!(cornerConfig.isAddScaleCorner(mCurrentSelectPaster))) {
                mCornerAreas.remove(mScaleCorner);
            }
            if (!(cornerConfig.isAddDeleteCorner(mCurrentSelectPaster))) {
                mCornerAreas.remove(mCloseCorner);
            }
            if (!(cornerConfig.isAddnMirrorCorner(mCurrentSelectPaster))) {
                mCornerAreas.remove(mMirrorCorner);
            }
            if (!(cornerConfig.isAddCopyCorner(mCurrentSelectPaster))) {
                mCornerAreas.remove(mCopyCorner);
            }
        }

        return mCornerAreas;
    }

    public static boolean hasSameIdAs(Paster paster, Paster other) {
        return other.getId().equals(paster.getId());
    }


    /**
     * Must run before anything is drawn, since the paints, the icon size, the threshold and the
     * badge strings used in drawing are all set here.
     */
    private void init() {
        mEdgePaint = createScaleWidthPaint(Utils.dip2px(getContext(), 1), Color.WHITE);
        mCornerIconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mCornerIconPaint.setAntiAlias(true);
        mCornerIconPaint.setTextAlign(Paint.Align.CENTER);
        mCornerIconPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mCornerIconSize = new FixedUIFloat(Utils.dip2px(24));
        mDragThreshold = Utils.dip2px(3);
        mTipPaint = new Paint();
        mReplacePaint = new Paint();
        underDrawRect = new RectF();
        tipText = getResources().getString(R.string.word_sticker_tip);
        replaceText = getResources().getString(R.string.double_click_replace);
        replacePhotoText = getResources().getString(R.string.double_click_replace_photo);
        initCorners();
    }

    /**
     * All four icon corners share one touch radius, read from a dimension resource and applied in
     * image units.
     */
    private void initCorners() {
        mCornerAreas = new ArrayList<>(4);
        FixedUIFloat radius = new FixedUIFloat(getResources().getDimensionPixelOffset(R.dimen.drag_corner_touch_radius));
        mCloseCorner = new CornerArea(R.drawable.icon_sticker_close, radius);
        mCopyCorner = new CornerArea(R.drawable.icon_sticker_copy, radius);
        mMirrorCorner = new CornerArea(R.drawable.icon_sticker_mirror, radius);
        mScaleCorner = new CornerArea(R.drawable.icon_sticker_scale, radius);
        replaceCorner = new TextArea(getContext().getString(R.string.center_replace));
        replacePhotoCorner = new TextArea(getContext().getString(R.string.center_replace_photo));
    }

    /**
     * Clamps value into [min + border, max - border]. Example: min 0, max 100 and border 10 turn 5
     * into 10 and 95 into 90.
     */
    private static float limit(float min, float max, float border, float value) {
        return value < min + border
                ? (min + border)
                : (value > max - border
                ? (max - border)
                : value);
    }

    /**
     * The listener is null-checked here, but the other callbacks in this class are called
     * directly, so a listener must be set before touches are handled.
     */
    private void notifyCanvasChange(Paster paster) {
        if (mPasterChangeListener != null) {
            mPasterChangeListener.onPasterMoved(paster);
        }
    }

    /**
     * Hit-tests against the controls for this paster, which also moves the shared corner instances
     * onto it.
     */
    private boolean onCorner(Paster paster, float x, float y) {
        return FpUtils.findFirst(getCorners(paster), new CornerHitPredicate(x, y)).isPresent();
    }

    /**
     * Either scales from the scale corner or drags the selected paster. The scale branch mirrors
     * the finger through the paster center to fake a second pointer, so onPinch scales and rotates
     * about that center. Example: center (100,100) and finger (150,120) give the fixed point
     * (50,80).
     */
    private void onDrag(float x, float y) {
        if (currentDragOrScale() == null) {
            return;
        }
        Paster paster = currentDragOrScale();
        float dx = x - mStartX;
        float dy = y - mStartY;
        if (dx == 0 && dy == 0) {
            return;
        }
        if (mCurrentScaleCorner != null && mCurrentScaleCorner.getAnchor() == paster) {
            // For a stable paster, onPasterStartMove is reported on every move event of a
            // scale-corner drag.
            if (paster.isStable()) {
                mPasterChangeListener.onPasterStartMove(paster);
            }
            // The bounds come from mStartMatrix, so the center stays the one at gesture start
            // while the paster changes.
            RectF bounds = new RectF(0, 0, paster.getBorderWidth(), paster.getBorderHeight());
            mStartMatrix.mapRect(bounds);
            float fixedX = bounds.centerX() + (bounds.centerX() - x);
            float fixedY = bounds.centerY() + (bounds.centerY() - y);
            mStartX2 = bounds.centerX() + (bounds.centerX() - mStartX);
            mStartY2 = bounds.centerY() + (bounds.centerY() - mStartY);
            onPinch(paster, x, y, fixedX, fixedY);
        } else if (paster == mCurrentSelectPaster
                && (isDraged || MathUtil.distance(0, 0, dx, dy) > mDragThreshold)){
            startDrag();
            Matrix matrix = new Matrix(mStartMatrix);
            matrix.postTranslate(dx, dy);
            paster.setPositionMatrix(matrix);
            invalidate();
            notifyCanvasChange(mCurrentSelectPaster);
        }
    }

    /**
     * Whether the hit test also checks pixels is chosen by the paster's checkPixel().
     */
    private boolean onPaster(Paster paster, float x, float y) {
        return onPaster(paster, x, y, paster.checkPixel());
    }

    /**
     * Maps the touch into paster-local space through the inverted position matrix and tests it
     * strictly inside the border rect. Example: a paster moved by (100,50) with size 200x100 maps
     * touch (150,80) to (50,30), which is inside. With prefetch, outside guide mode, the pixel at
     * the rounded local point must also be set.
     */
    private boolean onPaster(Paster paster, float x, float y, boolean prefetch) {
        if (mTouchConfig != null && !mTouchConfig.canSelectPaster(paster)) {
            return false;
        }
        if (paster.isLock()) {
            return false;
        }
        if (paster.isHide()) {
            return false;
        }
        float[] pasterPoint = {x, y};
        Matrix matrix = new Matrix();
        paster.getPositionMatrix().invert(matrix);
        matrix.mapPoints(pasterPoint);
        if (pasterPoint[0] > 0 && pasterPoint[0] < paster.getBorderWidth()
                && pasterPoint[1] > 0 && pasterPoint[1] < paster.getBorderHeight()) {
            if(prefetch&&!isGuide) {
                return paster.hasPixel(Math.round(pasterPoint[0]), Math.round(pasterPoint[1]));
            }else {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales by the ratio of the current pointer distance to the starting one, and rotates by the
     * change in angle, both about the paster center at start. It then shifts by how far the
     * pointer midpoint moved. Example: distance 100 to 150 gives ratio 1.5, and angle 0 to 30
     * rotates 30 degrees.
     */
    private void onPinch(Paster paster, float x1, float y1, float x2, float y2) {
        float d1 = MathUtil.distance(mStartX, mStartY, mStartX2, mStartY2);
        float a1 = degree(mStartX, mStartY, mStartX2, mStartY2);
        float d2 = MathUtil.distance(x1, y1, x2, y2);
        float a2 = degree(x1, y1, x2, y2);
        float ratio = d2 / d1;
        float[] center = {paster.getBorderWidth() / 2, paster.getBorderHeight() / 2};
        mStartMatrix.mapPoints(center);
        Matrix matrix = new Matrix(mStartMatrix);
        matrix.postScale(ratio, ratio, center[0], center[1]);
        matrix.postRotate(a2 - a1, center[0], center[1]);
        matrix.postTranslate((x1 + x2) / 2 - (mStartX + mStartX2) / 2, (y1 + y2) / 2 - (mStartY + mStartY2) / 2);
        paster.setPositionMatrix(matrix);
        invalidate();
        notifyCanvasChange(paster);
    }

    /**
     * Checks the cases in order: a finished drag, a tap on a control, a finished scale-corner
     * drag, then a short, quick press handled as a click. A click reports onPasterSelected and
     * onPasterClicked, or onBackgroundClicked when nothing is hit. Guide mode suppresses the
     * statistics reports.
     */
    private void onUp(float x, float y, boolean allowFindPaster) {
        if (mCurrentSelectPaster != null && isDraged) {
            if (!isGuide) {
                StatisticWrapper.report(null, "Photo_Box_BtnClick", StatisticMap.keyValue("area", "drag"));
            }
            mPasterChangeListener.onPasterMoveFinish(mCurrentSelectPaster);
        } else if (mCurrentPressCorner != null && isPointInCorner(x, y, mCurrentPressCorner) && mPasterChangeListener != null) {
            Paster anchor = mCurrentPressCorner.getAnchor();
            if (mCurrentPressCorner == mCloseCorner) {
                if (!isGuide) {
                    StatisticWrapper.report(null, "Photo_Box_BtnClick", StatisticMap.keyValue("area", "delete"));
                }
                mPasterChangeListener.onRemovePaster(anchor);
            } else if (mCurrentPressCorner == mCopyCorner) {
                if (!isGuide) {
                    StatisticWrapper.report(null, "Photo_Box_BtnClick", StatisticMap.keyValue("area", "copy"));
                }
                mPasterChangeListener.onCopyPaster(anchor);
            } else if (mCurrentPressCorner == mMirrorCorner) {
                if (!isGuide) {
                    StatisticWrapper.report(null, "Photo_Box_BtnClick", StatisticMap.keyValue("area", "flap"));
                }
                mPasterChangeListener.onMirrorPaster(anchor);
            } else if (mCurrentPressCorner == replaceCorner || mCurrentPressCorner == replacePhotoCorner) {
                mPasterChangeListener.onReplacePaster(anchor);
            }
        } else if (mCurrentScaleCorner != null && mCurrentScaleCorner.getAnchor() == mCurrentSelectPaster) {
            mPasterChangeListener.onPasterMoveFinish(mCurrentSelectPaster);
        } else if (MathUtil.distance(mStartX, mStartY, x, y) < mDragThreshold
                && SystemClock.uptimeMillis()-mPressStartMillis<CLICK_TIME_THRESHOLD) { // onClick
            // When clicks may not search other pasters and one is selected, only a click on that
            // paster counts. Otherwise the topmost paster under the point is chosen.
            Paster paster = mCurrentSelectPaster != null && !allowFindPaster
                    ? (onPaster(mCurrentSelectPaster, x, y) ? mCurrentSelectPaster : null)
                    : findPaster(x, y);
            if (paster != null) {
                mCurrentSelectPaster = paster;
                invalidate();
                mPasterChangeListener.onPasterSelected(paster);
                mPasterChangeListener.onPasterClicked(paster);
                long currentTimeMillis = System.currentTimeMillis();
                // Every click updates the stored time. Example: clicks at 0 and 300 ms on the same
                // id make a double-click, but a third click at 900 ms does not, since the gap is
                // 600 ms.
                if (currentTimeMillis - lastClickTime< DOUBLE_TIME){
                    // The id check ignores case.
                    if ( TextUtils.isEmpty(lastClickPastId)||paster.getId().equalsIgnoreCase(lastClickPastId)){
                        mPasterChangeListener.onPasterDoubleClicked(paster);
                    }
                }
                lastClickTime = currentTimeMillis;
                lastClickPastId = paster.getId();
            } else {
                mPasterChangeListener.onBackgroundClicked();
            }
        }
    }

    /**
     * Sets the drag flag and notifies the listener. In two-finger mode this runs on every move
     * event.
     */
    private void startDrag() {
        isDraged = true;
        mPasterChangeListener.onPasterStartMove(mCurrentSelectPaster);
    }

    /**
     * Drops the corner targets and finds the selection again by id in mPasters. A replaced
     * instance with the same id stays selected, and a removed paster leaves no selection.
     */
    private void updateSelectPaster() {
        Paster currentSelectPaster = mCurrentSelectPaster;
        mCurrentScaleCorner = null;
        mCurrentPressCorner = null;
        mCurrentSelectPaster = null;
        if (currentSelectPaster != null) {
            mCurrentSelectPaster = FpUtils.findFirst(mPasters, new PasterIdFinder(currentSelectPaster)).orElse(null);
        }
        invalidate();
    }

    /**
     * Unlike updateSelectPaster, this does not invalidate, so the frame stays on screen until the
     * next redraw.
     */
    public void clearAllTouchTarget() {
        mCurrentScaleCorner = null;
        mCurrentPressCorner = null;
        mCurrentSelectPaster = null;
    }

    @Override
    public void drawOnImage(Canvas canvas) {
        // Nothing is drawn when TouchConfig turns drawing off, in third-level menu mode, or, for
        // the selection, when the paster is locked or hidden.
        if (mTouchConfig != null && !mTouchConfig.drawSelectPaster()) {
            return;
        }
        if (isInThirdlyMenuMode) {
            return;
        }
        if (mCurrentSelectPaster != null) {
            if (mCurrentSelectPaster.isLock()) {
                return;
            }
            if (mCurrentSelectPaster.isHide()) {
                return;
            }
            // pasterCorners is the shared buffer. getCorners clamps only a copy, so the frame is
            // drawn unclamped while the controls may be clamped.
            float[] pasterCorners = getCornerPoints(mCurrentSelectPaster);
            List<PasterAttachment> corners = getCorners(mCurrentSelectPaster, pasterCorners);
            drawRect(canvas, pasterCorners, mEdgePaint);
            // Drawn in reverse list order, so the controls added first, starting with scale, paint
            // on top.
            for (int i = corners.size() - 1; i >= 0; i--) {
                corners.get(i).draw(canvas);
            }

            // The edit tip shows only for an editable word sticker set up in the TTF menu, when
            // TouchConfig allows text changes in the current template mode.
            if (mCurrentSelectPaster instanceof WordStickerDefault){
                TouchConfig config = this.getTouchConfig();
                if (((WordStickerDefault) mCurrentSelectPaster).isCanEdit()&&
                        ((WordStickerDefault) mCurrentSelectPaster).isConfiguredInTTFMenu()&&
                        (config == null || config.canModifyText(isInTemplateAndFirstOpMode))) {
                    drawTextStickerTip(canvas,pasterCorners,mTipPaint,tipText);
                }
            }

            // The replace hint is for replaceable pasters that are not downloaded characters,
            // since those get the tappable center buttons instead. Only a Character whose category
            // key is the string 16 or 10001 draws a badge, each with its own text.
            if ((cornerConfig == null||cornerConfig.isShowReplaceHint(getCurrentSelectPaster()))&&
                    mCurrentSelectPaster.canReplace() &&
                    (!(mCurrentSelectPaster instanceof ImageEditRecord.Character) || !((ImageEditRecord.Character) mCurrentSelectPaster).isDownloadModel())) {
                if (mCurrentSelectPaster instanceof ImageEditRecord.Character) {
                    ISegmenteeCategory sementeeCategory = ((ImageEditRecord.Character) mCurrentSelectPaster).getSegmenteeCategory();
                    if (sementeeCategory != null) {
                        if (String.valueOf(16).equals(sementeeCategory.getCategoryKey())) {
                            drawTextReplaceTip(canvas, pasterCorners, mTipPaint, replaceText);
                        } else if (String.valueOf(10001).equals(sementeeCategory.getCategoryKey())) {
                            drawTextReplaceTip(canvas, pasterCorners, mTipPaint, replacePhotoText);
                        }
                    }
                }
            }

        }
        // The blank frame is drawn whether or not a paster is selected.
        if (mBlank != null) {
            float[] blankCorner = getCornerPoints(mBlank.getOriginCharacter());
            drawRect(canvas, blankCorner, mEdgePaint);
        }

    }

    public CornerConfig getCornerConfig() {
        return cornerConfig;
    }

    public Paster getCurrentSelectPaster() {
        return mCurrentSelectPaster;
    }

    public TouchConfig getTouchConfig() {
        return mTouchConfig;
    }

    public boolean isGuide() {
        return isGuide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, float x, float y) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isInThirdlyMenuMode){
                    return false;
                }
                mStartX = x;
                mStartY = y;
                mPressStartMillis = SystemClock.uptimeMillis();
                boolean find = findSelectedTarget(x, y);
                if (find) {
                    isDraged = false;
                    mCurrentMode = MODE_ONE_FINGER;
                }
                // getParent() is cast to ImageEditView here, so this view must sit inside one. A
                // press on a control leaves the operating paster unchanged.
                if (mCurrentPressCorner == null) {
                    ((ImageEditView) getParent()).setOperatingPaster(mCurrentSelectPaster);
                }
                // Outside secondary menu mode every down is consumed. In secondary mode it is
                // consumed only on a hit, or when TouchConfig allows background clicks.
                if (!isInSecondaryMenuMode) {
                    return true;
                } else if (find) {
                    return true;
                } else if (mTouchConfig == null) {
                    return false;
                } else {
                    return mTouchConfig.canClickBackground();
                }
            }
            case MotionEvent.ACTION_MOVE: {
                Paster paster = currentDragOrScale();
                if (mTouchConfig !=null && !mTouchConfig.canMovePaster(paster)) {
                    return false;
                }
                // Returning true keeps receiving the gesture, so a later up can still register a
                // click on an unselected paster.
                if(paster==null || !paster.canDrag()){
                    return true;
                }
                if (mCurrentMode == MODE_ONE_FINGER) {
                    onDrag(x, y);
                } else if (mCurrentSelectPaster == null || mCurrentMode != MODE_TWO_FINGER) {
                    DebugUtil.throwExcepionIfDebug("ACTION_MOVE on error mode: " + mCurrentMode);
                } else {
                    try {
                        // Pointer index 1 is taken as the second finger. An
                        // IllegalArgumentException from the pointer lookup is logged and that move
                        // is skipped.
                        float[] p2 = touchToImage(e.getX(1), e.getY(1));
                        float x2 = p2[0];
                        float y2 = p2[1];
                        startDrag();
                        onPinch(mCurrentSelectPaster, x, y, x2, y2);
                    } catch (IllegalArgumentException ex) {
                        Log.e("VersaError", "pointer index", ex);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:case MotionEvent.ACTION_UP: {
                // Clicks may search other pasters unless a menu mode is active without global
                // mode. A cancel only closes out an ongoing drag or scale with onPasterMoveFinish.
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    onUp(x, y, (!isInThirdlyMenuMode || isGlobalMode) && (!isInSecondaryMenuMode || isGlobalMode));
                } else if (mCurrentSelectPaster != null && (isDraged
                        || (mCurrentScaleCorner != null && mCurrentScaleCorner.getAnchor() == mCurrentSelectPaster))) {
                    mPasterChangeListener.onPasterMoveFinish(mCurrentSelectPaster);
                }
                clearTouchTarget();
                mCurrentMode = MODE_NONE;
                ((ImageEditView) getParent()).setOperatingPaster(null);
                return true;
            }
            // If a selection exists, a mode left at NONE is promoted to one-finger so the pinch
            // can start. Both start points and the matrix are then copied, so the pinch is
            // measured from this moment.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (mCurrentMode == MODE_NONE && mCurrentSelectPaster != null) {
                    mCurrentMode = MODE_ONE_FINGER;
                }
                if (mCurrentSelectPaster == null || !mCurrentSelectPaster.canScale() || (mTouchConfig != null && !mTouchConfig.canScalePaster(mCurrentSelectPaster))) {
                    return false;
                }
                float[] p2 = touchToImage(e.getX(1), e.getY(1));
                if (mCurrentMode == MODE_ONE_FINGER && mCurrentSelectPaster != null) {
                    mCurrentMode = MODE_TWO_FINGER;
                    mStartX = x;
                    mStartY = y;
                    mStartX2 = p2[0];
                    mStartY2 = p2[1];
                    mStartMatrix = new Matrix(mCurrentSelectPaster.getPositionMatrix());
                    return true;
                }
                return false;
            }
            // Only the first two pointers matter. The finger that remains becomes the new
            // one-finger start and the matrix is copied again, so the paster does not jump when
            // one finger lifts.
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = e.getActionIndex();
                if (mCurrentSelectPaster == null || mCurrentMode != MODE_TWO_FINGER || pointerIndex > 1) {
                    return true;
                }
                int index = pointerIndex == 0 ? 1 : 0;
                float[] touch2 = touchToImage(e.getX(index), e.getY(index));
                mStartX = touch2[0];
                mStartY = touch2[1];
                mStartMatrix = new Matrix(mCurrentSelectPaster.getPositionMatrix());
                mCurrentMode = MODE_ONE_FINGER;
                return true;
            }
            default: {
                return super.onTouchEvent(e, x, y);
            }
        }

    }

    /**
     * Only this method and setup rebuild the sort, so later changes to mPasters affect hit tests
     * only after it runs.
     */
    public void resort() {
        mSortedPasters.clear();
        mSortedPasters.addAll(mPasters);
        // The sort is descending by compareTo, so the topmost paster is first for hit tests. A Sky
        // is always ordered after any non-Sky paster, which pushes Sky last.
        Collections.sort(mSortedPasters, (p1, p2) -> {
            if (p1 == null || p2 == null) {
                return -1;
            }
            if ((p1 instanceof Sky) != (p2 instanceof Sky)) {
                return p2 instanceof Sky ? -1 : 1;
            }
            return -p1.compareTo(p2);
        });
    }

    /**
     * A SignaturePaster is matched with SignaturePasterPredicate.INSTANCE, which is not built from
     * the given paster, while any other paster is matched by id. If nothing matches, the old
     * selection stays.
     */
    public void selectPaster(Paster paster) {
        if (paster == null) {
            mCurrentSelectPaster = null;
        } else {
            Predicate<Paster> predicate = isSignaturePaster(paster) ? SignaturePasterPredicate.INSTANCE : new PasterIdPredicate(paster);
            FpUtils.findFirst(mPasters, predicate)
                    .ifPresent(this::setCurrentSelectPaster);
        }
        invalidate();
    }

    public void setBlank(ImageEditView.Blank blank) {
        mBlank = blank;
        invalidate();
    }

    public void setCornerConfig(CornerConfig cornerConfig) {
        this.cornerConfig = cornerConfig;
    }

    public void setGlobalMode(boolean isGlobalMode) {
        this.isGlobalMode = isGlobalMode;
    }

    public void setInSecondaryMenuMode(boolean mode) {
        // Changing the mode drops corner targets and finds the selection again by id.
        isInSecondaryMenuMode = mode;
        updateSelectPaster();
    }

    public void setInTemplateAndFirstOpMode(boolean inTemplateAndFirstOpMode) {
        isInTemplateAndFirstOpMode = inTemplateAndFirstOpMode;
        invalidate();
    }

    // hide corners
    public void setInThirdlyMenuMode(boolean mode) {
        // Besides hiding the frame, this drops corner targets and finds the selection again.
        isInThirdlyMenuMode = mode;
        updateSelectPaster();
        invalidate();
    }

    public void setIsGuide( boolean guide) {
        isGuide = guide;
    }

    public void setPasterChangeListener(OnPasterChangeListener pasterChangeListener) {
        mPasterChangeListener = pasterChangeListener;
    }

    public void setTouchConfig(TouchConfig touchConfig) {
        mTouchConfig = touchConfig;
    }

    /**
     * The list is kept by reference. Touch targets are reset and the previous selection is kept
     * only if its id is still in the new list.
     */
    public void setup(List<Paster> pasters, Matrix imageMatrix, int imageWidth, int imageHeight) {
        super.setup(imageMatrix, imageWidth, imageHeight);
        mPasters = pasters;
        mSortedPasters = new ArrayList<>();
        resort();
        mCurrentScaleCorner = null;
        mCurrentPressCorner = null;
        updateSelectPaster();
    }

    /**
     * A circular control: its touch zone is radius image units around the center, and its icon is
     * a square mCornerIconSize wide.
     */
    public class CornerArea extends PasterAttachment {

        public FixedUIFloat radius;
        public Bitmap bitmap;

        public CornerArea(int res, FixedUIFloat size) {
            radius = size;
            bitmap = ((BitmapDrawable) getResources().getDrawable(res)).getBitmap();
        }

        @Override
        public boolean contains(float x, float y) {
            return distance(x, y, getCenterX(), getCenterY()) < radius.valueOnImage();
        }

        @Override
        public void draw(@NotNull Canvas canvas) {
            float size = mCornerIconSize.valueOnImage();
            float half = size / 2;
            RectF r = new RectF(getCenterX() - half, getCenterY() - half, getCenterX() + half, getCenterY() + half);
            canvas.drawBitmap(bitmap, null, r, mCornerIconPaint);
        }
    }

    /**
     * Every default delegates to PasterCornerDefaults with this config and the paster, so an
     * implementation overrides only the checks it needs.
     */
    public interface CornerConfig {

        default boolean isAddCopyCorner(Paster paster) {
            return PasterCornerDefaults.isAddCopyCorner(this, paster);
        }

        default boolean isAddDeleteCorner(Paster paster) {
            return PasterCornerDefaults.isAddDeleteCorner(this, paster);
        }

        default boolean isAddRect(Paster paster) {
            return PasterCornerDefaults.isAddRect(this, paster);
        }

        default boolean isAddScaleCorner(Paster paster) {
            return PasterCornerDefaults.isAddScaleCorner(this, paster);
        }

        default boolean isAddnMirrorCorner(Paster paster) {
            return PasterCornerDefaults.isAddnMirrorCorner(this, paster);
        }

        default boolean isShowReplaceHint(Paster paster) {
            return PasterCornerDefaults.isShowReplaceHint(this, paster);
        }
    }

    /**
     * During a drag the listener gets onPasterStartMove, then onPasterMoved for each change, then
     * onPasterMoveFinish on up or cancel. A click gives onPasterSelected, then onPasterClicked,
     * then onPasterDoubleClicked when it qualifies.
     */
    public interface OnPasterChangeListener {

        void onBackgroundClicked();

        void onCopyPaster(Paster paster);

        void onMirrorPaster(Paster paster);

        void onPasterClicked(Paster paster);

        void onPasterDoubleClicked(Paster paster);

        void onPasterMoveFinish(Paster paster);

        void onPasterMoved(Paster paster);

        void onPasterSelected(Paster paster);

        void onPasterStartMove(Paster paster);

        void onRemovePaster(Paster paster);

        void onReplacePaster(Paster paster);

    }

    /**
     * Every default allows the action, except canClickBackground, which is false.
     */
    public interface TouchConfig {

        public default boolean canClickBackground() {
            return false;
        }

        public default boolean canMovePaster(Paster paster) {
            return true;
        }

        public default boolean canModifyText(boolean isInTemplateAndFirstOpMode) {
            return true;
        }

        public default boolean canReplacePaster(Paster paster) {
            return true;
        }

        public default boolean canScalePaster(Paster paster) {
            return true;
        }

        public default boolean canSelectPaster(Paster paster) {
            return true;
        }

        public default boolean drawSelectPaster() {
            return true;
        }
    }

    /**
     * A pill-shaped text button whose touch box spans the text width plus one height and is 35dp
     * tall in image units. textWidth stays -1 until the first draw, so before then contains covers
     * only the height-sized middle.
     */
    public class TextArea extends PasterAttachment {
        public Rect bounds;
        private String text;
        private FixedUIFloat heightSize;
        private float textWidth = -1;

        public TextArea(String text) {
            bounds = new Rect();
            this.text = text;
            heightSize = new FixedUIFloat( Utils.dip2px(35));
        }

        @Override
        public boolean contains(float x, float y) {
            return getCenterX() - textWidth / 2 - heightSize.valueOnImage() / 2 < x &&
                    x < getCenterX() + textWidth / 2 + heightSize.valueOnImage() / 2 &&
                    getCenterY() - heightSize.valueOnImage() / 2 < y &&
                    y < getCenterY() + heightSize.valueOnImage() / 2;
        }

        @Override
        public void draw(@NotNull Canvas canvas) {
            if (textWidth == -1) {
                // The text is measured once, at 15dp divided by the scale at that moment. Later
                // zoom changes do not measure it again.
                mCornerIconPaint.setTextSize(Utils.dip2px(15) / getScale());
                textWidth = mCornerIconPaint.measureText(text);
                mCornerIconPaint.getTextBounds(text, 0, text.length(), bounds);
            }
            mCornerIconPaint.setColor(Color.WHITE);
            canvas.drawRect(getCenterX() - textWidth / 2, getCenterY() - heightSize.valueOnImage() / 2, getCenterX() + textWidth / 2, getCenterY() + heightSize.valueOnImage() / 2, mCornerIconPaint);
            canvas.drawCircle(getCenterX() - textWidth / 2, getCenterY(), heightSize.valueOnImage() / 2, mCornerIconPaint);
            canvas.drawCircle(getCenterX() + textWidth / 2, getCenterY(), heightSize.valueOnImage() / 2, mCornerIconPaint);
            mCornerIconPaint.setColor(Color.BLACK);
            // The paint centers text horizontally. Adding half the bounds height, less 1, puts the
            // baseline so the glyphs sit about centered vertically.
            canvas.drawText(text, getCenterX(), getCenterY() + bounds.height() / 2 - 1, mCornerIconPaint);
        }
    }
}
