/*
 * Shows a full-screen preview of an image or video that grows out of, and shrinks back into, a
 * source rectangle such as a thumbnail. startPreview records that rectangle and the crop mode. It
 * works out how the image fits the layout from drawableRatio, which initSize sets beforehand, then
 * animates the PreviewView's scale, translation and clip from the source geometry to full size.
 * reverse replays that geometry backwards, or just fades out. For video, preloadVideo and
 * loadVideo feed a CommunityCardView and switch to the video layout once the player is prepared;
 * the isVideo flag makes the animations move the video layout together with the image, and resize
 * and reverseResize share mTemp to toggle the image height for a dialog.
 */
package com.eltator.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.eltator.R;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.util.AnimatorBuilder;
import com.eltator.video.CommunityCardView;
import com.eltator.video.ExoplayerManager;
import com.eltator.video.OnSimpleOnExoPlayListener;

import unnamed.OnDragToFinishListener;
import unnamed.OnOutsidePhotoTapListener;
import unnamed.OnPhotoTapListener;
import unnamed.PlayerErrorInfo;

public class PreviewLayout extends FrameLayout {
    /**
     * Every animation here uses this duration, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;
    public CommunityCardView mCommunityCardView;
    public PreviewView mPreviewImage;
    public View mVideoLayout;
    private View mProgressBar;

    /**
     * Height in px of the image once fitted into the layout; startPreview writes it.
     */
    public int mRealHeight;
    private String mCurrentUrl;
    /**
     * Image height divided by width, so 1.5 means a 2:3 portrait. It stays 1 until initSize gets a
     * nonzero width.
     */
    private float drawableRatio = 1.0f;
    public boolean isVideo;
    /**
     * Set when the player reports it is prepared, or after one forced restart; preloadVideo clears
     * it for each new video.
     */
    public boolean isStart;
    /**
     * Set by the completion callback; preloadVideo clears it.
     */
    public boolean isPlayComplete;

    // 在图片居中裁剪时，mSrc代表当前图裁剪在屏幕中的位置
    private RectF mSrc;
    // mTemp记录返回原动画的相关内容
    private RectF mTemp = new RectF();
    /**
     * Crop mode passed to the latest startPreview; reverse reuses it so the closing animation
     * matches the opening one.
     */
    private boolean mCenterCrop;

    private OnPreviewListener mListener;
    /**
     * Screen height minus the status bar, measured once at construction; setVideoSize(int)
     * subtracts the keyboard from it.
     */
    public int mScreenHeight;
    /**
     * Fitted image size from the latest startPreview. setVideoSize(int) uses the height as the
     * upper bound when growing the video.
     */
    public int targetImgH;
    public int targetImgW;

    public PreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private float getDrawableRatio() {
        return drawableRatio;
    }

    /**
     * The video layout starts hidden, so the image is what shows until changeVideoView(true).
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.preview_video_view, this);
        mPreviewImage = root.findViewById(R.id.preview_image);
        mVideoLayout = root.findViewById(R.id.fl_video);
        mCommunityCardView = root.findViewById(R.id.community_exo_video);
        mProgressBar = findViewById(R.id.progress);
        mVideoLayout.setVisibility(View.GONE);
        mScreenHeight = SysUtil.getScreenHeight(getContext()) - SysUtil.getStatusBarHeight(getContext());

        mCommunityCardView.setBgNull();
        reset();
    }

    /**
     * true switches to the video views; false hides them and the progress bar and shows the image.
     */
    public void changeVideoImage(boolean isVideo) {
        if (isVideo) {
            changeVideoView(true);
        } else {
            resetView();
        }
    }


    /**
     * true shows the video layout and the card and hides the image. false hides the video layout
     * and shows the image but leaves the card visible; resetView hides the card as well.
     */
    public void changeVideoView(boolean isImg) {
        if (isImg) {
            mVideoLayout.setVisibility(View.VISIBLE);
            mCommunityCardView.setVisibility(View.VISIBLE);
            mPreviewImage.setVisibility(View.GONE);
        } else {
            mVideoLayout.setVisibility(View.GONE);
            mCommunityCardView.setVisibility(View.VISIBLE);
            mPreviewImage.setVisibility(View.VISIBLE);
        }
    }


