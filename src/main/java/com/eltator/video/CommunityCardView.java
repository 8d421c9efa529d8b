/*
 * Shows one community work as a card, either as a still image or as a video played through an
 * ExoVideoView, and lets a long press swap in the original image for comparison.
 * initializeBaseViewInfo binds the model and picks the video or image branch. The flags
 * isShowRender and isPlayComplete and the stop view's visibility then decide what play, playAlway
 * and continuePlay do. The listener set in initVideoListener drives the progress bar and forwards
 * player callbacks to an outside OnExoPlayListener. onInterceptTouchEvent claims each ACTION_DOWN
 * and schedules CheckForLongPress, and onTouchEvent then chooses between a stop-button tap, a card
 * click, or undoing a long press.
 */
package com.eltator.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.manager.exo.IExoFunc;
import com.eltator.model.timeline.CommunityCardModel;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.animator.publishtransition.PublishingFakeWorksDTO;
import com.eltator.util.ComboKiller;
import com.eltator.util.ImageSizeUtils;
import com.eltator.util.ProxyUtils;
import com.eltator.util.TimeUtils;
import com.eltator.view.FixedImageView;
import com.eltator.view.VersaDialog;

import java.io.File;

import unnamed.PlayerErrorInfo;

public class CommunityCardView extends FrameLayout {

    //--控件--
    private FixedImageView mRenderImageView;
    /**
     * Original image shown only while a long press is active; it is hidden again on ACTION_UP or
     * ACTION_CANCEL.
     */
    private FixedImageView mOriginalImageView;
    private ImageView mIvRecommendFlag;
    private TextView mTvTotalTime;
    private View mTimeParent;
    private ExoVideoView mExoVideoView;
    private ProgressBar mVideoProgress;

    private ExoplayerManager mExoManager;
    private OnExoPlayListener mOnExoPlayListener;

    //--视频状态相关--
    private boolean isShowRender;
    /**
     * Set by the player's completion callback and read by continuePlay, which then tries restart()
     * before falling back to a normal start.
     */
    private boolean isPlayComplete;
    private Context mContext;

    //长按原图相关
    private CheckForLongPress mPendingCheckForLongPress;
    private CommunityCardModel mWorks;
    private boolean isLongClick;
    /**
     * Visibility of the render image at the moment a long press begins, so the release can put it
     * back exactly as it was.
     */
    private boolean renderWasVisible;
    /**
     * When false, ACTION_DOWN is still intercepted but no long-press timer is posted, so gestures
     * only produce taps.
     */
    private boolean needLongClick = true;
    private OnVideoViewListener onClickListener;
    private View mCardLayout;
    /**
     * Long-press delay, capped at 500 ms; with a system timeout of 600 ms the card waits 500 ms,
     * with 400 ms it waits 400 ms.
     */
    private int mLongPressThreshold = Math.min(500, ViewConfiguration.getLongPressTimeout());

    private View mStopView;
    /**
     * Set on ACTION_DOWN when the touch falls inside the centred stop-button box, and read on
     * ACTION_UP to choose between starting playback and a card click.
     */
    private boolean isStopViewClick = false;
    private int centerX;
    private int centerY;

