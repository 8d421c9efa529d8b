/*
 * Builds a share poster as a JPEG in the app's cache directory. generate loads the work's picture
 * and the author's avatar on a background executor, calls make, and posts either the file or the
 * failure back to the UI executor. make scales the picture to a fixed 750 px width and adds a 220
 * px white footer below it. The footer holds a round avatar, the name and a QR code, each
 * vertically centred on the footer. qrCodeUrl builds the link that can be encoded into that QR
 * code.
 */
package com.eltator.ui.imageedit.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * The poster a work is shared to WeChat Moments as (Moments takes a picture, not a link): the
 * work's picture, and under it the author's avatar and name beside a QR code of the work's page.
 * It is made off the main thread; the listener hears on the main thread.
 */
public class TimelinePosterGenerator {
    /**
     * The width of the poster in pixels; the picture is scaled to this width and footer positions
     * are measured from it.
     */
    private static final int POSTER_WIDTH = 750;
    /**
     * The footer's height in pixels, added below the scaled picture.
     */
    private static final int FOOTER_HEIGHT = 220;
    /**
     * The QR code's side length in pixels, encoded at exactly this size.
     */
    private static final int QR_SIZE = 180;
    /**
     * The avatar's diameter in pixels.
     */
    private static final int HEAD_SIZE = 96;

    /** The web page of a work, which the QR code opens. */
    public String qrCodeUrl(String workId) {
        return OpenApi.getWapRouter() + "works?worksId=" + workId;
    }

    public void generate(Context context, String qrCodeUrl, String bgPath, String userName, String userHeadUrl,
                         OnPosterGenerateListener listener) {
        // Only the application context is captured, so the background task holds no activity.
        Context appContext = context.getApplicationContext();
        VersaExecutor.background().execute(() -> {
            try {
                // The avatar is loaded only when its URL is non-empty; a null head makes make skip
                // the circle. Any exception from loading, drawing or writing ends in
                // onPosterGenerateError.
                File poster = make(appContext, qrCodeUrl, load(appContext, bgPath),
                        TextUtils.isEmpty(userHeadUrl) ? null : load(appContext, userHeadUrl), userName);
                VersaExecutor.uiThread().execute(() -> listener.onPosterGenerateSuccess(poster));
            } catch (Exception e) {
                e.printStackTrace();
                VersaExecutor.uiThread().execute(listener::onPosterGenerateError);
            }
        });
    }

    /** A picture from a local file, or else downloaded. */
    private static Bitmap load(Context context, String path) throws Exception {
        // A path naming an existing file is decoded directly; anything else, null included, goes
        // to the image loader.
        if (path != null && new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return ImageLoader.getInstance(context).getBitmap(path);
    }

    static File make(Context context, String qrCodeUrl, Bitmap picture, Bitmap head, String userName) throws Exception {
        // Multiplying before dividing keeps integer precision: a 1080x1920 picture gives
        // 1920*750/1080 = 1333 px, so the poster is 750x1553.
        int pictureHeight = picture.getHeight() * POSTER_WIDTH / picture.getWidth();
        Bitmap poster = Bitmap.createBitmap(POSTER_WIDTH, pictureHeight + FOOTER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The picture is stretched into the full-width rect; its height was derived from its
        // aspect ratio, so it keeps its proportions up to rounding.
        canvas.drawBitmap(picture, null, new RectF(0, 0, POSTER_WIDTH, pictureHeight), paint);

        // The footer's vertical centre. The avatar, the name's baseline and the QR code are all
        // placed from it; with pictureHeight 1333 it is 1443.
        int footerCentre = pictureHeight + FOOTER_HEIGHT / 2;
        if (head != null) {
            Matrix matrix = new Matrix();
            // Maps the whole avatar onto a 96 px square 32 px from the left edge. FILL stretches a
            // non-square avatar, and drawing a circle with this shader crops it round.
            matrix.setRectToRect(new RectF(0, 0, head.getWidth(), head.getHeight()),
                    new RectF(32, footerCentre - HEAD_SIZE / 2f, 32 + HEAD_SIZE, footerCentre + HEAD_SIZE / 2f), Matrix.ScaleToFit.FILL);
            BitmapShader shader = new BitmapShader(head, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headPaint.setShader(shader);
            canvas.drawCircle(32 + HEAD_SIZE / 2f, footerCentre, HEAD_SIZE / 2f, headPaint);
        }
        if (!TextUtils.isEmpty(userName)) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(34);
            // The name starts 24 px right of the avatar slot, at x = 152, even when there is no
            // avatar. Its baseline sits 12 px below the footer centre so that 34 px text appears
            // centred.
            canvas.drawText(userName, 32 + HEAD_SIZE + 24, footerCentre + 12, paint);
        }
        // The QR code goes at x = 750 - 180 - 32 = 538, with its top half its size above the
        // footer centre.
        canvas.drawBitmap(qrCode(qrCodeUrl, QR_SIZE), POSTER_WIDTH - QR_SIZE - 32, footerCentre - QR_SIZE / 2f, null);

        // The timestamp in the name makes each poster a new file instead of overwriting an earlier
        // one.
        File file = new File(context.getCacheDir(), "poster_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Turns the encoded module matrix into black-on-white pixels exactly size by size. The MARGIN
     * hint of 1 keeps the quiet zone to one module.
     */
    static Bitmap qrCode(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.MARGIN, 1));
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
