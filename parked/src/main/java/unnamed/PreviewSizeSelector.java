/*
 * Chooses which of a content source's image sizes suits the item's screen. Each candidate is
 * scaled to fit the screen in dip, keeping its aspect ratio, and candidates that come out too
 * small are skipped. Of the rest, the one with the largest fitted area is kept, and equal areas
 * are settled by comparing pixel-per-dip ratios against the display density.
 */
package unnamed;

import android.graphics.Point;

import androidx.annotation.Nullable;

import java.util.List;

public final class PreviewSizeSelector {

    // Picks the size with the largest on-screen area that still covers more than half the screen
    @Nullable
    public static ImageSize selectBestSize(ContentSource source, ImageItemBase item) {
        double heightDip;
        double widthDip;
        ImageSize best_size_button = null;
        SizeConfig best_size = source.getSizeConfig();
        Point pt = item.screen.size;
        List<ImageSize> temp = best_size.getSizes();
        DisplayInfo dtm = DisplayInfo.getInstance();
        float device_density = dtm.density;
        // Converts the screen's pixel size to dip by dividing by the display density.
        double deviceHeightDip = pt.y / device_density;
        double deviceWidthDip = pt.x / device_density;

        double imageRatioDevice = deviceWidthDip / deviceHeightDip;
        double deviceScreenSize = deviceHeightDip * deviceWidthDip;
        double maxSurface = -1;
        double imageRatio = 0;
        for (ImageSize ap : temp) {

            double imageRatioCompare = ap.width / (double) ap.height;
            // When the screen is relatively wider than the image, the image fits to the screen
            // height; otherwise it fits to the width. On a 360×640 dip screen, a 1080×1920 image
            // has the same ratio (0.5625), so it takes the else branch and fits to 360×640.
            if (imageRatioDevice > imageRatioCompare) {
                heightDip = deviceHeightDip;
                widthDip = deviceHeightDip / (double) ap.height * (double) ap.width;
            } else {
                widthDip = deviceWidthDip;
                heightDip = deviceWidthDip / (double) ap.width * (double) ap.height;
            }

            // Compares raw pixel sizes with the fitted dip sizes. A 100 px height against a fitted
            // 640 dip is below 211.2, so that size is rejected.
            boolean flag_h = (double) ap.height < 0.33 * heightDip;
            boolean flag_w = (double) ap.width < 0.33 * widthDip;
            double compare = widthDip * heightDip;
            boolean flag_surface = compare <= deviceScreenSize * 0.5;
            if (!flag_h && !flag_w && !flag_surface) {
                // Pixels per fitted dip; in the 1920 px over 640 dip example this is 3.
                double newRatio = (double) ap.height / heightDip;
                if (compare > maxSurface) {
                    best_size_button = ap;
                    maxSurface = compare;
                    imageRatio = newRatio;
                } else if (compare == maxSurface) {
                    float density = DisplayInfo.getInstance().density;
                    boolean maxRatio = newRatio > imageRatio;
                    if (maxRatio && imageRatio < density) {
                        best_size_button = ap;
                        imageRatio = newRatio;
                    } else if (imageRatio > (double) density && newRatio < imageRatio && newRatio > (double) density) {
                        best_size_button = ap;
                        imageRatio = newRatio;
                    }
                }
            }
        }
        // Null when the list is empty or no candidate passes all three size checks.
        return best_size_button;
    }
}
