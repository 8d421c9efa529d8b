/*
 * Runs a "video/avc" MediaCodec encoder on its own worker thread, fed through an input Surface,
 * and writes its encoded output to the sink as a MediaTrackSink track. Callers set encoding params
 * first, then call configure2 with the frame size, which picks a codec, creates the input surface
 * and starts the codec. startAsync then begins run, which drains output until end of stream or
 * until the shared stopped flag is set. signalEndOfInput ends the stream, and releaseEncoder stops
 * the thread before freeing the codec and the surface.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public class VideoEncoder extends WorkerThread2 {

	public static String TAG = VideoEncoder.class.getSimpleName();
	/**
	 * Set by configure2 and read by getInputSurface; releaseEncoder releases the surface and drops
	 * the reference.
	 */
	public AtomicReference<Surface> surface;
	public MediaCodec codec;
	public MediaFormat format;
	public EncoderListener listener;

	/* Internal classes */
	public interface EncoderListener {
		void onFrameTime(long frameTime);
		void onFinished(boolean isSuccessful);
	}

	public VideoEncoder(MediaSink sink) {
		super(sink);
		setName("video encode");
		surface = new AtomicReference<>();
		// Starts with only the mime type and the surface color format; size comes from configure2
		// and rates from setEncodingParams.
		format = createFormat();
	}

	@Override
	public void onProgress(long frameIndex, long totalFrames, long frameTime) {}

	@Override
	public boolean configure2(int width, int height) throws Exception {
		super.configure2(width, height);
		// Size goes into the shared format before codec selection so both the selector and
		// codec.configure see it; rates must already be set, as later changes to format do not
		// reach an already configured codec.
		format.setInteger(MediaFormat.KEY_WIDTH, width);
		format.setInteger(MediaFormat.KEY_HEIGHT, height);
		String codeName = VideoCodecSelector.getInstance().getBestCodecName(format);
		if (codeName == null)
			throw new Exception("Unable to find an appropriate codec for " + format.getString(MediaFormat.KEY_MIME));
		Log.d(TAG, "video encoder name: " + codeName );
		Log.d(TAG, "video encoder format: " + format);

		codec = MediaCodec.createByCodecName(codeName);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec needs the input surface to be created after configure and before start.
		surface.set(codec.createInputSurface());
		codec.start();

		return true;
	}

	public final MediaFormat createFormat() {
		MediaFormat mediaFormat = new MediaFormat();
		mediaFormat.setString(MediaFormat.KEY_MIME, "video/avc");
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities
				.COLOR_FormatSurface);
		return mediaFormat;
	}

	public MediaFormat getFormat() {
		return format;
	}

	public Surface getInputSurface() {
		return surface.get();
	}

	public boolean releaseEncoder() throws Exception {
		// Stops the drain thread first so run no longer uses codec while it is being stopped and
		// released.
		stopEncoding();
		if (codec != null) {
			codec.stop();
			codec.release();
			codec = null;
		}
		if (surface != null && surface.get() != null) {
			surface.get().release();
			surface.set(null);
			surface = null;
		}
		return false;
	}

	public void setEncodingParams(int frameRate, int iFramesInterval, int bitRate) {
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFramesInterval);
	}

	public boolean startAsync() throws Exception {
		start();
		return false;
	}

	public boolean stopEncoding() throws Exception {
		// run checks stopped before each dequeue, which waits at most 10 ms, so join blocks only
		// until the current pass finishes.
		stopped = true;
		join();
		return false;
	}

	@Override
	public void run() {
		super.run();
		int trackIndex = -1;
		MediaCodec.BufferInfo bufferInfo;
		while (!stopped) {
			bufferInfo = new MediaCodec.BufferInfo();
			// The timeout is in microseconds: 10000 means at most 10 ms per wait, so stopped is
			// polled regularly.
			int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
			switch (outputBufferIndex) {
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					MediaFormat newFormat = codec.getOutputFormat();
					if (sink != null)
						trackIndex = ((MediaTrackSink)sink).addTrack(newFormat);
					Log.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED format : " + newFormat);
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					break;
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
					break;
				default:
					// Any other negative info code is ignored and the loop polls again.
					if (outputBufferIndex < 0) continue;
					ByteBuffer outputBuffer;
					try {
						outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
						if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
							Log.d(TAG, "video encoder: codec config buffer");
							// Codec config data is not written as a sample; zeroing the size skips
							// the write, but the buffer is still released below.
							bufferInfo.size = 0;
						}
						if (bufferInfo.size != 0) {
							if (sink != null && trackIndex >= 0) {
								((MediaTrackSink)sink).writeSampleData(trackIndex, outputBuffer, bufferInfo);
								if (listener != null)
									listener.onFrameTime(bufferInfo.presentationTimeUs);
							}
						}
						codec.releaseOutputBuffer(outputBufferIndex, false);
						// Marks the buffer as given back, so a later throw does not release it twice.
						outputBufferIndex = -1;
						if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							Log.d(TAG, "video encoder: EOS");
							if (sink != null && trackIndex >= 0) {
								((MediaTrackSink)sink).finishTrack(trackIndex, outputBuffer);
								if (listener != null)
									listener.onFinished(true);
							}
							// Returning skips the onFinished(false) below; the listener hears true
							// here, and only if a track was added.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Releases the buffer only if the throw came before its normal release.
						if (outputBufferIndex >= 0)
							codec.releaseOutputBuffer(outputBufferIndex, false);
					}
					break;
			}
		}
		// Reached only when stopped ended the loop, so the listener hears false for an encode that
		// never reached end of stream.
		if (listener != null)
			listener.onFinished(false);
	}

	@Override
	public void signalEndOfInput() {
		// For surface input this tells the codec that input has ended; the codec then emits a
		// buffer flagged END_OF_STREAM, which run uses to finish the track.
		if (codec != null) codec.signalEndOfInputStream();
	}
}