    public CommunityCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommunityCardView(@NonNull Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommunityCardView(@NonNull Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 延迟处理长按事件
     */
    private void checkForLongClick() {
        // Cleared before posting so a flag left over from an earlier gesture cannot make this one
        // look like a long press.
        isLongClick = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        // Snapshots are compared in run(); if the view was detached and reattached or its pressed
        // state changed during the delay, the long press is dropped.
        mPendingCheckForLongPress.rememberWindowAttachCount();
        mPendingCheckForLongPress.rememberPressedState();
        postDelayed(mPendingCheckForLongPress, mLongPressThreshold);
    }

    private void initView() {
        mContext = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.community_card_view, this);
        // The hosting Context must implement IExoFunc; any other Context makes this cast throw
        // ClassCastException.
        mExoManager = ((IExoFunc) mContext).getExoManager();
        mExoVideoView = (ExoVideoView) findViewById(R.id.community_video);
        mRenderImageView = (FixedImageView) findViewById(R.id.fix_image);
        mOriginalImageView = (FixedImageView) findViewById(R.id.contrast_original_image);
        mTvTotalTime = (TextView) findViewById(R.id.tv_video_time);
        mTvTotalTime.setVisibility(GONE);
        mTimeParent = findViewById(R.id.ll_time);
        mVideoProgress = (ProgressBar) findViewById(R.id.community_video_progress);

        mIvRecommendFlag = (ImageView) findViewById(R.id.iv_little_flag);
        mCardLayout = findViewById(R.id.layout_card);
        mStopView = findViewById(R.id.iv_stop);
        setClickable(true);
        // The time label doubles as a mute toggle: it flips the global mute flag, applies the new
        // state to this card's player and icon, then sends the AKEY_OPEN_VOLUME broadcast.
        ComboKiller.bindClickListener(mTimeParent, new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ExoplayerManager.reverseCloseVolume();
                initVolumeView(ExoplayerManager.isCloseVolume());
                mContext.sendBroadcast(new Intent("AKEY_OPEN_VOLUME"));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The stop button starts out visible only when auto-play is not allowed.
        if (!AutoExoPlayManager.isNeedAutoPlay(getContext())) {
            mStopView.setVisibility(View.VISIBLE);
        } else {
            mStopView.setVisibility(View.GONE);
        }
        // A new card takes on the current global mute state so it matches cards already on screen.
        initVolumeView(ExoplayerManager.isCloseVolume());
        initVideoListener();
    }

    /**
     * Keeps the player's mute state and the speaker icon on the time label in step.
     */
    private void initVolumeView(boolean isClose) {
        mExoVideoView.setMute(isClose);
        updateVolumeIcon(isClose);
    }

    private boolean isHide() {
        // Only publishing placeholders can be hidden; every other model yields false.
        return mWorks instanceof PublishingFakeWorksDTO && ((PublishingFakeWorksDTO) mWorks).isHide();
    }

    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    public void bindPlayer() {
        mExoVideoView.bindPlayer();
    }

    public void clearCardBackground() {
        mCardLayout.setBackground(null);
        mCardLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Registers this card as the manager's current video and hides the stop button. After a
     * completed run it tries restart() and falls back to playAlway if restart returns false.
     * updateView(true) then removes the cover image.
     */
    public void continuePlay() {
        mExoManager.setCurrentVideo(this);
        mStopView.setVisibility(View.GONE);
        if (isPlayComplete) {
            isPlayComplete = false;
            if (!mExoVideoView.restart()) {
                playAlway();
            }
        } else {
            playAlway();
        }
        updateView(true);
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        return mExoVideoView.getDuration();
    }

    public Uri getExoUri() {
        return mExoVideoView.getUri();
    }

    /**
     * 获取视频播放控件
     */
    public ExoVideoView getExoVideoView() {
        return mExoVideoView;
    }

    public FixedImageView getFixedImageView() {
        return mRenderImageView;
    }

    public void hiddenProgress() {
        mVideoProgress.setVisibility(GONE);
    }

    public void hiddenStop() {
        mStopView.setVisibility(View.GONE);
    }

    public void initVideoListener() {
        mExoVideoView.setExoPlayListener(new OnExoPlayListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onBufferingUpdate(percent);
                }
            }

            @Override
            public void onCompletion(boolean loop) {
                Utils.LogE("onCompletion : " + loop);
                // Marking completion before continuePlay makes it restart the same video, so
                // finished videos loop; the outside listener is told afterwards.
                isPlayComplete = true;
                continuePlay();
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onCompletion(loop);
                }
            }

            @Override
            public void onExoPlayerError(final PlayerErrorInfo code, final Exception e) {
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onExoPlayerError(code, e);
                }
            }

            @Override
            public void onPrepared() {
                Utils.LogE("播放视频");
                updateView(true);
                // A max of 100 lets updateProgressView map the player's percent onto the bar one
                // to one.
                mVideoProgress.setMax(100);
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.onPrepared();
                }
            }

