/*
 * Builds a one-line text report of the H.264 decoders, skipping encoders and the platform's
 * OMX.google. software codecs. For each decoder it gives the name and the supported width and
 * height ranges.
 */
package com.eltator.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import androidx.annotation.Nullable;

public class GetCodecFromApi {

    @Nullable
    public static String getCodecs() {
        int count = MediaCodecList.getCodecCount();
        // Null means the platform listed no codecs at all; an empty string means no codec matched.
        if (count == 0) {
            return null;
        }

        StringBuilder formats = new StringBuilder();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder() || mediaCodecInfo.getName().startsWith("OMX.google."))
                continue;

            MediaCodecInfo.CodecCapabilities codecCapabilities = null;
            try {
                // Throws when the codec does not handle AVC. The capabilities then stay null, and
                // the codec is skipped.
                codecCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != codecCapabilities && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                if (null == videoCapabilities) {
                    continue;
                }

                Range<Integer> widths = videoCapabilities.getSupportedWidths();
                Range<Integer> heights = videoCapabilities.getSupportedHeights();
                // Each entry reads name_X, width_[lo, hi], height_[lo, hi] followed by ---, using
                // Range's bracketed toString.
                formats.append("name_" + mediaCodecInfo.getName() + ", width_" + widths + ", height_" + heights)
                      .append("---");
            }
        }
        return formats.toString();
    }

}
