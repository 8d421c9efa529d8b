/*
 * Writes an encoder's output into an MP4 file through MediaMuxer. MediaMuxer takes tracks only
 * before start and samples only after, so it is started as soon as its one track is added.
 */
package com.eltator.ui.dynamicbg.outputvideo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.eltator.ui.dynamicbg.base.IHardStore;

import java.io.IOException;
import java.nio.ByteBuffer;

/** An encoder's output as an MP4 file (MediaMuxer): the file starts once its track is added. */
public class Mp4HardStore implements IHardStore {

    private final MediaMuxer mMuxer;
    private boolean mStarted;

    public Mp4HardStore(String path) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    public int addTrack(MediaFormat format) {
        int track = mMuxer.addTrack(format);
        // Starting right after the first track leaves room for no other track.
        mMuxer.start();
        mStarted = true;
        return track;
    }

    @Override
    public void addData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        mMuxer.writeSampleData(track, data, info);
    }

    @Override
    public void close() {
        // MediaMuxer.stop throws on a muxer that never started, so a recording with no output
        // format is only released.
        if (mStarted) {
            mMuxer.stop();
        }
        mMuxer.release();
    }
}
