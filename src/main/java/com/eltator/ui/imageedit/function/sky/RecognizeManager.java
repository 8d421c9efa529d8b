/*
 * Finds the sky in an image and turns it into a #FF3366 overlay mask with bounds. init, on a
 * background thread, loads a licence, copies the model assets into internal storage and
 * initializes SkyRecognizer and SceneDetector, so recognition only works once that thread has
 * finished. recognizer runs the sky model, paints the fill colour through the sky map's alpha and
 * rejects results with too little sky. afterRecognize then erases the edit record's stable
 * characters from that mask and measures its bounding rect through a GPU copy, an OpenCV Mat and a
 * native bound fetcher.
 */
package com.eltator.ui.imageedit.function.sky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.util.BoundFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import unnamed.SkyRecognizer;
import unnamed.LicenseHolder;
import unnamed.FilterRenderer;
import unnamed.PixelBuffer;
import unnamed.ModelConfig;
import unnamed.SceneDetector;

public class RecognizeManager {

    public static final float MIN_RECO_ALPHA = 0.05f;
    /**
     * Used as a fraction of 255: a downscaled pixel counts as sky when its alpha is at least
     * 127.5, that is 128 or more.
     */
    public static final float MIN_HAS_SKY_ALPHA = 0.5f;

    /**
     * Result of afterRecognize: the sky overlay bitmap and the padded rect around its remaining
     * pixels.
     */
    public static class MaskInfo {
        public Bitmap maskBitmap;
        public Rect maskRect;

        public MaskInfo() {
        }

        public MaskInfo(Bitmap groupedMaskBitmap, Rect groupedMaskRect) {
            this.maskBitmap = groupedMaskBitmap;
            this.maskRect = groupedMaskRect;
        }
    }

    private static RecognizeManager _instance;

    public void init(Context context) {
        try {
            // Model loading runs off the calling thread. Failures inside it are only printed; the
            // outer catch covers only creating and starting the thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        InputStream licFile = context.getAssets().open("VERSA_2021_12_20.licence");
                        LicenseHolder.load(licFile);
                        String modelPath = context.getFilesDir().getAbsolutePath() + "/model/PIC_SKY_RECOGNIZE_universal.versa";
                        String modelPathScene = context.getFilesDir().getAbsolutePath() + "/model/PIC_SCENE_RECOGNIZE_universal.versa";
                        // The model files are copied out of assets before the ModelConfigs are
                        // built from the copied paths.
                        copyAssetsDir2Phone(context, "model");
                        ModelConfig modelConfig = new ModelConfig(modelPath);
                        SkyRecognizer.getInstance().init(context, modelConfig);

                        modelConfig = new ModelConfig(modelPathScene);
                        SceneDetector.getInstance().init(context, modelConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } catch (Exception e) {
            StatisticWrapper.report(context, "ERROR_SKY_LIB");
            e.printStackTrace();
        }
    }

    public void uninit() {
    }

    public static RecognizeManager getInstance() {
        // Lazily created once; the class lock keeps two first callers from both creating an
        // instance.
        if (_instance == null) {
            synchronized (RecognizeManager.class) {
                if (_instance == null) {
                    _instance = new RecognizeManager();
                }
            }
        }
        return _instance;
    }

    public static Bitmap recognizer(@NonNull Paint paint, Bitmap bitmap) {
        Bitmap sky = null;
        try {
            // Any exception from the model is treated like no result and yields null.
            sky = SkyRecognizer.getInstance().recognize(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sky == null) {
            return null;
        }

        Bitmap bgSky = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF3366"));
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas(bgSky);
        RectF oval1 = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fills the whole canvas with the fill colour first.
        canvas.drawRect(oval1, paint);

        // DST_IN keeps the fill only where the sky map has alpha, so the overlay's alpha follows
        // the sky map, which is stretched to the image's size. The caller's paint keeps this
        // xfermode after return.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        RectF oval2 = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(sky, null, oval2, paint);
        // The sky map is recycled here, so callers never receive it.
        sky.recycle();
        if (hasSky(bgSky)) {
            return bgSky;
        } else {
            return null;
        }
    }

    /**
     * 缩小到约 10000 像素后统计不透明像素占比，超过 8% 视为有天空
     */
    private static boolean hasSky(Bitmap bgSky) {
        // Downscales to about MAX_AREA pixels so counting is cheap; smaller bitmaps are scaled up
        // instead.
        int MAX_AREA = 10000, sw, sh, skySquare, skyCount = 0;
        {
            // The area ratio is square-rooted to get a per-side factor: 4000x3000 gives about
            // 0.0289, so 115x86 and a skySquare of 9890.
            float scale = 1.0f * MAX_AREA / (bgSky.getWidth() * bgSky.getHeight());
            scale = (float) Math.sqrt(scale);
            sw = (int) (bgSky.getWidth() * scale);
            sh = (int) (bgSky.getHeight() * scale);
            Rect scaleRect = new Rect(0, 0, sw, sh);
            Bitmap bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bgSky, null, scaleRect, null);
            skySquare = sw * sh;
            int[] pixels = new int[skySquare];
            bitmap.getPixels(pixels, 0, sw, 0, 0, sw, sh);
            for (int i = 0; i < sw; i++) {
                for (int j = 0; j < sh; j++) {
                    int a = Color.alpha(pixels[j * sw + i]);
                    if (a >= 255 * MIN_HAS_SKY_ALPHA) {
                        skyCount++;
                    }
                }
            }
        }

        // The integer percent truncates, so the test needs at least 9 percent: with 9890 pixels,
        // 891 counted gives 9 and passes, while 890 gives 8 and fails.
        return skyCount * 100 / skySquare > 8;
    }

    public static MaskInfo recognizer(Bitmap bitmap, ImageEditRecord record) {
        Paint paint = new Paint();
        Bitmap bgSky = recognizer(paint, bitmap);
        if (bgSky == null) {
            return null;
        }
        return afterRecognize(bgSky, record);
    }

    public static MaskInfo afterRecognize(@NonNull Bitmap bgSky, ImageEditRecord record) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF3366"));
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Only stable characters are cut out; each mask is placed with that character's own
        // matrix.
        for (ImageEditRecord.Character character : record.getCharacters()) {
            if (!character.isStable()) {
                continue;
            }
            // DST_OUT erases the overlay wherever the character mask is opaque, changing bgSky in
            // place.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Canvas canvas = new Canvas(bgSky);
            canvas.drawBitmap(character.getMaskBitmap(), character.getMaskMatrix(), paint);
        }

        // The overlay goes through a pass-through filter render first. That copy, not bgSky, is
        // converted to a Mat for the native bound fetch and is freed right after.
        Bitmap a2rBmp = createA2RBitmap(bgSky);
        Rect rect = new Rect();
        Mat mat = new Mat();
        Utils.bitmapToMat(a2rBmp, mat);
        (new BoundFetcher()).nativeBoundGet(mat.nativeObj, rect);
        mat.release();
        a2rBmp.recycle();

        // Pads the bounds by one pixel on each side, clamped to the bitmap: 10,20,300,200 on a
        // 400x300 bitmap becomes 9,19,301,201.
        rect.left = Math.max(0, rect.left - 1);
        rect.top = Math.max(0, rect.top - 1);
        rect.right = Math.min(bgSky.getWidth(), rect.right + 1);
        rect.bottom = Math.min(bgSky.getHeight(), rect.bottom + 1);

        return new MaskInfo(bgSky, rect);
    }


