/*
 * Picks an H.264 (video/avc) encoder and the largest frame size it accepts, and finds a decoder
 * name for a given format. At construction scanCodecs splits the device's AVC encoders into
 * hardware and software lists by name, and getInstance shares one instance. getBestCodecName tries
 * the hardware list and then the software list through selectCodecFromList. For each codec,
 * computeSupportedDimension aligns the size, picks a profile and level with findProfileLevel and
 * getRequiredLevel, caps the area with getMaxMacroblocks and narrows it with
 * findClosestSupportedSize. These steps write width, height, profile, level and possibly bitrate
 * mode into the caller's MediaFormat, so the format changes even when no codec is chosen.
 * getMaxSupportedRect runs the same sizing without choosing, and findCodecName does its own fresh
 * scan for decoders.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCodecSelector {
    /**
     * Filled only by scanCodecs with AVC encoders whose names contain neither "google" nor "h264",
     * in MediaCodecList order.
     */
    public ArrayList<MediaCodecInfo> hardwareCodecs;
    /**
     * AVC encoders whose names contain "google" or "h264"; getBestCodecName tries them only after
     * every hardware codec fails.
     */
    public ArrayList<MediaCodecInfo> softwareCodecs;

    public static final String TAG = "xh";

    public VideoCodecSelector() {
        scanCodecs();
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the codec scan runs
     * a single time and later callers share its lists.
     */
    public static class SingletonHolder {
        public static VideoCodecSelector instance =
                new VideoCodecSelector();

        public static VideoCodecSelector get() {
            return instance;
        }
    }

    public static VideoCodecSelector getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Rounds up to the next multiple: alignUp(1080, 16) gives 1088 and alignUp(1088, 16) stays
     * 1088; an alignment of 0 throws ArithmeticException.
     */
    public final int alignUp(int value, int alignment) {
        if (value % alignment != 0) {
            return (value / alignment + 1) * alignment;
        }

        return value;
    }

    /**
     * Mutable width and height pair; computeSupportedDimension edits the instance returned by
     * findClosestSupportedSize in place.
     */
    public static class Dimension {
        public int width;
        public int height;
        public Dimension(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        public String toString() {
            return "Dimension: " + width + "*" + height;
        }
    }

    /**
     * Binary search on aligned midpoints between a lower and an upper bound, where a 0x0 lower
     * bound means no supported size is known yet. It returns bigger once that is supported, or the
     * lower bound once the aligned midpoint lands on either end. Example with alignment 16: 0x0
     * and 1920x1088 give middle 960x544; if that is supported and 1920x1088 is not, the next call
     * uses 960x544 and 1920x1088, whose middle is 1440x816.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Dimension findClosestSupportedSize(MediaCodecInfo.VideoCapabilities capabilities, Dimension smaller, Dimension bigger) {
        int widthAlign = capabilities.getWidthAlignment();
        int heightAlign = capabilities.getHeightAlignment();

        boolean smallerEmpty = smaller.height == 0 && smaller.width == 0;
        // A lower bound is usable if it is the 0x0 start or a size the codec supports; a bound
        // with just one zero side is not usable.
        boolean smallerUsable = smallerEmpty || (smaller.height != 0 && smaller.width != 0 && capabilities.isSizeSupported(smaller.width, smaller.height));

        Dimension middleSize = new Dimension(alignUp((smaller.width + bigger.width)/2, widthAlign),
                alignUp((smaller.height + bigger.height)/2, heightAlign));

        boolean middleSupported = capabilities.isSizeSupported(middleSize.width, middleSize.height);
        boolean biggerSupported = capabilities.isSizeSupported(bigger.width, bigger.height);

        if (smallerUsable) {
            if (middleSupported) {
                if (biggerSupported) {
                    return bigger;
                } else {
                    if (smaller.width == middleSize.width && smaller.height == middleSize.height) {
                        return smaller;
                    } else {
                        return findClosestSupportedSize(capabilities, middleSize, bigger);
                    }
                }
            } else {
                // Here the upper bound is supported but the midpoint below it is not; the search
                // has no rule for this case and returns null.
                if (biggerSupported) {
                    Log.e(TAG, "this situation will never happened!!!!");
                    return null;
                } else {
                    if (bigger.width == middleSize.width && bigger.height == middleSize.height) {
                        return smaller;
                    } else {
                        return findClosestSupportedSize(capabilities, smaller, middleSize);
                    }
                }
            }
        } else {
            // When the lower bound is unusable, the search moves toward whichever end is
            // supported, and returns middleSize directly when only the midpoint fits.
            if (middleSupported) {
                if (biggerSupported) {
                    if (bigger.width == middleSize.width && bigger.height == middleSize.height) {
                        return bigger;
                    } else {
                        return findClosestSupportedSize(capabilities, smaller, middleSize);
                    }
                } else {
                    return middleSize;
                }
            } else {
                if (biggerSupported) {
                    if (smaller.width == middleSize.width && smaller.height == middleSize.height) {
                        return bigger;
                    } else {
                        return findClosestSupportedSize(capabilities, middleSize, bigger);
                    }
                } else {
                    Log.e(TAG, "this situation will never happened!!!!");
                    return null;
                }
            }
        }
    }

    /**
     * Maps an AVC level to its per-frame macroblock limit. A null argument or any level not listed
     * gives 0, which makes computeSupportedDimension reject the codec.
     */
    public final int getMaxMacroblocks(MediaCodecInfo.CodecProfileLevel profileLevel) {
        if (profileLevel == null)
            return 0;

        switch (profileLevel.level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                return 99;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 99;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                return 396;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                return 396;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                return 396;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 396;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 792;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                return 1620;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 1620;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 3600;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 5120;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                return 8192;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 8192;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return  8704;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 22080;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                return 36864;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                return 65536;
        }
        return 0;
    }

    public final long getRequiredLevel(Dimension dimension, int frameRate) {
        // findProfileLevel passes 65536 when the format has no frame rate. The result is
        // AVCLevel1, so every advertised level passes the level filter.
        if (frameRate == 65536)
            return MediaCodecInfo.CodecProfileLevel.AVCLevel1;

        // Macroblocks per second: blocks per frame, with partial 16-pixel blocks rounded up, times
        // the frame rate. Example: 1280x720 at 30 fps is 80 * 45 * 30 = 108000, which is not below
        // 108000, so AVCLevel32 is returned; 1920x1088 at 30 fps is 244800, giving AVCLevel4.
        int numMb = (int)Math.ceil(dimension.width / 16.0f) * (int)Math.ceil(dimension.height / 16.0f) * frameRate;

        // Each branch returns the lowest level whose threshold exceeds numMb; 983040 or more gets
        // AVCLevel52, and anything under 1485 falls through to AVCLevel1.
        if (numMb >= 1485) {
            if (numMb < 3000) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel11;
            } else if (numMb < 6000) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel12;
            } else if (numMb < 11880) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel2;
            } else if (numMb < 19800) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel21;
            } else if (numMb < 20250) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel22;
            } else if (numMb < 40500) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel3;
            } else if (numMb < 108000) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel31;
            } else if (numMb < 216000) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel32;
            } else if (numMb < 245760) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel4;
            } else if (numMb < 522240) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel42;
            } else if (numMb < 589824) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel5;
            } else if (numMb < 983040) {
                return MediaCodecInfo.CodecProfileLevel.AVCLevel51;
            }
            return MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        }
        return MediaCodecInfo.CodecProfileLevel.AVCLevel1;
    }


    /**
     * Derives the largest size this codec can encode for the requested size while keeping the
     * aspect ratio. Returns null when no profile level qualifies or its macroblock limit is
     * unknown. Writes the aligned size, profile and level into format as it goes.
     */
    public final Dimension computeSupportedDimension(MediaCodecInfo.CodecCapabilities capabilities, MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);


        // Before Lollipop the codec's alignment cannot be queried, so 16 is assumed.
        int widthAlignment = 16;
        int heightAlignment = 16;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            widthAlignment = capabilities.getVideoCapabilities().getWidthAlignment();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            heightAlignment = capabilities.getVideoCapabilities().getHeightAlignment();
        }
        int alignedWidth = alignUp(width, widthAlignment);
        int alignedHeight = alignUp(height, heightAlignment);
        // findProfileLevel reads the size back from format, so the aligned values must be stored
        // first.
        format.setInteger(MediaFormat.KEY_WIDTH, alignedWidth);
        format.setInteger(MediaFormat.KEY_HEIGHT, alignedHeight);

        MediaCodecInfo.CodecProfileLevel profileLevel = findProfileLevel(capabilities, format);
        if (profileLevel == null)
            return null;
        format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile);
        format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level);

        int maxMacroblocks = getMaxMacroblocks(profileLevel);

        if (maxMacroblocks == 0) {
            return null;
        }

        // Macroblock count of the requested (unaligned) size
        int macroblocks = (int)Math.ceil(width / 16.0f) * (int)Math.ceil(height / 16.0f);

        double ratio;
        if (macroblocks > maxMacroblocks) {
            // Takes the square root so that the area, not each side, drops to the limit. Example:
            // 3840x2160 is 32400 macroblocks, and AVCLevel4's 8192 gives a ratio of about 0.503,
            // so the sides become 1930 and 1086, aligned to 1936x1088.
            ratio = Math.sqrt(maxMacroblocks / (double)macroblocks);
        } else {
            ratio = 1.0;
        }
        alignedWidth = alignUp((int)(alignedWidth * ratio), widthAlignment);
        alignedHeight = alignUp((int)(alignedHeight * ratio), heightAlignment);

        Dimension result = new Dimension(alignedWidth, alignedHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Searches from 0x0 up to the scaled size for the largest size the codec reports as
            // supported.
            result = findClosestSupportedSize(capabilities.getVideoCapabilities(), new Dimension(0, 0), new Dimension(alignedWidth, alignedHeight));
        }

        if (result == null)
            return null;

        // Aspect ratio of the requested size
        double ratio2 = (width * 1.0 / height);

        // Height is rebuilt from the width and the requested aspect ratio. Then width steps down
        // one alignment unit at a time, with height following, until the codec accepts the pair.
        result.height = alignUp((int)(result.width / ratio2), heightAlignment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            while (!capabilities.getVideoCapabilities().isSizeSupported(result.width, result.height)) {
                result.width -= widthAlignment;
                result.height = alignUp((int)(result.width / ratio2), heightAlignment);
            }
        }

        return result;
    }

    /**
     * Returns the first codec in list order that yields a size and accepts the format at that
     * size. format is updated for each codec tried, so a rejected codec leaves its reduced size,
     * profile and level for the next one.
     */
    public final MediaCodecInfo selectCodecFromList(ArrayList<MediaCodecInfo> codecList, MediaFormat format) {
        for (MediaCodecInfo codec : codecList) {

            MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

            Dimension dimension = computeSupportedDimension(capabilities, format);
            if (dimension == null)
                continue;

            format.setInteger(MediaFormat.KEY_WIDTH, dimension.width);
            format.setInteger(MediaFormat.KEY_HEIGHT, dimension.height);
            capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // If isFormatSupported throws ClassCastException, only the supported width and
                    // height ranges are checked instead; a codec with no video capabilities is
                    // skipped.
                    if (!capabilities.isFormatSupported(format)) {
                        continue;
                    }
                } catch (ClassCastException e) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (videoCapabilities == null)
                        continue;

                    Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                    Range<Integer> heightRange = videoCapabilities.getSupportedHeights();

                    if (!widthRange.contains(dimension.width) || !heightRange.contains(dimension.height)) {
                        continue;
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaCodecInfo.EncoderCapabilities encoderCapabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getEncoderCapabilities();
                // VBR is requested only when the encoder advertises it; otherwise the format's
                // bitrate mode is left as it was.
                if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                }
            }
            return codec;
        }
        return null;
    }

    /**
     * Keeps profiles whose constant is at most AVCProfileHigh10, which excludes High422, High444
     * and the constrained profiles, and levels at or above the required one. AVC level constants
     * grow with the level, so comparing values orders them. Among the survivors it keeps the
     * highest profile and, within it, the highest level, which has the largest macroblock limit.
     * Returns null if none qualify.
     */
    public final MediaCodecInfo.CodecProfileLevel findProfileLevel(MediaCodecInfo.CodecCapabilities capabilities, MediaFormat format) {
        Dimension dimension = new Dimension(
                format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT));
        int rate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 65536;
        long requiredLevel = getRequiredLevel(dimension, rate);

        MediaCodecInfo.CodecProfileLevel bestProfileLevel = null;
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;

        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            if (profileLevel.profile <= MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10 && profileLevel.level >= requiredLevel) {
                if (bestProfileLevel == null || bestProfileLevel.profile < profileLevel.profile ||
                        (bestProfileLevel.profile == profileLevel.profile && bestProfileLevel.level < profileLevel.level)) {
                    bestProfileLevel = profileLevel;
                }
            }
        }
        return bestProfileLevel;
    }

    /**
     * Rebuilds both lists from scratch and keeps only encoders that list video/avc; a name
     * containing "google" or "h264" marks a software codec.
     */
    public final void scanCodecs() {
        hardwareCodecs = new ArrayList<>();
        softwareCodecs = new ArrayList<>();

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder())
                continue;

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    if (codecInfo.getName().contains("google") || codecInfo.getName().contains("h264")) {
                        softwareCodecs.add(codecInfo);
                    } else {
                        hardwareCodecs.add(codecInfo);
                    }
                }
            }
            if (!softwareCodecs.contains(codecInfo)) {
                hardwareCodecs.contains(codecInfo);
            }
        }
    }

    public Rect getMaxSupportedRect(int width, int height) {
        // The format has no frame rate, so the level filter admits every level. One format object
        // is reused, so each codec starts from the size and level written for the previous one.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        Map<MediaCodecInfo, Dimension> hardwareResults = new HashMap<>();

        for (MediaCodecInfo codec : hardwareCodecs) {
            MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

            Dimension dimension = computeSupportedDimension(capabilities, format);
            if (dimension == null)
                continue;
            hardwareResults.put(codec, dimension);
        }
        Dimension maxDimension = new Dimension(0, 0);

        // Software encoders are sized only when no hardware encoder produced a result.
        if (hardwareResults.size() == 0) {
            Map<MediaCodecInfo, Dimension> softwareResults = new HashMap<>();
            for (MediaCodecInfo codec : softwareCodecs) {
                MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                Dimension dimension = computeSupportedDimension(capabilities, format);
                if (dimension == null)
                    continue;

                softwareResults.put(codec, dimension);
            }

            if (softwareResults.size() != 0) {
                for (Map.Entry<MediaCodecInfo, Dimension> result : softwareResults.entrySet()) {
                    Dimension dimension = result.getValue();
                    MediaCodecInfo codecInfo = result.getKey();
                    Log.d(TAG, "Software codec = " + codecInfo.getName() + ", dimension = " + dimension.toString());

                    // The widest result wins; between equal widths the one met first in HashMap
                    // order is kept, and that order is unspecified.
                    if (dimension.width > maxDimension.width) {
                        maxDimension = dimension;
                    }
                }
            }
        } else {
            for (Map.Entry<MediaCodecInfo, Dimension> result : hardwareResults.entrySet()) {
                Dimension dimension = result.getValue();
                MediaCodecInfo codecInfo = result.getKey();
                Log.d(TAG, "Hardware codec = " + codecInfo.getName() + ", dimension = " + dimension.toString());

                if (dimension.width > maxDimension.width) {
                    maxDimension = dimension;
                }
            }
        }

        // With no result at all the rect stays 0x0.
        Rect retRect = new Rect();

        retRect.left = 0;
        retRect.right = maxDimension.width;
        retRect.top = 0;
        retRect.bottom = maxDimension.height;
        return retRect;
    }

    /**
     * Looks for a decoder, not an encoder, for the format's MIME type. It scans MediaCodecList
     * afresh instead of using the cached encoder lists, and its local lists shadow the fields.
     */
    public String findCodecName(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        ArrayList<MediaCodecInfo> hardwareCodecs = new ArrayList<>();
        ArrayList<MediaCodecInfo> softwareCodecs = new ArrayList<>();

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder())
                continue;

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mime)) {
                    // Before Lollipop every decoder listing the type is accepted without a
                    // capability check; the continue statements here skip to the codec's next
                    // listed type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                        try {
                            if (!codecCapabilities.isFormatSupported(format))
                                continue;
                        } catch (ClassCastException e) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                            if (videoCapabilities == null)
                                continue;

                            Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                            Range<Integer> heightRange = videoCapabilities.getSupportedHeights();

                            if (!widthRange.contains(format.getInteger(MediaFormat.KEY_WIDTH)) || !heightRange.contains(format.getInteger(MediaFormat.KEY_HEIGHT)))
                                continue;
                        }
                    }

                    if (codecInfo.getName().contains("google") || codecInfo.getName().contains("h264")) {
                        softwareCodecs.add(codecInfo);
                    } else {
                        hardwareCodecs.add(codecInfo);
                    }
                }
            }
            if (!softwareCodecs.contains(codecInfo)) {
                hardwareCodecs.contains(codecInfo);
            }
        }

        MediaCodecInfo selectedCodec = null;

        // Hardware decoders win, and within a group the first in MediaCodecList order is chosen.
        // When none match, device details are logged and null is returned.
        if (hardwareCodecs.size() > 0 ) {
            selectedCodec = hardwareCodecs.get(0);
        } else if (softwareCodecs.size() > 0) {
            selectedCodec = softwareCodecs.get(0);
        } else {
            Log.e(TAG, "Device does not support format: " + format.toString() + "\nDevice info:" + DeviceDump.getDeviceInfo());
        }

        return selectedCodec == null ? null : selectedCodec.getName();
    }


    /**
     * Software encoders are tried only if no hardware encoder accepts the format. A non-null
     * result leaves the chosen size, profile, level and possibly VBR mode in format.
     */
    public String getBestCodecName(MediaFormat format) {
        MediaCodecInfo codec = selectCodecFromList(hardwareCodecs, format);
        if (codec == null) {
            codec = selectCodecFromList(softwareCodecs, format);
        }

        if (codec == null) {
            Log.e(TAG, "This devices does not support the format: " + format.toString() + ".\nDevice info:" + DeviceDump.getDeviceInfo());
        }

        return codec == null ? null : codec.getName();
    }
}