            @Override
            public void updateProgress(long position, long allTime, int percent) {
                if (mOnExoPlayListener != null) {
                    mOnExoPlayListener.updateProgress(position, allTime, percent);
                }
                // The outside listener is called first, then this card's own progress bar is
                // updated.
                updateProgressView(position, allTime, percent);
            }
        });
    }

    /**
     * 初始化CommunityCardView
     */
    public void initializeBaseViewInfo(CommunityCardModel models) {
        // Defaults: the player is not started, the render is shown, and in the image branch the
        // player's listener is released.
        initializeBaseViewInfo(models, true, true);
    }


    /**
     * 初始化CommunityCardView
     *
     * @param isPause true 会释放播放器
     */
    public void initializeBaseViewInfo(CommunityCardModel works, boolean isPause, boolean isShowRenderPic) {
        // Stored before updateView and isHide, which both read mWorks and isShowRender.
        mWorks = works;
        this.isShowRender = isShowRenderPic;
        // Resets to cover mode first, so a reused card never keeps the previous work's playing
        // state or progress bar.
        updateView(false);

        // Old bitmaps are cleared before new loads so the previous work does not flash while they
        // arrive.
        mRenderImageView.setImageResource(R.color.transparent);
        mOriginalImageView.setImageResource(R.color.transparent);
        int defColor = Color.parseColor("#ffffff");
        try {
            // A placeholder such as "#ff3366" is used as the cover background; if parsing throws,
            // the catch keeps the white default.
            defColor = Color.parseColor(works.getPlaceHolderColor());
            mRenderImageView.setBackgroundColor(defColor);
        } catch (Exception e) {
            e.printStackTrace();
            mRenderImageView.setBackgroundColor(defColor);
        }

        // The original is preloaded and its aspect ratio set now, so a later long press can show
        // it at once with the right size.
        if (mWorks.getOriginPath() != null && !isHide()) {
            mOriginalImageView.setAspectRatio(ImageSizeUtils.getRatioByFree(
                    mWorks.getOriginWidth(), mWorks.getOriginHeight()));
            ImageLoader.getInstance(getContext()).preloadBitmap(ImageSizeUtils.getImageByWidthUrl(mWorks.getOriginPath()));
        }

        if (isShowRenderPic && mWorks.isVideo()) {
            String path = mWorks.getRenderFirstFrame();
            mTvTotalTime.setText(TimeUtils.getMsTime(mWorks.getRenderVideoLength()));
            mTvTotalTime.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    ExoplayerManager.isCloseVolume() ? getContext().getResources().getDrawable(R.drawable.icon_voiceoff) : getContext().getResources().getDrawable(R.drawable.icon_voiceon), null);
            mExoVideoView.setVisibility(View.VISIBLE);
            // The width is made a float before dividing, so 720 by 1280 gives 0.5625 instead of
            // integer 0.
            float ratio = mWorks.getRenderWidth() * 1.0f / mWorks.getRenderHeight();
            mExoVideoView.setAspectRatio(ratio);
            ImageSizeUtils.displayImageForVideo(mRenderImageView, path, mWorks.getRenderWidth(),
                    mWorks.getRenderHeight());
            // The manager starts playback only when the caller did not ask to pause.
            if (!isPause) {
                mExoManager.playCurrentVideo();
            }
        } else {
            // Image branch: the render path is shown in render mode, otherwise the original path;
            // a null url leaves the views untouched.
            String url = isShowRenderPic ? mWorks.getRenderPath() : mWorks.getOriginPath();
            if (url != null) {
                mExoVideoView.setVisibility(GONE);
                mTvTotalTime.setVisibility(GONE);
                // With isPause the player's listener is released; otherwise the manager's current
                // video is only paused.
                if (isPause) {
                    mExoVideoView.releaseListener();
                } else {
                    mExoManager.pauseCurrentVideo();
                }
                setVisibility(VISIBLE);

                if (mWorks instanceof PublishingFakeWorksDTO) {
                    if (isShowRenderPic) {
                        // Publishing placeholders are stretched to the render's own ratio, so the
                        // card has the final shape before the work is published.
                        mRenderImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        mRenderImageView.setAspectRatio(ImageSizeUtils.getRatioByFree(
                                mWorks.getRenderWidth(), mWorks.getRenderHeight()));
                    } else {
                        mRenderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    ImageLoader.getInstance(getContext()).fillImage(mRenderImageView, url, false);
                    if (isHide()) {
                        // INVISIBLE, not GONE, so a hidden placeholder still takes its space in
                        // the layout.
                        setVisibility(INVISIBLE);
                    }
                } else {
                    if (isShowRenderPic) {
                        // Normal works crop the render to fill the card but fit the original
                        // inside it.
                        mRenderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        mRenderImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    ImageSizeUtils.displayImage(true, mRenderImageView, url,
                            mWorks.getRenderWidth(), mWorks.getRenderHeight());
                }
            }
        }
    }

    public boolean isPlay() {
        return mExoVideoView.isPlay();
    }

    public boolean isPlayRequested() {
        return mExoVideoView.isPlayRequested();
    }

    public boolean isPlayStatus() {
        // Reports play state from the stop button's visibility, not from the player.
        return mStopView.getVisibility() == View.GONE;
    }

    public boolean isPlaying() {
        return mExoVideoView.isPlaying();
    }

    public boolean isRelease() {
        return mExoVideoView.isRelease();
    }

    public boolean isShowRender() {
        return isShowRender;
    }

    public boolean isVideo() {
        return mWorks != null && mWorks.isVideo();
    }

    @Override
    public void onAttachedToWindow() {
        // The player view is set up on each attach and released on each detach, so a card
        // reattached in a list rebuilds its player.
        super.onAttachedToWindow();
        mExoVideoView.setup();
        mExoVideoView.initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mExoVideoView.release();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for ACTION_DOWN routes the whole gesture to this view's onTouchEvent,
        // even when needLongClick is false.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && isLongClick) {
            return true;
        } else if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (needLongClick) {
            isLongClick = false;
            checkForLongClick();
        }
        return true;
    }

    public void onStopViewClick() {
        // On mobile data, with the first check still pending and non-Wi-Fi auto-play off, the user
        // must confirm before playback starts.
        if (AutoExoPlayManager.isMobileWifi && AutoExoPlayManager.isNeedFirstCheckWifi && !AutoExoPlayManager.isOpenUnWifiAutoPlay(mContext)) {
            VersaDialog dialog = VersaDialog.create(mContext, null, mContext.getString(R.string.wifi_title), false);
            dialog.setCancelText(mContext.getString(R.string.wifi_cancel));
            dialog.setOkText(mContext.getString(R.string.wifi_confirm));
            dialog.setOkListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Confirming updates the static flags in AutoExoPlayManager, so later taps in
                    // this process skip the dialog.
                    AutoExoPlayManager.isMobileWifiPlay = true;
                    AutoExoPlayManager.isNeedFirstCheckWifi = false;
                    mExoManager.setCurrentVideo(CommunityCardView.this);
                    continuePlay();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.show();
        } else {
            continuePlay();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isVideo()) {
                    centerX = getWidth() / 2;
                    centerY = getHeight() / 2;
                    // The hit box is the stop view's size centred on the card, with strict bounds:
                    // a 600x400 card with a 100x100 stop view accepts x in (250, 350) and y in
                    // (150, 250).
                    if (ev.getX() < centerX + mStopView.getWidth() / 2 && ev.getX() > centerX - mStopView.getWidth() / 2 &&
                            ev.getY() < centerY + mStopView.getHeight() / 2 && ev.getY() > centerY - mStopView.getHeight() / 2) {
                        isStopViewClick = true;
                    } else {
                        isStopViewClick = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a long press, release or cancel only restores the views; no click is sent.
                if (isLongClick) {
                    mOriginalImageView.setVisibility(GONE);
                    mRenderImageView.setVisibility(renderWasVisible ? VISIBLE : GONE);
                    if (isVideo()) {
                        mExoVideoView.setVisibility(VISIBLE);
                    }
                } else {
                    // For a short press the pending long-press check is cancelled; ACTION_CANCEL
                    // stops there without sending a click.
                    removeLongPressCallback();
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        if (isVideo() && isStopViewClick) {
                            onStopViewClick();
                            return true;
                        } else {
                            if (!isLongClick && onClickListener != null) {
                                // The listener receives the inner card layout, not this view.
                                onClickListener.OnClickListener(mCardLayout);
                            }
                        }
                    }
                }
                break;
        }
        // Every event is consumed, so parents never see this gesture as unhandled.
        return true;
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        mExoVideoView.pause();
    }

    /**
     * 播放视频
     */
    public void play() {
        // Does nothing in original mode. When auto-play is not allowed it shows the cover and stop
        // button instead of starting.
        if (!isShowRender()) return;
        if (!AutoExoPlayManager.isNeedAutoPlay(getContext())) {
            Utils.LogE("不要自动播放");
            updateView(false);
            showStop();
            return;
        }
        updateView(true);
        mExoVideoView.start();
    }

    /**
     * Starts without the auto-play check; used after a user tap or a completed run.
     */
    public void playAlway() {
        if (!isShowRender()) return;
        mExoVideoView.start();
    }

    public void release() {
        if (mExoVideoView != null) {
            mExoVideoView.pause();
            mExoVideoView.release();
        }
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Clearing progress to 0 matters because updateProgressView stops writing once the bar
        // reads 100.
        mExoVideoView.seekTo(0);
        mVideoProgress.setProgress(0);
        mVideoProgress.setSecondaryProgress(0);
    }

    /**
     * 重新播放
     */
    public void restart() {
        if (!isShowRender()) return;
        mExoVideoView.restart();
    }

    /**
     * seekTo 播放指定时间节点
     *
     * @param timeMs
     */
    public void seekTo(long timeMs) {
        mExoVideoView.seekTo(timeMs);
    }

    /**
     * Sets the aspect ratio of the video view.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(float widthHeightRatio) {
        mExoVideoView.setAspectRatio(widthHeightRatio);
    }

    public void setBgNull() {
        // Color value 0 is fully transparent.
        mCardLayout.setBackgroundColor(0);
    }

    public void setExoPlayListener(OnExoPlayListener onExoPlayListener) {
        mOnExoPlayListener = onExoPlayListener;
    }

    /**
     * 修改view实际大小
     *
     * @param width
     * @param height
     */
    public void setFixedSize(int width, int height) {
        mExoVideoView.setFixedSize(width, height);
    }

    public void setNeedLongClick(boolean needLongClick) {
        this.needLongClick = needLongClick;
    }

    @Deprecated
    public void setOnVideoViewListener(OnVideoViewListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setShowFlagResource(int recordResource){
        mIvRecommendFlag.setImageResource(recordResource);
    }

    public void setShowFlagView(boolean isVisible) {
        mIvRecommendFlag.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A path naming an existing local file is played directly; anything else is treated as a URL
     * and goes through the cache proxy.
     */
    public void setVideo(String path) {
        File file = new File(path);
        if (file.exists()) {
            setVideoFile(path);
        } else {
            setVideoUrl(path);
        }
    }

    /**
     * 设置exo本地视频文件
     *
     * @param filePath 本地路径
     */
    public void setVideoFile(String filePath) {
        Utils.LogE("加载视频：" + filePath);
        // Null or empty paths are ignored without error.
        if (!TextUtils.isEmpty(filePath)) {
            setVideoUri(Uri.parse(filePath));
        }
    }

    /**
     * 设置exo 视频uri
     *
     * @param uri
     */
    public void setVideoUri(Uri uri) {
        if (uri != null) {
            // Failures from the player are only logged; the previous source stays in place.
            try {
                mExoVideoView.setVideoUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置exo视频url
     *
     * @param url
     */
    public void setVideoUrl(String url) {
        Utils.LogE("加载视频：" + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                setVideoUri(Uri.parse(ProxyUtils.getCacheUrl(getContext(), url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置播放音量大小
     *
     * @param leftVolume
     * @return 是否设置成功
     */
    public boolean setVolume(float leftVolume) {
        return mExoVideoView.setVolume(leftVolume);
    }

    public void showStop() {
        mStopView.setVisibility(View.VISIBLE);
    }

    public void updateProgressView(long current, long duration, int percent) {
        int max = mVideoProgress.getMax();
        // The percent is scaled to the bar's max: with max 100 and percent 50 the result is 50.
        int progress = (int) (max * (percent / 100.0f));
        // At 100 the bar hides itself; any other value makes it visible again.
        if (progress == 100) {
            if (mVideoProgress.getVisibility() != GONE) {
                mVideoProgress.setVisibility(GONE);
            }
        } else {
            if (mVideoProgress.getVisibility() != VISIBLE) {
                mVideoProgress.setVisibility(VISIBLE);
            }
        }

        // Once the bar reads 100 it is frozen until reset() sets it back to 0, so a later lower
        // percent cannot move it backwards.
        if (mVideoProgress.getProgress() != 100) {
            mVideoProgress.setProgress(progress);
        }
    }

    public void updateView(boolean playVideo) {
        // Returns early while the child views have not yet been found.
        if (mTvTotalTime == null) return;
        if (playVideo && isShowRender()) {
            mRenderImageView.setVisibility(View.GONE);
            mIvRecommendFlag.setVisibility(View.GONE);
            mStopView.setVisibility(View.GONE);
            // Playing mode shows the progress bar only if this run has not already finished.
            if (mVideoProgress.getProgress() < 100)
                mVideoProgress.setVisibility(View.VISIBLE);
        } else {
            mRenderImageView.setVisibility(View.VISIBLE);
            mVideoProgress.setVisibility(View.GONE);
            // In cover mode the stop button appears only for videos when auto-play is not allowed.
            if (isVideo() && !AutoExoPlayManager.isNeedAutoPlay(getContext())) {
                mStopView.setVisibility(View.VISIBLE);
            } else {
                mStopView.setVisibility(View.GONE);
            }
        }
    }

    public void updateVolumeIcon(boolean isCloseVolume) {
        // The speaker icon is the trailing compound drawable of the time label.
        if (!isCloseVolume)
            mTvTotalTime.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_voiceon), null);
        else
            mTvTotalTime.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.icon_voiceoff), null);
    }

    /**
     * Posted with a delay on ACTION_DOWN and removed on a short release; when it runs, it turns
     * the press into a long press that shows the original image.
     */
    public final class CheckForLongPress implements Runnable {
        private boolean mOriginalPressedState;
        private int mOriginalWindowAttachCount;

        private CheckForLongPress() {}

        public void rememberPressedState() {
            mOriginalPressedState = isPressed();
        }

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            // Acts only if the pressed state and window attach count still match the snapshots and
            // the view still has a parent.
            if ((mOriginalPressedState == isPressed()) && (getParent() != null)
                    && mOriginalWindowAttachCount == getWindowAttachCount()) {
                // 如果没有原图，直接退出
                if (mWorks.getOriginPath() == null) {
                    // With no original image, isLongClick stays false, so the release is handled
                    // as a normal tap.
                    return;
                }

                isLongClick = true;
                // 显示原图
                mOriginalImageView.setVisibility(VISIBLE);
                ImageSizeUtils.displayImage(true, mOriginalImageView,
                        mWorks.getOriginPath(), mWorks.getOriginWidth(), mWorks.getOriginHeight());

                // Recorded before hiding, so the release restores the render image only if it was
                // showing.
                renderWasVisible = mRenderImageView.getVisibility() == VISIBLE;
                mRenderImageView.setVisibility(GONE);
                if (isVideo()) {
                    mExoVideoView.setVisibility(GONE);
                }
                getContext().sendBroadcast(new Intent("AKEY_WORK_CONTRAST_PRESSED"));
                // Stops parents from intercepting the rest of the gesture, so a scrolling parent
                // cannot take over while the original is shown.
                requestDisallowInterceptTouchEvent(true);

                //上报对比
                if (mWorks instanceof PersonWorksDetailDTO) {
                    // The comparison is reported only for PersonWorksDetailDTO models, with their
                    // works id.
                    StatisticWrapper.report(getContext(), "Explore_Press", ((PersonWorksDetailDTO) mWorks).getWorksId());
                }
            }
        }
    }
}