    public static void copyAssetsDir2Phone(Context context, String path) {
        try {
            String[] list = context.getAssets().list(path);
            // A non-empty listing is a directory: it is created under the files dir and each entry
            // is copied recursively. An empty listing is taken as a file, so an empty asset
            // directory fails at open and is caught.
            if (list.length > 0) {
                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + path);
                file.mkdirs();
                for (String fileName : list) {
                    String oldPath = path + File.separator + fileName;
                    copyAssetsDir2Phone(context, oldPath);
                    Log.e("oldPath", oldPath.substring(0, oldPath.lastIndexOf(File.separator)));
                }
            } else {
                InputStream is = context.getAssets().open(path);
                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + path);
                Log.i("copyAssets2Phone", "file:" + file);
                // Any existing copy is deleted first, so the asset is written afresh.
                if (file.exists()) {
                    file.delete();
                }
                if (!file.exists() || file.length() == 0) {
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetsFile2Phone(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + path);
            // Unlike the directory copy, an existing non-empty file is kept. The parent directory
            // must already exist for the stream to open.
            if (!file.exists() || file.length() == 0) {
                FileOutputStream fos = new FileOutputStream(file);
                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the mask through a plain GPUImageFilter into an offscreen pixel buffer of the same
     * size and returns the read-back bitmap. The renderer, filter and buffer are released before
     * returning.
     */
    private static Bitmap createA2RBitmap(Bitmap mask) {
        GPUImageFilter filter = new GPUImageFilter();
        FilterRenderer renderer = new FilterRenderer(filter, null);
        renderer.setRotation(Rotation.NORMAL);

        PixelBuffer target = new PixelBuffer(mask.getWidth(), mask.getHeight());
        target.setRenderer(renderer);

        renderer.setImage(mask, false);
        Bitmap output = target.getBitmap();
        renderer.release();
        filter.destroy();
        target.release();

        return output;
    }
}
