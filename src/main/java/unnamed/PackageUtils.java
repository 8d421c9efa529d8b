/*
 * Answers whether a package is installed by asking the PackageManager for its info, and prepares
 * bitmaps for sharing: decoding a file whole or subsampled, shrinking it to a thumbnail, encoding
 * it as JPEG, and stamping the app icon on it. The methods are independent static helpers that
 * share no state. loadBitmap's result is mutable, which is what drawLogo needs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Installed-app checks and the bitmap work the share helpers need for thumbnails.
 */
public class PackageUtils {

    /**
     * Longest side, in pixels, of a thumbnail made by createThumbnail.
     */
    private static final int THUMB_SIZE = 150;

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra info; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same answer as isInstalled.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A mutable result can be drawn on by drawLogo; decodeFile returns null if the file can't
        // be decoded.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file at a size whose longer side is about maxSize pixels.
     */
    public static Bitmap loadScaledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves the longer side at least maxSize;
        // e.g. 4000 px with maxSize 1000: 4000/2=2000 and 4000/4=1000 both pass, 4000/8=500 stops,
        // so sample is 4 and the result is 1000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createThumbnail(Bitmap bitmap) {
        // Scale that fits the longer side into 150 px; e.g. 600x300 gives 0.25 and a 150x75
        // thumbnail. A bitmap already within the size comes back as the same object.
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max keeps a very thin side from rounding to 0 pixels, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 of 100; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Draws the app's icon into the bottom right corner of a mutable bitmap.
     */
    public static void drawLogo(Context context, Bitmap bitmap) {
        // A Canvas can only draw into a mutable bitmap, so anything else is left untouched.
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        Drawable logo = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // The icon's square is a fifth of the shorter side; e.g. 1000x800 gives 160 px, placed at
        // x 840 to 1000 and y 640 to 800.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5;
        logo.setBounds(new Rect(bitmap.getWidth() - size, bitmap.getHeight() - size, bitmap.getWidth(), bitmap.getHeight()));
        logo.draw(new Canvas(bitmap));
    }
}
