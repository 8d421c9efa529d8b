/*
 * A worker thread that recolors word stickers. add queues requests, and run takes them one at a
 * time. For each request it builds an ARGB_8888 bitmap in which every non-transparent pixel takes
 * the requested color, stores it on the sticker, and posts a refresh to the UI thread. quit sets a
 * flag and interrupts the blocking take to end the loop.
 */
package com.eltator.ui.workspce.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.WordStickerDefault;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class WordStickerColorThread extends Thread {
    private IImageEditView imageEditView;
    /**
     * PriorityBlockingQueue requires Comparable elements, which is why the request class
     * implements Comparable.
     */
    private BlockingQueue<WordStickerColorRequest> mQueue = new PriorityBlockingQueue<>();
    private boolean mQuit = false;
    /**
     * False while the thread is blocked waiting for a request, and true while one is being
     * processed.
     */
    private boolean isWorking = false;

    public WordStickerColorThread(IImageEditView imageEditView) {
        this.imageEditView = imageEditView;
    }

    private void refreshSticker() {
        imageEditView.changeSticker();
        imageEditView.redraw();
    }

    public void add(WordStickerDefault wordStickerDefault, int color) {
        mQueue.add(new WordStickerColorRequest(wordStickerDefault).updateColorValue(color));
    }

    /**
     * Drops only the pending requests; one already taken still runs to completion.
     */
    public void clear() {
        mQueue.clear();
    }

    public boolean isWorking() {
        return isWorking;
    }

    /**
     * The flag is set before the interrupt, so the catch block in run sees it and breaks out of
     * the loop.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            try {
                isWorking = false;
                // Blocks until a request is available.
                WordStickerColorRequest stickerColorRequest = mQueue.take();
                if (stickerColorRequest == null) {
                    continue;
                }
                isWorking = true;

                WordStickerDefault wordStickerDefault = stickerColorRequest.wordStickerDefault;
                Bitmap bitmap = wordStickerDefault.getContentBitmap();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // One int per pixel. Example: a 200x100 bitmap needs 20000 entries.
                int[] sourceColor = new int[w * h];
                bitmap.getPixels(sourceColor, 0, w, 0, 0, w, h);
                int[] colors = new int[sourceColor.length];
                // Transparent pixels stay transparent, all others take the requested color
                for (int i = 0; i < colors.length; i++) {
                    if (Color.alpha(sourceColor[i]) == 0) {
                        colors[i] = Color.TRANSPARENT;
                    } else {
                        // The whole color value replaces the pixel, alpha included, so partly
                        // transparent edge pixels take the alpha of the requested color.
                        colors[i] = stickerColorRequest.colorValue;
                    }
                }
                Bitmap wordSticker = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
                wordStickerDefault.setContentBitmap(wordSticker);
                wordStickerDefault.changeTextColor(stickerColorRequest.colorValue);
                // changeSticker and redraw are posted to the UI thread rather than called from
                // this worker.
                VersaExecutor.uiThread().execute(() -> refreshSticker());
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop waits for the next request.
                if (mQuit) {
                    break;
                }
            }

        }
    }
}
