package com.eltator.ui.videocamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.ui.videocamera.controller.VideoCameraBottomBarController;
import com.eltator.ui.videocamera.controller.VideoCameraTopBarController;
import com.eltator.ui.videocamera.controller.VideoCameraTypeBarController;
import com.eltator.ui.videocamera.core.OnSurfaceInitSuccessListener;
import com.eltator.ui.videocamera.core.OnTakePhotoListener;
import com.eltator.ui.videocamera.core.PreviewView;
import com.eltator.ui.videocamera.core.widget.ZoomTextureView;
import com.telmetor.baseframework.utils.FileUtil;
import com.telmetor.baseframework.utils.VersaExecutor;

/**
 * The camera screen: a beauty preview of the back camera (flip to the front one), six beauty
 * levels, the shutter. A photo is saved and handed back to the screen that opened this one as
 * "IMG_PATH" (a web page's camera request waits for it under REQUEST_CODE_FOR_H5).
 */
public class VideoCameraActivity extends BaseActivity implements OnSurfaceInitSuccessListener, OnTakePhotoListener {

    /** The request code a web page's camera request waits on (WapActivity.onActivityResult). */
    public static final int REQUEST_CODE_FOR_H5 = 0x3101;

    private PreviewView mPreviewView;
    private VideoCameraTopBarController mTopBarController;
    private boolean mTakingPhoto;

    public static void enterForH5(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoCameraActivity.class), REQUEST_CODE_FOR_H5);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_camera);
        mPreviewView = new PreviewView(this, (ZoomTextureView) findViewById(R.id.textureView));
        mPreviewView.setOnSurfaceInitSuccessListener(this);
        mPreviewView.setOnTakePhotoListener(this);

        mTopBarController = new VideoCameraTopBarController(this);
        mTopBarController.init();
        new VideoCameraBottomBarController(this).init();
        new VideoCameraTypeBarController(this).init();

        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA});
        }
    }

    /** The renderers are ready (on the preview thread): the camera opens on the UI thread. */
    @Override
    public void onSurfaceInitSuccess() {
        VersaExecutor.uiThread().execute(() -> {
            if (!isFinishing() && mPreviewView.openCamera(mPreviewView.isCameraFront())) {
                mPreviewView.startPreview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTopBarController.onResume();
        if (mPreviewView.isSurfaceInitSuccess()) {
            mPreviewView.resumePreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreviewView.isSurfaceInitSuccess()) {
            mPreviewView.pausePreview();
        }
    }

    /** The shutter: the next previewed frame becomes the photo. One at a time. */
    public void takePhoto() {
        if (mTakingPhoto || !mPreviewView.isSurfaceInitSuccess()) {
            return;
        }
        mTakingPhoto = true;
        mTopBarController.hidePopup();
        mPreviewView.takePhoto();
    }

    public void switchCamera() {
        if (mPreviewView.isSurfaceInitSuccess() && mPreviewView.switchCamera()) {
            mPreviewView.startPreview();
        }
    }

    public void setBeautyLevel(int beautyLevel) {
        mPreviewView.setBeauty(beautyLevel);
    }

    @Override
    public void onTakePhoto(Bitmap bitmap) {
        VersaExecutor.background().execute(() -> {
            String path = FileUtil.saveBitmap(this, bitmap);
            VersaExecutor.uiThread().execute(() -> onPhotoSaved(path));
        });
    }

    private void onPhotoSaved(String path) {
        mTakingPhoto = false;
        if (path == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("IMG_PATH", path));
        finish();
    }
}
