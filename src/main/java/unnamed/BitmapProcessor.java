package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Wraps a GL filter renderer for a surface view and can also run the current filter offscreen on a
 * single Bitmap.
 */
public class BitmapProcessor {
    public final FilterRenderer renderer;
    public GPUImageFilter filter;
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public ScaleType scaleType = ScaleType.CENTER_CROP;
    public Bitmap overlayBitmap;
    public GLSurfaceView surfaceView;

    /**
     * Throws IllegalStateException when the device reports no OpenGL ES 2.0, so no renderer is
     * ever built without it.
     */
    public BitmapProcessor(Context context, RendererCallback t) {
        if (!isOpenGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        filter = new GPUImageFilter();
        renderer = new FilterRenderer(filter, t);
    }

    /**
     * Processes a Bitmap, and returns the filtered copy.
     *
     * @param inputBitmap The input Bitmap
     * @return The filtered Bitmap.
     */
    public Bitmap processBitmap(Bitmap inputBitmap) {
        // Release the on-screen image and filter on the GL thread
        if (surfaceView != null) {
            renderer.deleteImage();
			// The GL task is queued inside this block, so its notify cannot run until wait releases
			// the lock, and this thread blocks until the filter is destroyed on the GL thread.
			synchronized (filter) {
				renderer.runOnDraw(new Runnable() {
					@Override
					public void run() {
						synchronized (filter) {
							filter.destroy();
							filter.notify();
						}
					}
				});
				requestRender();
				try {
					filter.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
        // This renderer has no callback and keeps the on-screen flip flags, but always uses NORMAL
        // rotation.
        FilterRenderer imageRenderer = new FilterRenderer(filter, null);
        imageRenderer.setRotation(Rotation.NORMAL, renderer.isFlipHorizontal(), renderer.isFlipVertical());
        imageRenderer.setScaleType(scaleType);
        PixelBuffer output = new PixelBuffer(inputBitmap.getWidth(), inputBitmap.getHeight());
        output.setConfig(bitmapConfig);
        output.setRenderer(imageRenderer);
        imageRenderer.setImage(inputBitmap, false);
        Bitmap outputBitmap = output.getBitmap();
        // The filter is torn down after the offscreen pass, so it is handed back to the on-screen
        // renderer below.
        filter.destroy();
        imageRenderer.deleteImage();
        output.release();
        // Restore the filter and image of the on-screen renderer
        renderer.setFilter(filter);
        if (overlayBitmap != null) {
            renderer.setImage(overlayBitmap, false);
        }
        requestRender();
        return outputBitmap;
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public final boolean isOpenGlEs2Supported(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // The upper 16 bits of reqGlEsVersion hold the major version, so 0x20000 is ES 2.0 and any
        // later version also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
