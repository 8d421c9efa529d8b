package com.eltator.ui.imageedit.config;

import androidx.annotation.NonNull;

/**
 * The picture sizes one video decoder handles, from its smallest to its largest (read from the
 * device's codec list as "WxH"). Sizes order by their largest picture, smaller first.
 */
public class VideoDecodeSize implements Comparable<VideoDecodeSize> {
    private final String name;
    private final String type;
    private final int minWidth;
    private final int minHeight;
    private final int maxWidth;
    private final int maxHeight;

    private VideoDecodeSize(String name, String type, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        this.name = name;
        this.type = type;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * min and max are "WxH", for example "64x64" and "1920x1088"; a part that is not a number
     * counts as 0.
     */
    public static VideoDecodeSize generate(String name, String type, String min, String max) {
        int[] minSize = parse(min);
        int[] maxSize = parse(max);
        return new VideoDecodeSize(name, type, minSize[0], minSize[1], maxSize[0], maxSize[1]);
    }

    private static int[] parse(String size) {
        int[] result = new int[2];
        String[] parts = size == null ? new String[0] : size.trim().split("x");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                result[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                result[i] = 0;
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * True when a video of width x height lies within the decoder's sizes, as it is or turned a
     * quarter (a portrait video is decoded like its landscape twin).
     */
    public boolean isFit(int width, int height) {
        return fits(width, height) || fits(height, width);
    }

    private boolean fits(int width, int height) {
        return width >= minWidth && height >= minHeight && width <= maxWidth && height <= maxHeight;
    }

    @Override
    public int compareTo(@NonNull VideoDecodeSize other) {
        return Long.compare((long) maxWidth * maxHeight, (long) other.maxWidth * other.maxHeight);
    }
}
