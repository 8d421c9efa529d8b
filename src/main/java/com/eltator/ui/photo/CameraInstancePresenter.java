/*
 * Runs the album side of the camera screen. It checks and requests storage permission through the
 * controller given at construction. While that permission is missing it shows a blocking layout
 * over the album, and it fades that layout out once the permission is granted. It also forwards
 * toolbar events to a ToolBarCompat it creates. Every view, context and permission lookup goes
 * through the controller, and the toolbar calls back into this presenter for permission state and
 * finish.
 */
package com.eltator.ui.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.ui.workspce.InvalidControllerException;
import com.eltator.util.AnimatorBuilder;
import com.eltator.util.ComboKiller;

import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CameraInstancePresenter implements ICameraPreviewPresenter {
    public static final int DEFAULT_PREVIEW_SIZE = PREVIEW_SIZE_11;
    public static final boolean DISABLE_SCALE_TEXTURE = true;

    private ToolBarCompat mToolbarCompat;

    private IAlbumController mController;

    /**
     * Sent as the rotation argument of toStylize. No method in this class reassigns it, so it
     * stays -1.
     */
    private int mLastSize = -1;


    private View mUnavailableAlbumLayout;

    public CameraInstancePresenter(IAlbumController controller) {
        // Stored before findAndInitView, because findViewById and checkPermission go through the
        // controller and throw InvalidControllerException while it is null.
        mController = controller;
        findAndInitView();
    }

    @Override
    public void findAndInitView() {
        // Must be found before initPermissionLayout, which shows this layout and binds its click.
        mUnavailableAlbumLayout = findViewById(R.id.workspace_album_unavailable_layout);
        mToolbarCompat = new ToolBarCompat(this, findViewById(R.id.workspace_tool_layout));
        initPermissionLayout();
    }

    private void initPermissionLayout() {
        // If storage permission is missing at construction, this shows the blocker, requests the
        // permission at once and binds a retry tap. If the permission is already granted, nothing
        // is bound here and onResume sets the layout gone.
        if (!checkPermission(WRITE_EXTERNAL_STORAGE)) {
            mUnavailableAlbumLayout.setVisibility(View.VISIBLE);
            mController.requestPermission(new String[]{WRITE_EXTERNAL_STORAGE});
            ComboKiller.bindClickListener(mUnavailableAlbumLayout, view -> {
                // The retry passes the KEY_PHOTO_SELECT_CHOSE_NOTIP preference as the tip flag,
                // using false when it is unset.
                mController.requestPermission(new String[]{WRITE_EXTERNAL_STORAGE}, SharedPrefUtil.getInstance(AppUtil.context).getBool("KEY_PHOTO_SELECT_CHOSE_NOTIP", false));
            });
        }
    }

    @Override
    public boolean syncPreviewSize(List<Camera.Size> sizes) {
        return false;
    }

    @Override
    public void switchPreviewSize(int size) {

    }

    @Override
    public boolean onBackPressed() {
        return mToolbarCompat.onBackPressed();
    }

    @Override
    public void animIn() {

    }

    @Override
    public void animOut() {

    }

    @Override
    public void changeCloseImg(boolean white) {
        mToolbarCompat.changeCloseImg(white);
    }

    @Override
    public void changeOrientation(int oldOrientation, int orientation) {
        mToolbarCompat.changeOrientation(oldOrientation, orientation);
    }

    @Override
    public boolean cameraPermissionGranted() {
        // Both grants are needed; the storage check is skipped once CAMERA is denied.
        return checkPermission(CAMERA) && checkPermission(WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public boolean checkPermission(String permission) {
        if (null == mController) {
            throw new InvalidControllerException("mController is null");
        } else {
            return mController.checkPermission(permission);
        }
    }

    @Override
    public View findViewById(int model) {
        if (null == mController) {
            throw new InvalidControllerException("mController is null");
        } else {
            return mController.findView(model);
        }
    }

    @Override
    public void finish() {
        mController.exit();
    }

    @Override
    public void toEditPhoto(String path, int type) {
        // Opens the editor with mLastSize as the rotation, no screen rectangle, and type in the
        // position argument.
        mController.toStylize(path, mLastSize, null, type);
    }

    @Override
    public Context getContext() {
        if (null == mController) {
            throw new InvalidControllerException("mController is null");
        } else {
            return mController.getContext();
        }
    }

    @Override
    public boolean switchCamera(boolean isFront) {
        return true;
    }

    @Override
    public void takePhoto() {

    }

    @Override
    public void requestPermission(String[] permissions) {
        if (null == mController) {
            throw new InvalidControllerException("mController is null");
        } else {
            mController.requestPermission(permissions);
        }
    }

    @Override
    public void operateFlashLight(int flashLoad) {

    }

    @Override
    public void onResume() {
        // Checked on each resume, so a grant or revocation made while paused shows up in the
        // blocker.
        if (!checkPermission(WRITE_EXTERNAL_STORAGE)) {
            mUnavailableAlbumLayout.setVisibility(View.VISIBLE);
        } else {
            mUnavailableAlbumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void backToPreview() {

    }

    @Override
    public void setShouldOpenCamera() {

    }

    @Override
    public void showCameraPermissionLayout() {

    }

    @Override
    public void hideCameraPermissionLayout() {

    }

    @Override
    public void initAlbumPermissionLayout(int width) {

    }

    @Override
    public void scroll(int distanceX, int distanceY) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            boolean granted = false;
            // permissions and grantResults are read at the same index, so they must be the same
            // length. Example: permissions {CAMERA, WRITE_EXTERNAL_STORAGE} with results {DENIED,
            // GRANTED} stops at index 1 with granted true. A denied storage entry leaves granted
            // false, and the layout stays visible.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (permissions[i].equalsIgnoreCase(WRITE_EXTERNAL_STORAGE) && result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                    break;
                }
            }
            if (granted) {
                // Fades alpha from 1.0 to 0.0 over 200 and sets the layout GONE only when the
                // animation ends, so it keeps its place during the fade.
                AnimatorBuilder.startObjectFloatAnimator(mUnavailableAlbumLayout, "alpha", new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mUnavailableAlbumLayout.setVisibility(View.GONE);
                    }
                }, 200, 1.0F, 0.0F);
            }
        }
        return false;
    }

    @Override
    public void performCameraClick() {

    }

    @Override
    public void onVideoRecordStart() {

    }

    @Override
    public void onVideoRecordEnd() {

    }

    @Override
    public void hideClose() {
        if (mToolbarCompat != null) {
            mToolbarCompat.hideClose();
        }
    }

}
