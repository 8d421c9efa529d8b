/*
 * Registers four codecs on the shadow codec list, all with the same size-range string and with no
 * profile levels or color formats, and checks that CodeDetectUtil reports only the hardware AVC
 * decoder. The software AVC decoder, the AVC encoder and the HEVC decoder are all left out, and
 * the fit checks show the sizes that decoder reports.
 */
package com.eltator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eltator.ui.imageedit.config.VideoDecodeSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.List;

/** The decoder probe: the device's hardware AVC decoders with their sizes; software ones, encoders and other types left out. */
@RunWith(RobolectricTestRunner.class)
public class CodeDetectUtilTest {

    /**
     * The size-range key gives every codec the same advertised sizes, and the encoder flag is set
     * both on the capabilities and on the codec itself.
     */
    static void codec(String name, String mime, boolean encoder) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        format.setString("size-range", "64x64-1920x1088");
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(encoder)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(capabilities).build());
    }

    @Test
    public void findsTheHardwareAvcDecoders() {
        codec("OMX.qcom.video.decoder.avc", MediaFormat.MIMETYPE_VIDEO_AVC, false);
        // A second AVC decoder, so the result shows which of the two is kept.
        codec("OMX.google.h264.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false);
        codec("OMX.qcom.video.encoder.avc", MediaFormat.MIMETYPE_VIDEO_AVC, true);
        codec("OMX.qcom.video.decoder.hevc", MediaFormat.MIMETYPE_VIDEO_HEVC, false);

        List<VideoDecodeSize> sizes = CodeDetectUtil.getAvcDecoderSizeByApiAndReport(RuntimeEnvironment.getApplication());
        assertEquals(1, sizes.size());
        assertEquals("OMX.qcom.video.decoder.avc", sizes.get(0).getName());
        // the decoder reports 64x64 to 384x384 (its size range as its levels allow)
        assertTrue(sizes.get(0).isFit(288, 352));
        assertFalse(sizes.get(0).isFit(1280, 720));
    }
}
