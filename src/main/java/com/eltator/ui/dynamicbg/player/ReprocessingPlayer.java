/*
 * Re-encodes a video with a bitmap overlay. record hands the work to a background thread, which
 * sets up an EGL context and an input texture on a dedicated GL handler thread. It then decodes
 * the first video track into a Surface over that texture and calls the callback around each frame
 * so it is drawn and recorded into an MP4 through the store. Errors from the recording listener or
 * from any step land in mError, which ends the decode loop. Teardown is posted to the GL thread,
 * and the caller's listener hears there: the output path on success, or the message after the
 * partial file is deleted.
 */
package com.eltator.ui.dynamicbg.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.eltator.ui.dynamicbg.FrameBuffer;
import com.eltator.ui.dynamicbg.base.Mp4RecordCompleteListener;
import com.eltator.ui.dynamicbg.outputvideo.Mp4HardStore;
import com.eltator.ui.dynamicbg.player.callback.ReprocessingCallback;
import com.eltator.ui.dynamicbg.shader.OesFilter;
import com.eltator.ui.videoedit.widget.video_edit.gl.EglCore;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.FutureTask;

/**
 * Plays a video once through a ReprocessingCallback that records each frame with an overlay blended
 * over it into an MP4 (an edit over its background video). The decoder draws into the callback's
 * input texture, each frame at its time; the GL work runs on a thread of its own. The listener
 * hears once, from that thread.
 */
public class ReprocessingPlayer {

    private static final long TIMEOUT_US = 10000;

    /**
     * A HandlerThread can be started only once, so each player plays one video.
     */
    private final HandlerThread mGlThread = new HandlerThread("reprocessing");
    private Handler mGlHandler;
    private EglCore mEglCore;
    private SurfaceTexture mInputTexture;
    private ReprocessingCallback mCallback;
    private MediaCodec mDecoder;
    private Surface mSurface;
    /**
     * Volatile because it is written from the recording listener and from play's catch, and read
     * by the decode loop and the GL-thread teardown.
     */
    private volatile String mError;

    public static void record(Context context, String videoPath, Bitmap overlay, String output,
                              Mp4RecordCompleteListener listener) {
        // A new player for each call, run on the background executor so the caller's thread is not
        // held up.
        VersaExecutor.background().execute(() -> new ReprocessingPlayer().play(context, videoPath, overlay, output, listener));
    }

    private void play(Context context, String videoPath, Bitmap overlay, String output, Mp4RecordCompleteListener listener) {
        mGlThread.start();
        mGlHandler = new Handler(mGlThread.getLooper());
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Runs setUpGl on the GL thread and blocks until it is done; an exception there comes
            // out of get wrapped in an ExecutionException and lands in the catch.
            FutureTask<Void> setUp = new FutureTask<>(this::setUpGl, null);
            mGlHandler.post(setUp);
            setUp.get();
            extractor.setDataSource(videoPath);
            MediaFormat format = selectVideoTrack(extractor);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            mCallback.setSourceSize(width, height, null);
            mCallback.bindOesFilter(new OesFilter(null));
            // This inner listener only keeps the error; success is reported after teardown, below.
            mCallback.startBlendingOverlay(context, width, height, new Mp4HardStore(output), overlay, new Mp4RecordCompleteListener() {
                @Override
                public void onComplete(String path) {
                }

                @Override
                public void onError(String message) {
                    mError = message;
                }
            });
            // The decoder renders into a Surface over the callback's input texture, so frames land
            // in GL, not in memory.
            mSurface = new Surface(mInputTexture);
            mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            mDecoder.configure(format, mSurface, null, 0);
            mDecoder.start();
            decode(extractor);
            // Ends the recording after the last frame; it is skipped when any step above throws.
            mCallback.stopRecord();
        } catch (Exception e) {
            mError = "cannot record over " + videoPath + ": " + e;
        }
        extractor.release();
        // on the GL thread, once the frames queued there are drawn and the recording has ended
        mGlHandler.post(() -> {
            // Each release is guarded, since setup may have failed before the decoder, surface or
            // callback existed.
            if (mDecoder != null) {
                mDecoder.release();
            }
            if (mSurface != null) {
                mSurface.release();
            }
            if (mCallback != null) {
                mCallback.destroy();
                mInputTexture.release();
                mEglCore.release();
            }
            // quitSafely lets this message finish, so the listener below still runs on this
            // thread.
            mGlThread.quitSafely();
            if (mError == null) {
                listener.onComplete(output);
            } else {
                // A failed recording leaves no output file behind.
                new File(output).delete();
                listener.onError(mError);
            }
        });
    }

    /** On the GL thread: a recordable context, current on a small offscreen surface, and the decoder's texture. */
    private void setUpGl() {
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        // A 1x1 offscreen surface makes the context current, so textures can be created before any
        // window surface exists.
        mEglCore.makeCurrent(mEglCore.createOffscreenSurface(1, 1));
        int[] texture = new int[1];
        // The texture name is generated while the context is current and shared by the
        // SurfaceTexture and the callback.
        GLES20.glGenTextures(1, texture, 0);
        mInputTexture = new SurfaceTexture(texture[0]);
        mCallback = new ReprocessingCallback(new FrameBuffer(), mEglCore.getEGLDisplay(), mEglCore.getEGLConfig(),
                mEglCore.getEGLContext(), mGlHandler, 0, 0, mInputTexture, texture[0]);
    }

    /**
     * Picks the first track whose MIME starts with video/, so with audio at index 0 and video at
     * 1, track 1 is selected; an IOException when there is none.
     */
    private static MediaFormat selectVideoTrack(MediaExtractor extractor) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        throw new IOException("no video track");
    }

    /** Feeds the samples to the decoder and each decoded frame, at its time, to the callback with recording on. */
    private void decode(MediaExtractor extractor) {
        MediaCodec decoder = mDecoder;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        // The loop also ends as soon as an error is recorded, including one the recording listener
        // reports mid-play.
        while (mError == null) {
            // Once end-of-stream is queued, no more input is asked for; the loop only drains
            // output.
            int input = inputDone ? -1 : decoder.dequeueInputBuffer(TIMEOUT_US);
            if (input >= 0) {
                int size = extractor.readSampleData(decoder.getInputBuffer(input), 0);
                // readSampleData returns -1 after the last sample; then an empty buffer with the
                // end-of-stream flag is queued, its size clamped to 0 and its time 0.
                inputDone = size < 0;
                decoder.queueInputBuffer(input, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                        inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                extractor.advance();
            }
            int output = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (output >= 0) {
                // Buffers of size 0, such as an empty end-of-stream buffer, are released without
                // rendering and without callbacks.
                boolean render = info.size != 0;
                if (render) {
                    mCallback.preRender(info.presentationTimeUs);
                }
                // Releasing with render true sends the frame to the input texture's surface;
                // postRender then handles it with record on and preview off.
                decoder.releaseOutputBuffer(output, render);
                if (render) {
                    mCallback.postRender(true, false);
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
