/*
 * Keeps a stack of working copies on top of the edit history. getImageEditRecord returns the
 * newest copy while a tool is open, and the history's current record otherwise. Changes of that
 * record go through onRecordChanged, which refits the base matrix when the canvas size differs,
 * rebuilds the handle container's pasters, redraws and tells the callback. The base matrix maps
 * canvas pixels to view pixels; setBaseMatrix passes it to the container and to weakly held
 * listeners. Touches pass a full-block flag and an optional interceptor before reaching the
 * children. Exports render the record off screen at canvas size.
 */
package com.eltator.ui.imageedit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.dynamicbg.player.ReprocessingPlayer;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.ImageEditContext;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.cache.RecordBackground;
import com.eltator.ui.imageedit.cache.Sky;
import com.eltator.ui.imageedit.cache.StickerDefault;
import com.eltator.ui.imageedit.draw.DrawPolicy;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterCharacter;
import com.eltator.ui.imageedit.secondop.blend.IBlendDrawn;
import com.eltator.ui.imageedit.secondop.blend.condition.IBlendCondition;
import com.eltator.ui.imageedit.secondop.fusion.FusionState;
import com.eltator.ui.imageedit.secondop.fusion.IFusionMonitor;
import com.eltator.ui.imageedit.secondop.fusion.OnFusionStateChangedListener;
import com.eltator.ui.imageedit.secondop.signature.SignaturePaster;
import com.eltator.ui.imageedit.util.ImageEditViewInterceptor;
import com.eltator.ui.imageedit.util.MatrixEvaluator;
import com.telmetor.baseframework.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.AnimatorHelper2;

/**
 * The editor's surface. It shows the record on screen (the newest of the history, or the copy the
 * open tool edits), fitted into the space between the bars, and lets the user move, scale, rotate,
 * mirror, copy and delete its pasters. Outside a tool, each such change is a new record of the
 * history; inside a tool it changes the tool's copy. Layers, bottom up: the background
 * (ImageRenderView), the tools' overlays (first floor), the pasters (TopRenderView), the
 * signature, and the handles (DraggablePasterContainer).
 */
