/*
 * Shows a works' rendered image and swaps in its original image while the user holds a press.
 * bind() resets both stacked image views, loads the render image (or a video's first frame)
 * through Glide with a placeholder colour, and preloads the original. A DOWN event is always
 * intercepted and starts a delayed CheckForLongPress. If that check runs while the press is
 * unchanged, it displays the original, sets isLongClick and blocks ancestor interception; release
 * then restores the render view. A release before the delay cancels the check and, on UP only,
 * fires the click listener.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.ImageLoader;
import com.eltator.R;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.ui.home.tabs.GlideRoundTransform;
import com.eltator.util.ImageSizeUtils;

public class HomeImageView extends FrameLayout {

    /**
     * Both views occupy the same frame; only one is meant to be visible at a time, ivRender
     * normally and ivOrigin during a long press.
     */
    private FixedImageView ivOrigin;
    private FixedImageView ivRender;

    /**
     * Set only by CheckForLongPress.run and cleared on every ACTION_DOWN; it decides whether a
     * release restores the render view or counts as a click.
     */
    private boolean isLongClick;

    private OnClickListener onClickListener;
    /**
     * System long-press timeout capped at 500 ms: a 400 ms system value gives 400, a 600 ms value
     * gives 500.
     */
    private int mLongPressThreshold = Math.min(500, ViewConfiguration.getLongPressTimeout());

    private HomeImageView.CheckForLongPress mPendingCheckForLongPress;
    private PersonWorksDetailDTO mWorks;

    public interface OnClickListener {
        void onClick();
    }

    public HomeImageView(@NonNull Context context) {
        this(context, null);
    }

    public HomeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.home_image_view, this);
        ivOrigin = findViewById(R.id.ivOrigin);
        ivRender = findViewById(R.id.ivRender);
    }

    /**
     * Snapshots the attach count and pressed state before posting, so run() can ignore a press
     * that changed or a view that was detached and reattached meanwhile.
     */
    private void checkForLongClick() {
        isLongClick = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new HomeImageView.CheckForLongPress();
        }
        mPendingCheckForLongPress.rememberWindowAttachCount();
        mPendingCheckForLongPress.rememberPressedState();
        postDelayed(mPendingCheckForLongPress, mLongPressThreshold);
    }

    /**
     * Only publishing placeholder works flagged as hidden match; for them the non-GIF render load
     * and the original preload are skipped.
     */
    private boolean isHide(PersonWorksDetailDTO works) {
        return works instanceof PublishingFakeWorksDTO && ((PublishingFakeWorksDTO) works).isHide();
    }

    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    /**
     * Both images are cleared first, so a reused view never shows the previous works while the new
     * load is pending.
     */
    public void bind(PersonWorksDetailDTO works) {
        mWorks = works;
        Context context = getContext();
        ivOrigin.setImageResource(R.color.transparent);
        ivRender.setImageResource(R.color.transparent);
        ivRender.setScaleType(ImageView.ScaleType.FIT_XY);
        ivRender.setAspectRatio(ImageSizeUtils.getRatioByFree(works.getRenderWidth(), works.getRenderHeight()));
        String url;
        if (works.isVideo()) {
            url = works.getRenderFirstFrame();
        } else {
            url = works.getRenderPath();
        }
        // The colour string loses its "0x" prefix and gains "#"; for example "0xFF336699" becomes
        // "#FF336699". Color.parseColor throws IllegalArgumentException if the result is not a
        // valid colour.
        String color = "#" + works.getRenderPictureInfo().placeHolderColor.replace("0x", "");
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color));
        // With no URL both views stay transparent, and the original's scale type, ratio and
        // preload are skipped too.
        if (url == null) {
            return;
        }

        // GIFs cache their source data on disk and load even for hidden works.
        if (url.endsWith(".gif")) {
            GlideApp.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(colorDrawable)
                    .error(colorDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new GlideRoundTransform(context, 5))
                    .into(ivRender);
        } else {
            if (!isHide(works)) {
                GlideApp.with(context)
                        .load(url)
                        .dontAnimate()
                        .placeholder(colorDrawable)
                        .error(colorDrawable)
                        .transform(new GlideRoundTransform(context, 5))
                        .into(ivRender);
            }
        }
        ivOrigin.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivOrigin.setAspectRatio(ImageSizeUtils.getRatioByFree(works.getRenderWidth(), works.getRenderHeight()));

        // The width-sized original URL is requested ahead of time, so a later long press can show
        // it.
        String originPath = works.getOriginPath();
        if (originPath != null && !isHide(works)) {
            ImageLoader.getInstance(getContext()).preloadBitmap(ImageSizeUtils.getImageByWidthUrl(originPath));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the long press has fired, every later event of the gesture stays with this view
        // instead of reaching children.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && isLongClick) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isLongClick = false;
            checkForLongClick();
            // Intercepting DOWN routes the whole gesture to onTouchEvent below.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A CANCEL never fires the click; it only removes the pending check or restores the render
        // view.
        if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isLongClick) {
                ivOrigin.setVisibility(GONE);
                ivRender.setVisibility(VISIBLE);
            } else {
                removeLongPressCallback();
                if (event.getAction() == MotionEvent.ACTION_UP && !isLongClick) {
                    if (onClickListener != null) {
                        onClickListener.onClick();
                    }
                }
            }
        }
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public final class CheckForLongPress implements Runnable {
        private int mOriginalWindowAttachCount;
        private boolean mOriginalPressedState;

        private CheckForLongPress() {}

        public void rememberPressedState() {
            mOriginalPressedState = isPressed();
        }

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            // Acts only if the pressed state is unchanged, the view still has a parent and it has
            // not been reattached since the press began.
            if ((mOriginalPressedState == isPressed()) && (getParent() != null)
                    && (mOriginalWindowAttachCount == getWindowAttachCount())) {
                // With no works or no original path, isLongClick stays false, so the release is
                // treated as a normal click.
                if (mWorks == null) {
                    return;
                }
                String originPath = mWorks.getOriginPath();
                if (originPath == null) {
                    return;
                }
                ImageSizeUtils.displayImage(false, ivOrigin, originPath, mWorks.getOriginWidth(), mWorks.getOriginHeight());
                isLongClick = true;
                ivOrigin.setVisibility(VISIBLE);
                ivRender.setVisibility(GONE);
                // Keeps scrolling ancestors from taking over the gesture while the original is on
                // screen.
                requestDisallowInterceptTouchEvent(true);
                StatisticWrapper.report(getContext(), "Explore_Press", mWorks.getWorksId());
            }
        }
    }

    public void unbind() {
        GlideApp.with(getContext()).clear(ivRender);
        GlideApp.with(getContext()).clear(ivOrigin);
    }
}
