/*
 * Callbacks from the album grid: a tapped photo or video with its view and path, and the camera
 * tile.
 */
package com.eltator.ui.photo.album;

import android.view.View;

import com.eltator.ui.imageedit.secondop.photo.OnMaterialSelectListener;

public interface OnPhotoClickListener extends OnMaterialSelectListener {

    void onPhotoClick(View itemView, String path);

    void onVideoClick(View itemView, String path);

    void onCameraClick();

}
