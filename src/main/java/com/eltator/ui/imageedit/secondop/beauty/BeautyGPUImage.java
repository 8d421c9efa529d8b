/*
 * Re-renders one bitmap offscreen through a beauty filter at a chosen level and hands each result
 * to a listener. The constructor wires a BeautyFilter into a FilterRenderer with normal rotation
 * and centre-crop scaling. setImage passes the bitmap to the renderer and builds a PixelBuffer of
 * the same size with the current config and that renderer attached. setBeautyLevel changes the
 * filter level, then reads the rendered bitmap back from that buffer. setImage must run before
 * setBeautyLevel or onDestory, because both use the buffer it creates.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

import unnamed.BitmapProcessor;
import unnamed.FilterRenderer;
import unnamed.PixelBuffer;

public class BeautyGPUImage {

    private final Context mContext;
    private final FilterRenderer mRenderer;
    private BitmapProcessor.ScaleType mScaleType = BitmapProcessor.ScaleType.CENTER_CROP;
    /**
     * setBitmapConfig only reaches buffers built by later setImage calls, since the config is
     * copied into the PixelBuffer there.
     */
    private Bitmap.Config mConfig = Bitmap.Config.RGB_565;
    private String mFilterId;
    private BeautyFilter beautyFilter;
    private PixelBuffer mBeautyPixelBuffer;
    private Bitmap mCurrentBitmap;
    private UpdateImageListener updateImageListener;

    public BeautyGPUImage(Context context, UpdateImageListener updateImageListener) {
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES 2.0;
        // the check runs before any field is set, so a failing device gets no half-built object.
        if (!supportsOpenGLES2(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.mContext = context;
        this.updateImageListener = updateImageListener;
        beautyFilter = new BeautyFilter(context);
        mRenderer = new FilterRenderer(beautyFilter, null);
        // Only the rotation is reset; the renderer's current flip flags are passed back unchanged.
        mRenderer.setRotation(Rotation.NORMAL, mRenderer.isFlipHorizontal(),
                mRenderer.isFlipVertical());
        mRenderer.setScaleType(mScaleType);

    }

    private String getPath(final Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        final Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null,
                null);
        final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        final String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }

    @TargetApi(11)
    private void setUpCameraGingerbread(final Camera camera) {
        mRenderer.setUpCamera(camera);
    }

    private boolean supportsOpenGLES2(final Context context) {
        final ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    public void deleteImage() {
        mRenderer.deleteImage();
        mCurrentBitmap = null;
    }

    /**
     * The listener is cleared first, so a setBeautyLevel call after this point renders without
     * notifying anyone.
     */
    public void onDestory() {
        updateImageListener = null;
        beautyFilter.destroy();
        mRenderer.deleteImage();
        mBeautyPixelBuffer.release();
    }

    public void setBackgroundColor(final float red, final float green, final float blue) {
        mRenderer.setBackgroundColor(red, green, blue);
    }

    public Bitmap setBeautyLevel(int beautyLevel) {
        beautyFilter.setBeautyLevel(beautyLevel);
        // This reads from the buffer made in setImage; without a prior setImage it throws
        // NullPointerException.
        Bitmap bitmap = mBeautyPixelBuffer.getBitmap();
        // The listener is called on whatever thread calls this method; RealBeautyOp calls it from
        // its worker thread.
        if (updateImageListener != null) {
            updateImageListener.onProcessedInRenderThread(bitmap);
        }
        return bitmap;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        this.mConfig = config;
    }

    public void setFilterId(final String filterId) {
        this.mFilterId = filterId;
    }

    public void setImage(final Bitmap bitmap) {
        // Each setImage releases the previous buffer, so at most one buffer is held at a time.
        if (mBeautyPixelBuffer != null) {
            mBeautyPixelBuffer.release();
        }
        mCurrentBitmap = bitmap;
        mRenderer.setImage(bitmap, false);
        // The buffer matches the input's width and height, e.g. a 720x960 bitmap gives a 720x960
        // buffer.
        mBeautyPixelBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        mBeautyPixelBuffer.setConfig(mConfig);
        mBeautyPixelBuffer.setRenderer(mRenderer);
    }

    public void setRotation(final Rotation rotation) {
        mRenderer.setRotation(rotation);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal,
                            final boolean flipVertical) {
        mRenderer.setRotation(rotation, flipHorizontal, flipVertical);
    }

    /**
     * Changing the scale type drops the renderer's image, so setImage must run again before the
     * next render.
     */
    public void setScaleType(final BitmapProcessor.ScaleType scaleType) {
        mScaleType = scaleType;
        mRenderer.setScaleType(mScaleType);
        mRenderer.deleteImage();
        mCurrentBitmap = null;
    }

}
