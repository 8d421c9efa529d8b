/*
 * Assembles a composition from several decoded sources and encodes it. prepare wraps the media
 * sink in a VideoEncoder, creates a VideoPlayer on the encoder's input surface and starts it. When
 * the player reports it is prepared, decoders are built from the source config and the state
 * becomes PREPARED. start waits for that state, starts encoding and plays every decoder. One
 * decoder is chosen to drive timing: at each onNewFrame, every decoder's frame at that position is
 * gathered, optionally passed through frameCallback, and handed to the player.
 */
package unnamed;

import android.media.MediaFormat;

import java.util.Iterator;
import java.util.Vector;

public class MediaPasterRenderer extends BaseRenderer2 implements FrameListener {
    public VideoEncoder eglHelper;
    public final int surfaceWidth;
    public final int surfaceHeight;
    public final int textureWidth;
    public final int textureHeight;
    public final int textureCount;
    /**
     * Zero means not yet computed; getDuration fills it on first use.
     */
    public long durationUs;
    public Vector<BaseDecoder> decoders;
    public VideoPlayer player;
    /**
     * Volatile so an error stored from the prepare callback is seen by the polling loop in start.
     */
    public volatile Exception prepareError;

    public MediaPasterRenderer(SourceConfig sourceConfig, int i, int i2, int i3, int i4, int i5) {
        super(sourceConfig);
        this.surfaceWidth = i;
        this.surfaceHeight = i2;
        this.textureWidth = i3;
        this.textureHeight = i4;
        this.textureCount = i5;
        this.decoders = new Vector<>();
    }

