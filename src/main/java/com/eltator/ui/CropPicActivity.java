package com.eltator.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.telmetor.baseframework.utils.StorageUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops an avatar out of the picture the photo picker hands it ("IMG_PATH"): the square frame
 * shows the picture filling it, dragged to choose the part; confirm writes that square (at most
 * MAX_SIDE pixels) to a JPEG and returns its path under "IMG_PATH" (the picker passes it on to
 * the profile screens). Back or cancel returns nothing; a file that is not a picture closes at
 * once.
 */
public class CropPicActivity extends BaseActivity {

    public static final String IMG_PATH = "IMG_PATH";
    static final int MAX_SIDE = 640;
    private static final int MAX_READ = 2048;

    private ImageView mImage;
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private float mScale;
    private float mTx;
    private float mTy;
    private float mLastX;
    private float mLastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = read(getIntent().getStringExtra(IMG_PATH));
        if (mBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_pic);
        mImage = findViewById(R.id.iv_crop);
        mImage.setImageBitmap(mBitmap);
        mImage.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fit());
        mImage.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                moveBy(event.getX() - mLastX, event.getY() - mLastY);
            }
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        });
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_crop_confirm).setOnClickListener(v -> confirm());
    }

    private static Bitmap read(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_READ || bounds.outHeight / options.inSampleSize > MAX_READ) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture's shorter side fills the square frame, centred. */
    private void fit() {
        int side = mImage.getWidth();
        mScale = side / (float) Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mTx = (side - mBitmap.getWidth() * mScale) / 2;
        mTy = (side - mBitmap.getHeight() * mScale) / 2;
        apply();
    }

    /** The picture follows the finger as far as it still covers the frame. */
    void moveBy(float dx, float dy) {
        int side = mImage.getWidth();
        mTx = Math.max(side - mBitmap.getWidth() * mScale, Math.min(0, mTx + dx));
        mTy = Math.max(side - mBitmap.getHeight() * mScale, Math.min(0, mTy + dy));
        apply();
    }

    private void apply() {
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTx, mTy);
        mImage.setImageMatrix(mMatrix);
    }

    private void confirm() {
        int size = Math.min(Math.round(mImage.getWidth() / mScale), Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
        int left = Math.min(Math.round(-mTx / mScale), mBitmap.getWidth() - size);
        int top = Math.min(Math.round(-mTy / mScale), mBitmap.getHeight() - size);
        Bitmap square = Bitmap.createBitmap(mBitmap, Math.max(0, left), Math.max(0, top), size, size);
        if (size > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        String path = StorageUtil.createCacheFile(this, "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMG_PATH, path));
        finish();
    }
}
