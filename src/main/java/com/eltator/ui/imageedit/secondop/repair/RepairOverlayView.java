package com.eltator.ui.imageedit.secondop.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;
import com.eltator.ui.imageedit.widget.MaskEditView;

/**
 * The repair tool's overlay: the brush (a MaskEditView over the whole surface, painting on the
 * picture's content) and the compare button. While a finger paints, the panel's buttons are
 * dimmed and take no taps.
 */
public class RepairOverlayView extends ComparableOverlayLayout implements IImageEditView.OnBaseMatrixChangeListener {

    public MaskEditView mMaskEditView;
    private View mPrevNextView;
    private View mOkView;

    public RepairOverlayView(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        mMaskEditView = new MaskEditView(getContext());
        addView(mMaskEditView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMaskEditView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            boolean painting = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            for (View view : new View[]{mPrevNextView, mOkView}) {
                if (view != null) {
                    view.setClickable(!painting);
                    view.animate().alpha(painting ? 0.5f : 1f).setDuration(100).start();
                }
            }
            return false;
        });
        super.init();
    }

    /** The brush paints on the surface's content as it is now; the panel is dimmed while it paints. */
    public void setup(IImageEditView imageEditView, View prevNextView, View okView) {
        super.setup(imageEditView);
        mPrevNextView = prevNextView;
        mOkView = okView;
        mMaskEditView.setInitialMatrix(imageEditView.getBaseMatrix());
        mMaskEditView.resetContentBitmap(imageEditView.genContentBitmap());
    }

    @Override
    public void onBaseMatrixChanged(Matrix baseMatrix) {
        mMaskEditView.setInitialMatrix(baseMatrix);
    }
}
