/*
 * A pull-to-refresh header that shows an animated WebP image and moves it with the pull. On the
 * first construction it copies the WebP from assets to a data file on a background thread, saves
 * the file path in shared preferences on the UI thread, and from then on loads that file straight
 * away. A pooled player decodes the file, each new frame is copied into one bitmap on the UI
 * thread and set on the image view, and the refresh state pauses or resumes playback. Detaching
 * destroys the player and recycles the bitmap.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.com.feng.lib.jnimodule.WebpPlayer;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.eltator.R;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import cn.com.feng.lib.jnimodule.BaseDecoder;
import cn.com.feng.lib.jnimodule.FrameListener;
import cn.com.feng.lib.jnimodule.WebpPlayerPool;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class VersaRefreshHeaderView extends InternalAbstract {

    private final String TAG = getClass().getSimpleName();

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_FINISH = "刷新成功";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    private ImageView iv;
    private int mIvHeight;
    /**
     * Converted to pixels once; onMoving scales it for the overscroll offset.
     */
    private int mMarginBottom = Utils.dip2px(24);
    private String mWebpPath = "asset:///header_refresh.webp";
    private WebpPlayer mRefreshWebpPlayer;
    private Bitmap mWebpBitmap;
    private Context context;
    private boolean mDetached;

    public VersaRefreshHeaderView(Context context) {
        this(context, null);
    }

    public VersaRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersaRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated straight into this view; iv is the only view looked up.
        iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.header_refresh, this).findViewById(R.id.iv);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        layoutParams.bottomMargin = mMarginBottom;
        iv.setLayoutParams(layoutParams);
        // The header's spinner style is set to FixedBehind.
        mSpinnerStyle = SpinnerStyle.FixedBehind;
        loadTopBannerWebpFromAsset(mWebpPath);
    }

    private void copyAssetToFile(String assetName, String filePath) {
        // Both streams are closed by try-with-resources; an exception is only printed, and the
        // path is then never saved.
        try (Source source = Okio.source(context.getAssets().open(
                    assetName));
             BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(
                    filePath)))) {
            BufferedSource bufferedSource = Okio.buffer(source);
            bufferedSink.writeAll(bufferedSource);
            bufferedSink.close();
            bufferedSource.close();
            // Saving the path only after a complete copy means a failed copy leaves the preference
            // empty, so the next construction tries again.
            VersaExecutor.uiThread().execute(() -> saveHeadImagePath(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveHeadImagePath(String filePath) {
        SharedPrefUtil.getInstance(context).putString(
                "DEFAULT_REFRESH_HEAD_IMAGE_PATH", filePath);
        // The view may have been detached while the copy ran; if so the path is still stored but
        // nothing is loaded into the dead view.
        if (!mDetached) {
            loadWebpFromLocalFile(filePath);
        }
    }

    private void loadTopBannerWebpFromAsset(String path) {
        // Strips the asset scheme prefix, leaving the plain asset name used for both the asset
        // lookup and the data file name.
        String assetPath = path.replace("asset:///", "");
        String filePath = SharedPrefUtil.getInstance(context).getString("DEFAULT_REFRESH_HEAD_IMAGE_PATH", null);
        // 第一次，先拷贝asset资源到filePath，filePath存入SP
        if (filePath == null) {
            filePath = StorageUtil.createDataFile(context, assetPath);
            String finalAssetPath = assetPath;
            String finalFilePath = filePath;
            VersaExecutor.background().execute(() -> {
                copyAssetToFile(finalAssetPath, finalFilePath);
            });
        } else { // 直接加载文件
            loadWebpFromLocalFile(filePath);
        }
    }

    private void loadWebpFromLocalFile(String path) {
        // A failed prepare returns the player to the pool and leaves the field null, so the frame
        // listener and the state handler skip any work.
        mRefreshWebpPlayer = WebpPlayerPool.getInstance().obtain();
        mRefreshWebpPlayer.setDataSource(path);
        if (mRefreshWebpPlayer.prepare()) {
            // One ARGB bitmap the size of the WebP canvas is reused for every frame.
            mWebpBitmap = Bitmap.createBitmap(mRefreshWebpPlayer.getCanvasWidth(), mRefreshWebpPlayer.getCanvasHeight(), Bitmap.Config.ARGB_8888);
            mRefreshWebpPlayer.setListener(newFrameListener);
            mRefreshWebpPlayer.start();
            // This sequence leaves the player paused on an early frame; it resumes only when the
            // state becomes ReleaseToRefresh.
            mRefreshWebpPlayer.seekTo(1L);
            mRefreshWebpPlayer.resume();
            mRefreshWebpPlayer.pause();
        } else {
            WebpPlayerPool.getInstance().release(mRefreshWebpPlayer);
            mRefreshWebpPlayer = null;
        }
    }

    private FrameListener newFrameListener = new FrameListener() {
        private void refreshWebpFrame() {
            if (mRefreshWebpPlayer != null) {
                mRefreshWebpPlayer.fillBitmap(mWebpBitmap);
                iv.setImageBitmap(mWebpBitmap);
            }
        }

        @Override
        public void onNewFrame(BaseDecoder decoder, long frameNum, long frame_ts, boolean isKeyFrame, long fps) {
            // The bitmap copy and setImageBitmap are posted to the UI thread because they touch
            // the view; the null check there skips frames that arrive after detach.
            VersaExecutor.uiThread().execute(() -> refreshWebpFrame());
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
        if (mRefreshWebpPlayer != null) {
            // The player is destroyed rather than released back to the pool, and the field is
            // cleared so later frame callbacks do nothing.
            mRefreshWebpPlayer.destroy();
            mRefreshWebpPlayer = null;
        }
        if (mWebpBitmap != null && !mWebpBitmap.isRecycled()) {
            mWebpBitmap.recycle();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        // The return value is the delay in milliseconds before the refresh layout collapses the
        // header; 0 means no delay.
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The image height is cached on each layout pass for use in onMoving.
        mIvHeight = iv.getHeight();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        // Until the pull reaches the image height the image slides down with it: with a 100-pixel
        // image, offset 60 gives -40. Between that and the header height it keeps its last
        // translation.
        if (offset - mIvHeight <= 0) {
            iv.setTranslationY(offset - mIvHeight);
        } else if (offset >= height) {
            // Past the header height, the bottom margin is scaled by how far the overscroll has
            // gone: with a 72-pixel margin, header 300 and maximum drag 450, offset 375 gives 72 *
            // 75 / 150 = 36, and the full drag gives the full 72.
            int marginBottom = mMarginBottom * (offset - height);
            float translationY = (float) marginBottom / (maxDragHeight - height);
            iv.setTranslationY(translationY);
            iv.setTranslationY(translationY);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed leave playback and translation as they are.
        switch (newState) {
            case PullDownToRefresh:
            case RefreshFinish:
                if (mRefreshWebpPlayer != null) {
                    mRefreshWebpPlayer.pause();
                }
                break;
            case ReleaseToRefresh:
                if (mRefreshWebpPlayer != null) {
                    mRefreshWebpPlayer.resume();
                }
                // Clears the overscroll shift when the pull passes the trigger point.
                iv.setTranslationY(0);
                break;
        }
    }
}
