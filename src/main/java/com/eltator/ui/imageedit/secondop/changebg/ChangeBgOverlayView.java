package com.eltator.ui.imageedit.secondop.changebg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.widget.ComparableOverlayLayout;

/**
 * The change-background tool's overlay: while a background loads, the picture as it was (given to
 * prepare) stays over the surface with a spinner, and the listener hears when loading starts and
 * stops; the compare button of its base shows the photo as it was opened.
 */
public class ChangeBgOverlayView extends ComparableOverlayLayout {

    public interface OnLoadingListener {
        void onStartLoading();

        void onStopLoading();
    }

    private ImageView mPreparedView;
    private ProgressBar mLoadingView;
    private OnLoadingListener mOnLoadingListener;

    public ChangeBgOverlayView(@NonNull Context context) {
        super(context);
    }

    public ChangeBgOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        mPreparedView = new ImageView(getContext());
        mPreparedView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPreparedView.setVisibility(View.GONE);
        addView(mPreparedView, new LayoutParams(0, 0));
        super.init();
        mLoadingView = new ProgressBar(getContext());
        mLoadingView.setVisibility(View.GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The picture shown over the surface while the next background loads. */
    public void prepare(Bitmap bitmap) {
        mPreparedView.setImageBitmap(bitmap);
        followRenderView(mPreparedView);
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mOnLoadingListener = listener;
    }

    public boolean isLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    public void startLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mPreparedView.setVisibility(View.VISIBLE);
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onStartLoading();
        }
    }

    public void stopLoading() {
        mLoadingView.setVisibility(View.GONE);
        mPreparedView.setVisibility(View.GONE);
        mPreparedView.setImageBitmap(null);
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onStopLoading();
        }
    }
}
