/*
 * Contract for the camera screen's presenter. CameraInstancePresenter implements it, and
 * ToolBarCompat calls it for permission state, finish and backToPreview. It groups lifecycle
 * hooks, permission handling, toolbar appearance, and camera actions such as flash, preview size
 * and photo capture.
 */
package com.eltator.ui.photo;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public interface ICameraPreviewPresenter {
    int FLASH_STATE_AUTO = 0;
    int FLASH_STATE_ON = 1;
    int FLASH_STATE_OFF = 2;

    /**
     * Preview size codes; PREVIEW_SIZE_11 is CameraInstancePresenter's DEFAULT_PREVIEW_SIZE.
     */
    int PREVIEW_SIZE_11 = 0;
    int PREVIEW_SIZE_43 = 1;

    void findAndInitView();

    void animOut();

    void changeCloseImg(boolean white);

    void changeOrientation(int oldOrientation, int orientation);

    void toEditPhoto(String path, int roate);

    boolean cameraPermissionGranted();

    boolean checkPermission(String permission);

    View findViewById(int model);

    void finish();

    Context getContext();

    boolean switchCamera(boolean readalbum);

    void takePhoto();

    void requestPermission(String[] permission);

    void operateFlashLight(int i);

    boolean syncPreviewSize(List<Camera.Size> sizes);

    void switchPreviewSize(int size);

    void animIn();

    void onResume();

    void backToPreview();

    void setShouldOpenCamera();

    void showCameraPermissionLayout();

    void hideCameraPermissionLayout();

    void initAlbumPermissionLayout(int width);

    void scroll(int distanceX, int distanceY);

    void onPause();

    boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean onBackPressed();

    void performCameraClick();

    void onVideoRecordStart();

    void onVideoRecordEnd();

    void hideClose();
}
