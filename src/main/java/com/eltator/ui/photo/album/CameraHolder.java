/*
 * View holder for the camera tile at position 0 of the album grid; a tap anywhere on the item
 * calls onCameraClick.
 */
package com.eltator.ui.photo.album;

import android.content.Context;
import android.view.View;

import com.eltator.util.ComboKiller;

public class CameraHolder extends PhotoHolder {
    public CameraHolder(Context context, View itemView, OnPhotoClickListener listener) {
        super(context, itemView, listener);
        ComboKiller.bindClickListener(itemView, view -> {
            mListener.onCameraClick();
        });
    }
}
