/*
 * Operations the album presenter needs from its host: view lookup, context, permission checks and
 * requests, leaving the screen, and opening the editor through toStylize. CameraInstancePresenter
 * routes every view and permission lookup through this and throws when it is null.
 */
package com.eltator.ui.photo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

public interface IAlbumController {
    View findView(int model);

    Context getContext();

    void toStylize(String photoPath, int roate, Rect screenLocation, int position);

    void toStylize(String photoPath, String emojiId, int[] position, Rect screenLocation);

    void requestPermission(String[] permission);

    boolean checkPermission(String permission);

    void exit();

    ICameraPreviewPresenter getPresenter();

    void scroll(int distanceX, int distanceY);

    void backToPreview();

    void showPhotoSelectCirclePop(Rect photoBottomRect);

    void requestPermission(String[] permission, boolean tip);

    void changeCloseImg(boolean white);

    void performCameraClick();

    boolean isVisible();

    void switchSize(int position);

    PopupWindow getPhotoSelectCirclePop();

    void initAlbumPermissionLayout(int width);

    void setShouldOpenCamera();
}
