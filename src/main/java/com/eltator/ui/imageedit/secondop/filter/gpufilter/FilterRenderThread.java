package com.eltator.ui.imageedit.secondop.filter.gpufilter;

import android.graphics.Bitmap;

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import unnamed.FilterRenderer;
import unnamed.PixelBuffer;

/**
 * Renders one unit through filter after filter, one request at a time, telling each request its
 * result on this thread. A picture is drawn through the filter at its own size; an animated
 * sticker's file is handed back as it is.
 */
public class FilterRenderThread extends Thread {

    /** Told the rendered unit. */
    public interface OnRenderListener {
        void onRendered(FilterRenderUnit unit);
    }

    private final FilterRenderUnit mUnit;
    private final LinkedBlockingQueue<Runnable> mRequests = new LinkedBlockingQueue<>();
    private volatile boolean mQuit;

    public FilterRenderThread(FilterRenderUnit unit) {
        mUnit = unit;
    }

    public void requestRender(GPUImageFilter filter, OnRenderListener listener) {
        mRequests.add(() -> listener.onRendered(render(filter)));
    }

    private FilterRenderUnit render(GPUImageFilter filter) {
        if (mUnit.getFilterRenderType() != 0) {
            return mUnit;
        }
        Bitmap bitmap = mUnit.getBitmap();
        FilterRenderer renderer = new FilterRenderer(filter, null);
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setRenderer(renderer);
        renderer.setImage(bitmap, false);
        Bitmap result = buffer.getBitmap();
        renderer.release();
        buffer.release();
        return FilterRenderUnit.fromBitmap(result);
    }

    /** Drops the requests not yet started. */
    public void clear() {
        mRequests.clear();
    }

    public void quit() {
        mQuit = true;
        mRequests.add(() -> { });
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                Runnable request = mRequests.take();
                if (!mQuit) {
                    request.run();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