public class ImageEditView extends FrameLayout implements IImageEditView, ImageRenderView.RecordSource,
        DraggablePasterContainer.OnPasterChangeListener {

    /** What the surface tells the screen that holds it. */
    public interface ImageEditCallback {
        /** A paster (character, sticker, sky, signature) was tapped. */
        void onPasterSelected(Paster paster);

        /** The background was tapped. */
        void onBackgroundClicked();

        /** A paster was double tapped, or its replace corner pressed. */
        void onPasterDoubleClicked(Paster paster);

        /** The record on screen is another one (undo, redo, a change made on the surface). */
        void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord);

        /** A tool wants the fusion panel shown. */
        void onFusionShow();
    }

    /** Where a moved character stood in the photo: its outline stays drawn there. */
    public static class Blank {
        /**
         * The character that was moved, whose id and outline mark the spot it left.
         */
        private final Paster originCharacter;

        public Blank(Paster originCharacter) {
            this.originCharacter = originCharacter;
        }

        public Paster getOriginCharacter() {
            return originCharacter;
        }
    }

    /**
     * Holds the history; null until setup, and until then getImageEditRecord returns null unless a
     * copy is stacked.
     */
    private ImageEditContext mEditContext;
    /**
     * The holding screen; every use checks it for null, so events before setup are simply not
     * reported.
     */
    private ImageEditCallback mCallback;
    /** The copies the open tool (and its third level) edit, newest last. */
    private final List<ImageEditRecord> mEditingRecords = new ArrayList<>();
    private ImageRenderView mRenderView;
    private FrameLayout mFirstFloor;
    /**
     * Only the views tools added to the first floor, so removeExtFirstFloorView takes out just
     * those.
     */
    private final List<View> mExtFirstFloorViews = new ArrayList<>();
    private TopRenderView mTopRenderView;
    private DraggablePasterContainer mPasterContainer;
    private SignaturePaster mSignaturePaster;
    /**
     * The pasters the handle container works on. updatePasterForContainer rebuilds this list and
     * hands the same list object over each time.
     */
    private final List<Paster> mContainerPasters = new ArrayList<>();
    /**
     * Maps canvas to view coordinates. setBaseMatrix replaces the reference rather than changing
     * the values, so a matrix handed out earlier keeps its old values.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * The view rect, inside the paddings, that the canvas is fitted into.
     */
    private final RectF mDisplayRect = new RectF();
    /**
     * mDisplayRect mapped back into canvas coordinates; when the aspect ratios differ it reaches
     * past the canvas on two opposite sides.
     */
    private final RectF mDisplayRectOnImage = new RectF();
    /**
     * Left, top, right and bottom padding in view pixels.
     */
    private final float[] mDrawPaddings = new float[4];
    /**
     * Weak keys with null values act as a weak set: a listener no longer referenced elsewhere
     * drops out without being removed.
     */
    private final WeakHashMap<OnBaseMatrixChangeListener, Object> mMatrixListeners = new WeakHashMap<>();
    private final WeakHashMap<OnContentRectChangeListener, Object> mRectListeners = new WeakHashMap<>();
    private final List<IFusionMonitor> mFusionMonitors = new ArrayList<>();
    /**
     * Drawn by the paster layer in drawChild, above the other pasters, whenever the render view
     * leaves the children to draw.
     */
    private Paster mOperatingPaster;
    /**
     * A copy of the record taken at the first move of a drag outside a tool. While it is non-null,
     * onPasterMoveFinish turns the drag into a history entry.
     */
    private ImageEditRecord mBeforeMove;
    /**
     * While true, every touch is swallowed before the interceptor or any child sees it.
     */
    private boolean mInterceptTouch;
    private ImageEditViewInterceptor mInterceptor;
    private boolean mDragEnabled = true;
    private DrawPolicy.DRAW mDrawPolicy = DrawPolicy.DRAW.IMAGE;
    /**
     * The snapshot that doCompare shows instead of the origin record while forced compare is on.
     */
    private Bitmap mCompareBitmap;
    private boolean mForceShowCompare;
    private Bitmap mFadeInBitmap;
    private Bitmap mFusionBackground;
    private View mCompareButton;
    /**
     * The canvas size the base matrix was last fitted to; a record of another size triggers a
     * refit. Both are zero until the first fit.
     */
    private int mFittedWidth;
    private int mFittedHeight;
    /**
     * Used for the signature when its paster supplies no paint; bitmap filtering smooths the
     * scaling.
     */
    private final Paint mSignaturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * The fusion switch (here or in the change-background and recommend panels) redraws the fusions;
     * an opened draft sets the switch while its record is still on its way (none to redraw yet).
     */
    private final OnFusionStateChangedListener mFusionStateListener = isOn -> {
        if (getImageEditRecord() != null) {
            refreshAllFusions(false);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so fusion switches reach only an
        // attached surface.
        FusionState.get().addOnFusionStateChangedListener(mFusionStateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        FusionState.get().removeOnFusionStateChangedListener(mFusionStateListener);
        super.onDetachedFromWindow();
    }

    public ImageEditView(Context context) {
        super(context);
        init();
    }

    public ImageEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // Passes this surface, which implements ImageRenderView.RecordSource, into the render
        // view.
        mRenderView = new ImageRenderView(getContext(), this);
        // addView order is drawing order: background, first floor, pasters, handles. The fallback
        // compare button, added last, sits above them all.
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFirstFloor = new FrameLayout(getContext());
        addView(mFirstFloor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTopRenderView = new TopRenderView(getContext());
        // The paster layer reads the base matrix and display state from the render view, not from
        // this surface.
        mTopRenderView.setImageRenderView(mRenderView);
        addView(mTopRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPasterContainer = new DraggablePasterContainer(getContext());
        mPasterContainer.setPasterChangeListener(this);
        addView(mPasterContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The signature is not a child view. drawChild draws it after the paster layer, and it
        // joins the handles only when it is not hidden.
        mSignaturePaster = new SignaturePaster(getContext());
    }

    @Override
    public void setup(ImageEditContext imageEditContext, ImageEditCallback editCallback) {
        mEditContext = imageEditContext;
        mCallback = editCallback;
        mEditingRecords.clear();
        refitBaseMatrix();
        updatePasterForContainer();
        switchDrawPolicy(getImageEditRecord());
        invalidateAll();
    }

    // ------------------------------------------------------------------ records

    @Override
    public ImageEditRecord getRecordOnScreen() {
        return getImageEditRecord();
    }

    /** The record the surface shows and the open tool edits. */
    @Override
    public ImageEditRecord getImageEditRecord() {
        if (!mEditingRecords.isEmpty()) {
            return mEditingRecords.get(mEditingRecords.size() - 1);
        }
        return mEditContext == null ? null : mEditContext.currentRecord();
    }

    /** The newest record of the history: what the open tool started from. */
    @Override
    public ImageEditRecord getOriginRecord() {
        // Unlike getImageEditRecord, this ignores the tool's copies and needs setup to have run.
        return mEditContext.currentRecord();
    }

    @Override
    public int getRecordCount() {
        return mEditContext.getRecords().remaind();
    }

    /** A tool (or its third level) starts: it edits a copy of the record on screen. */
    @Override
    public void pushARecordCopy() {
        // Each nested tool level pushes another copy, so cancelling the third level drops only its
        // own copy and keeps the second level's edits.
        ImageEditRecord old = getImageEditRecord();
        mEditingRecords.add(old.copy());
        onRecordChanged(old, getImageEditRecord());
    }

    /** The newest copy is given up (a tool or its third level cancelled). */
    @Override
    public void dropAEditingRecord() {
        // With nothing stacked there is nothing to drop, and no callback fires.
        if (mEditingRecords.isEmpty()) {
            return;
        }
        ImageEditRecord old = mEditingRecords.remove(mEditingRecords.size() - 1);
        onRecordChanged(old, getImageEditRecord());
    }

    /** The newest copy is replaced by what a tool made. */
    @Override
    public void overrideWithNewRecord(ImageEditRecord imageEditRecord) {
        ImageEditRecord old = getImageEditRecord();
        // With no tool open the record becomes a one-entry stack over the history, so isEditing
        // turns true and later corner actions change it in place.
        if (mEditingRecords.isEmpty()) {
            mEditingRecords.add(imageEditRecord);
        } else {
            mEditingRecords.set(mEditingRecords.size() - 1, imageEditRecord);
        }
        onRecordChanged(old, imageEditRecord);
    }

    /** Starts the session over from this record (an opened draft, the guide's picture). */
    @Override
    public void setImageEditRecord(ImageEditRecord record) {
        ImageEditRecord old = getImageEditRecord();
        // Copies are dropped before the reset, so getImageEditRecord reads from the history again
        // afterwards.
        mEditingRecords.clear();
        mEditContext.getRecords().reset(record);
        onRecordChanged(old, record);
    }

    /**
     * The tool's copy becomes the newest record of the history; false when no tool was open or it
     * changed nothing that the history should keep.
     */
    public boolean commitEditingRecord(ImageEditRecord result) {
        // A result with no tool open still becomes a history entry. With a tool open and no
        // result, its newest copy is committed and any lower copies are discarded.
        if (mEditingRecords.isEmpty() && result == null) {
            return false;
        }
        ImageEditRecord old = getImageEditRecord();
        ImageEditRecord record = result != null ? result : old;
        mEditingRecords.clear();
        mEditContext.getRecords().add(record);
        onRecordChanged(old, record);
        return true;
    }

    /** Every copy of the open tool is given up. */
    public void dropAllEditingRecords() {
        if (mEditingRecords.isEmpty()) {
            return;
        }
        ImageEditRecord old = getImageEditRecord();
        mEditingRecords.clear();
        onRecordChanged(old, getImageEditRecord());
    }

    public boolean isEditing() {
        return !mEditingRecords.isEmpty();
    }

    public void undo() {
        ImageEditRecord old = getImageEditRecord();
        // While a tool's copy is stacked, old and new are the same object, so the history moves
        // but onRecordChanged returns early and nothing on screen changes.
        mEditContext.getRecords().dropLast();
        onRecordChanged(old, getImageEditRecord());
    }

    public void redo() {
        ImageEditRecord old = getImageEditRecord();
        mEditContext.getRecords().recover();
        onRecordChanged(old, getImageEditRecord());
    }

    @Override
    public void onRecordChanged(ImageEditRecord oldRecord, ImageEditRecord newRecord) {
        // Identity check: setting the same record again skips the refit, the handle rebuild and
        // the callback.
        if (oldRecord == newRecord) {
            return;
        }
        // The video background starts or stops first, so the draw policy is settled before the
        // redraw below.
        checkBgDynamic(oldRecord, newRecord);
        // Refitting only on a size change lets records of the same canvas size keep the current
        // base matrix, including one mid-animation.
        if (newRecord != null && (newRecord.getBgWidth() != mFittedWidth || newRecord.getBgHeight() != mFittedHeight)) {
            refitBaseMatrix();
        }
        updatePasterForContainer();
        invalidateAll();
        if (mCallback != null) {
            mCallback.onRecordChanged(oldRecord, newRecord);
        }
    }

    // ------------------------------------------------------------------ geometry

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth and getHeight are 0 before layout, so fits attempted earlier returned early;
        // this one applies the first real size.
        refitBaseMatrix();
    }

    /** Fits the record's canvas into the space left between the paddings, centred. */
    private void refitBaseMatrix() {
        ImageEditRecord record = getImageEditRecord();
        mDisplayRect.set(mDrawPaddings[0], mDrawPaddings[1], getWidth() - mDrawPaddings[2], getHeight() - mDrawPaddings[3]);
        // Skips the fit, keeping the old matrix and fitted size, when there is no record, the
        // canvas is empty or the paddings leave no room. mDisplayRect has already been updated
        // either way.
        if (record == null || record.getBgWidth() <= 0 || record.getBgHeight() <= 0 || mDisplayRect.width() <= 0 || mDisplayRect.height() <= 0) {
            return;
        }
        mFittedWidth = record.getBgWidth();
        mFittedHeight = record.getBgHeight();
        Matrix matrix = new Matrix();
        // CENTER scales uniformly and centres. A 2000x1000 canvas in a 1000x1500 rect at the
        // origin gets scale 0.5 and spans y 500 to 1000.
        matrix.setRectToRect(new RectF(0, 0, mFittedWidth, mFittedHeight), mDisplayRect, Matrix.ScaleToFit.CENTER);
        setBaseMatrix(matrix);
    }

    @Override
    public Matrix getBaseMatrix() {
        return mBaseMatrix;
    }

    @Override
    public RectF getDisplayMatrix() {
        return mDisplayRect;
    }

    @Override
    public void setBaseMatrix(Matrix matrix) {
        // Kept by reference; the relocate animator supplies a fresh matrix for each frame.
        mBaseMatrix = matrix;
        ImageEditRecord record = getImageEditRecord();
        if (record != null) {
            // With no record the handles keep their old matrix.
            mPasterContainer.setup(mContainerPasters, mBaseMatrix, record.getBgWidth(), record.getBgHeight());
        }
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert returns false and leaves inverse as identity,
        // so the display rect is copied unchanged.
        mBaseMatrix.invert(inverse);
        mDisplayRectOnImage.set(mDisplayRect);
        inverse.mapRect(mDisplayRectOnImage);
        // Iterating over a snapshot lets a listener register or remove listeners while being told;
        // null keys are skipped.
        for (Map.Entry<OnBaseMatrixChangeListener, Object> entry : new ArrayList<>(mMatrixListeners.entrySet())) {
            if (entry.getKey() != null) {
                entry.getKey().onBaseMatrixChanged(mBaseMatrix);
            }
        }
        // All content-rect listeners share one RectF holding the rounded content rect.
        RectF contentRect = new RectF(getContentRect());
        for (Map.Entry<OnContentRectChangeListener, Object> entry : new ArrayList<>(mRectListeners.entrySet())) {
            if (entry.getKey() != null) {
                entry.getKey().onContentRectChanged(contentRect, mDisplayRectOnImage);
            }
        }
        invalidateAll();
    }

    /** Moves the picture back into its frame, animated. */
    @Override
    public void relocateContentImage() {
        // from is copied before the refit replaces mBaseMatrix, and to after it. The refit applies
        // the target at once; the animator then runs from from to to over 300 ms. If the refit was
        // skipped, both are equal and nothing visibly moves.
        Matrix from = new Matrix(mBaseMatrix);
        refitBaseMatrix();
        Matrix to = new Matrix(mBaseMatrix);
        // The Property lets ObjectAnimator drive setBaseMatrix directly; MatrixEvaluator returns a
        // new matrix each frame, which setBaseMatrix keeps.
        Animator animator = ObjectAnimator.ofObject(this, new Property<ImageEditView, Matrix>(Matrix.class, "baseMatrix") {
            @Override
            public Matrix get(ImageEditView object) {
                return object.getBaseMatrix();
            }

            @Override
            public void set(ImageEditView object, Matrix value) {
                object.setBaseMatrix(value);
            }
        }, new MatrixEvaluator(), from, to);
        animator.setDuration(300);
        AnimatorHelper2.start(getContext(), animator);
    }

    @Override
    public void addOnBaseMatrixChangeListener(OnBaseMatrixChangeListener listener) {
        mMatrixListeners.put(listener, null);
        // A new listener hears the current matrix at once and needs no separate setup.
        listener.onBaseMatrixChanged(mBaseMatrix);
    }

    @Override
    public void addOnContentRectChangeListener(OnContentRectChangeListener listener) {
        // Unlike a matrix listener, a content-rect listener is not told the current value when it
        // registers; it hears at the next setBaseMatrix.
        mRectListeners.put(listener, null);
    }

    /** Where the picture is on screen. */
    @Override
    public Rect getContentRect() {
        ImageEditRecord record = getImageEditRecord();
        // With no record the rect is empty, collapsing to wherever the matrix maps the origin.
        RectF rect = new RectF(0, 0, record == null ? 0 : record.getBgWidth(), record == null ? 0 : record.getBgHeight());
        mBaseMatrix.mapRect(rect);
        Rect out = new Rect();
        rect.round(out);
        return out;
    }

    @Override
    public RectF getDisplayRectOnImage() {
        return mDisplayRectOnImage;
    }

    @Override
    public Pair<Integer, Integer> getImageSize() {
        ImageEditRecord record = getImageEditRecord();
        // Needs a record on screen.
        return new Pair<>(record.getBgWidth(), record.getBgHeight());
    }

    /** The bounds on screen of all characters (PasterLabel.character) or all stickers. */
    @Override
    public RectF getCharacterRect(int type) {
        ImageEditRecord record = getImageEditRecord();
        // Any type other than character reads the stickers.
        List<? extends Paster> pasters = type == PasterLabel.character ? record.getCharacters() : record.getStickers();
        // Stays null for an empty list, so callers get null rather than an empty rect.
        RectF union = null;
        for (Paster paster : pasters) {
            RectF rect = new RectF(0, 0, paster.getWidth(), paster.getHeight());
            // Paster space goes to canvas space by the paster's position matrix, then to view
            // space by the base matrix. mapRect keeps the bounding box, so a rotated paster yields
            // its axis-aligned bounds.
            paster.getPositionMatrix().mapRect(rect);
            mBaseMatrix.mapRect(rect);
            if (union == null) {
                union = rect;
            } else {
                union.union(rect);
            }
        }
        return union;
    }

    @Override
    public void setDrawPadding(float left, float top, float right, float bottom) {
        mDrawPaddings[0] = left;
        mDrawPaddings[1] = top;
        mDrawPaddings[2] = right;
        mDrawPaddings[3] = bottom;
        // Applies at once; before layout the refit returns early and onSizeChanged does it later.
        refitBaseMatrix();
    }

    @Override
    public float[] getDrawPaddings() {
        // Returns a copy, so callers cannot change the paddings without going through the refit.
        return mDrawPaddings.clone();
    }

    // ------------------------------------------------------------------ pasters

    /** Hands the record's pasters, its sky and the shown signature to the handles. */
    @Override
    public void updatePasterForContainer() {
        ImageEditRecord record = getImageEditRecord();
        mContainerPasters.clear();
        if (record == null) {
            return;
        }
        // The list is built as record pasters, then the sky, then the signature.
        mContainerPasters.addAll(record.getPasters());
        if (record.getSky() != null) {
            mContainerPasters.add(record.getSky());
        }
        // A hidden signature gets no handles, so it cannot be selected or moved.
        if (!mSignaturePaster.isHide()) {
            mContainerPasters.add(mSignaturePaster);
        }
        mPasterContainer.setup(mContainerPasters, mBaseMatrix, record.getBgWidth(), record.getBgHeight());
    }

    @Override
    public void sortPasterOrder() {
        mPasterContainer.resort();
        invalidateAll();
    }

    @Override
    public void changeSticker() {
        updatePasterForContainer();
        invalidateAll();
    }

    @Override
    public Paster getCurrentSelectPaster() {
        return mPasterContainer.getCurrentSelectPaster();
    }

    @Override
    public void setOperatingPaster(Paster paster) {
        mOperatingPaster = paster;
        mTopRenderView.invalidate();
    }

    public Paster getOperatingPaster() {
        return mOperatingPaster;
    }

    @Override
    public SignaturePaster getSignaturePaster() {
        return mSignaturePaster;
    }

    @Override
    public void onCharacterSelect(@Nullable String elementId) {
        onCharacterSelect(elementId, false);
    }

    @Override
    public void onCharacterSelect(@Nullable String elementId, boolean forceSelect) {
        // Needs a record on screen.
        selectById(getImageEditRecord().getCharacters(), elementId, forceSelect);
    }

    @Override
    public void onStickerSelect(@Nullable String elementId) {
        selectById(getImageEditRecord().getStickers(), elementId, false);
    }

    private void selectById(List<? extends Paster> pasters, String id, boolean force) {
        Paster found = null;
        for (Paster paster : pasters) {
            // If ids repeat, the last match wins.
            if (paster.getId().equals(id)) {
                found = paster;
            }
        }
        // Without force, an unknown id leaves the selection as it is. With force, the handles are
        // rebuilt and found is selected; if found is null, that clears the selection.
        if (found == null && !force) {
            return;
        }
        if (force) {
            updatePasterForContainer();
        }
        mPasterContainer.selectPaster(found);
    }

    /** The part (null: none) is selected on the picture as it is drawn. */
    public void selectPaster(Paster paster) {
        mPasterContainer.selectPaster(paster);
    }

    @Override
    public void onSkySelect() {
        Sky sky = getImageEditRecord().getSky();
        if (sky != null) {
            mPasterContainer.selectPaster(sky);
        }
    }

    @Override
    public void onStickerAdded(String template) {
        updatePasterForContainer();
        List<StickerDefault> stickers = getImageEditRecord().getStickers();
        // The last sticker in the list is the one selected.
        if (!stickers.isEmpty()) {
            mPasterContainer.selectPaster(stickers.get(stickers.size() - 1));
        }
        invalidateAll();
    }

    @Override
    public void onBackgroundChanged() {
        // a new background may bring a canvas of another size, fitted again
        ImageEditRecord record = getImageEditRecord();
        if (record != null && (record.getBgWidth() != mFittedWidth || record.getBgHeight() != mFittedHeight)) {
            refitBaseMatrix();
        }
        updatePasterForContainer();
        invalidateAll();
    }

    @Override
    public void onChangeBgSelected() {
        mPasterContainer.selectPaster(null);
    }

    @Override
    public void onRecommendSelected() {
        mPasterContainer.selectPaster(null);
    }

    @Override
    public void enableDrag(boolean enable) {
        mDragEnabled = enable;
        // INVISIBLE rather than GONE keeps the container laid out while it is hidden.
        mPasterContainer.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setDraggableContainerCornerConfig(DraggablePasterContainer.CornerConfig config) {
        mPasterContainer.setCornerConfig(config);
        mPasterContainer.invalidate();
    }

    @Override
    public DraggablePasterContainer.CornerConfig getDraggableContainerCornerConfig() {
        return mPasterContainer.getCornerConfig();
    }

    @Override
    public void setDraggableContainerTouchConfig(DraggablePasterContainer.TouchConfig config) {
        mPasterContainer.setTouchConfig(config);
        mPasterContainer.invalidate();
    }

    @Override
    public DraggablePasterContainer.TouchConfig getDraggableContainerTouchConfig() {
        return mPasterContainer.getTouchConfig();
    }

    @Override
    public void onSwitchToSecondaryMenu(boolean show) {
        mPasterContainer.setInSecondaryMenuMode(show);
    }

    @Override
    public void onSwitchToThirdlyMenu(boolean show) {
        mPasterContainer.setInThirdlyMenuMode(show);
    }

    @Override
    public void onInTemplateAndFirstOp(boolean inTemplate) {
        mPasterContainer.setInTemplateAndFirstOpMode(inTemplate);
    }

    @Override
    public void setIsGlobal(boolean isGlobal) {
        mPasterContainer.setGlobalMode(isGlobal);
    }

    @Override
    public void setIsGuideMode(boolean isGuideMode) {
        mPasterContainer.setIsGuide(isGuideMode);
    }

    /** Shows where a character was cut out (null: none). */
    public void setBlank(Blank blank) {
        mPasterContainer.setBlank(blank);
    }

    @Override
    public void notifyPasterDoubleClick(Paster paster) {
        if (mCallback != null) {
            mCallback.onPasterDoubleClicked(paster);
        }
    }

    // ---- the handles' events: outside a tool, a change of a paster is a new record

    @Override
    public void onBackgroundClicked() {
        // Fusion monitors hear before the host callback; the snapshot lets a monitor unregister
        // while being told.
        for (IFusionMonitor monitor : new ArrayList<>(mFusionMonitors)) {
            monitor.onBackgroundClicked();
        }
        if (mCallback != null) {
            mCallback.onBackgroundClicked();
        }
    }

    @Override
    public void onPasterSelected(Paster paster) {
        for (IFusionMonitor monitor : new ArrayList<>(mFusionMonitors)) {
            monitor.onPasterSelected(paster);
        }
        if (mCallback != null) {
            mCallback.onPasterSelected(paster);
        }
    }

    @Override
    public void onPasterClicked(Paster paster) {
    }

    @Override
    public void onPasterDoubleClicked(Paster paster) {
        notifyPasterDoubleClick(paster);
    }

    @Override
    public void onReplacePaster(Paster paster) {
        notifyPasterDoubleClick(paster);
    }

    @Override
    public void onPasterStartMove(Paster paster) {
        // Only one snapshot is taken per drag, only outside a tool, and only for a paster whose
        // getRecord() is non-null. Moves inside a tool change the copy directly.
        if (!isEditing() && mBeforeMove == null && paster != null && paster.getRecord() != null) {
            mBeforeMove = getImageEditRecord().copy();
        }
        if (paster instanceof ImageEditRecord.Character) {
            ((ImageEditRecord.Character) paster).setStable(false);
        }
    }

    @Override
    public void onPasterMoved(Paster paster) {
        // Each move step invalidates only the two render layers, not the whole surface.
        mTopRenderView.invalidate();
        mRenderView.invalidate();
    }

    /** The moved record goes after its state before the move, so undo puts the paster back. */
    @Override
    public void onPasterMoveFinish(Paster paster) {
        ImageEditRecord moved = getImageEditRecord();
        if (mBeforeMove != null) {
            // The drag changed the history's current record in place. That entry is swapped back
            // to the snapshot, and the moved record is added after it. The callback gets the entry
            // before the moved one as its old record.
            List<ImageEditRecord> records = mEditContext.getRecords().getCurrentRecords();
            records.set(records.size() - 1, mBeforeMove);
            mEditContext.getRecords().add(moved);
            mBeforeMove = null;
            if (mCallback != null) {
                mCallback.onRecordChanged(records.get(records.size() - 2), moved);
            }
        }
        // Runs for every finished move, inside or outside a tool.
        moved.asyncBackgroundMask();
        invalidateAll();
    }

    @Override
    public void onRemovePaster(Paster paster) {
        // Outside a tool this is a new copy that finishSurfaceChange adds to the history; inside
        // one it is the tool's copy itself.
        ImageEditRecord record = startSurfaceChange();
        if (paster instanceof SignaturePaster) {
            // The signature belongs to the surface, not to the record, so it is only hidden.
            mSignaturePaster.setHide(true);
        } else if (paster instanceof ImageEditRecord.Character) {
            // Matched by id because outside a tool the record is a copy, and the paster passed in
            // belongs to the record shown before it.
            record.getCharacters().removeIf(c -> c.getId().equals(paster.getId()));
        } else if (paster instanceof StickerDefault) {
            record.getStickers().removeIf(s -> s.getId().equals(paster.getId()));
        }
        // The selection is cleared before the rebuild, so no handles remain on the removed paster.
        mPasterContainer.selectPaster(null);
        finishSurfaceChange(record);
    }

    @Override
    public void onCopyPaster(Paster paster) {
        ImageEditRecord record = startSurfaceChange();
        Paster copy = null;
        if (paster instanceof ImageEditRecord.Character) {
            copy = record.copyCharacter((ImageEditRecord.Character) paster);
        } else if (paster instanceof StickerDefault) {
            copy = record.copySticker((StickerDefault) paster);
        }
        finishSurfaceChange(record);
        // Selected after finishSurfaceChange has rebuilt the handles, so the copy is already among
        // the container's pasters.
        if (copy != null) {
            mPasterContainer.selectPaster(copy);
        }
    }

    @Override
    public void onMirrorPaster(Paster paster) {
        ImageEditRecord record = startSurfaceChange();
        for (Paster own : record.getPasters()) {
            if (own.getId().equals(paster.getId())) {
                Matrix matrix = new Matrix(own.getPositionMatrix());
                // preScale about the paster's own centre flips it left to right in its local
                // space, so it stays in place; mirroring twice restores it.
                matrix.preScale(-1, 1, own.getWidth() / 2f, own.getHeight() / 2f);
                own.setPositionMatrix(matrix);
                // Stickers also flip a mirrored flag alongside the matrix.
                if (own instanceof StickerDefault) {
                    ((StickerDefault) own).setMirrored(!((StickerDefault) own).isMirrored());
                }
            }
        }
        finishSurfaceChange(record);
    }

    /**
     * A replaceable character (a template's person or photo) gives its place to the part picked for
     * it (none: the whole picture), fitted into its bounds; the new one keeps its name, its kind and
     * its being replaceable.
     */
    public void replaceCharacter(ImageEditRecord.Character old, Bitmap picture, AppendPasterCharacter part) {
        Bitmap content = contentOf(picture, part);
        Bitmap mask = maskOf(picture, part);
        // old's bounds in canvas coordinates; CENTER fits the new content into them, keeping its
        // aspect ratio.
        RectF place = new RectF(0, 0, old.getWidth(), old.getHeight());
        old.getPositionMatrix().mapRect(place);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, content.getWidth(), content.getHeight()), place, Matrix.ScaleToFit.CENTER);
        ImageEditRecord record = startSurfaceChange();
        // The replacement is built on the record being changed and keeps old's label and segment
        // category. Its body comes from the part, or from old when the whole picture is used.
        ImageEditRecord.Character character = record.new Character(old.getPasterLabel(), part == null ? old.getBody() : part.getBody(),
                old.getSegmenteeCategory(), content, mask, matrix, ImageEditContext.count());
        character.setCanReplace(true);
        List<ImageEditRecord.Character> characters = record.getCharacters();
        for (int i = 0; i < characters.size(); i++) {
            // Every entry with old's id is replaced in its own slot, so the drawing order of the
            // characters is kept.
            if (characters.get(i).getId().equals(old.getId())) {
                characters.set(i, character);
            }
        }
        finishSurfaceChange(record);
        mPasterContainer.selectPaster(character);
    }

    /**
     * A part picked in another picture (none: the whole picture) added as a new person, in the
     * middle of the picture at half its size (the "+" menu's photo entry).
     */
    public void addCharacter(Bitmap picture, AppendPasterCharacter part) {
        Bitmap content = contentOf(picture, part);
        ImageEditRecord record = startSurfaceChange();
        Matrix matrix = StickerPositionDefault.generateMatrix(new StickerPositionDefault(StickerPositionDefault.MIDDLE_MIDDLE, 0.5f),
                record.getBgWidth(), record.getBgHeight(), content.getWidth(), content.getHeight(), true);
        // The whole picture gets the label ALL; a part keeps its own label.
        PasterLabel label = PasterLabel.Companion.newPasterLabel(part == null ? "ALL" : part.getLabel(), PasterLabel.character, record);
        ImageEditRecord.Character character = record.new Character(label, part == null ? null : part.getBody(),
                part == null ? null : part.getSegmenteeCategory(), content, maskOf(picture, part), matrix, ImageEditContext.count());
        record.addCharacter(character);
        finishSurfaceChange(record);
        mPasterContainer.selectPaster(character);
    }

    private static Bitmap contentOf(Bitmap picture, AppendPasterCharacter part) {
        // The whole picture is used as it is; a part supplies its cached content bitmap.
        return part == null ? picture : part.getContentCache().getImageBitmap();
    }

    /** The part's mask; the whole picture's is filled. */
    private static Bitmap maskOf(Bitmap picture, AppendPasterCharacter part) {
        if (part != null) {
            return part.getMaskCache().getImageBitmap();
        }
        Bitmap mask = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole-picture mask is one opaque colour over every pixel, so the full picture counts
        // as the character.
        mask.eraseColor(0xffff3366);
        return mask;
    }

    /**
     * Moves a paster of the record a tenth of its size right and down (a new sticker that would
     * cover an earlier one exactly).
     */
    public static void movePaster(ImageEditRecord record, Paster paster) {
        // dx uses the paster's own width, not its scaled bounds. For a 200x100 paster whose bounds
        // end at x 950 on a 1000 wide canvas, 970 fits and it moves right by 20. Ending at 990
        // gives 1010, so it moves left by 20 instead.
        Matrix matrix = new Matrix(paster.getPositionMatrix());
        float dx = paster.getWidth() / 10f;
        float dy = paster.getHeight() / 10f;
        RectF bounds = new RectF(0, 0, paster.getWidth(), paster.getHeight());
        matrix.mapRect(bounds);
        if (bounds.right + dx > record.getBgWidth()) {
            dx = -dx;
        }
        if (bounds.bottom + dy > record.getBgHeight()) {
            dy = -dy;
        }
        matrix.postTranslate(dx, dy);
        paster.setPositionMatrix(matrix);
    }

    /** The record a corner action changes: a new record of the history, or the tool's copy. */
    private ImageEditRecord startSurfaceChange() {
        // Inside a tool the copy on screen is changed in place; outside, a copy is changed and
        // then added as the new entry.
        return isEditing() ? getImageEditRecord() : getImageEditRecord().copy();
    }

    private void finishSurfaceChange(ImageEditRecord record) {
        if (isEditing()) {
            // The record's identity is unchanged inside a tool, so onRecordChanged would return
            // early; the handles are rebuilt and redrawn directly instead.
            updatePasterForContainer();
            invalidateAll();
        } else {
            ImageEditRecord old = getImageEditRecord();
            mEditContext.getRecords().add(record);
            onRecordChanged(old, record);
        }
        // The mask is recomputed after the record is in place, on both paths.
        record.asyncBackgroundMask();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallows every event, including the UP or CANCEL of a gesture already under way.
        if (mInterceptTouch) {
            return true;
        }
        // The interceptor sees each event; returning true takes only that event from the children.
        if (mInterceptor != null && mInterceptor.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setInterceptTouch(boolean enable) {
        mInterceptTouch = enable;
    }

    @Override
    public void setInterceptor(ImageEditViewInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mTopRenderView) {
            // The operating paster and the signature are drawn right after the paster layer and
            // before the handle container, so the handles stay on top. When the render view does
            // not leave drawing to its children, neither is drawn here.
            boolean more = super.drawChild(canvas, child, drawingTime);
            if (mRenderView.needChildDraw()) {
                mTopRenderView.drawOperatingPaster(canvas, mOperatingPaster);
                canvas.save();
                // Signature positions are in canvas coordinates, so the base matrix is applied
                // around the drawing.
                canvas.concat(mBaseMatrix);
                drawSignature(canvas);
                canvas.restore();
            }
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawSignature(Canvas canvas) {
        Bitmap signature = mSignaturePaster.getFinalBitmap();
        if (signature != null) {
            Paint paint = mSignaturePaster.getPaint();
            canvas.drawBitmap(signature, mSignaturePaster.getPositionMatrix(), paint != null ? paint : mSignaturePaint);
        }
    }

    @Override
    public void redraw() {
        invalidateAll();
    }

    /**
     * This surface is invalidated too, because drawChild adds the operating paster and the
     * signature.
     */
    private void invalidateAll() {
        mRenderView.invalidate();
        mTopRenderView.invalidate();
        mPasterContainer.invalidate();
        invalidate();
    }

    @Override
    public boolean needChildDraw() {
        return mRenderView.needChildDraw();
    }

    @Override
    public void setDrawFakeTransparent(boolean isDrawTransparent) {
        mRenderView.setDrawFakeTransparent(isDrawTransparent);
    }

    @Override
    public void addToFirstFloor(View view) {
        // Placed in the first floor, above the background and below the pasters.
        mFirstFloor.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mExtFirstFloorViews.add(view);
        if (view instanceof OnBaseMatrixChangeListener) {
            // Overlays that follow the base matrix get it at once through
            // addOnBaseMatrixChangeListener.
            addOnBaseMatrixChangeListener((OnBaseMatrixChangeListener) view);
        }
    }

    @Override
    public void removeExtFirstFloorView() {
        for (View view : mExtFirstFloorViews) {
            mFirstFloor.removeView(view);
            // Each view is removed from the matrix listeners along with the layout.
            mMatrixListeners.remove(view);
        }
        mExtFirstFloorViews.clear();
    }

    @Override
    public DrawPolicy.DRAW getDrawPolicy() {
        return mDrawPolicy;
    }

    @Override
    public void switchDrawPolicy(ImageEditRecord record) {
        switchDrawPolicy(DrawPolicy.of(record));
    }

    @Override
    public void switchDrawPolicy(DrawPolicy.DRAW policy) {
        mDrawPolicy = policy;
        invalidateAll();
    }

    // ------------------------------------------------------------------ compare and fade

    /** While the compare button is held, the photo as it was opened is shown. */
    @Override
    public void doCompare(boolean isActionDown) {
        if (isActionDown) {
            // While the button is held, it shows the saved compare bitmap when forced; otherwise
            // the context's origin record is rendered again on each press, with pasters and
            // stickers.
            mRenderView.showWholePicture(mForceShowCompare && mCompareBitmap != null ? mCompareBitmap
                    : renderRecord(mEditContext.originRecord(), false, true, true));
        } else {
            mRenderView.showWholePicture(null);
        }
        invalidateAll();
    }

    @Override
    public void saveCompareBitmap() {
        // A snapshot of the current record; later edits do not update it.
        mCompareBitmap = genContentBitmap(false, true, true);
    }

    @Override
    public void forceShowCompareBitmap(boolean isForce) {
        mForceShowCompare = isForce;
    }

    @Override
    public void showCompareButton(boolean isShow) {
        // The fallback button is created on the first show and reused after that; hiding before
        // any show creates nothing.
        if (mCompareButton == null) {
            if (!isShow) {
                return;
            }
            mCompareButton = new View(getContext());
            mCompareButton.setBackgroundColor(0x99000000);
            mCompareButton.setContentDescription("compare");
            mCompareButton.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    doCompare(action == MotionEvent.ACTION_DOWN);
                }
                return true;
            });
            // A 40 dp square in pixels at the bottom right, above every other child because it is
            // added last.
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
            addView(mCompareButton, params);
        }
        mCompareButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void saveFadeInBitmap() {
        mFadeInBitmap = genContentBitmap(false, true, true);
    }

    /** The picture saved before a change fades out over the changed one. */
    @Override
    public void playFadeInAnim() {
        // The saved picture is used once: it is cleared before the animation, so a second call
        // without saveFadeInBitmap does nothing.
        final Bitmap from = mFadeInBitmap;
        if (from == null) {
            return;
        }
        mFadeInBitmap = null;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        // The fading picture's alpha goes from 1 to 0 over 300 ms, and the end listener removes
        // it.
        animator.addUpdateListener(a -> mRenderView.setFadingPicture(from, (float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRenderView.setFadingPicture(null, 0);
            }
        });
        AnimatorHelper2.start(getContext(), animator);
    }

    @Override
    public void inpaintingAnimLoadingStart(PointF toPoint) {
        // Touches stay blocked for the whole loading animation, until inpaintingAnimLoadingEnd.
        setInterceptTouch(true);
    }

    @Override
    public void inpaintingAnimLoadingEnd() {
        setInterceptTouch(false);
        invalidateAll();
    }

    /** Tells the blend tool once the surface has drawn the record, if the condition holds. */
    @Override
    public void doAfterRecordDrawn(ImageEditRecord imageEditRecord, IBlendCondition iBlendCondition, IBlendDrawn iBlendDrawn) {
        // Deferred to a later turn of the message loop, so the condition sees the state after the
        // current call chain. It compares the history's record, the given record and the one now
        // on screen.
        post(() -> {
            if (iBlendCondition == null || iBlendCondition.canDo(getOriginRecord(), imageEditRecord, getImageEditRecord())) {
                // The record is rendered off screen at canvas size, not read from the view.
                iBlendDrawn.onDrawn(renderRecord(imageEditRecord, false, true, true));
            }
        });
    }

    // ------------------------------------------------------------------ exports

    /** The record drawn on a picture of its canvas's size. */
    private Bitmap renderRecord(ImageEditRecord record, boolean withFake, boolean withPasters, boolean withStickers) {
        // Math.max(1, ...) keeps createBitmap from failing on an empty canvas.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, record.getBgWidth()), Math.max(1, record.getBgHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Background, inner filter, then pasters: the same bottom-up order as on screen, without
        // the base matrix.
        ImageRenderView.drawBackground(canvas, record, withFake, paint, new Paint());
        ImageRenderView.drawInnerFilter(canvas, record, paint);
        if (withPasters) {
            mTopRenderView.drawPasters(canvas, record, withStickers, true, true);
        }
        return bitmap;
    }

    @Override
    public Bitmap genContentBitmap() {
        return genContentBitmap(true, true);
    }

    @Override
    public Bitmap genContentBitmap(boolean exportWithPaster, boolean exportSticker) {
        // Exports leave out the fake transparent background by default.
        return genContentBitmap(false, exportWithPaster, exportSticker);
    }

    @Override
    public Bitmap genContentBitmap(boolean withFake, boolean exportWithPaster, boolean exportSticker) {
        return renderRecord(getImageEditRecord(), withFake, exportWithPaster, exportSticker);
    }

    /** The given picture (or the content) over the checkerboard a transparent background shows. */
    @Override
    public Bitmap genBitmapWithFakeBg(@Nullable Bitmap bitmap) {
        Bitmap content = bitmap != null ? bitmap : genContentBitmap(false, true, true);
        Bitmap out = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint checker = new Paint();
        // 24 px squares alternate light grey and white: a square where x/24 + y/24 is even is
        // grey, so (0,0) is grey and (24,0) is white.
        for (int y = 0; y < out.getHeight(); y += 24) {
            for (int x = 0; x < out.getWidth(); x += 24) {
                checker.setColor(((x / 24) + (y / 24)) % 2 == 0 ? Color.LTGRAY : Color.WHITE);
                canvas.drawRect(x, y, x + 24, y + 24, checker);
            }
        }
        // The content is drawn at full size over the checkerboard, which shows through its
        // transparent pixels.
        canvas.drawBitmap(content, 0, 0, null);
        return out;
    }

    /** The finished picture: everything, with the signature. */
    @Override
    public Bitmap genFinishedBitmap() {
        Bitmap bitmap = genContentBitmap(false, true, true);
        // The signature is drawn without the base matrix, since the bitmap is already in canvas
        // coordinates.
        drawSignature(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public Bitmap drawPasterForExport(Paster paster) {
        return mTopRenderView.drawPasterForExport(paster);
    }

    /** The sky's region and the pasters, each alone on a picture of the canvas's size. */
    @Override
    public ImageRenderView.SkyPastersInfo genSkyPastersBitmap() {
        ImageEditRecord record = getImageEditRecord();
        Bitmap skyMask = null;
        Sky sky = record.getSky();
        if (sky != null && sky.getMaskBitmap() != null) {
            // ALPHA_8 keeps only coverage; the sky's mask is placed by its position matrix on a
            // picture the size of the canvas.
            skyMask = Bitmap.createBitmap(record.getBgWidth(), record.getBgHeight(), Bitmap.Config.ALPHA_8);
            new Canvas(skyMask).drawBitmap(sky.getMaskBitmap(), sky.getPositionMatrix(), null);
        }
        Bitmap pasters = Bitmap.createBitmap(record.getBgWidth(), record.getBgHeight(), Bitmap.Config.ARGB_8888);
        mTopRenderView.drawPasters(new Canvas(pasters), record, true, true, true);
        return new ImageRenderView.SkyPastersInfo(skyMask, pasters);
    }

    // ------------------------------------------------------------------ fusion

    @Override
    public void addFusionMonitor(IFusionMonitor iFusionMonitor) {
        // Registering the same monitor twice adds it only once.
        if (!mFusionMonitors.contains(iFusionMonitor)) {
            mFusionMonitors.add(iFusionMonitor);
        }
    }

    @Override
    public void removeFusionMonitor(IFusionMonitor iFusionMonitor) {
        mFusionMonitors.remove(iFusionMonitor);
    }

    @Override
    public void setFusionBackground(Bitmap bgBitmap) {
        mFusionBackground = bgBitmap;
    }

    @Override
    public void clearAllFusions() {
        // Every paster of the record gets prepareFusion, the same call refreshFusion makes when
        // fusion is off.
        for (Paster paster : getImageEditRecord().getPasters()) {
            paster.prepareFusion();
        }
        invalidateAll();
    }

    @Override
    public void refreshAllFusions(boolean isGlobal) {
        refreshAllFusions(isGlobal, true);
    }

    @Override
    public void refreshAllFusions(boolean isFusionEdit, boolean updateSeekbarDisplay) {
        for (Paster paster : getImageEditRecord().getPasters()) {
            refreshFusion(paster, updateSeekbarDisplay, false);
        }
        invalidateAll();
    }

    @Override
    public void refreshFusion(Paster paster, boolean updateSeekbarDisplay) {
        refreshFusion(paster, updateSeekbarDisplay, false);
    }

    /**
     * Fusion here is an auto exposure: the paster's content is brought to the mean brightness of
     * the background under it, as far as the fusion strengths say.
     */
    @Override
    public void refreshFusion(Paster paster, boolean updateSeekbarDisplay, boolean isSeekbarProgressChanged) {
        // Pasters that cannot fuse or have no content are left untouched.
        if (paster == null || !paster.canFusion() || paster.getContentBitmap() == null) {
            return;
        }
        if (!FusionState.get().isShowFusion(paster)) {
            // the fusion switch is off, or the paster has a blend mode: it shows as it is
            paster.prepareFusion();
            invalidateAll();
            return;
        }
        // mFusionBackground, when set, replaces the record's background as the brightness target;
        // with neither, nothing changes.
        Bitmap background = mFusionBackground != null ? mFusionBackground : getImageEditRecord().getBackgroundBitmap();
        if (background == null) {
            return;
        }
        float target = meanLuminance(background);
        float own = meanLuminance(paster.getContentBitmap());
        // With a background mean of 150 and a paster mean of 50, the ratio 3 clamps to 2. A paster
        // with no opaque samples gets gain 1.
        float gain = own <= 0 ? 1 : Math.max(0.5f, Math.min(2f, target / own));
        // the fusion tool's strengths: the whole picture's times the paster's own
        RecordBackground fusionValues = getImageEditRecord().getBackground();
        // With alpha 1 and strength 0.5, gain 2 becomes 1 + (2 - 1) * 1 * 0.5 = 1.5; a strength of
        // 0 gives 1, leaving the paster unchanged.
        gain = 1 + (gain - 1) * fusionValues.getFusionAlpha() * fusionValues.getFusionStrength(paster.getId());
        Bitmap content = paster.getContentBitmap();
        Bitmap fused = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        android.graphics.ColorMatrix colorMatrix = new android.graphics.ColorMatrix();
        // Scales red, green and blue by the gain and leaves alpha alone; channels above 255 clip.
        colorMatrix.setScale(gain, gain, gain, 1);
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(colorMatrix));
        new Canvas(fused).drawBitmap(content, 0, 0, paint);
        // The result is stored as a separate fusion bitmap. Each refresh starts again from the
        // content bitmap, so repeated refreshes do not compound the gain.
        paster.setFusionBitmap(fused);
        // Monitors hear only when updateSeekbarDisplay is true; the seek bar paths below pass
        // false.
        if (updateSeekbarDisplay) {
            for (IFusionMonitor monitor : new ArrayList<>(mFusionMonitors)) {
                monitor.afterAutoExposure(paster);
            }
        }
        invalidateAll();
    }

    private static float meanLuminance(Bitmap bitmap) {
        // Samples roughly a 32 by 32 grid: a 4000x3000 bitmap is stepped every 125 px, giving 32
        // columns and 24 rows.
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 32);
        double sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                // Fully transparent samples are skipped, so a cut-out's empty area does not darken
                // its mean.
                if (Color.alpha(c) == 0) {
                    continue;
                }
                // Luma from the usual 0.299, 0.587 and 0.114 weights, on a 0 to 255 scale.
                sum += 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
                count++;
            }
        }
        // Returns 0 when no sample is opaque; for a background that makes target 0, and the gain
        // clamps to 0.5.
        return count == 0 ? 0 : (float) (sum / count);
    }

    @Override
    public void notifyFusionSeekBarChanged(Paster paster) {
        // Refreshes with updateSeekbarDisplay false, so monitors are not told of a change that
        // came from the seek bar.
        refreshFusion(paster, false, true);
    }

    @Override
    public void notifyFusionGlobalSeekBarChanged() {
        refreshAllFusions(true, false);
    }

    @Override
    public void notifyActivityFusionShow() {
        if (mCallback != null) {
            mCallback.onFusionShow();
        }
    }

    // ------------------------------------------------------------------ background video

    /** A record with a video background shows the video's frame under the layers. */
    @Override
    public void playVideo(ImageEditRecord record) {
        switchDrawPolicy(record);
        // The first frame is taken only when the background has neither a bitmap nor a frame yet;
        // an existing one is kept.
        if (record.isBgVideo() && record.getBackground().getBackgroundBitmapOrVideoFrame() == null) {
            record.getBackground().setBackgroundVideoFrame(firstFrame(record.getBackground().getVideoPath()));
        }
        invalidateAll();
    }

    /** Shows a video's first frame; its size, or null when it cannot be read. */
    @Override
    public Pair<Integer, Integer> playVideoWithPath(String streamId) {
        Bitmap frame = firstFrame(streamId);
        if (frame == null) {
            return null;
        }
        getImageEditRecord().getBackground().setBackgroundVideoFrame(frame);
        invalidateAll();
        return new Pair<>(frame.getWidth(), frame.getHeight());
    }

    /**
     * Returns null for a null path or a source that cannot be read; the retriever is released in
     * every case.
     */
    private static Bitmap firstFrame(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void checkBgDynamic(ImageEditRecord oldRecord, ImageEditRecord newRecord) {
        // The draw policy follows the new record: a video record goes through playVideo, and
        // anything else falls back to image drawing.
        if (newRecord != null && newRecord.isBgVideo()) {
            playVideo(newRecord);
        } else {
            stopVideoBg();
        }
    }

    @Override
    public void stopVideoBg() {
        // Only resets the policy; callers that need a redraw invalidate themselves.
        mDrawPolicy = DrawPolicy.DRAW.IMAGE;
    }

    @Override
    public void hideVideoBgAnimate(boolean animate) {
        stopVideoBg();
        invalidateAll();
    }

    @Override
    public void showVolumeSwitch(boolean isShow) {
    }

    @Override
    public void invalidateVolume() {
    }

    @Override
    public void refreshCurrentWebpListener() {
        mTopRenderView.invalidate();
    }

    /** The edit's layers (the pasters and the signature) blended over each frame of its background video, into an MP4. */
    @Override
    public void recordBlendingoverlayVideo(Mp4RecordCompleteListener listener) {
        ImageEditRecord record = getImageEditRecord();
        // The layers are drawn on a transparent picture the size of the canvas, without the
        // background. The signature goes on in canvas coordinates before ReprocessingPlayer writes
        // the result to a new cache file.
        Bitmap layers = Bitmap.createBitmap(Math.max(1, record.getBgWidth()), Math.max(1, record.getBgHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layers);
        mTopRenderView.drawPasters(canvas, record, true, true, true);
        drawSignature(canvas);
        ReprocessingPlayer.record(getContext(), record.getBackground().getVideoPath(), layers,
                FileUtil.genenerateVideoCacheFile(getContext()), listener);
    }
}
