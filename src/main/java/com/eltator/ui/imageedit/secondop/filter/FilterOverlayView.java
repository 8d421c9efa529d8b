package com.eltator.ui.imageedit.secondop.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.R;
import com.eltator.ui.imageedit.IImageEditView;

/**
 * Lies over the picture while a filter or adjust tool is open: a spinner while the tool works,
 * and a compare button that, held down, shows the picture as it was when the tool opened.
 */
public class FilterOverlayView extends FrameLayout {

    private IImageEditView mImageEditView;
    private final ImageView mOriginView;
    private final TextView mCompareButton;
    private final ProgressBar mLoadingView;
    private boolean mChanged;
    private boolean mOriginStyle;

    @SuppressLint("ClickableViewAccessibility")
    public FilterOverlayView(Context context) {
        super(context);
        mOriginView = new ImageView(context);
        mOriginView.setScaleType(ImageView.ScaleType.FIT_XY);
        mOriginView.setVisibility(View.INVISIBLE);
        addView(mOriginView, new LayoutParams(0, 0));
        mCompareButton = new TextView(context);
        mCompareButton.setText(R.string.home_preview_compare);
        mCompareButton.setVisibility(View.GONE);
        mCompareButton.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mOriginView.setVisibility(View.VISIBLE);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mOriginView.setVisibility(View.INVISIBLE);
            }
            return true;
        });
        addView(mCompareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(View.GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setup(IImageEditView imageEditView) {
        mImageEditView = imageEditView;
        invalidateRect();
    }

    /** The picture as it was when the tool opened, shown while comparing. */
    public void prepare(Bitmap origin) {
        mOriginView.setImageBitmap(origin);
        invalidateRect();
    }

    /** Places the compared picture over the picture on screen. */
    public void invalidateRect() {
        if (mImageEditView == null) {
            return;
        }
        Rect rect = mImageEditView.getContentRect();
        LayoutParams params = (LayoutParams) mOriginView.getLayoutParams();
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        mOriginView.setLayoutParams(params);
    }

    public boolean isLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    public void startLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /** Compare is offered when the tool changed the picture and the original is not the pick. */
    public void showCompareButton(boolean changed) {
        mChanged = changed;
        updateCompareButton();
    }

    public void setIsOriginStyle(boolean originStyle) {
        mOriginStyle = originStyle;
        updateCompareButton();
    }

    private void updateCompareButton() {
        mCompareButton.setVisibility(mChanged && !mOriginStyle ? View.VISIBLE : View.GONE);
        if (mCompareButton.getVisibility() != View.VISIBLE) {
            mOriginView.setVisibility(View.INVISIBLE);
        }
    }
}
