/*
 * Runs all beauty rendering for one character on a dedicated worker thread that drains a FIFO task
 * queue. Each constructor records the character and base bitmap, starts the worker, and queues
 * creation of BeautyGPUImage. Every GPU call therefore runs on that one thread in submission
 * order: creation, level changes, then release. Each rendered bitmap becomes the character's
 * content bitmap; the UI listener is posted to the UI thread, while the recommend listener runs on
 * the worker. onCancel and onConfirm queue the release, which also ends the worker loop.
 */
package com.eltator.ui.imageedit.secondop.beauty;

import android.content.Context;
import android.graphics.Bitmap;

import com.telmetor.baseframework.function.FpUtils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.util.BitmapUtils;

import java.util.concurrent.LinkedBlockingDeque;

import unnamed.CharacterPredicate;

public class RealBeautyOp {

    private ImageEditRecord.Character mEditingCharacter;
    private Bitmap mOriginalContentBitmap;
    private BeautyGPUImage mGPUImage;


    private LinkedBlockingDeque<Runnable> mTasksQueue;
    /**
     * Set false only by the release tasks on the worker; the loop checks it after each task, so
     * anything queued after a release never runs.
     */
    private volatile boolean isWork;
    private OnBeautyUpdateListener mOnBeautyUpdateListener;
    private OnRecommendBeautyUpdateListener mOnRecommendBeautyUpdateListener;


    /**
     * canCache true skips the initial level render, leaving the given bitmap as it is until beauty
     * is called.
     */
    public RealBeautyOp(Context context, ImageEditRecord.Character character, Bitmap bitmap) {
        mEditingCharacter = character;
        mOriginalContentBitmap = bitmap;
        init(context, true);

    }

    public RealBeautyOp(Context context, ImageEditRecord.Character character, ImageEditRecord record) {
        mEditingCharacter = character;
        // Finds the record's character with the matching id; if none matches,
        // mOriginalContentBitmap stays null.
        ImageEditRecord.Character recordCharacter = FpUtils.findFirst(record.getCharacters(), new CharacterPredicate(character))
                .orElse(null);
        if (recordCharacter != null) {
            mOriginalContentBitmap = recordCharacter.getContentBitmap();
        }
        init(context, false);
    }

    private void applyBeautyLevel5() {
        mGPUImage.setBeautyLevel(5);
    }

    private void applyBeautyLevel1() {
        mGPUImage.setBeautyLevel(1);
    }

    private void applyBeautyLevel2() {
        mGPUImage.setBeautyLevel(2);
    }

    private void applyBeautyLevel3() {
        mGPUImage.setBeautyLevel(3);
    }

    private void applyBeautyLevel4() {
        mGPUImage.setBeautyLevel(4);
    }

    private void init(Context context, boolean canCache) {
        mTasksQueue = new LinkedBlockingDeque<>();
        new Thread() {
            @Override
            public void run() {
                isWork = true;
                super.run();
                while (isWork) {
                    try {
                        // take blocks until a task arrives; an interrupt is printed and the loop
                        // keeps running while isWork is true.
                        Runnable runnable = mTasksQueue.take();
                        runnable.run();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // Queued rather than run here, so the GPU object is created on the same thread that later
        // renders and releases it.
        runInBackground(() -> createGpuImage(context, canCache));
    }

    private void createGpuImage(Context context, boolean canCache) {
        mGPUImage = new BeautyGPUImage(context, bitmap -> onBitmapProcessed(bitmap));
        mGPUImage.setImage(mOriginalContentBitmap);
        // The record-based constructor passes false, giving an initial level-2 render that matches
        // BeautyOp's preselected button.
        if (!canCache) {
            mGPUImage.setBeautyLevel(2);
        }
    }

    public static boolean isSameCharacter(ImageEditRecord.Character currentOp, ImageEditRecord.Character otherCharacter) {
        // Only the ids are compared; every other field is ignored.
        return otherCharacter.getId().equals(currentOp.getId());
    }

    private void notifyBeautyUpdate() {
        if (mOnBeautyUpdateListener != null) {
            mOnBeautyUpdateListener.onBeautyUpdate();
        }
    }

    /**
     * Runs on the worker thread inside setBeautyLevel, so the content bitmap is replaced there
     * before the UI is notified.
     */
    private void onBitmapProcessed(Bitmap bitmap) {
        mEditingCharacter.setContentBitmap(bitmap);
        VersaExecutor.uiThread().execute(this::notifyBeautyUpdate);
        if (mOnRecommendBeautyUpdateListener != null) {
            mOnRecommendBeautyUpdateListener.onRecommendBeautyUpdateListener();
        }
    }

    private void destroyGpuImage() {
        mGPUImage.onDestory();
        isWork = false;
    }

    private void runInBackground(Runnable runnable) {
        synchronized (mTasksQueue) {
            // Tasks go to the tail and the worker takes from the head, so they run in the order
            // they were queued.
            mTasksQueue.addLast(runnable);
        }
    }

    private void releaseGpuImage() {
        mGPUImage.onDestory();
        isWork = false;
    }

    /**
     * Positions outside 0 to 5 do nothing.
     */
    public void beauty(int position) {
        switch (position) {
            case 0:
                // Not queued: the original bitmap is restored at once on the caller's thread, with
                // no listener call.
                mEditingCharacter.setContentBitmap(mOriginalContentBitmap);
                break;
            case 1:
                runInBackground(() -> applyBeautyLevel1());
                break;
            case 2:
                runInBackground(() -> applyBeautyLevel2());
                break;
            case 3:
                runInBackground(() -> applyBeautyLevel3());
                break;
            case 4:
                runInBackground(() -> applyBeautyLevel4());
                break;
            case 5:
                runInBackground(() -> applyBeautyLevel5());
                break;
        }

    }

    public String getTargetLabel() {
        return mEditingCharacter.getLabel();
    }

    public void onCancel() {
        runInBackground(() -> destroyGpuImage());
    }

    public void onConfirm() {
        // Flattens the content bitmap on the worker, after every earlier queued render and the
        // GPU release.
        runInBackground(() -> {
            releaseGpuImage();
            mEditingCharacter.setContentBitmap(BitmapUtils.unAlphaBitmap(mEditingCharacter.getContentBitmap()));
        });
    }

    public void setOnBeautyUpdateListener(OnBeautyUpdateListener onBeautyUpdateListener) {
        mOnBeautyUpdateListener = onBeautyUpdateListener;
    }

    public void setOnRecommendBeautyUpdateListener(OnRecommendBeautyUpdateListener onRecommendBeautyUpdateListener) {
        mOnRecommendBeautyUpdateListener = onRecommendBeautyUpdateListener;
    }


    public interface OnBeautyUpdateListener {
        void onBeautyUpdate();
    }

    public interface OnRecommendBeautyUpdateListener {
        void onRecommendBeautyUpdateListener();
    }
}
