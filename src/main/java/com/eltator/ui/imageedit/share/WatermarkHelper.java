/*
 * Saves an edited picture to the album and makes a watermarked copy of it. addWaterMark writes the
 * album file and reports its path. It then either shows the plain picture or calls
 * drawWaterMarkIfNotHave. That method stamps right-aligned text near the bottom right corner of a
 * mutable copy, writes the copy to the cache directory and returns it through the callback. The
 * shared instance holds no fields, so each call works only on its arguments.
 */
package com.eltator.ui.imageedit.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.eltator.album.AlbumScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the result into the album and keeps a second copy with the logo watermark at its
 * bottom right; the eraser switch decides which copy is shown and shared.
 */
public class WatermarkHelper {

    private static final WatermarkHelper sInstance = new WatermarkHelper();

    public static WatermarkHelper getInstance() {
        return sInstance;
    }

    /**
     * addWaterMark's callbacks: the album path once written, the watermarked bitmap with its cache
     * path, or a notice that no mark is drawn. Only onWatermarkDraw must be implemented.
     */
    public interface WarermarkHelperInterface {
        default void onBitmapFinish(String path) {
        }

        void onWatermarkDraw(Bitmap waterMarkBitmap, String warterMarkImg);

        default void onNoWatermarkDraw() {
        }
    }

    /** Saves the result to the album, then draws the watermarked copy unless the eraser is on. */
    public void addWaterMark(boolean eraserChecked, Activity activity, Bitmap bitmap, String originFile, boolean isPng,
                             boolean fromCamera, ImageView watermarkView, ImageView photo, WarermarkHelperInterface callback) {
        // The time suffix gives each save its own album file, even for the same source.
        String key = originFile + System.currentTimeMillis();
        File target = isPng ? AlbumScanner.newPngFile(key, fromCamera) : AlbumScanner.newFile(key, fromCamera);
        // If writing fails, the album scan and onBitmapFinish are skipped, but the watermark step
        // below still runs.
        if (write(bitmap, target, isPng)) {
            AlbumScanner.saveAndStartScanner(activity, target.getAbsolutePath());
            callback.onBitmapFinish(target.getAbsolutePath());
        }
        if (eraserChecked) {
            // With the eraser on, the plain bitmap is shown, the mark view is hidden and no
            // watermarked file is made.
            showAddOrCanlerWaterMarkAnim(activity, false, watermarkView, bitmap, photo);
            callback.onNoWatermarkDraw();
        } else {
            // Passing null as the existing mark path means every call from here draws and writes a
            // new watermarked copy.
            drawWaterMarkIfNotHave(activity, null, bitmap, true, fromCamera, isPng, originFile, watermarkView, photo, callback);
        }
    }

    /** Draws the watermarked copy once (when there is none yet) and shows or hides the mark. */
    public void drawWaterMarkIfNotHave(Activity activity, String warterMarkImg, Bitmap bitmap, boolean isDraw, boolean fromCamera,
                                       boolean isPng, String originFile, ImageView watermarkView, ImageView photo,
                                       WarermarkHelperInterface callback) {
        // A copy is drawn only when marking is requested, no mark path exists yet and there is a
        // bitmap; otherwise only the views are updated.
        if (isDraw && warterMarkImg == null && bitmap != null) {
            // The mark goes on a mutable ARGB copy, because the source may be immutable and must
            // stay unmarked.
            Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(marked);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text size is a twentieth of the width, at least 12 px; a 1080 px wide picture
            // gets 54 px text.
            paint.setTextSize(Math.max(12, marked.getWidth() / 20f));
            paint.setTextAlign(Paint.Align.RIGHT);
            // Right alignment at 97% of the width and height ends the text 3% in from the right
            // edge, with its baseline 3% above the bottom.
            canvas.drawText("Versa", marked.getWidth() * 0.97f, marked.getHeight() * 0.97f, paint);
            File file = new File(activity.getCacheDir(), "watermark_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
            if (write(marked, file, isPng)) {
                callback.onWatermarkDraw(marked, file.getAbsolutePath());
            }
        }
        // Runs whether or not a copy was made, so the views follow isDraw on every call.
        showAddOrCanlerWaterMarkAnim(activity, isDraw, watermarkView, bitmap, photo);
    }

    public void showAddOrCanlerWaterMarkAnim(Activity activity, boolean isAdd, ImageView watermarkView, Bitmap bitmap, ImageView photo) {
        watermarkView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        // The photo view always gets the unmarked bitmap; the mark shows only through
        // watermarkView's visibility.
        photo.setImageBitmap(bitmap);
    }

    /**
     * Creates any missing parent folders first. Returns false on an I/O failure or when compress
     * reports failure. Quality 95 matters only for JPEG, since PNG is lossless.
     */
    private static boolean write(Bitmap bitmap, File file, boolean isPng) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
