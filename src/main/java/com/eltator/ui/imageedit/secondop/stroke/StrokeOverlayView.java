/*
 * An overlay above the render view that shows a loading view with a blurred snapshot while a
 * stroke is computed. isLoading reads the loading view's visibility, and while that view is
 * visible the overlay intercepts and consumes every touch event. Callers call prepare with a
 * snapshot, then startLoading, and later stopLoading. An optional listener is told of each start
 * and stop.
 */
package com.eltator.ui.imageedit.secondop.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.widget.RenderOverlayFrameLayout;
import com.eltator.view.VersaLoadingView;

public class StrokeOverlayView extends RenderOverlayFrameLayout {


    private VersaLoadingView mVersaLoadingView;

    private OnLoadingListener mLoadingListener;

    public StrokeOverlayView(@NonNull Context context) {
        this(context, null);
    }

    public StrokeOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        setClickable(true);

        mVersaLoadingView = new VersaLoadingView(getContext());

        // Starts hidden, so isLoading is false and touches pass through to the children until
        // loading begins.
        mVersaLoadingView.setVisibility(GONE);

        addView(mVersaLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    public boolean isLoading() {
        return mVersaLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Steals events from the children only while loading; returning false otherwise lets them
        // through untouched.
        return isLoading();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isLoading();
    }

    /**
     * 做了几步操作
     * 1.当前画板
     * 2.布局放到画板上
     * 3.添加当前画板的作为loadingView的背景img
     *
     * @param bitmap
     */
    public void prepare(Bitmap bitmap) {
        // The loading view is first aligned to the render view, then given the snapshot to blur.
        followRenderView(mVersaLoadingView);
        mVersaLoadingView.setBlurBitmap(bitmap);
        mVersaLoadingView.doBlur();
    }

    public void setOnLoadingListener(OnLoadingListener listener) {

        mLoadingListener = listener;
    }

    /**
     * The listener is notified after the progress has started, and only if one is set.
     */
    public void startLoading() {
        mVersaLoadingView.startProgressWithTips();
        if (mLoadingListener != null) {
            mLoadingListener.onStartLoading();
        }

    }

    public void stopLoading() {
        mVersaLoadingView.stopProgress();
        if (mLoadingListener != null) {
            mLoadingListener.onStopLoading();
        }


    }

    public interface OnLoadingListener {
        void onStartLoading();

        void onStopLoading();
    }
}
