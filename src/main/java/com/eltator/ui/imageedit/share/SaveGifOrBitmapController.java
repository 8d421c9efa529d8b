/*
 * Saves the video at mTargetPath into the album, either as a GIF or as a PNG of a frame near its
 * end, and shows each row's progress and result. A click on a row blocks touches through
 * SaveCallBack, swaps the row's icon for a spinner and queues work on the background executor. For
 * the GIF, the size is chosen in the background and the conversion is then started from the UI
 * thread. The frame grab and PNG write run fully in the background and post their result to the UI
 * thread. A successful save disables its row, while a failure restores the icon so the user can
 * try again.
 */
package com.eltator.ui.imageedit.share;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.util.ComboKiller;
import com.eltator.video.ExporterAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import unnamed.CompressCallback;

public class SaveGifOrBitmapController implements View.OnClickListener {

    private ShareActivity activity;
    private RelativeLayout rlGenGif;
    private ImageView ivGenGifRight;
    private ProgressBar pbGenGifRight;
    private RelativeLayout rlGenPhoto;
    private ProgressBar pbGenPhotoRight;
    private LinearLayout llVideoGenerate;
    private ImageView ivGenPhotoRight;
    /**
     * Path of the source video. Each save task copies it when it starts, so a later setmTargetPath
     * does not change a task that is already running.
     */
    private String mTargetPath;

    /**
     * Implemented by the host to block or release touch input. It is set to true when a save
     * starts and back to false when that save succeeds or fails.
     */
    public interface SaveCallBack {
        void setInterceptTouch(boolean isIntercept);
    }

    private SaveCallBack callBack;

    public SaveGifOrBitmapController(ShareActivity activity, SaveCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        initViews();
    }

