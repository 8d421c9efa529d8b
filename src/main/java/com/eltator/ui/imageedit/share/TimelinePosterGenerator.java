package com.eltator.ui.imageedit.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The poster shared to WeChat Moments for a work: the work's picture, the author's avatar and
 * name, and a QR code that opens the work's page. Built in the background; the listener hears on
 * the main thread.
 */
public class TimelinePosterGenerator {

    private static final String WORK_PAGE = "https://m.app.example/works/";
    private static final int WIDTH = 720;
    private static final int PICTURE_HEIGHT = 960;
    private static final int FOOTER = 220;

    public String qrCodeUrl(String workId) {
        return WORK_PAGE + workId;
    }

    /**
     * @param background a local path or an address of the work's picture
     * @param headUrl    the author's avatar, null or empty for none
     */
    public void generate(Context context, String qrCodeUrl, String background, String userName, String headUrl,
                         OnPosterGenerateListener listener) {
        Context app = context.getApplicationContext();
        VersaExecutor.background().execute(() -> {
            File poster;
            try {
                poster = draw(app, qrCodeUrl, background, userName, headUrl);
            } catch (Exception e) {
                VersaExecutor.uiThread().execute(listener::onPosterGenerateError);
                return;
            }
            VersaExecutor.uiThread().execute(() -> listener.onPosterGenerateSuccess(poster));
        });
    }

    private File draw(Context context, String qrCodeUrl, String background, String userName, String headUrl) throws Exception {
        Bitmap poster = Bitmap.createBitmap(WIDTH, PICTURE_HEIGHT + FOOTER, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Bitmap picture = load(context, background, WIDTH, PICTURE_HEIGHT);
        canvas.drawBitmap(picture, null, new Rect(0, 0, WIDTH, PICTURE_HEIGHT), paint);
        int head = 96;
        int top = PICTURE_HEIGHT + (FOOTER - head) / 2;
        if (!TextUtils.isEmpty(headUrl)) {
            canvas.drawBitmap(load(context, headUrl, head, head), null, new Rect(40, top, 40 + head, top + head), paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText(userName == null ? "" : userName, 40 + head + 24, top + head / 2f + 12, paint);
        int qr = 180;
        canvas.drawBitmap(qrCode(qrCodeUrl, qr), WIDTH - 40 - qr, PICTURE_HEIGHT + (FOOTER - qr) / 2f, null);
        File file = new File(context.getCacheDir(), "poster_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Bitmap load(Context context, String source, int width, int height) throws Exception {
        Object model = source != null && !source.startsWith("http") ? new File(source) : source;
        return Glide.with(context).asBitmap().load(model).centerCrop().submit(width, height).get();
    }

    static Bitmap qrCode(String content, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
