/*
 * Shows a remote image in a zoomable child view, with an optional thumbnail, failure image and
 * progress indicator layered in the same frame. showImage records the target URI, clears old
 * thumbnail views and starts the loader with a proxied Callback that holds this view only weakly.
 * The loader's events come back to the LoadCallback methods here, which drop any event whose URL
 * no longer matches the current URI, update the child views, then pass the event on to the
 * caller's callback. A loaded file is decoded onto the zoomable view, whose loaded event fades out
 * the thumbnail and progress view. Files from cache misses are collected and deleted when the view
 * leaves the window, and drawing can be clipped to a rectangle set from outside.
 */
package com.eltator.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.github.piasy.biv.utils.ThreadedCallbacks;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.CloseableUtil;
import com.eltator.view.VersaDialogTipManager;
import com.eltator.view.listener.OnImageLoadedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.ImageLoader2.LoadCallback;
import unnamed.ImageLoaderFactory;
import unnamed.OnDragToFinishListener;
import unnamed.OnOutsidePhotoTapListener;
import unnamed.OnPhotoTapListener;
import unnamed.ProgressCallback;

public class PreviewView extends FrameLayout implements ImageLoader2.LoadCallback,OnImageLoadedListener {

    /**
     * File of the last cache hit or miss for the current URI; it stays null until the first such
     * event and is what getCurrentImageFile returns.
     */
    private File mCurrentImageFile;
    /**
     * URI from the latest showImage call; isCurrentUrl compares every incoming load event against
     * it, so events from an earlier load are ignored once it changes.
     */
    private Uri mCurrentUri;
    private ImageView mFailureImageView;
    private View mProgressIndicatorView;
    private PreviewImageView mImageView;//就是能缩放的View

    private ImageLoader2 mImageLoader;//接口调用
    /**
     * Uri.EMPTY means no thumbnail; onStart tests it by reference, so clearThumb must reset it to
     * that exact constant.
     */
    private Uri mThumbnail;
    private Drawable mThumbnailDrawable;
    /**
     * Replaced by a new ImageView in each onStart that has a thumbnail; older ones are removed
     * from the frame by clearThumb.
     */
    private ImageView mThumbnailView;
    private ProgressCallback mProgressIndicator;//加载进度条接口
    private LoadCallback mUserCallback;//现在看到加载接口回调传到外面子类回调的地方
    private LoadCallback mInternalCallback;//点击后发现也是加载接口 用外部加载实现的加载接口的内部接口回调
    /**
     * Files reported by onCacheMiss, kept only so onDetachedFromWindow can delete them; cache-hit
     * files are never added.
     */
    private List<File> mTempImages;
    /**
     * Applied only when the failure view is first created, so it must be set before the first
     * non-null setFailureImage call.
     */
    private ImageView.ScaleType mFailureImageScaleType;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Added first, so the zoomable view is always child 0; clearThumb relies on that index.
        mImageView = new PreviewImageView(context, attrs);
        addView(mImageView);

        // The listener lets onImageLoaded fade out the thumbnail and progress view once the
        // zoomable view has its image.
        mImageView.init();
        mImageView.setOnImageLoadedListener(this);

        if (isInEditMode()) {
            // Don't attempt to fetch an image in the layout editor
            mImageLoader = null;
        } else {
            mImageLoader = ImageLoaderFactory.create(context);
        }

