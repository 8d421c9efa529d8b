/*
 * Runs queued render requests on its own thread, one at a time and in the order added. Each update
 * method raises the working flag and queues a task; run takes the tasks, runs them and lowers the
 * flag once the queue is empty, and quit ends the loop. A picture task renders the bitmap
 * offscreen through the adjust filters and reports the new bitmap; a sticker task reports the unit
 * with no bitmap.
 */
package com.eltator.ui.workspce.gpurender;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import unnamed.FilterRenderer;
import unnamed.PixelBuffer;

/**
 * Renders one unit of the adjust tool with the latest slider values, one request after another,
 * and tells the listener each result. A picture goes through GPUImage's adjust filters; an
 * animated sticker's file is handed back as it is.
 */
public class RenderThread extends Thread {

    private final RenderUnit mRenderUnit;
    private final OnGpuRenderResultListener mListener;
    private final LinkedBlockingQueue<Runnable> mRequests = new LinkedBlockingQueue<>();
    private volatile boolean mWorking;
    private volatile boolean mQuit;
    private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;

    public RenderThread(String name, Context context, RenderUnit renderUnit, GPUAdjustValue value,
                        OnGpuRenderResultListener listener) {
        super(name);
        mRenderUnit = renderUnit;
        mListener = listener;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        mBitmapConfig = config;
    }

    /** True from a request until its result is told. */
    public boolean isWorking() {
        // The queue check keeps this true while requests wait, even just after the loop has
        // cleared mWorking on finishing an earlier task.
        return mWorking || !mRequests.isEmpty();
    }

    public void updateForBlur(Bitmap bitmap, GPUAdjustValue value) {
        mWorking = true;
        mRequests.add(() -> {
            GPUImageFilter filter = GPUImageFilterTools.createAdjustFilter(value);
            // With nothing adjusted createAdjustFilter gives null, so a plain GPUImageFilter is
            // used and the picture goes through unchanged.
            FilterRenderer renderer = new FilterRenderer(filter != null ? filter : new GPUImageFilter(), null);
            PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            buffer.setConfig(mBitmapConfig);
            buffer.setRenderer(renderer);
            renderer.setImage(bitmap, false);
            Bitmap result = buffer.getBitmap();
            renderer.release();
            buffer.release();
            mListener.onRenderResult(new GpuRenderResult(mRenderUnit, result));
        });
    }

    public void updateForDynamicSticker(GPUAdjustValue value) {
        mWorking = true;
        mRequests.add(() -> mListener.onRenderResult(new GpuRenderResult(mRenderUnit, null)));
    }

    public void quit() {
        mQuit = true;
        // The empty task wakes take() so the loop sees mQuit and ends.
        mRequests.add(() -> { });
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                Runnable request = mRequests.take();
                // After quit, the task just taken is skipped and any still queued are never run.
                if (!mQuit) {
                    request.run();
                }
            } catch (InterruptedException e) {
                return;
            } finally {
                mWorking = !mRequests.isEmpty();
            }
        }
    }
}
