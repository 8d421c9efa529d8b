package com.eltator.ui.imageedit.guide;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.R;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.widget.ImageEditView;

/**
 * The editor's guide mode (the home's first-start guide opens the editor with its guide flag): the
 * guide's photo with its person (GuideHelper's record), an overlay that dims the screen and lets
 * only the person be touched, a dashed frame where the person is to go and a hint card. Once the
 * person is dragged into the frame (GuideHelper.isFitFirstTarget) the guide ends and the editor is
 * free.
 */
public class EditGuide {

    private final Activity mActivity;
    private final ImageEditView mView;
    private GuideOverlayView mOverlay;
    private GuideHintView mHint;

    public EditGuide(Activity activity, ImageEditView view) {
        mActivity = activity;
        mView = view;
    }

    /** Shows the first step once the picture is laid out. */
    public void start() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        mOverlay = new GuideOverlayView(mActivity);
        content.addView(mOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHint = new GuideHintView(mActivity);
        content.addView(mHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mHint.setStepHint(1, R.string.guide_drag_figure, true);
        mView.post(this::showFirstStep);
    }

    private void showFirstStep() {
        if (mOverlay == null) {
            return;
        }
        ImageEditRecord.Character figure = mView.getImageEditRecord().getCharacters().get(0);
        RectF figureRect = onScreen(figure.getPositionMatrix(), figure.getWidth(), figure.getHeight());
        Matrix target = new Matrix();
        target.setTranslate(GuideHelper.FIT_TRANSX, GuideHelper.FIT_TRANSY);
        RectF targetRect = onScreen(target, figure.getWidth(), figure.getHeight());
        mOverlay.block(new RectF(0, 0, mOverlay.getWidth(), mOverlay.getHeight()), true);
        mOverlay.unBlockCharacter(figureRect, mActivity.findViewById(R.id.image_edit_bottom));
        mOverlay.setDashRect(targetRect, targetRect.left);
        mOverlay.addHintCircle(figureRect.centerX(), figureRect.centerY(), Math.min(figureRect.width(), figureRect.height()) / 4);
        mOverlay.invalidate();
    }

    /** The picture's rect of width x height placed by matrix, in the overlay's coordinates. */
    private RectF onScreen(Matrix matrix, int width, int height) {
        RectF rect = new RectF(0, 0, width, height);
        Matrix toScreen = new Matrix(matrix);
        toScreen.postConcat(mView.getBaseMatrix());
        toScreen.mapRect(rect);
        int[] viewLoc = new int[2];
        int[] overlayLoc = new int[2];
        mView.getLocationInWindow(viewLoc);
        mOverlay.getLocationInWindow(overlayLoc);
        rect.offset(viewLoc[0] - overlayLoc[0], viewLoc[1] - overlayLoc[1]);
        return rect;
    }

    /** A new record: the step is done when the person lies in the frame. */
    public void onRecordChanged(ImageEditRecord record) {
        if (mOverlay != null && !record.getCharacters().isEmpty()
                && GuideHelper.isFitFirstTarget(record.getCharacters().get(0).getPositionMatrix())) {
            finish();
        }
    }

    private void finish() {
        mOverlay.clearHintCircle();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.removeView(mOverlay);
        content.removeView(mHint);
        mOverlay = null;
        mHint = null;
    }
}