        // Creates a proxied instance of LoadCallback which shunts all the invoked methods
        // to the wrapped weak reference so that if we do hold on to it inappropriately
        // and the view goes away we don't accidentally leak.
        mInternalCallback = ThreadedCallbacks.create(LoadCallback.class, new Callback(this));
        // Must exist before any load event, because onCacheMiss adds to it.
        mTempImages = new ArrayList<>();
    }

    /**
     * Runs at the start of each showImage so thumbnail views from a previous load never stack up
     * under the new one.
     */
    private void clearThumb() {
        mThumbnail = Uri.EMPTY;
        mThumbnailDrawable = null;
        // Child 0 is the zoomable mImageView added in the constructor, so removal stops at index
        // 1. It runs from the end so no child is skipped, and the failure view stays.
        for (int i = getChildCount() - 1; i >= 1; i--) {
            // The failure view is kept because it is reused across loads and only hidden or shown.
            if (getChildAt(i) != mFailureImageView) {
                removeViewAt(i);
            }
        }
    }

    @UiThread
    private void doOnFinish() {
        Utils.Log("BigImageView", "doOnFinish");
        if (mProgressIndicator != null) {
            mProgressIndicator.onFinish();
        }
    }

    /**
     * Called from both cache hit and cache miss, then closes the progress indicator through
     * doOnFinish.
     */
    @UiThread
    private void doShowImage(File image) {
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Switches from the centred WRAP_CONTENT height set in onFinishInflate to filling the
        // frame, so the zoomable view gets the full area to fit the image into.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mImageView.setLayoutParams(layoutParams);
        // A null bitmap, from a missing or undecodable file, is still set and simply shows
        // nothing.
        mImageView.setImageBitmap(getLoacalBitmap(image.getPath()));
        if (mFailureImageView != null) {
            // Hides any failure image left from an earlier attempt at the same URI.
            mFailureImageView.setVisibility(GONE);
        }
        mImageView.setVisibility(VISIBLE);

        doOnFinish();
    }

    /**
     * Opens the file at the given path and decodes it at full size; returns null when the file
     * does not exist, and the stream is closed in every case.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseableUtil.close(fis);
        }
    }

    /**
     * Returns false when no URI has been set or it is blank; otherwise compares ignoring case, so
     * a URL differing only in letter case still counts as current.
     */
    private boolean isCurrentUrl(String url) {
        String currentUrl;
        if (mCurrentUri != null && StringUtils.isNotBlank((currentUrl = mCurrentUri.toString()))) {
            return currentUrl.equalsIgnoreCase(url);
        }
        return false;
    }

    /**
     * Swaps the zoomable view for the failure view; without a failure image the last state is left
     * on screen.
     */
    @UiThread
    private void showFailImage() {
        if (mFailureImageView == null) {
            // There's no failure image for this. Just leave
            return;
        }
        mFailureImageView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);
        if (mProgressIndicatorView != null) {
            mProgressIndicatorView.setVisibility(GONE);
        }
    }

    /** 裁剪区域*/

    private RectF mDrawRect = new RectF();


    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!mDrawRect.isEmpty()) {
            canvas.clipRect(mDrawRect);
        }
        super.dispatchDraw(canvas);
    }

    /** 裁剪view*/
    public void updateClip(RectF rect){
        // The rectangle is copied, so later changes to the caller's object have no effect until
        // updateClip is called again.
        mDrawRect.set(rect);
        invalidate();

    }

    /** 是否开启拖拽结束*/
    public void enableDragToFinish(boolean enabled) {
        mImageView.enableDragToFinish(enabled);
    }

    /** 获取当前图片文件*/
    public File getCurrentImageFile() {
        return mCurrentImageFile;
    }

    /** 获取当前图片View*/
    public PreviewImageView getImageView() {
        return mImageView;
    }

    /**
     * The cached file is shown at once, before the caller's callback sees the event.
     */
    @Override
    public void onCacheHit(File image, String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        Utils.Log("BigImageView", "onCacheHit " + image);
        mCurrentImageFile = image;
        doShowImage(image);
        if (mUserCallback != null) {
            mUserCallback.onCacheHit(image, url);
        }
    }

    @Override
    public void onCacheMiss(File image, String url) {
        if (!isCurrentUrl(url)) {
            return;
        }

        Utils.Log("BigImageView", "onCacheMiss " + image);

        mCurrentImageFile = image;
        // The downloaded file is recorded for deletion when the view is detached, while it is
        // still shown.
        mTempImages.add(image);

        doShowImage(image);
        if (mUserCallback != null) {
            mUserCallback.onCacheMiss(image, url);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Delete the temporary image files kept from cache misses
        int size = mTempImages.size();
        // Example: after two cache misses both files are deleted here, and clearing the list keeps
        // a later detach from trying again.
        for (int i = 0; i < size; i++) {
            File image = mTempImages.get(i);
            image.delete();
        }
        mTempImages.clear();
    }

    @Override
    public void onFail(Exception error, String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        Utils.Log("BigImageView", "onFail: Setting fail image if there is one");
        // The failure view is shown before the caller is told, so a handler that changes the views
        // sees the failure state already set.
        showFailImage();
        if (mUserCallback != null) {
            mUserCallback.onFail(error, url);
        }
    }

    @Override
    public void onFinish(String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        if (mUserCallback != null) {
            mUserCallback.onFinish(url);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Initial layout centres the image with wrapped height; doShowImage later changes both
        // dimensions to MATCH_PARENT.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(params);
    }

    @Override
    public void onImageLoaded(PreviewImageView imageView) {
        // The animator is given 200 and the range 1.0 to 0.0, and each step applies the current
        // value as the alpha of the thumbnail and progress view.
        AnimatorBuilder.startFloatValueAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (mThumbnailView != null) {
                    mThumbnailView.setAlpha(animatedValue);
                }
                if (mProgressIndicatorView != null) {
                    mProgressIndicatorView.setAlpha(animatedValue);
                }
            }
        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once faded they are also hidden, so they no longer take part in layout or
                // touches.
                if (mThumbnailView != null) {
                    mThumbnailView.setVisibility(View.GONE);
                }
                if (mProgressIndicatorView != null) {
                    mProgressIndicatorView.setVisibility(View.GONE);
                }
            }
        }, 200, 1.0F, 0.0F);
    }

    @Override
    public void onProgress(int progress, String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        if (mProgressIndicator != null) {
            // The built-in indicator is updated before the caller's callback for each progress
            // step.
            mProgressIndicator.onProgress(progress);
        }
        if (mUserCallback != null) {
            mUserCallback.onProgress(progress, url);
        }
    }

    @Override
    public void onStart(String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        Utils.Log("BigImageView", "onStart");

        // A thumbnail view is created whenever either a URI or a drawable is given; the drawable
        // wins when both are present.
        if (mThumbnail != Uri.EMPTY || mThumbnailDrawable != null) {
            mThumbnailView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Added after the zoomable view, so it draws over it until the fade in onImageLoaded
            // hides it.
            addView(mThumbnailView, params);
            mThumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        if (mThumbnailDrawable != null) {
            mThumbnailView.setImageDrawable(mThumbnailDrawable);
        } else if (mThumbnail != Uri.EMPTY) {
            GlideApp.with(getContext())
                    .load(mThumbnail)
                    .into(mThumbnailView);
        }

        if (mUserCallback != null) {
            mUserCallback.onStart(url);
        }
    }

    @Override
    public void onSuccess(File image, String url) {
        if (!isCurrentUrl(url)) {
            return;
        }
        if (mUserCallback != null) {
            mUserCallback.onSuccess(image, url);
        }
    }

    /*** 重置图片*/
    public void reset(){
        // Clears the picture by setting a transparent colour resource, unlike resetImage which
        // sets no drawable at all.
        mImageView.setImageResource(R.color.transparent);
    }

    /** 清除裁剪区域*/
    public void resetClip(){
        // Only empties the rectangle; the clip disappears on the next redraw.
        mDrawRect.setEmpty();
    }

    /** 清除图片*/
    public void resetImage(){
        mImageView.setImageDrawable(null);
    }

    public void reverseScale(){
        mImageView.reverseScale();
    }

    /*** 设置拖拽监听*/
    public void setDragToFinishListener(int dragDirection, OnDragToFinishListener dragToFinishListener) {
        mImageView.setDragToFinishListener(dragDirection, dragToFinishListener);
    }

    public void setFailureImage(final Drawable failureImage) {
        if (failureImage == null) {
            return;
        }
        if (mFailureImageView == null) {
            mFailureImageView = new ImageView(getContext());
            mFailureImageView.setVisibility(GONE);
            if (mFailureImageScaleType != null)
            {
                mFailureImageView.setScaleType(mFailureImageScaleType);
            }
            addView(mFailureImageView);
        }
        mFailureImageView.setImageDrawable(failureImage);
    }


    public void setFailureImageInitScaleType(ImageView.ScaleType scaleType) {
        this.mFailureImageScaleType = scaleType;
    }

    /** 设置加载回调*/
    public void setImageLoaderCallback(ImageLoader2.LoadCallback callback) {
        mUserCallback = callback;
    }

    /** 设置点击事件*/
    @Override
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }

    /** 设置长按事件*/
    @Override
    public void setOnLongClickListener(OnLongClickListener l){
        mImageView.setOnLongClickListener(l);
    }

    /** 设置外部点击监听*/
    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener  onOutsidePhotoTapListener){
        mImageView.setOnOutsidePhotoTapListener(onOutsidePhotoTapListener);
    }

    /** 设置图片点击监听*/
    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener){
        mImageView.setOnPhotoTapListener(onPhotoTapListener);
    }

    /*** 设置加载*/
    public void setProgressIndicator(ProgressCallback callback) {
        mProgressIndicator = callback;
    }

    /*** 是否支持缩放*/
    public void setZoomable(boolean zoomable){
        mImageView.setZoomable(zoomable);
    }

    /*** 显示图片*/
    public void showImage(final Uri uri) {
        // Passing Uri.EMPTY tells onStart that there is no thumbnail.
        showImage(uri, Uri.EMPTY);
    }


    /**
     * Shows the image with a ready drawable as its thumbnail; clearThumb runs first so the Uri
     * thumbnail is reset to empty and only this drawable is used.
     */
    public void showImage( Uri uri,  Drawable drawable) {
        VersaDialogTipManager.getInstance().showLookPicDialogTip(getContext());
        clearThumb();
        mCurrentUri = uri;
        mThumbnailDrawable = drawable;
        // Clears the previous picture so it does not show while the new URI loads.
        mImageView.setImageDrawable(null);
        mImageLoader.load(uri, mInternalCallback);

        if (mFailureImageView != null) {
            mFailureImageView.setVisibility(GONE);
            // Tapping the failure image retries the same URI and thumbnail; the listener is
            // replaced on each call so it always retries the latest arguments.
            mFailureImageView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showImage(uri, drawable);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /*** 显示图片及缩略图*/
    public void showImage(final Uri uri, final Uri thumbnail) {
        // Same flow as the drawable version, but the thumbnail is loaded from a URI with Glide
        // once the load starts.
        Utils.Log("BigImageView", "showImage with thumbnail " + thumbnail + ", " + uri);
        VersaDialogTipManager.getInstance().showLookPicDialogTip(getContext());
        clearThumb();
        mCurrentUri = uri;
        mThumbnail = thumbnail;
        mImageView.setImageDrawable(null);
        mImageLoader.load(uri, mInternalCallback);

        if (mFailureImageView != null) {
            mFailureImageView.setVisibility(GONE);
            mFailureImageView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showImage(uri, thumbnail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /*** Internal use only. Shunts method calls to the contained PreviewView if it still exists.*/
    public static class Callback implements LoadCallback {//外部接口静态类

        private WeakReference<ImageLoader2.LoadCallback> mWeakRef;

        public Callback(ImageLoader2.LoadCallback instance) {
            mWeakRef = new WeakReference<>(instance);//静态类用弱引用就是防止内存泄露
        }

        @Override
        public void onCacheHit(File image, String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onCacheHit(image, uri);
            }
        }

        @Override
        public void onCacheMiss(File image, String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onCacheMiss(image, uri);
            }
        }

        @Override
        public void onFail(Exception error, String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onFail(error, uri);
            }
        }

        @Override
        public void onFinish(String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onFinish(uri);
            }
        }

        @Override
        public void onProgress(int progress, String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onProgress(progress, uri);
            }
        }

        @Override
        public void onStart(String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onStart(uri);
            }
        }

        @Override
        public void onSuccess(File image, String uri) {
            LoadCallback callback = mWeakRef.get();
            if (callback != null) {
                callback.onSuccess(image, uri);
            }
        }
    }

}