    public CommunityCardView getCommunityCardView() {
        return mCommunityCardView;
    }


    public PreviewView getPreviewImage() {
        return mPreviewImage;
    }

    /**
     * Records the media's aspect ratio for later animations: 1080 x 1620 gives 1620 / 1080 = 1.5.
     * With a zero width it returns after the reset and keeps the previous ratio instead of
     * dividing by zero.
     */
    public void initSize(int width, int height) {
        mPreviewImage.reset();
        if (width == 0) {
            return;
        }
        drawableRatio = 1f * height / width;
    }

    /**
     * Expects at least two entries, width first, then height.
     */
    public void initSize(int[] size) {
        initSize(size[0], size[1]);
    }

    /**
     * True from a startPreview with a non-empty rect until the fade-out branch of reverse empties
     * mSrc.
     */
    public boolean isVisible() {
        return mSrc != null && !mSrc.isEmpty();
    }

    /**
     * A blank url shows a toast and loads nothing. Otherwise the parsed url is passed on together
     * with the drawable currently in previewIv.
     */
    public void loadImage(String url, ImageView previewIv) {
        if (StringUtils.isBlank(url)) {
            Utils.showToast(getContext(), getContext().getString(R.string.invalid_pic));
            return;
        }

        mPreviewImage.showImage(Uri.parse(url), previewIv.getDrawable());
    }

    /**
     * Both urls must be non-blank; otherwise only the toast is shown.
     */
    public void loadImage(String url, String thumbnailUrl) {
        if (StringUtils.isBlank(url) || StringUtils.isBlank(thumbnailUrl)) {
            Utils.showToast(getContext(), getContext().getString(R.string.invalid_pic));
            return;
        }

        mPreviewImage.showImage(Uri.parse(url), Uri.parse(thumbnailUrl));
    }