    /**
     * Starts the MP4-to-GIF conversion into a new album GIF file named by a random UUID, and
     * routes the result back to the GIF row. startUptime is taken in startGifSave, so the logged
     * cost includes the sizing step. On success the file is registered with the album scanner and
     * the row is disabled with a check icon. Cancel, error and an exception thrown by mp42gif all
     * release touch, show the failure toast and restore the icon.
     */
    private void saveVideoAsGif(String absolutePath, int width, int height, long startUptime) {

        final File dcimGif = AlbumScanner.newGif(UUID.randomUUID().toString());
        try {
            ExporterAdapter.mp42gif(absolutePath, dcimGif, width, height, new CompressCallback() {
                @Override
                public void onProgress(long cur, long total) {
                }

                @Override
                public void onSuccess(@NonNull File outputFile) {
                    long endUptime = SystemClock.uptimeMillis();
                    Log.e(ShareActivity.class.getName(), "allCost: " + (endUptime - startUptime));
                    AlbumScanner.saveAndStartScanner(activity, dcimGif.getAbsolutePath());
                    callBack.setInterceptTouch(false);
                    Utils.showToast(activity, R.string.gif_saved_to_album);
                    ivGenGifRight.setImageResource(R.drawable.icon_check_focus);
                    ivGenGifRight.setVisibility(View.VISIBLE);
                    pbGenGifRight.setVisibility(View.GONE);
                    rlGenGif.setEnabled(false);
                }

                @Override
                public void onCancel() {
                    callBack.setInterceptTouch(false);
                    Utils.showToast(activity, R.string.save_fail);
                    ivGenGifRight.setVisibility(View.VISIBLE);
                    pbGenGifRight.setVisibility(View.GONE);
                }

                @Override
                public void onError(String reason) {
                    callBack.setInterceptTouch(false);
                    Utils.showToast(activity, R.string.save_fail);
                    ivGenGifRight.setVisibility(View.VISIBLE);
                    pbGenGifRight.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callBack.setInterceptTouch(false);
            Utils.showToast(activity, R.string.save_fail);
            ivGenGifRight.setVisibility(View.VISIBLE);
            pbGenGifRight.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the UI thread after the PNG has been written and handed to the scanner. Disabling
     * rlGenPhoto stops a second save from being started from this row.
     */
    private void onPhotoSaved() {
        callBack.setInterceptTouch(false);
        Utils.showToast(activity, R.string.photo_saved_to_album);
        ivGenPhotoRight.setImageResource(R.drawable.icon_check_focus);
        ivGenPhotoRight.setVisibility(View.VISIBLE);
        pbGenPhotoRight.setVisibility(View.GONE);
        rlGenPhoto.setEnabled(false);
    }

    /**
     * Failure path for the photo row. It leaves rlGenPhoto enabled and restores the right icon so
     * the save can be retried.
     */
    private void onPhotoSaveFailed() {
        callBack.setInterceptTouch(false);
        Utils.showToast(activity, R.string.save_fail);
        ivGenPhotoRight.setVisibility(View.VISIBLE);
        pbGenPhotoRight.setVisibility(View.GONE);
    }

    /**
     * Runs on the background executor to pick the GIF size, then hands off to saveVideoAsGif on
     * the UI thread. A size from the activity is used unless it is null or either entry is
     * negative. For example, {720, 1280} is used as is, while {-1, -1} falls back to
     * ExporterAdapter.getGifWidthAndHeight. Zero entries are not treated as missing.
     */
    private void startGifSave() {
        String absolutePath = mTargetPath;
        long startUptime = SystemClock.uptimeMillis();
        final int[] resultSize = activity.getResultSize();
        int width;
        int height;
        if (resultSize == null || resultSize[0] < 0 || resultSize[1] < 0) {
            final int[] gifWidthAndHeight = ExporterAdapter.getGifWidthAndHeight(absolutePath, activity);
            // No usable size was found, so the failure is shown on the UI thread, where the row's
            // views may be changed.
            if (gifWidthAndHeight == null) {
                VersaExecutor.uiThread().execute(() -> {
                    callBack.setInterceptTouch(false);
                    Utils.showToast(activity, R.string.save_fail);
                    ivGenGifRight.setVisibility(View.VISIBLE);
                    pbGenGifRight.setVisibility(View.GONE);
                });
                return;
            }
            width = gifWidthAndHeight[0];
            height = gifWidthAndHeight[1];
        } else {
            width = resultSize[0];
            height = resultSize[1];
        }
        // width and height are assigned exactly once in each branch, which makes them effectively
        // final so the lambda can capture them.
        VersaExecutor.uiThread().execute(() -> saveVideoAsGif(absolutePath, width, height, startUptime));
    }

    /**
     * Runs on the background executor. It grabs a frame near the end of the video, writes it as a
     * PNG into the album and posts the result to the UI thread. Exceptions it does not catch
     * propagate to the wrapper in onClick, which reports the failure. Examples are a missing
     * duration, which makes Long.valueOf throw, and a null frame.
     */
    private void saveVideoFrameAsPhoto() {
        String absolutePath = mTargetPath;
        long startMs;
        Bitmap bitmap;
        {
            final MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(absolutePath);
                // Duration metadata is in milliseconds, but getFrameAtTime takes microseconds,
                // hence the factor of 1000. A 10000 ms video asks for the sync frame nearest
                // 10,000,000 µs.
                startMs = Long.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                bitmap = media.getFrameAtTime(startMs * 1000L,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // If no frame is found at the very end, the grab is retried 500 ms earlier, which
                // is 9,500,000 µs for the same video.
                if (bitmap == null) {
                    bitmap = media.getFrameAtTime(1000 * (startMs - 500L), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            } finally {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A random UUID gives each export its own file name.
        final File dcimFrame = AlbumScanner.newPngFile(UUID.randomUUID().toString(), false);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dcimFrame);
            // PNG is lossless, so the quality value 95 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap.recycle();
            VersaExecutor.uiThread().execute(this::onPhotoSaveFailed);
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is recycled only after the finally block has closed the stream. The file is
        // handed to the album scanner before success is reported.
        bitmap.recycle();
        AlbumScanner.saveAndStartScanner(activity, dcimFrame.getAbsolutePath());
        VersaExecutor.uiThread().execute(this::onPhotoSaved);
    }

    /**
     * Looks up the row views in the activity's layout, so the activity's content view must already
     * be set when the controller is constructed.
     */
    private void initViews() {
        rlGenGif = (RelativeLayout) activity.findViewById(R.id.rlGenGif);
        ivGenGifRight = (ImageView) activity.findViewById(R.id.ivGenGifRight);
        pbGenGifRight = (ProgressBar) activity.findViewById(R.id.pbGenGifRight);

        rlGenPhoto = (RelativeLayout) activity.findViewById(R.id.rlGenPhoto);
        rlGenPhoto = (RelativeLayout) activity.findViewById(R.id.rlGenPhoto);
        pbGenPhotoRight = (ProgressBar) activity.findViewById(R.id.pbGenPhotoRight);
        llVideoGenerate = (LinearLayout) activity.findViewById(R.id.llVideoGenerate);
        ivGenPhotoRight = (ImageView) activity.findViewById(R.id.ivGenPhotoRight);

        ComboKiller.bindClickListener(rlGenGif, this);
        ComboKiller.bindClickListener(rlGenPhoto, this);
    }

    /**
     * Hides the GIF row and marks the photo row as done by disabling it and setting the check
     * icon.
     */
    public void hideViews() {
        rlGenGif.setVisibility(View.GONE);
        rlGenPhoto.setEnabled(false);
        ivGenPhotoRight.setImageResource(R.drawable.icon_check_focus);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlGenGif:
                callBack.setInterceptTouch(true);
                ivGenGifRight.setVisibility(View.GONE);
                pbGenGifRight.setVisibility(View.VISIBLE);
                Utils.showToast(activity, R.string.saving_do_not_leave);
                VersaExecutor.background().execute(this::startGifSave);
                break;
            case R.id.rlGenPhoto:
                callBack.setInterceptTouch(true);
                ivGenPhotoRight.setVisibility(View.GONE);
                pbGenPhotoRight.setVisibility(View.VISIBLE);
                Utils.showToast(activity, R.string.saving_do_not_leave);
                VersaExecutor.background().submit(() -> {
                    try {
                        saveVideoFrameAsPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                        VersaExecutor.uiThread().execute(this::onPhotoSaveFailed);
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the video path for the next save. It must be called before either row is clicked,
     * because both tasks read mTargetPath.
     */
    public void setmTargetPath(String mTargetPath) {
        this.mTargetPath = mTargetPath;
    }
}
