package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;

import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * STAND-IN for the app's GL renderer (which draws a picture through a GPUImage filter on an EGL
 * surface). OpenGL cannot run on this host, so this renderer keeps the same settings (picture,
 * filter, turn, flips, scale type, background colour) and hands the picture on unfiltered: a
 * PixelBuffer it is set on gets the picture turned, flipped and scaled to the buffer's size.
 */
public class FilterRenderer {

    /** The full-screen quad the filters draw, as (x, y) pairs. */
    public static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private GPUImageFilter mFilter;
    private Bitmap mImage;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private BitmapProcessor.ScaleType mScaleType = BitmapProcessor.ScaleType.CENTER_CROP;
    private int mBackgroundColor = Color.BLACK;

    public FilterRenderer(GPUImageFilter filter, RendererCallback callback) {
        mFilter = filter;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(Bitmap bitmap, boolean recycle) {
        mImage = bitmap;
    }

    /** The picture a RenderCanvas draws through this renderer. */
    public void setInput(Bitmap bitmap, boolean recycle) {
        setImage(bitmap, recycle);
    }

    public void deleteImage() {
        mImage = null;
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public boolean isFlipHorizontal() {
        return mFlipHorizontal;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public void setScaleType(BitmapProcessor.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mBackgroundColor = Color.rgb((int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    /** A camera preview is drawn only by the GL renderer; here no frame comes from the camera. */
    public void setUpCamera(Camera camera) {
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    public void release() {
        synchronized (mRunOnDraw) {
            mRunOnDraw.clear();
        }
        mImage = null;
    }

    /**
     * One frame of the given size: the background colour, then the picture turned, flipped and
     * scaled (CENTER_CROP fills the frame, CENTER_INSIDE fits in it). Tasks queued for the draw
     * thread run first.
     */
    Bitmap drawFrame(int width, int height, Bitmap.Config config) {
        while (true) {
            Runnable task;
            synchronized (mRunOnDraw) {
                task = mRunOnDraw.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        Bitmap frame = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(mBackgroundColor);
        Bitmap image = mImage;
        if (image == null || image.isRecycled()) {
            return frame;
        }
        int degrees = mRotation.ordinal() * 90;
        boolean turned = degrees % 180 != 0;
        float imageWidth = turned ? image.getHeight() : image.getWidth();
        float imageHeight = turned ? image.getWidth() : image.getHeight();
        float scaleX = width / imageWidth;
        float scaleY = height / imageHeight;
        float scale = mScaleType == BitmapProcessor.ScaleType.CENTER_CROP
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        matrix.postRotate(degrees);
        matrix.postScale(mFlipHorizontal ? -scale : scale, mFlipVertical ? -scale : scale);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return frame;
    }
}
