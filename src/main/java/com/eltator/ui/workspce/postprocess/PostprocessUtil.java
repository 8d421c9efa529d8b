/*
 * Runs two image jobs as AsyncTasks on a background executor and reports each outcome to an
 * OnPostprocessListener in onPostExecute. PngToJpgTask redraws an image onto a white, mosaic-tiled
 * canvas, and AddWatermarkTask stamps a small logo near the bottom-right corner. Both tasks name
 * their output in the cache by an MD5 of the input path, so an existing output file is reported
 * without redrawing. AddWatermarkTask is an inner class that uses the outer instance's Context,
 * while PngToJpgTask is static and takes its own Context.
 */
package com.eltator.ui.workspce.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;

import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;

import java.io.File;

public class PostprocessUtil {
    private static final String TAG = "PostprocessUtil";
    private Context mContext;

    public PostprocessUtil(Context context){
        this.mContext = context;
    }

    public void addWatermark(String url,OnPostprocessListener l){
        Utils.Log(TAG,"start AddWatermarkTask");
        AddWatermarkTask task = new AddWatermarkTask(url,l);
        task.executeOnExecutor(VersaExecutor.background());
    }

    public static void png2Jpg(Context context,String url,OnPostprocessListener l){
        PngToJpgTask task = new PngToJpgTask(context,url,l);
        task.executeOnExecutor(VersaExecutor.background());
    }

    public static class PngToJpgTask extends AsyncTask<Void,Void,String> {
        private String path;
        private OnPostprocessListener listener;
        private Context context;

        public PngToJpgTask(Context context, String path, OnPostprocessListener l) {
            this.context = context;
            this.path = path;
            this.listener = l;
        }

        public String doInBackground(Void... Void) {
            // A blank path yields null, which onPostExecute reports as a failure.
            if(StringUtils.isBlank(path)){
                return null;
            }

            // The same source path always maps to the same cache file, so a repeat call returns
            // that file without decoding the image.
            String result = StorageUtil.createCacheImage(context,FileMD5Verify.getMD5(path));
            if(new File(result).exists()){
                return result;
            }

            try{
                Bitmap srcBitmap = BitmapUtils.decodeFile(path,false);

                final int width = srcBitmap.getWidth();
                final int height = srcBitmap.getHeight();

                //创建画布
                final Bitmap watermarkBitmap = Bitmap.createBitmap(width, height, Constant.getBtimapConfig());
                Canvas watermarkCanvas = new Canvas(watermarkBitmap);

                watermarkCanvas.drawColor(Color.WHITE);

                //绘制马赛克
                Paint mosaicePaint = new Paint();
                Bitmap mosaicBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_mosaic_cell);
                BitmapShader shader = new BitmapShader(mosaicBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mosaicePaint.setShader(shader);
                // The repeating shader tiles the mosaic cell across the whole canvas over the
                // white fill, so the tiles show through wherever the source drawn next is
                // transparent.
                watermarkCanvas.drawRect(0, 0, width, height, mosaicePaint);

                //绘制图片
                watermarkCanvas.drawBitmap(srcBitmap,0,0,null);

                // A blank return from saveBitmap counts as failure, as do any exception and an
                // OutOfMemoryError.
                return FileUtil.saveBitmap(watermarkBitmap,result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(String result) {
            if(listener != null){
                if(StringUtils.isBlank(result)){
                    // A failure passes along the null or blank result, not the source path, and
                    // the type is always null.
                    listener.onPostprocessFail(null,result);
                } else {
                    listener.onPostprocessSuccess(null,result);
                }
            }
        }
    }

    public class AddWatermarkTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * Appended before hashing, so the watermarked cache file differs from the one PngToJpgTask
         * uses for the same path.
         */
        private static final String SIGNATURE = "-versa";

        private String url;
        private String target;

        private OnPostprocessListener listener;

        public AddWatermarkTask(String url,OnPostprocessListener l){
            this.url = url;
            this.listener = l;
        }

        public Boolean doInBackground(Void... Void) {
            try{
                long start = System.currentTimeMillis();
                Utils.Log(TAG,"start AddWatermarkTask.doInBackgound");
                target = StorageUtil.createCacheImage(mContext, FileMD5Verify.getMD5(url + SIGNATURE));
                Utils.Log(TAG,"target file is " + target);
                if(new File(target).exists()){
                    Utils.Log(TAG,"no need to AddWatermarkTask bacause cache exist");
                    return true;
                }

                Bitmap b = BitmapUtils.decodeFile(url);
                Bitmap s = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_small);
                if(s == null){
                    Utils.Log(Utils.LogType.ERROR, TAG, "fail to load signature");
                    return false;
                }

                final int width = b.getWidth();
                final int height = b.getHeight();

                Bitmap result = Bitmap.createBitmap(width, height, Constant.getBtimapConfig());
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(b, 0, 0, paint);
                canvas.save();

                // The logged times are cumulative from the start of doInBackground.
                Utils.Log(TAG,"draw bg cost ... " + (System.currentTimeMillis() - start));

                final int wmWidth = s.getWidth();
                final int wmHeight = s.getHeight();

                // The logo size and margins scale with the shorter side. The logo width is 15.1%
                // of that side but at least 40 px, its height is half its width, and both margins
                // are 2.4%. For a 1080x1920 image this gives a rect from 891,1812 to 1054,1894;
                // for a 200x300 image the width rises from 30.2 to 40.
                final float minSize = width > height ? height : width;

                float sLogoWidthDP = minSize * 0.151f;
                float sLogoWidth = sLogoWidthDP < 40 ? 40 : sLogoWidthDP;//最小40px
                float sLogoHeight = sLogoWidth / 2;

                Rect rect = new Rect();
                final float bottomPadding = minSize * 0.024f;//距离底部为短边的2.4%
                final float rightPadding = bottomPadding;//距离右侧与底部相同
                rect.left = (int) (width - rightPadding - sLogoWidth);
                rect.top = (int) (height - bottomPadding - sLogoHeight);
                rect.right = (int) (width - rightPadding);
                rect.bottom = (int) (height - bottomPadding);

                // The whole logo is scaled into the 2:1 rect whatever its own aspect ratio.
                canvas.drawBitmap(s, new Rect(0, 0, wmWidth, wmHeight), rect, paint);

                Utils.Log(TAG,"draw watermark cost ... " + (System.currentTimeMillis() - start));

                canvas.save();
                canvas.restore();

                String r = FileUtil.saveBitmap(result,target);

                b.recycle();
                s.recycle();
                result.recycle();

                Utils.Log(TAG,"save result cost ... " + (System.currentTimeMillis() - start));
                if(StringUtils.isNotBlank(r)){
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.Log(Utils.LogType.ERROR, TAG, "exception : " + e.getMessage());
                return false;
            } catch (OutOfMemoryError e) {
                Utils.Log(Utils.LogType.ERROR, TAG, "oom");
                return false;
            }
        }

        /**
         * On success the listener gets the cached target path; on failure it gets the original
         * url.
         */
        public void onPostExecute(Boolean result) {
            if(result){
                listener.onPostprocessSuccess(null,target);
                Utils.Log(TAG,"AddWatermarkTask success");
            } else {
                Utils.Log(TAG,"AddWatermarkTask fail");
                listener.onPostprocessFail(null,url);
            }
        }
    }
}
