/*
 * Decodes the first video track of the source file with MediaCodec into a Surface built on
 * SurfaceRenderer's SurfaceTexture, and passes each decoded texture on through the shared frame
 * object. All codec and extractor work runs on a dedicated HandlerThread: prepare, play, rewind
 * and release only post messages, and handleMessage runs the matching step there. prepare must
 * precede play. decodeFrame handles one input and one output buffer per MSG_DECODE and posts the
 * next itself until both streams end, then loops by seeking to zero or signals the end.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoDecoder extends BaseDecoder implements Handler.Callback {
    public static final String TAG = VideoDecoder.class.getSimpleName();

    /**
     * MSG_SEEK carries its target time in microseconds as a Long in msg.obj.
     */
    private static final int MSG_SEEK = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_PREPARE = 201;
    private static final int MSG_PLAY = 202;
    private static final int MSG_REWIND = 203;
    private static final int MSG_RELEASE = 204;

    public MediaCodec codec;

    public MediaExtractor extractor;

    /**
     * Both are false while the decode loop runs; once both are true, decodeFrame stops posting
     * further steps.
     */
    public boolean inputEnded = false, outputEnded = false;

    public Surface surface;
    public SurfaceRenderer renderer;

    public Handler handler;
    public HandlerThread handlerThread;

    public MediaFormat format;

    public long durationUs;
    /**
     * Used when the format has no frame-rate key; at 25 each frame lasts 1,000,000 / 25 = 40,000
     * µs.
     */
    public float frameRate = 25.f;
    /**
     * Captured from the first decoded buffer while still -1; frame timestamps are relative to it,
     * and nothing here resets it on rewind or seek.
     */
    public long startTimeUs = -1;

    /**
     * The handler is bound to the new thread's looper, so every posted message runs there; the
     * surface wraps the renderer's SurfaceTexture so codec output becomes a GL texture.
     */
    public VideoDecoder(DecoderSource decoderSource, BaseGlRenderer baseGlRenderer) {
        super(decoderSource, baseGlRenderer);
        handlerThread = new HandlerThread("avc decode");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        renderer = new SurfaceRenderer(glRenderer);
        surface = new Surface(renderer.getSurfaceTexture());
    }

    /**
     * Returns true at once; onPrepare reports failure only through listener events 10005 or 10006.
     */
    @Override
    public boolean prepare() throws Exception {
        Message msg = handler.obtainMessage();
        msg.what = MSG_PREPARE;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean release() throws Exception {
        Message msg = handler.obtainMessage();
        msg.what = MSG_RELEASE;
        handler.sendMessage(msg);
        return false;
    }

    @Override
    public boolean play() throws Exception {
        Message msg = handler.obtainMessage();
        msg.what = MSG_PLAY;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * Clearing the queue first drops any pending MSG_DECODE, so the loop stops and onRewind runs
     * next with no frame decoded in between.
     */
    @Override
    public boolean rewind() throws Exception {
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage();
        msg.what = MSG_REWIND;
        handler.sendMessage(msg);
        return false;
    }

    @Override
    public void finalize() throws Throwable {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        super.finalize();
    }

    /**
     * release() posts MSG_RELEASE before quitSafely, which still runs messages already due, so
     * onRelease stops the codec on the decode thread. join waits for that before the surface and
     * renderer the codec draws into are released.
     */
    @Override
    public boolean close() throws Exception {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            release();
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread.join();
            handlerThread = null;
            handler = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        return super.close();
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    /**
     * An exception from decodeFrame is only printed, and since the next MSG_DECODE is posted at
     * the end of decodeFrame, it ends the decode loop.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PREPARE:
                onPrepare();
                break;
            case MSG_PLAY:
                onPlay();
                break;
            case MSG_RELEASE:
                onRelease();
                break;
            case MSG_REWIND:
                onRewind();
                break;
            case MSG_DECODE:
                try {
                    decodeFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_SEEK:
                onSeek((long) msg.obj);
                break;
        }
        return false;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    /**
     * Half-open interval: with timestamp 80,000 and duration 40,000, times 80,000 to 119,999 match
     * and 120,000 returns null.
     */
    @Override
    public Frame getFrameAt(long timeUs) throws Exception {
        if (frame.getTimestampUs() <= timeUs && frame.getTimestampUs() + frame.getDurationUs() > timeUs) {
            return frame;
        }
        return null;
    }

    public void scheduleDecode() throws Exception {
        Message msg = handler.obtainMessage();
        msg.what = MSG_DECODE;
        handler.sendMessage(msg);
    }

    /**
     * Any exception, including a missing or non-numeric retriever duration, becomes event 10005.
     */
    public final void onPrepare() {
        try {
            if ((format = selectVideoTrack()) == null) {
                listener.onEvent(10006, "prepare decoder failed! there is no video! track is " + source.getTrack().getPath());
            } else {
                if (format.containsKey("durationUs")) {
                    durationUs = format.getLong("durationUs");
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(source.getTrack().getPath());
                        // The retriever reports milliseconds, so "5000" gives 5,000,000 µs.
                        durationUs = 1000 * Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        retriever.release();
                    }
                }
                configureCodec(format);
            }
        } catch (Exception e) {
            listener.onEvent(10005,"prepare decoder failed! track is " + source.getTrack().getPath());
        }
    }

    /**
     * Codec and extractor are gone afterwards, so onPrepare has to run again before decoding can
     * resume.
     */
    public final void onRelease() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        inputEnded = true;
        outputEnded = true;
    }

    public final void onRewind() {
        if (extractor != null) {
            // Decoding restarts from the first sync sample at or after time 0.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
        }

        if (codec != null) {
            // Flush always, also after end of stream, so the codec accepts input again. If flush
            // fails the codec is reconfigured, and if that also fails it is recreated.
            try {
                codec.flush();
            } catch (Exception e) {
                try {
                    codec.stop();
                    codec.configure(format, surface, null, 0);
                    codec.start();
                } catch (Exception e1) {
                    codec.release();
                    codec = null;
                    try {
                        configureCodec(format);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        // Nothing decodes until onPlay clears both flags and starts the loop again.
        inputEnded = true;
        outputEnded = true;
    }

    public final void onPlay() {
        inputEnded = false;
        outputEnded = false;
        Message msg = handler.obtainMessage();
        msg.what = MSG_DECODE;
        handler.sendMessage(msg);
    }

    /**
     * Feeds at most one sample, waiting up to 2,000 µs for an input buffer. Drains at most one
     * output buffer without waiting, then posts the next step or handles the end.
     */
    public final void decodeFrame() throws Exception {
        if (!inputEnded) {
            int inputIndex = codec.dequeueInputBuffer(2000);
            if (inputIndex >= 0) {
                ByteBuffer buffer = codec.getInputBuffers()[inputIndex];
                buffer.clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                // A negative size means no samples remain; an empty buffer flagged END_OF_STREAM
                // is queued so the codec flushes its remaining output.
                if (sampleSize < 0) {
                    sampleSize = 0;
                    inputEnded = true;
                }
                long pts = extractor.getSampleTime();
                codec.queueInputBuffer(inputIndex, 0, sampleSize, pts, inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : extractor.getSampleFlags());
                extractor.advance();
            }
        }

        if (!outputEnded) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = codec.dequeueOutputBuffer(info, 0);

            if (outputIndex >= 0) {
                if (startTimeUs < 0) {
                    startTimeUs = info.presentationTimeUs;
                }

                if ((MediaCodec.BUFFER_FLAG_END_OF_STREAM & info.flags) > 0) {
                    outputEnded = true;
                }

                // true sends the buffer to the surface; empty buffers, such as a bare
                // end-of-stream marker, are dropped without touching the texture.
                boolean doRender = (info.size != 0);
                codec.releaseOutputBuffer(outputIndex, doRender);
                if (doRender) {
                    // The GL context must be current for updateTexImage. A first buffer at 33,000
                    // µs sets startTimeUs, and one at 73,000 µs then gets timestamp 40,000.
                    glRenderer.makeCurrent();
                    renderer.updateTexImage();
                    frame.setTextureId(renderer.getTextureId());
                    frame.setTimestampUs(info.presentationTimeUs - startTimeUs);
                    if (frameListener != null) {
                        frameListener.onNewFrame(this, frame.getTimestampUs(), frame.getDurationUs(), false, info.presentationTimeUs - startTimeUs);
                    }

                    glRenderer.releaseCurrent();
                }
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d(TAG, "output buffers changed");
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                Log.d(TAG, "format changed to: " + newFormat);

                ByteBuffer byteBuffer = newFormat.getByteBuffer("hdr-static-info");
                int width = newFormat.getInteger("width");
                int height = newFormat.getInteger("height");
                // Rescaling happens only with hdr-static-info and nonzero sizes; a 1080-high frame
                // decoded into 1088 rows gives heightScale 1080 / 1088 ≈ 0.993.
                if (byteBuffer != null && height != 0 && width != 0) {
                    float widthScale = frame.getWidth() * 1.0f / width;
                    float heightScale = frame.getHeight() * 1.0f / height;
                    renderer.setScale(widthScale, heightScale);
                }
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.d(TAG, "no output buffer right now");
            } else {
                Log.d(TAG, "unexpected info code: " + outputIndex);
            }
        }

        // Looping posts MSG_SEEK to 0, which restarts the loop; otherwise listeners get one end
        // callback with timestamp -1. Event 102 is sent in both cases.
        if (inputEnded && outputEnded) {
            if (source.isLoop()) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SEEK;
                msg.obj = 0L;
                handler.sendMessage(msg);
            } else {
                glRenderer.makeCurrent();
                if (frameListener != null) {
                    frameListener.onNewFrame(this, -1, 0, true, 0);
                }
                glRenderer.releaseCurrent();
            }
            listener.onEvent(102, "");
        } else {
            scheduleDecode();
        }
    }

    /**
     * The extractor stays in the field even when no track's MIME starts with video/, and onPrepare
     * reports that null as event 10006.
     */
    public final MediaFormat selectVideoTrack() throws Exception {
        extractor = new MediaExtractor();
        extractor.setDataSource(source.getTrack().getPath());
        int count = extractor.getTrackCount();

        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return format;
            }
        }

        return null;
    }

    public final void configureCodec(MediaFormat format) throws Exception {
        try {
            // Without frame-rate the previous value, 25 at first, is kept; 30 gives a frame
            // duration of 1,000,000 / 30 = 33,333 µs.
            frameRate = (float) format.getInteger("frame-rate");
        } catch (Exception e) {
            Log.e(TAG, "there is no frame rate !!!!!!");
        }

        frame.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
        frame.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
        frame.setDurationUs((long) (1000.f * 1000 / frameRate));
        frame.setRotation(source.getRotation());
        frame.setPosition(source.getPosition());
        frame.setScale(source.getScale());
        frame.setAlpha(source.getAlpha());
        renderer.setSize(frame.getWidth(), frame.getHeight());

        // Without a name from VideoCodecSelector, the platform picks any decoder for the MIME
        // type.
        String codecName = VideoCodecSelector.getInstance().findCodecName(format);
        if (codecName == null) {
            Log.w(TAG, "Unable to find an appropriate codec for the format: \n\t\t" + format.toString() + "\n" +
                    "\nJust try create codec by mime type!!!");
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } else {
            Log.d(TAG, "video decoder name: " + codecName);
            codec = MediaCodec.createByCodecName(codecName);
        }

        codec.configure(format, surface, null, 0);
        codec.start();
    }

    /**
     * flush discards samples and frames still inside the codec, so output from before the jump is
     * not shown.
     */
    public final void onSeek(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
        }
        if (codec != null) {
            codec.flush();
        }
        inputEnded = false;
        outputEnded = false;

        Message msg = handler.obtainMessage();
        msg.what = MSG_DECODE;
        handler.sendMessage(msg);
    }
}
