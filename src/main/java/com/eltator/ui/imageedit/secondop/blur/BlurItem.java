/*
 * Holds one blur option's label, thumbnail and renderer, and builds the filtered thumbnail in the
 * background. When the filtered thumbnail arrives, it replaces the stored bitmap and tells the
 * adapter row bound through bindThumbnailUpdate to refresh.
 */
package com.eltator.ui.imageedit.secondop.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.telmetor.baseframework.utils.VersaExecutor;

import unnamed.BitmapProcessor;

public class BlurItem {
    public String name;
    public Bitmap thumbnailBitmap;
    public BlurRender blurRender;

    /**
     * The thumbnail task starts only when a renderer is given; without one, the thumbnail passed
     * in is shown as is. The application context is handed over so the background work holds no
     * shorter-lived context.
     */
    public BlurItem(Context context, String name, Bitmap thumbnailBitmap, BlurRender blurRender) {
        this.name = name;
        this.thumbnailBitmap = thumbnailBitmap;
        this.blurRender = blurRender;
        if (blurRender != null)
            new ThumbnailTask().executeOnExecutor(VersaExecutor.background(), context.getApplicationContext());
    }

    public ThumbnailUpdateListener mThumbnailUpdateListener;

    /**
     * The listener is created once with the first adapter; later binds only move its position, so
     * a recycled row still receives the finished thumbnail.
     */
    public void bindThumbnailUpdate(BlurItemAdapter adapter, int position) {
        if (mThumbnailUpdateListener == null) {
            mThumbnailUpdateListener = new ThumbnailUpdateListener(position, adapter);
        } else {
            mThumbnailUpdateListener.bindPosition(position);
        }
    }

    public class ThumbnailTask extends AsyncTask<Context, Void, Bitmap> {

        private ThumbnailTask() {}

        @Override
        public Bitmap doInBackground(Context... params) {
            // Applies the renderer's thumbnail filter to the current thumbnail on the background
            // executor.
            BitmapProcessor bitmapProcessor = new BitmapProcessor(params[0], null);
            bitmapProcessor.setFilter(blurRender.getThumbnailFilter());
            return bitmapProcessor.processBitmap(thumbnailBitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Replaces the unfiltered bitmap. If no row has bound yet, the listener is null, and
            // the next bind simply shows the new bitmap.
            thumbnailBitmap = bitmap;
            if (mThumbnailUpdateListener != null)
                mThumbnailUpdateListener.update();
        }
    }
}
