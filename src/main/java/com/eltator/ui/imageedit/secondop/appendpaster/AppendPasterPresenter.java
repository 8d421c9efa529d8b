/*
 * Runs recognition on the picture being edited and answers hit tests against the result.
 * startRecognize launches a RecognizeTask that waits for the bitmap and shows it. If the picture
 * has a scene, the task saves it as a PNG, uploads it and asks the mask service for regions.
 * onPostExecute stores the characters, tells the view recognition ended and queues a job that
 * crops a padded background around each character. mBitmap and mAppendPasterCharacters are shared
 * by the task and the UI calls, so buildMenus and findTarget need recognition to have ended first.
 */
package com.eltator.ui.imageedit.secondop.appendpaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.oss.OssInstance;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.cache.CacheHelper;
import com.eltator.ui.imageedit.cache.ImageCache;
import com.eltator.ui.imageedit.helper.ApiHelper;
import com.eltator.ui.imageedit.helper.GetMaskHelper;
import com.eltator.ui.imageedit.helper.MaskInfoHelper;
import com.eltator.ui.imageedit.util.AsyncToFutureUtil;
import com.eltator.ui.imageedit.util.SceneHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AppendPasterPresenter implements IAppendPasterPresenter {
    private Context mContext;
    private IAppendPasterView mAppendPasterView;
    private Bitmap mBitmap;
    private List<AppendPasterCharacter> mAppendPasterCharacters;
    private RecognizeTask mRecognizeTask;

    public AppendPasterPresenter(Context context, IAppendPasterView appendPasterView) {
        this.mContext = context;
        this.mAppendPasterView = appendPasterView;
    }

    /**
     * Yields one item per recognized character in list order plus a final whole-picture item; with
     * no characters the menu holds only that last item.
     */
    @Override
    public List<AppendPasterMenuItem> buildMenus() {
        List<AppendPasterMenuItem> ret = new ArrayList<>();
        for (AppendPasterCharacter character : mAppendPasterCharacters) {
            ret.add(new AppendPasterMenuItem(character));
        }
        ret.add(new AppendPasterMenuItem(null));
        return ret;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public AppendPasterCharacter findTarget(float x, float y, RectF bounds) {
        // src is the bitmap rect, and fitting it CENTER into the view bounds gives the
        // bitmap-to-view mapping, whose inverse takes the touch into bitmap pixels. For a 1000x500
        // bitmap in a 500x500 view the scale is 0.5 with 125 px of empty space above, so a touch
        // at (250, 250) maps to (500, 250).
        RectF src = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Matrix vToBD = new Matrix();
        vToBD.setRectToRect(src, bounds, Matrix.ScaleToFit.CENTER);
        Matrix bDToV = new Matrix();
        vToBD.invert(bDToV);
        float[] points = {x, y};
        bDToV.mapPoints(points);
        for (AppendPasterCharacter character : mAppendPasterCharacters) {
            // points copy
            float[] clonePoints = Arrays.copyOf(points, 2);
            // Matrix points
            Matrix matrix = character.getPositionMatrix();
            // mapPoints works in place, so each character gets a fresh copy of the bitmap point,
            // which its inverted position matrix takes from bitmap space into that character's
            // mask pixels.
            Matrix invertMatrix = new Matrix();
            matrix.invert(invertMatrix);
            invertMatrix.mapPoints(clonePoints);
            // hit test on the mask alpha
            int x_i = Math.round(clonePoints[0]);
            int y_i = Math.round(clonePoints[1]);
            Bitmap maskBitmap = character.getMaskCache().getImageBitmap();
            // A hit needs the rounded point inside the mask and a non-transparent pixel there; the
            // first character in list order that passes wins, and null means the touch hit no
            // character.
            if (x_i >= 0 && y_i >= 0 && x_i < maskBitmap.getWidth() && y_i < maskBitmap.getHeight() && (Color.alpha(maskBitmap.getPixel(x_i, y_i)) != 0)) {
                return character;
            }
        }
        return null;
    }

    @Override
    public void startRecognize(Future<Bitmap> futureBitmap) {
        // Cancelling the running task first means its onPostExecute will not run, so its
        // characters never replace those of the new task.
        stopRecognize();
        mRecognizeTask = new RecognizeTask();
        mRecognizeTask.executeOnExecutor(VersaExecutor.background(), futureBitmap);
    }

    @Override
    public void stopRecognize() {
        if (mRecognizeTask != null) {
            try {
                mRecognizeTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecognizeTask = null;
        }
    }

    /**
     * Built only by the presenter after recognition and run on a background thread, it gives each
     * character a crop of the whole picture around it plus the offset of the character inside that
     * crop.
     */
    public static class AsyncFillUpBgsRunnable implements Runnable {
        private List<AppendPasterCharacter> appendPasterCharacters;
        private Bitmap entirePicBitmap;

        private  AsyncFillUpBgsRunnable(List<AppendPasterCharacter> appendPasterCharacters_, Bitmap entirePicBitmap_) {
            this.appendPasterCharacters = appendPasterCharacters_;
            this.entirePicBitmap = entirePicBitmap_;
        }

        /**
         * 遍历所有的appendPasterCharacter，根据appendPasterCharacter的mask位置信息，截出完整的图片
         */
        @Override
        public void run() {
            RectF curBound = new RectF();
            for (AppendPasterCharacter appendPasterCharacter : appendPasterCharacters) {
                Bitmap curMask = appendPasterCharacter.getContentCache().getImageBitmap();
                curBound.set(0, 0, curMask.getWidth(), curMask.getHeight());
                appendPasterCharacter.getPositionMatrix().mapRect(curBound);
                // 向外扩展50像素，并限制在整图范围内
                Rect rc = new Rect();
                // Example: content bounds that map to (30, 200, 130, 300) in a 1000x800 picture
                // give rc (0, 150, 180, 350), a 180x200 crop, because the left edge of -20 is
                // clamped to 0.
                rc.left = Math.max(0, (int)(curBound.left-50));
                rc.top = Math.max(0, (int)(curBound.top-50));
                rc.right = Math.min(entirePicBitmap.getWidth(), (int)(curBound.right+50));
                rc.bottom = Math.min(entirePicBitmap.getHeight(), (int)(curBound.bottom+50));
                Bitmap preserved = Bitmap.createBitmap(entirePicBitmap, rc.left, rc.top, rc.width(), rc.height());
                appendPasterCharacter.setEdgePreservingBgCache(ImageCache.fromBitmap(preserved));
                Matrix mat = new Matrix();
                // The translation places the content's top-left inside the crop, so for the
                // example above it is (30, 50).
                mat.setTranslate((int)(curBound.left-rc.left), (int)(curBound.top-rc.top));
                appendPasterCharacter.setRelatedEdgePreservingMatrix(mat);
            }
        }
    }

    public class RecognizeTask extends AsyncTask<Future<Bitmap>, Void, List<AppendPasterCharacter>> {
        @Override
        public List<AppendPasterCharacter> doInBackground(Future<Bitmap>... futures) {
            Bitmap bitmap = null;
            try {
                // Blocks until the bitmap is ready; an interrupt or a failed producer leaves
                // bitmap null, and the task then returns null.
                bitmap = futures[0].get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                mBitmap = bitmap;
                // The bitmap is stored before display so that getBitmap and findTarget see it, and
                // display is posted to the UI thread because this code runs in the background.
                mBitmap.setHasAlpha(true);
                VersaExecutor.uiThread().execute(() -> {
                    displayBitmap();
                });
                if (SceneHelper.checkHasScene(bitmap) == 0) {
                    // 没有场景，就没有识别要去做了
                    return new ArrayList<>();
                } else {
                    // The picture is saved losslessly as a PNG for upload; a write failure ends
                    // the task with null.
                    File imageFile = CacheHelper.genCacheFile(bitmap, "png");
                    try (FileOutputStream outStream = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    } catch (IOException e) {
                        return null;
                    }
                    try {
                        OssInstance ossInstance = OssInstance.getInstance(mContext);
                        if (!ossInstance.isOssValid()) {
                            AsyncToFutureUtil.initOssAuth(mContext).get();
                        }
                        String ossFile = AsyncToFutureUtil.uploadImageFile(mContext, imageFile.getAbsolutePath(), bitmap.getWidth() + "" + bitmap.getHeight()).get(20, TimeUnit.SECONDS);
                        Future<ImageMaskModel> futureResult = ApiHelper.getMaskMulti(mContext, UUID.randomUUID().toString(), ossFile);
                        StatisticWrapper.report(mContext, "Photo_PIC_Plus_identity_Confirm");
                        // 识别区域耗时可能会很久 设置20秒
                        ImageMaskModel result = futureResult.get(20, TimeUnit.SECONDS);
                        // Response code RENDER_9004 is reported to the view as a recognition error
                        // and yields no characters.
                        if (result != null && result.responseCode.equals("RENDER_9004")) {
                            VersaExecutor.uiThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mAppendPasterView.onRecognizeErro();
                                }
                            });
                            return null;
                        }
                        if (result == null || result.result == null || result.result.imageItemList != null) {
                            return MaskInfoHelper.objectMaskToAppendPasterCharacter(GetMaskHelper.maskModelToMaskInfo(mContext, result), bitmap);
                        } else {
                            return new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(List<AppendPasterCharacter> appendPasterCharacters) {
            super.onPostExecute(appendPasterCharacters);
            // No bitmap means the task never got a picture, so the view is not told that
            // recognition ended.
            if (mBitmap == null) {
                return ;
            }
            // A null result from any failure becomes an empty list, so buildMenus and findTarget
            // can always iterate it.
            if (appendPasterCharacters == null) {
                mAppendPasterCharacters = new ArrayList<>();
            } else {
                mAppendPasterCharacters = appendPasterCharacters;
            }
            // The view is notified before the background crops are made; the crop job then fills
            // each character's edge-preserving cache in place on a background thread.
            mAppendPasterView.onRecognizeEnd();

            // next: 提取所有的图片
            VersaExecutor.background().submit(new AsyncFillUpBgsRunnable(mAppendPasterCharacters, mBitmap));
        }

        private void displayBitmap() {
            mAppendPasterView.displayImage(mBitmap);
        }
    }
}
