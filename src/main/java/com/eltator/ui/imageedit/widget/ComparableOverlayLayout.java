package com.eltator.ui.imageedit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.R;

/**
 * A tool's overlay with a compare button at the picture's bottom right corner: held down, the
 * surface shows the picture as it was before the edit (and the tool hears of it through its
 * CompareCallback); let go, the edit shows again.
 */
public class ComparableOverlayLayout extends RenderOverlayFrameLayout {

    /** Told when the compare button goes down (true) and comes up (false). */
    public interface CompareCallback {
        void onCompare(boolean tapDown);
    }

    private TextView mCompareButton;
    private CompareCallback mCallback;

    public ComparableOverlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public ComparableOverlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        super.init();
        mCompareButton = new TextView(getContext());
        mCompareButton.setId(R.id.image_edit_compare);
        mCompareButton.setText(R.string.home_preview_compare);
        mCompareButton.setVisibility(View.GONE);
        mCompareButton.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                compare(action == MotionEvent.ACTION_DOWN);
            }
            return true;
        });
        addView(mCompareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(CompareCallback callback) {
        mCallback = callback;
    }

    private void compare(boolean tapDown) {
        if (mImageEditView != null) {
            mImageEditView.doCompare(tapDown);
        }
        if (mCallback != null) {
            mCallback.onCompare(tapDown);
        }
    }

    public void showCompareButton(boolean show) {
        mCompareButton.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshComparePosition();
    }

    @Override
    protected void refreshFollowers() {
        super.refreshFollowers();
        refreshComparePosition();
    }

    /** The button sits inside the picture's bottom right corner on screen. */
    public void refreshComparePosition() {
        if (mImageEditView == null || mCompareButton == null) {
            return;
        }
        Rect rect = mImageEditView.getContentRect();
        mCompareButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams params = (LayoutParams) mCompareButton.getLayoutParams();
        params.leftMargin = Math.max(rect.left, rect.right - mCompareButton.getMeasuredWidth());
        params.topMargin = Math.max(rect.top, rect.bottom - mCompareButton.getMeasuredHeight());
        mCompareButton.setLayoutParams(params);
    }
}
