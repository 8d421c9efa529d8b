/*
 * Keeps a history of mask bitmaps for one paster and lets finger strokes change it. setup copies
 * the paster's starting mask and builds the source pixels. Each touch gesture draws onto a copy of
 * the latest mask and adds that copy to the history when the finger lifts, and the list's listener
 * enables the steps panel's buttons. onDraw lays the current mask over the picture through the
 * inverse of mScreenToPaster, and updateCharacters cuts mSource with the latest mask and hands the
 * result to the paster. setup must run before touches, since they read the matrix, pen and list it
 * fills.
 */
package com.eltator.ui.imageedit.secondop.areaedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.util.RecoverableList;

/**
 * Edits a part's area with a finger over the picture: the eraser takes strokes out of the part,
 * the pen gives them back (a person or the sky from the photo under them, a sticker from its own
 * picture). Each stroke can be taken back and redone; the part itself changes on updateCharacters.
 */
public class AreaEditView extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private IImageEditView mImageEditView;
    private ImageEditRecord mRecord;
    private Paster mPaster;
    private PenSelectView mPen;
    private PenSelectView mSteps;
    private OnCompleteListener mCompleteListener;
    private String mFeatureId;
    private Bitmap mSource;
    private Bitmap mOriginalMask;
    /**
     * History of masks with the starting mask first; last() is the mask on show and the one
     * updateCharacters keeps.
     */
    private final RecoverableList<Bitmap> mMasks = new RecoverableList<>(1);
    /**
     * Maps a screen touch into the paster's own bitmap pixels; setInitialMatrix sets it.
     */
    private final Matrix mScreenToPaster = new Matrix();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mStroke;
    /**
     * The copy a stroke in progress draws on; the history gets it only on ACTION_UP, so a stroke
     * never enters the list half drawn.
     */
    private Bitmap mEditingMask;

    public AreaEditView(Context context) {
        super(context);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setup(IImageEditView imageEditView, ImageEditRecord record, Paster paster, PenSelectView pen, PenSelectView steps) {
        mImageEditView = imageEditView;
        mRecord = record;
        mPaster = paster;
        mPen = pen;
        mSteps = steps;
        Bitmap content = paster.getContentBitmap();
        // A paster without a mask uses its content, whose alpha then serves as the starting area;
        // it is copied so strokes never write into the paster's own bitmaps.
        mOriginalMask = copyOf(paster.getMaskBitmap() != null ? paster.getMaskBitmap() : content);
        // the pixels the pen gives back: the photo under a person or the sky, a sticker's own picture
        if (paster instanceof StickerDefault) {
            mSource = copyOf(content);
        } else {
            mSource = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            // getPositionMatrix places the part on the background, and its inverse pulls the
            // background into the part's own pixel grid. So pixel (x, y) of mSource is the photo
            // pixel lying under the part's pixel (x, y).
            Matrix backgroundToPaster = new Matrix();
            paster.getPositionMatrix().invert(backgroundToPaster);
            new Canvas(mSource).drawBitmap(record.getBackgroundBitmap(), backgroundToPaster, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // The starting mask is the first entry, which isChanged counts on.
        mMasks.add(mOriginalMask);
        // The list's state drives the steps panel: prev follows whether an entry can be dropped,
        // and next follows whether a dropped one can be recovered.
        mMasks.setItemStatusListener(new RecoverableList.ItemStatusListener() {
            @Override
            public void onItemStatusChanged(boolean canDrop) {
                mSteps.enablePrev(canDrop);
            }

            @Override
            public void onDroppedStatusChanged(boolean canRecover) {
                mSteps.enableNext(canRecover);
            }
        });
        setInitialMatrix(imageEditView.getBaseMatrix());
    }

    private static Bitmap copyOf(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
    }

    /** The tool's name, for what is reported of it. */
    public void setFeatureId(String featureId) {
        mFeatureId = featureId;
    }

    /** The picture's place on screen: a stroke on screen is mapped into the part from it. */
    public void setInitialMatrix(Matrix baseMatrix) {
        // This maps part to picture, then picture to screen, and only the inverse is kept because
        // touches need the opposite direction. Example: a part at scale 2 on a screen scale of 0.5
        // shows at scale 1.
        Matrix pasterToScreen = new Matrix(mPaster.getPositionMatrix());
        pasterToScreen.postConcat(baseMatrix);
        pasterToScreen.invert(mScreenToPaster);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        mScreenToPaster.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Works on a copy so the listed mask stays as it was until the stroke ends.
                mEditingMask = copyOf(mMasks.last());
                mStroke = new Path();
                mStroke.moveTo(point[0], point[1]);
                // The pen's width is in screen pixels, and mapRadius turns it into part pixels so
                // the line looks as wide as the pen at any zoom. Example: a 32 px pen on a part
                // shown at scale 2 draws 16 px in the part.
                mStrokePaint.setStrokeWidth(mScreenToPaster.mapRadius(mPen.getPenWidth()));
                // CLEAR makes the mask transparent under the stroke, which erases; SRC writes the
                // opaque white set next, which restores the area.
                mStrokePaint.setXfermode(new PorterDuffXfermode(mPen.isEraser() ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
                mStrokePaint.setColor(0xffffffff);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mStroke != null) {
                    mStroke.lineTo(point[0], point[1]);
                    // The whole path so far is drawn again on each move; with CLEAR or SRC a
                    // repeat writes the same pixels, so overlapping segments do not build up.
                    new Canvas(mEditingMask).drawPath(mStroke, mStrokePaint);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mStroke != null) {
                    mStroke.lineTo(point[0], point[1]);
                    new Canvas(mEditingMask).drawPath(mStroke, mStrokePaint);
                    // Only now does the stroke enter the history and trigger the step buttons'
                    // listener.
                    mMasks.add(mEditingMask);
                    mStroke = null;
                    mEditingMask = null;
                    invalidate();
                }
                return true;
            default:
                // Other actions, such as a second pointer going down, are left unhandled.
                return false;
        }
    }

    public void prevEditItem() {
        mMasks.dropLast();
        invalidate();
    }

    public void nextEditItem() {
        mMasks.recover();
        invalidate();
    }

    /** A stroke is kept. */
    public boolean isChanged() {
        // The starting mask is the first entry, so a count above one means at least one stroke
        // follows it.
        return mMasks.remaind() > 1;
    }

    /** The current area becomes the part's: its mask and its pixels. */
    public void updateCharacters() {
        // With no stroke kept, the paster keeps its own mask and pixels.
        if (!isChanged()) {
            return;
        }
        Bitmap mask = mMasks.last();
        Bitmap content = areaContent(mask);
        // A character or the sky takes both mask and pixels; a sticker takes only the cut pixels.
        if (mPaster instanceof ImageEditRecord.Character) {
            ((ImageEditRecord.Character) mPaster).setMaskBitmap(mask);
            ((ImageEditRecord.Character) mPaster).setContentBitmap(content);
        } else if (mPaster instanceof Sky) {
            ((Sky) mPaster).setMaskBitmap(mask);
            ((Sky) mPaster).setContentBitmap(content);
        } else if (mPaster instanceof StickerDefault) {
            ((StickerDefault) mPaster).setContentBitmap(content);
        }
        mImageEditView.redraw();
    }

    private Bitmap areaContent(Bitmap mask) {
        Bitmap content = copyOf(mSource);
        Paint paint = new Paint();
        // DST_IN keeps mSource's pixels only where the mask has alpha, scaled by that alpha. Pen
        // pixels (opaque white) keep the source whole, and erased ones (cleared) become
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(content).drawBitmap(mask, 0, 0, paint);
        return content;
    }

    /** The area as edited so far, laid over the picture. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaster == null) {
            return;
        }
        // During a stroke the copy being drawn is shown, so the stroke appears under the finger
        // before it is added.
        Bitmap mask = mEditingMask != null ? mEditingMask : mMasks.last();
        Matrix pasterToScreen = new Matrix();
        mScreenToPaster.invert(pasterToScreen);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // An alpha of 110 of 255, about 43%, keeps the picture visible through the area.
        paint.setAlpha(110);
        canvas.drawBitmap(mask, pasterToScreen, paint);
    }
}
