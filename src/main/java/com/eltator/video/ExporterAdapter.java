package com.eltator.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.CompressCallback;

/**
 * The exports of a video work: the edit recorded over its background video (the edit view records
 * it), and a video turned into a GIF. Callbacks come on the UI thread.
 */
public class ExporterAdapter {

    /** The GIF's frames: one every 100 ms. */
    private static final long GIF_FRAME_US = 100_000;

    /** A video export runs. */
    public static volatile boolean isCompressing;

    /** An edit over a background video is saved as a video, any other as a picture. */
    public static boolean isNeedToCompressAsVideo(ImageEditRecord record) {
        return record != null && record.isBgVideo();
    }

    /** The edit view records the edit blended over its video; the recording ends up in output. */
    public static void compressVideo(Context context, ImageEditRecord record, IImageEditView imageEditView,
                                     File output, CompressCallback callback) {
        isCompressing = true;
        imageEditView.recordBlendingoverlayVideo(new Mp4RecordCompleteListener() {
            @Override
            public void onComplete(String path) {
                File recorded = new File(path);
                boolean moved = recorded.equals(output) || recorded.renameTo(output);
                VersaExecutor.uiThread().execute(() -> {
                    isCompressing = false;
                    if (moved) {
                        callback.onSuccess(output);
                    } else {
                        callback.onError("cannot move " + path + " to " + output);
                    }
                });
            }

            @Override
            public void onError(String message) {
                VersaExecutor.uiThread().execute(() -> {
                    isCompressing = false;
                    callback.onError(message);
                });
            }
        });
    }

    /** The size a GIF of the video gets: the video's, as it is shown (turned by its rotation); null when unreadable. */
    public static int[] getGifWidthAndHeight(String path, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null && (Integer.parseInt(rotation) % 180) != 0) {
                return new int[]{height, width};
            }
            return new int[]{width, height};
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** The video's frames, one every 100 ms, scaled to width x height, as a looping GIF in output (in the background). */
    public static void mp42gif(String path, File output, int width, int height, CompressCallback listener) {
        VersaExecutor.background().execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try (OutputStream out = new FileOutputStream(output)) {
                retriever.setDataSource(path);
                long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(out);
                encoder.setRepeat(0);
                encoder.setDelay((int) (GIF_FRAME_US / 1000));
                int frames = 0;
                for (long timeUs = 0; timeUs < durationUs || frames == 0; timeUs += GIF_FRAME_US) {
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (frame == null) {
                        break;
                    }
                    encoder.addFrame(Bitmap.createScaledBitmap(frame, width, height, true));
                    frames++;
                    long done = timeUs;
                    VersaExecutor.uiThread().execute(() -> listener.onProgress(done, durationUs));
                }
                encoder.finish();
                if (frames == 0) {
                    throw new IOException("no frame in " + path);
                }
                VersaExecutor.uiThread().execute(() -> listener.onSuccess(output));
            } catch (IOException | RuntimeException e) {
                output.delete();
                VersaExecutor.uiThread().execute(() -> listener.onError(e.getMessage()));
            } finally {
                release(retriever);
            }
        });
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
