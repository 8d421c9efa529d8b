/*
 * Runs the scene detector on a bitmap and folds its outcome into one of three int codes, so
 * callers handle detector errors as a result instead of an exception.
 */
package com.eltator.ui.imageedit.util;

import android.graphics.Bitmap;

import java.util.Objects;

import unnamed.SceneDetector;
import unnamed.SceneResult;

/**
 * 场景引擎的基础类
 */
public class SceneHelper {
    private static final String TAG = "SceneHelper";

    public static final int CHECK_FAILED = -1;
    public static final int CHECK_SUCCESS_NO_SCENE = 0;
    public static final int CHECK_SUCCESS_HAS_SCENE = 1;

    /**
     * 检测 素材 是否存在场景
     *
     * @return 引擎是否存在错误
     */
    public static int checkHasScene(Bitmap bitmap) {
        // A null bitmap throws NullPointerException here, before the try, so it never becomes
        // CHECK_FAILED.
        Objects.requireNonNull(bitmap, "bitmap is null");
        try {
            // init is called before every detection, not once per process.
            SceneDetector.getInstance().init();
            SceneResult res = SceneDetector.getInstance().detect(bitmap);
            if (res == null) {
                return CHECK_FAILED;
            } else {
                boolean noScene = res.isNoScene();
                if (noScene) {
                    return CHECK_SUCCESS_NO_SCENE;
                } else {
                    return CHECK_SUCCESS_HAS_SCENE;
                }
            }
        } catch (Exception e) {
            // Any exception from init or detect is reported as CHECK_FAILED, the same code as a
            // null result.
            return CHECK_FAILED;
        }
    }

}
