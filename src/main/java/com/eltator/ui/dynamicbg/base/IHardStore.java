package com.eltator.ui.dynamicbg.base;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** Where an encoder's output goes (an MP4 file): its track, then its samples, then close. */
public interface IHardStore {

    /** The track of the given format; its index. */
    int addTrack(MediaFormat format);

    void addData(int track, ByteBuffer data, MediaCodec.BufferInfo info);

    void close();
}
