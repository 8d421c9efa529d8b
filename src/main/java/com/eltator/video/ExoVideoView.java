package com.eltator.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import unnamed.PlayerErrorInfo;
import unnamed.ScaleType;

/**
 * Plays one video (ExoPlayer) on a TextureView. The player is made on setup() or on the first
 * start(), and freed by release(); a released view plays again after the next start().
 */
public class ExoVideoView extends FrameLayout {

    private static final long PROGRESS_INTERVAL = 500;

    private SimpleExoPlayer mPlayer;
    private TextureView mTextureView;
    private Uri mUri;
    private boolean mUriPrepared;
    private OnExoPlayListener mListener;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private float mAspectRatio;
    private boolean mPlayRequested;
    private boolean mPrepared;
    private boolean mMute;
    private float mVolume = 1f;
    private int mRepeatMode = Player.REPEAT_MODE_OFF;
    private int mVideoWidth;
    private int mVideoHeight;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            if (mListener != null) {
                long duration = getDuration();
                long position = mPlayer.getCurrentPosition();
                mListener.updateProgress(position, duration, duration > 0 ? (int) (position * 100 / duration) : 0);
                mListener.onBufferingUpdate(mPlayer.getBufferedPercentage());
            }
            if (mPlayer.getPlayWhenReady()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !mPrepared) {
                mPrepared = true;
                if (mListener != null) {
                    mListener.onPrepared();
                }
            } else if (state == Player.STATE_ENDED && mListener != null) {
                mListener.onCompletion(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && mListener != null) {
                mListener.onCompletion(true);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (mListener != null) {
                mListener.onExoPlayerError(PlayerErrorInfo.of(error), error);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            mVideoWidth = videoSize.width;
            mVideoHeight = videoSize.height;
            applyScaleType();
        }
    };

    public ExoVideoView(Context context) {
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the player, unless there is one.
     */
    public void setup() {
        if (mPlayer != null) {
            return;
        }
        mPlayer = new SimpleExoPlayer.Builder(getContext()).build();
        mPlayer.addListener(mPlayerListener);
        mPlayer.setRepeatMode(mRepeatMode);
        mPlayer.setVolume(mMute ? 0f : mVolume);
        mUriPrepared = false;
        mPrepared = false;
        bindPlayer();
    }

    /**
     * Adds the surface the video is drawn on, unless there is one.
     */
    public void initView() {
        if (mTextureView != null) {
            return;
        }
        mTextureView = new TextureView(getContext());
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTextureView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> applyScaleType());
        bindPlayer();
    }

    /**
     * Draws the player's video on this view's surface.
     */
    public void bindPlayer() {
        if (mPlayer != null && mTextureView != null) {
            mPlayer.setVideoTextureView(mTextureView);
        }
    }

    public void setVideoUri(Uri uri) {
        mUri = uri;
        mUriPrepared = false;
        mPrepared = false;
        if (mPlayer != null) {
            prepare();
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public void start() {
        mPlayRequested = true;
        setup();
        initView();
        if (!mUriPrepared) {
            prepare();
        }
        mPlayer.setPlayWhenReady(true);
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    public void pause() {
        mPlayRequested = false;
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Plays again from the start; false when there is no player (released).
     */
    public boolean restart() {
        if (mPlayer == null) {
            return false;
        }
        mPlayer.seekTo(0);
        start();
        return true;
    }

    public void seekTo(long timeMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(timeMs);
        }
    }

    public void release() {
        mPlayRequested = false;
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.removeListener(mPlayerListener);
            mPlayer.release();
            mPlayer = null;
        }
        mUriPrepared = false;
        mPrepared = false;
    }

    public void releaseListener() {
        mListener = null;
    }

    public void setExoPlayListener(OnExoPlayListener listener) {
        mListener = listener;
    }

    /**
     * In ms; 0 while unknown.
     */
    public long getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        long duration = mPlayer.getDuration();
        return duration < 0 ? 0 : duration;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            mPlayer.setVolume(mute ? 0f : mVolume);
        }
    }

    /**
     * False when there is no player to take the volume yet; it applies once there is.
     */
    public boolean setVolume(float volume) {
        mVolume = volume;
        mMute = volume == 0f;
        if (mPlayer == null) {
            return false;
        }
        mPlayer.setVolume(volume);
        return true;
    }

    /**
     * REPEAT_MODE_OFF (0), _ONE (1) or _ALL (2) of Player.
     */
    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        if (mPlayer != null) {
            mPlayer.setRepeatMode(repeatMode);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        applyScaleType();
    }

    /**
     * Width over height; the view's height follows its width. 0 lets the layout decide.
     */
    public void setAspectRatio(float widthHeightRatio) {
        mAspectRatio = widthHeightRatio;
        requestLayout();
    }

    /**
     * Draws the video at this size in pixels, centred in the view.
     */
    public void setFixedSize(int width, int height) {
        initView();
        mTextureView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    /**
     * A play was asked for and the player is set to play.
     */
    public boolean isPlay() {
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    public boolean isPlayRequested() {
        return mPlayRequested;
    }

    /**
     * Frames are moving now (not paused, not buffering, not ended).
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isRelease() {
        return mPlayer == null;
    }

    /**
     * The frame shown now, or null before there is a surface. A TextureView's frame is not drawn
     * when the window is drawn into a bitmap, so a view that copies the screen (RealtimeBlurView)
     * takes it from here.
     */
    public Bitmap getBitmap() {
        return mTextureView == null || !mTextureView.isAvailable() ? null : mTextureView.getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mAspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void prepare() {
        if (mUri == null) {
            return;
        }
        mPlayer.setMediaItem(MediaItem.fromUri(mUri));
        mPlayer.prepare();
        mUriPrepared = true;
    }

    /**
     * A TextureView stretches the video over itself (FIT_XY); the other types scale it back to
     * the video's own proportions.
     */
    private void applyScaleType() {
        if (mTextureView == null || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        float viewWidth = mTextureView.getWidth();
        float viewHeight = mTextureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float fit = Math.min(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
        float scale;
        switch (mScaleType) {
            case FIT_XY:
                mTextureView.setTransform(null);
                return;
            case CENTER_CROP:
                scale = Math.max(viewWidth / mVideoWidth, viewHeight / mVideoHeight);
                break;
            case CENTER:
            case NONE:
                scale = 1f;
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, fit);
                break;
            case FIT_CENTER:
            default:
                scale = fit;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        mTextureView.setTransform(matrix);
    }
}