    /**
     * Each call replaces the player listener. The progress bar appears right after preloading and
     * is hidden again when the player is prepared or reports an error.
     */
    public void loadVideo(PersonWorksDetailDTO worksDetailDTO) {
        preloadVideo(worksDetailDTO);
        mProgressBar.setVisibility(View.VISIBLE);
        mCommunityCardView.setExoPlayListener(new OnSimpleOnExoPlayListener() {
            @Override
            public void onCompletion(boolean isLoop) {
                super.onCompletion(isLoop);
                isPlayComplete = true;
                Utils.LogE("播放预览视频onCompletion : " + isLoop);
                if (!isStart) {
                    mCommunityCardView.restart();
                    isStart = true;
                }
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                isStart = true;
                Utils.LogE("播放预览视频");
                changeVideoView(true);
                mCommunityCardView.seekTo(0L);
                mCommunityCardView.playAlway();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onExoPlayerError(PlayerErrorInfo playerErrorInfo, Exception e) {
                super.onExoPlayerError(playerErrorInfo, e);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds a work to the player without showing the spinner. The url comes from the render
     * picture info; when that is null, the url from the previous call is reused. Volume is set to
     * 0 or 1 according to ExoplayerManager.isCloseVolume().
     */
    public void preloadVideo(PersonWorksDetailDTO worksDetailDTO) {
        if (worksDetailDTO.getRenderPictureInfo() != null) {
            mCurrentUrl =worksDetailDTO.getRenderPictureInfo().url;
        }
        mProgressBar.setVisibility(View.GONE);
        isPlayComplete = false;
        mCommunityCardView.initializeBaseViewInfo(worksDetailDTO);
        Utils.LogE("播放预览视频 isPlaying : " + mCommunityCardView.isPlaying());
        isStart = false;
        mCommunityCardView.setVideo(mCurrentUrl);
        mCommunityCardView.setVolume(ExoplayerManager.isCloseVolume() ? 0f : 1f);
    }

    public void reset() {
        mPreviewImage.reset();
    }

    /**
     * Records whether later animations also move the video layout; the card is reset only for
     * videos.
     */
    public void reset(boolean isVideo) {
        this.isVideo = isVideo;
        if (isVideo) {
            mCommunityCardView.reset();
        }
    }

    public void resetImage() {
        mPreviewImage.resetImage();
    }

    public void resetView() {
        mProgressBar.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.GONE);
        mCommunityCardView.setVisibility(View.GONE);
        mPreviewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the image's layout height to systemDialogHeight. If a resize is already in effect
     * (mTemp non-empty), the call undoes it instead, so repeated calls toggle. With a
     * systemDialogHeight of 0 or less, mTemp stays empty and the next call resizes again instead
     * of toggling back.
     */
    public void resize(final int systemDialogHeight) {
        if (!mTemp.isEmpty()) {
            reverseResize();
            return;
        }

        // mTemp takes the layout width, so it is non-empty only when both that width and
        // systemDialogHeight are positive.
        int h = getWidth();
        final int startH = getHeight();
        mTemp.set(0, 0, h, systemDialogHeight);
        final float endH = mTemp.height();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) mPreviewImage.getLayoutParams();
                // Linear interpolation: halfway from 1920 toward 800, the height is 1920 + (800 -
                // 1920) * 0.5 = 1360.
                layoutParams.height = (int) (startH + (endH - startH) * progress);
                mPreviewImage.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * Closes the preview. With canReverse, it relies on mSrc and mCenterCrop from startPreview,
     * recomputes the same geometry from the current size and runs progress from 1 down to 0, so
     * the image goes from full size back onto the source rect. Without canReverse, the whole
     * layout fades out instead.
     */
    public void reverse(boolean canReverse) {
        mProgressBar.setVisibility(View.GONE);
        if (canReverse) {
            final int w = getWidth();
            final int h = getHeight();
            final float drawRatio = getDrawableRatio();
            final float layoutRatio = 1f * h / w;

            // 控件的宽高比大于图片的宽高比，那么按照图片的宽度进行填充
            int paddingV = h, paddingH = w;
            // Fitted image size: for w 1080, h 1920 and drawRatio 1.0, layoutRatio 1.78 is larger,
            // so paddingV becomes 1080 and paddingH stays 1080.
            if (layoutRatio > drawRatio) {
                paddingV = (int) (w * drawRatio);
            } else {
                paddingH = (int) (h / drawRatio);
            }

            final float srcW = mSrc.width();
            final float srcH = mSrc.height();
            final float srcTop = mSrc.top;
            final float srcLeft = mSrc.left;
            final float srcRadio = mSrc.height() / mSrc.width();

            // 动画开始时和结束时 图像的位置框
            final RectF startF = new RectF();
            final RectF endF = new RectF(0, 0, w, h);

            float scale;
            final float startY, startX;
            // The start values are computed exactly as in startPreview; the worked examples there
            // apply here too.
            if (mCenterCrop) {
                if (srcRadio > drawRatio) {
                    scale = 1f * srcH / paddingV;
                    startY = srcTop - (h - paddingV * scale) / 2;
                    startX = srcLeft - (w - paddingV / srcRadio * scale) / 2;

                    float viewW = srcW / scale;
                    float left = (w - viewW) / 2;
                    float right = (w + viewW) / 2;
                    startF.set(left, 0, right, h);
                } else if (srcRadio < drawRatio) {
                    scale = 1f * srcW / paddingH;
                    startX = srcLeft - (w - paddingH * scale) / 2;
                    startY = srcTop - (h - paddingH * srcRadio * scale) / 2;

                    float viewH = srcH / scale;
                    float top = (h - viewH) / 2;
                    float bottom = (h + viewH) / 2;
                    startF.set(0, top, w, bottom);
                } else {
                    scale = 1f * srcW / paddingH;
                    startY = srcTop - (h - paddingV * scale) / 2;
                    startX = srcLeft - (w - paddingH * scale) / 2;
                    startF.set(0, 0, w, h);
                }
            } else {
                if (layoutRatio > drawRatio) {
                    scale = (srcRadio < drawRatio ? srcH / drawRatio : srcW) * 1f / w;
                } else {
                    scale = (srcRadio < drawRatio ? srcH : drawRatio * srcW) * 1f / h;
                }
                startY = srcTop - (h - srcH) / 2;
                startX = srcLeft - (w - srcW) / 2;
                startF.set(0, 0, w, h);
            }

            final float startScale = scale;
            final RectF startClipRect = startF;
            final RectF endClipRect = endF;

            // Because this runs from 1 to 0, the listener first applies scale 1, no translation
            // and the full clip, and ends on the start values.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    float translationY = startY * (1 - progress);
                    float translationX = startX * (1 - progress);
                    RectF clip = new RectF();
                    clip.left = startClipRect.left + (endClipRect.left - startClipRect.left) * progress;
                    clip.top = startClipRect.top + (endClipRect.top - startClipRect.top) * progress;
                    clip.right = startClipRect.right + (endClipRect.right - startClipRect.right) * progress;
                    clip.bottom = startClipRect.bottom + (endClipRect.bottom - startClipRect.bottom) * progress;
                    float targetScale;
                    targetScale = startScale + (1f - startScale) * progress;
                    mPreviewImage.setScaleX(targetScale);
                    mPreviewImage.setScaleY(targetScale);
                    mPreviewImage.updateClip(clip);
                    mPreviewImage.setTranslationY(translationY);
                    mPreviewImage.setTranslationX(translationX);

                    // The video layout follows the image's scale and translation, but the clip is
                    // not applied to it.
                    if (isVideo) {
                        mVideoLayout.setScaleX(targetScale);
                        mVideoLayout.setScaleY(targetScale);
                        mVideoLayout.setTranslationY(translationY);
                        mVideoLayout.setTranslationX(translationX);
                    }
                }
            });
            // onAnimEnd fires only once the shrink has finished. Alpha is set to 1 at the start
            // because the fade branch leaves it at 0.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mListener != null) {
                        mListener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setAlpha(1);
                }
            });
            animator.start();
            // reverseScale is invoked as soon as the animator starts, not when it ends.
            mPreviewImage.reverseScale();
        } else {
            // Fade branch: alpha goes from 1 to 0 over ANIMATION_DURATION, then mSrc is emptied so
            // isVisible is already false when the listener is told.
            AnimatorBuilder.startObjectFloatAnimator(this, "alpha", new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mSrc != null) {
                        mSrc.setEmpty();
                    }
                    if (mListener != null) {
                        mListener.onAnimEnd();
                    }
                }
            }, ANIMATION_DURATION, 1.0f, 0f);
        }
    }

    /**
     * Does nothing unless resize left a target in mTemp. onReserve is notified before the image
     * height animates from the resized value back to the layout height.
     */
    public void reverseResize() {
        if (mTemp.isEmpty()) {
            return;
        }
        if (mListener != null) {
            mListener.onReserve();
        }
        // 恢复时重新启用拖动关闭
        mPreviewImage.enableDragToFinish(true);

        final float startH = mTemp.height();
        final int endH = getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) mPreviewImage.getLayoutParams();
                layoutParams.height = (int) (startH + (endH - startH) * progress);
                mPreviewImage.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // mTemp is emptied only at the end, so the next resize shrinks again; a resize
                // call during this animation starts another reverseResize.
                mTemp.setEmpty();
            }
        });
        animator.start();
    }

    /**
     * thresholdPx and listener are handed straight to the PreviewView.
     */
    public void setDragToFinishListener(int thresholdPx, OnDragToFinishListener listener) {
        mPreviewImage.setDragToFinishListener(thresholdPx, listener);
    }


    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener onOutsidePhotoTapListener) {
        mPreviewImage.setOnOutsidePhotoTapListener(onOutsidePhotoTapListener);
    }


    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        mPreviewImage.setOnPhotoTapListener(onPhotoTapListener);
    }

    /**
     * Receives onAnimEnd after either closing path of reverse and onReserve from reverseResize; it
     * may be null.
     */
    public void setOnPreviewListener(OnPreviewListener listener) {
        mListener = listener;
    }

    /**
     * Puts the progress bar's top edge at the vertical middle of the image view: top 400 and
     * bottom 1000 give a margin of 700. The image view must already be laid out, or top and bottom
     * are still 0.
     */
    public void setProgressMarginTop() {

        int progressMarginTop = mPreviewImage.getImageView().getTop() + (mPreviewImage.getImageView().getBottom() - mPreviewImage.getImageView().getTop()) / 2;

        LayoutParams linearParams = (LayoutParams) mProgressBar.getLayoutParams();
        linearParams.setMargins(0, progressMarginTop, 0, 0);
        mProgressBar.setLayoutParams(linearParams);
    }

    /**
     * Only records the flag, unlike reset(boolean), which also resets the card for videos.
     */
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }


    /**
     * mediaRatio is width over height. Against a 1080 x 1920 window (ratio 0.5625), a 16:9 video
     * (1.78) is wider and gets 1080 x 607. A 9:16 video is not wider, so it takes the full 1920
     * height and 1920 * 0.5625 = 1080 width.
     */
    public void setVideoSize(float mediaRatio, int screenWidth, int screenHeight) {
        // 比较视频窗口宽高比和媒体宽高比，按高的一侧缩放
        float ratio = (1f * screenWidth) / screenHeight;
        int newWidth;
        int newHeight;
        if (mediaRatio > ratio) {
            newHeight = (int) (screenWidth / mediaRatio);
            newWidth = screenWidth;
        } else {
            newHeight = screenHeight;
            newWidth = (int) (screenHeight * mediaRatio);
        }
        setVideoSize(newWidth, newHeight);
    }

    /**
     * Available height is mScreenHeight minus the keyboard and the h_2 dimension. Width follows
     * from drawableRatio, which is height over width: 900 px high at ratio 1.5 gives 600 px wide.
     * Returns early when the layout already has exactly the available height.
     */
    public void setVideoSize(int keyboardHeight) {
        int currentHeight = mVideoLayout.getHeight();
        int screeenHeight = mScreenHeight - keyboardHeight - getContext().getResources().getDimensionPixelOffset(R.dimen.h_2);
        if (currentHeight == screeenHeight) {
            return;
        }
        // Grows the video layout only when a keyboard is showing, up to the smaller of targetImgH
        // and the available height. Shrinking happens whenever the layout is taller than the space
        // left above the keyboard.
        if (currentHeight > screeenHeight) {
            setVideoSize((int) (screeenHeight / getDrawableRatio()), screeenHeight);
        } else if (currentHeight >= targetImgH) {
            return;
        } else if (keyboardHeight == 0) {
            return;
        } else if (targetImgH < screeenHeight) {
            setVideoSize((int) (targetImgH / getDrawableRatio()), targetImgH);
        } else {
            setVideoSize((int) (screeenHeight / getDrawableRatio()), screeenHeight);
        }
    }

    /**
     * A value of -1 leaves that dimension unchanged, so MATCH_PARENT, which is also -1, cannot be
     * set through this method.
     */
    public void setVideoSize(int screenWidth, int screenHeight) {
        if (mVideoLayout != null) {
            ViewGroup.LayoutParams mTextureParams = mVideoLayout.getLayoutParams();
            if (screenHeight != -1) {
                mTextureParams.height = screenHeight;
            }
            if (screenWidth != -1) {
                mTextureParams.width = screenWidth;
            }
            mVideoLayout.setLayoutParams(mTextureParams);
        }
    }

    /**
     * Makes room for the keyboard as bottom padding inside the video layout, without resizing it.
     */
    public void setViewSize(int keyboardHeight) {
        mVideoLayout.setPadding(0, 0, 0, keyboardHeight);
    }

    public void setZoomable(boolean zoomable) {
        mPreviewImage.setZoomable(zoomable);
    }

    /**
     * Opening animation; w and h are the final layout size, and rect is taken in the same
     * coordinates as this layout's translation. An empty rect returns without touching mSrc, so
     * isVisible keeps its previous answer.
     */
    public void startPreview(Rect rect, final int w, final int h, boolean centerCrop) {
        if (rect.isEmpty()) {
            return;
        }
        final RectF src = new RectF(rect);
        mSrc = src;
        final boolean isRect = mCenterCrop = centerCrop;
        final float drawRatio = getDrawableRatio();
        final float layoutRatio = 1f * h / w;

        // 控件的宽高比大于图片的宽高比，那么按照图片的宽度进行填充
        int paddingV = 0, paddingH = 0;
        // Fitted size of the image inside w x h, also kept in targetImgW/H. In 1080 x 1920,
        // drawRatio 1.5 is below layoutRatio 1.78, so the image fills the width at 1080 x 1620;
        // drawRatio 2.0 fills the height instead, at 960 x 1920.
        if (layoutRatio > drawRatio) {
            paddingH = w;

            paddingV = (int) (w * drawRatio);

            targetImgW = w;

            targetImgH = paddingV;
        } else {
            paddingV = h;

            paddingH = (int) (h / drawRatio);

            targetImgH = h;

            targetImgW = paddingH;
        }

        final float srcW = src.width();
        final float srcH = src.height();
        final float srcTop = src.top;
        final float srcLeft = src.left;
        final float srcRadio = src.height() / src.width();

        // 动画开始时和结束时 图像的位置框
        final RectF startF = new RectF();
        final RectF endF = new RectF(0, 0, w, h);

        float scale;
        final float startY, startX;
        // Center crop: the source shows only part of the image, so the clip starts narrower or
        // shorter than the view and widens to full. With w 1080, h 1920, drawRatio 1 (fitted 1080
        // x 1080) and a 300 x 600 source at left 100, top 200, srcRadio 2 > 1. So scale = 600 /
        // 1080 = 0.556, startY = 200 - (1920 - 600) / 2 = -460 and startX = 100 - (1080 - 300) / 2
        // = -290. The clip spans 270 to 810, which is 300 px once scaled.
        if (isRect) {
            if (srcRadio > drawRatio) {
                scale = 1f * srcH / paddingV;
                startY = srcTop - (h - paddingV * scale) / 2;
                startX = srcLeft - (w - paddingV / srcRadio * scale) / 2;

                float viewW = srcW / scale;
                float left = (w - viewW) / 2;
                float right = (w + viewW) / 2;
                startF.set(left, 0, right, h);
            } else if (srcRadio < drawRatio) {
                scale = 1f * srcW / paddingH;
                startX = srcLeft - (w - paddingH * scale) / 2;
                startY = srcTop - (h - paddingH * srcRadio * scale) / 2;

                float viewH = srcH / scale;
                float top = (h - viewH) / 2;
                float bottom = (h + viewH) / 2;
                startF.set(0, top, w, bottom);
            } else {
                scale = 1f * srcW / paddingH;
                startY = srcTop - (h - paddingV * scale) / 2;
                startX = srcLeft - (w - paddingH * scale) / 2;
                startF.set(0, 0, w, h);
            }
        } else {
            if (layoutRatio > drawRatio) {
                scale = (srcRadio < drawRatio ? srcH / drawRatio : srcW) * 1f / w;
            } else {
                scale = (srcRadio < drawRatio ? srcH : drawRatio * srcW) * 1f / h;
            }
            startY = srcTop - (h - srcH) / 2;
            startX = srcLeft - (w - srcW) / 2;
            startF.set(0, 0, w, h);
        }


        final float startScale = scale;
        // The fitted height paddingV is published as mRealHeight.
        final int recordSystemDialogHeight = paddingV;
        mRealHeight = recordSystemDialogHeight;
        final RectF startClipRect = startF;
        final RectF endClipRect = endF;

        // For video, the video layout is sized from the source rect's width-to-height ratio both
        // before and after the animation.
        if (isVideo) {
            setVideoSize(src.width() / src.height(), w, h);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress 0 gives the start values and 1 gives scale 1, no translation and clip
                // endF; at 0.5 with startScale 0.278, the scale is 0.278 + 0.722 * 0.5 = 0.639.
                float progress = (float) animation.getAnimatedValue();
                float translationY = startY * (1 - progress);
                float translationX = startX * (1 - progress);
                RectF clip = new RectF();
                clip.left = startClipRect.left + (endClipRect.left - startClipRect.left) * progress;
                clip.top = startClipRect.top + (endClipRect.top - startClipRect.top) * progress;
                clip.right = startClipRect.right + (endClipRect.right - startClipRect.right) * progress;
                clip.bottom = startClipRect.bottom + (endClipRect.bottom - startClipRect.bottom) * progress;
                float scale;
                scale = startScale + (1f - startScale) * progress;
                mPreviewImage.setScaleX(scale);
                mPreviewImage.setScaleY(scale);
                mPreviewImage.updateClip(clip);
                mPreviewImage.setTranslationY(translationY);
                mPreviewImage.setTranslationX(translationX);

                if (isVideo) {
                    mVideoLayout.setScaleX(scale);
                    mVideoLayout.setScaleY(scale);
                    mVideoLayout.setTranslationY(translationY);
                    mVideoLayout.setTranslationX(translationX);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isVideo) {
                    setVideoSize(src.width() / src.height(), w, h);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setAlpha(1);

            }
        });
        animator.start();
    }

}