    @Override
    public boolean prepare(MediaSink videoEncoderCore, EventListener eventSink) throws Exception {
        super.prepare(videoEncoderCore, eventSink);
        this.eglHelper = new VideoEncoder(videoEncoderCore);
        this.eglHelper.setEncodingParams(this.textureWidth, this.textureHeight, this.textureCount);
        this.eglHelper.setEventSink(eventSink);
        this.eglHelper.configure2(this.surfaceWidth, this.surfaceHeight);
        // The player draws into the encoder's input surface, and below its size is read from the
        // encoder's format, not from surfaceWidth and surfaceHeight.
        player = new VideoPlayer(eglHelper.getInputSurface());
        player.setEventSink(eventSink);
        player.setPlayerListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onPrepared(boolean prepared) {
                // Decoders are created only here, after the player is ready, since each decoder is
                // given the player. An exception leaves the state unchanged and is kept for start to
                // throw.
                if (prepared) {
                    try {
                        MediaPasterRenderer.startDecoding(MediaPasterRenderer.this);
                        MediaPasterRenderer.setState(MediaPasterRenderer.this, PlayerState.PREPARED);
                    } catch (Exception e) {
                        e.printStackTrace();
                        prepareError = e;
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
        player.start(eglHelper.getFormat().getInteger(MediaFormat.KEY_WIDTH), eglHelper.getFormat().getInteger(MediaFormat.KEY_HEIGHT), eglHelper);
        // Returns before preparing has finished; start is where the caller waits for it.
        return true;
    }

    /**
     * Static helpers let the anonymous listener reach the instance.
     */
    public static void startDecoding(MediaPasterRenderer renderer) throws Exception {
        renderer.createDecoders();
    }

    public static PlayerState setState(MediaPasterRenderer renderer, PlayerState playerState) {
        renderer.state = playerState;
        return playerState;
    }

    @Override
    public boolean release() throws Exception {
        if (this.eglHelper != null) {
            this.eglHelper.releaseEncoder();
            // The encoder is nulled and the decoders cleared, so a second release skips them.
            this.eglHelper = null;
        }
        for (BaseDecoder baseDecoder : this.decoders) {
            if (baseDecoder != null) {
                baseDecoder.release();
                baseDecoder.close();
            }
        }
        this.decoders.clear();
        if (player != null) {
            player.stop();
            player.release();
        }
        return false;
    }

    @Override
    public boolean start() throws Exception {
        // Wait until the player has finished preparing, or throw what made preparing fail
        while (state != PlayerState.PREPARED) {
            if (prepareError != null) {
                throw prepareError;
            }
            // Polls every 50 ms with no timeout; onPrepared(false) sets neither the state nor an
            // error, so in that case this keeps waiting.
            Thread.sleep(50L);
        }
        eglHelper.startAsync();
        for (BaseDecoder baseDecoder : decoders) {
            baseDecoder.play();
        }
        return false;
    }

    @Override
    public boolean stop() throws Exception {
        // Decoders are rewound rather than released, and the state stays PREPARED, so a later
        // start goes straight to encoding again.
        eglHelper.stopEncoding();
        for (BaseDecoder baseDecoder : decoders) {
            baseDecoder.rewind();
        }
        return false;
    }

    /**
     * Each created decoder whose prepare succeeds is added; the frame listener may still be set on
     * one that was not added. Any MP4 source, and any preview WEBP or BITMAP source, becomes a
     * listener at once. Otherwise the non-preview decoder with the highest frame rate is chosen,
     * and because of the >= a later one wins a tie: rates 15 then 15 select the second.
     */
    public final void createDecoders() throws Exception {
        boolean shouldSkip = false;
        float frameRateMax = 0.0f;
        BaseDecoder frameDecoder = null;
        for (DecoderSource decoderSource : sourceConfig.getSources()) {
            if (decoderSource != null && decoderSource.getConfig() != null) {
                BaseDecoder videoDecoder;
                // Sources of other formats create no decoder.
                switch (decoderSource.getConfig().getFormat()) {
                    case WEBP:
                        videoDecoder = new WebpDecodeTask(decoderSource, player);
                        videoDecoder.initialize(decoderOptions);
                        if (videoDecoder.prepare()) {
                            this.decoders.add(videoDecoder);
                        }
                        if (decoderSource.isPreview()) {
                            videoDecoder.setFrameListener(this);
                            shouldSkip = true;
                            if (videoDecoder.getParameters().isInvalid()) {
                                throw new Exception("invalid parameters!");
                            }
                        } else if (videoDecoder.getFrameRate() >= frameRateMax) {
                            frameRateMax = videoDecoder.getFrameRate();
                            frameDecoder = videoDecoder;
                        }
                        break;
                    case BITMAP:
                        // Unlike the WEBP and MP4 cases, the bitmap decoder is not given
                        // decoderOptions.
                        videoDecoder = new BitmapFrameDecoder(decoderSource, player);
                        if (videoDecoder.prepare()) {
                            this.decoders.add(videoDecoder);
                        }
                        if (decoderSource.isPreview()) {
                            videoDecoder.setFrameListener(this);
                            shouldSkip = true;
                            if (videoDecoder.getParameters().isInvalid()) {
                                throw new Exception("invalid parameters!");
                            }
                        } else if (videoDecoder.getFrameRate() >= frameRateMax) {
                            frameRateMax = videoDecoder.getFrameRate();
                            frameDecoder = videoDecoder;
                        }
                        break;
                    case MP4:
                        videoDecoder = new VideoDecoder(decoderSource, player);
                        videoDecoder.initialize(decoderOptions);
                        if (videoDecoder.prepare()) {
                            this.decoders.add(videoDecoder);
                        }
                        // MP4 sources drive frames whether or not they are marked as previews.
                        shouldSkip = true;
                        videoDecoder.setFrameListener(this);
                        if (videoDecoder.getParameters().isInvalid()) {
                            throw new Exception("invalid parameters!");
                        }
                        break;
                }
            }
        }
        // Without a video or preview source, the decoder with the highest frame rate drives the frames
        if (!shouldSkip && frameDecoder != null) {
            if (frameDecoder.getParameters().isInvalid()) {
                throw new Exception("invalid parameters!");
            }
            frameDecoder.setFrameListener(this);
        }
    }

    /**
     * Takes the longest decoder duration, for example 3,000,000 and 5,000,000 give 5,000,000; with
     * no decoders the result is -1.
     */
    public final long computeDuration() {
        if (this.decoders == null) {
            return -1;
        }
        long durationUs = -1;
        for (BaseDecoder baseDecoder : decoders) {
            if (baseDecoder != null) {
                durationUs = Math.max(durationUs, baseDecoder.getDurationUs());
            }
        }
        return durationUs;
    }

    @Override
    public long getDuration() {
        // A computed -1 is cached, but a computed 0 is worked out again on every call.
        if (this.durationUs == 0) {
            this.durationUs = computeDuration();
        }
        return this.durationUs;
    }

    @Override
    public void onNewFrame(BaseDecoder baseDecoder, long playbackPositionUs, long currentPosition, boolean releaseExtractor, long loopCount) {
        // When releaseExtractor is true, frames stay null and the player receives it as end of
        // stream.
        Vector<Frame> frames = null;
        if (!releaseExtractor) {
            frames = new Vector<>();
            Iterator decoders = this.decoders.iterator();
            while (decoders.hasNext()) {
                BaseDecoder decoder = (BaseDecoder) decoders.next();
                try {
                    // Frames are gathered in decoder order, which is source order. A decoder that
                    // throws contributes no frame, and the others are still drawn.
                    frames.add(decoder.getFrameAt(playbackPositionUs));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.frameCallback != null) {
            // The callback may replace the list and is given null at end of stream.
            frames = this.frameCallback.processFrames(frames, playbackPositionUs, currentPosition);
        }

        // currentPosition is passed in the player's duration slot and releaseExtractor as its
        // end-of-stream flag.
        player.renderFrames(frames, playbackPositionUs, currentPosition, releaseExtractor);
        if (this.frameCallback != null) {
            this.frameCallback.onFrameDone(releaseExtractor);
        }
    }
}
