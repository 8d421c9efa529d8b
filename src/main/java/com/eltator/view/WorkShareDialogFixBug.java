/*
 * Repairs a work's share data before use: for a video work whose first frame points at an .mp4, it
 * grabs the video's first frame on a background executor, saves it as a draft image file and
 * stores that path in the render picture info. afterFix then runs on the UI thread; for other
 * works it runs at once on the caller's thread.
 */
package com.eltator.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.model.timeline.PersonWorksDetailDTO;
import com.eltator.ui.helper.VideoHelper;

import java.io.File;

public class WorkShareDialogFixBug {

    public interface AfterFixListener {
        /**
         * 修复数据后，回调此方法
         */
        void afterFix();
    }


    public static void fix(Context context, PersonWorksDetailDTO data, AfterFixListener listener) {
        // Nothing is repaired and the listener is never called when the data or its render picture
        // info is missing.
        if (data == null || data.getRenderPictureInfo() == null) {
            return;
        }
        String thumbnailUrl = data.getRenderFirstFrame();
        //首帧为mp4的视频作品：在后台截取首帧图片并替换
        if (data.isVideo() && thumbnailUrl != null && thumbnailUrl.endsWith(".mp4")) {
            VersaExecutor.background().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap firstFrame = VideoHelper.getFirstFrame(data.getRenderPath());
                    File file = FileUtil.genenerateDraftExtFile(context, "draft_image");
                    FileUtil.saveBitmap(firstFrame, file);
                    data.getRenderPictureInfo().firstFrame = file.getPath();
                    VersaExecutor.uiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.afterFix();
                            }
                        }
                    });

                }
            });
        } else {
            if (listener != null) {
                listener.afterFix();
            }
        }
    }


}
