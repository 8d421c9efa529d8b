package com.eltator.ui.imageedit.secondop;

import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltator.ui.imageedit.IImageEditView;
import com.eltator.ui.imageedit.cache.ImageEditRecord;

import java.util.Map;

import unnamed.SecondLevelOpDefaults;

/**
 * A second-level tool of the editor (filter, cut, change background, ...), opened from a menu item
 * on the selected target. The editor shows its operation view in the bottom panel and its overlay
 * over the picture, then confirms (taking the record it returns) or cancels it. Default bodies are
 * kept in {@link SecondLevelOpDefaults}.
 */
public interface ISecondLevelOp {

    /** The panel shown under the picture; null for none. */
    @Nullable
    View createOperationView();

    /** The layer drawn over the picture while the tool is open; null for none. */
    @Nullable
    View createOverlayView(IImageEditView imageEditView);

    /** Sets which paster handles and touches the picture allows while the tool is open. */
    void setConerAndTouchConfig();

    /** The panel has finished sliding in. */
    void onAnimationEnd();

    /** The label of what the tool edits: a character's or sticker's id, or the global, background or sky label. */
    @NonNull
    String getTargetLabel();

    String getDesc();

    boolean isChanged();

    /** A tip to confirm before the tool is confirmed; null for none. */
    @Nullable
    String onPreConfirmTip();

    void onCancel();

    /** The record the edit gives, or null when nothing is to be kept. */
    @Nullable
    ImageEditRecord onConfirm();

    boolean isLoading();

    boolean isDisplaySaveIcon();

    int unlockFlag();

    int templateFlag();

    String getProSource();

    boolean isProItem();

    void invalidateSaveSnapshotProIcon();

    /** Hands the tool data that arrives for it from outside (a picked photo, a challenge, ...). */
    void sendData(Object data);

    default int getOperationViewMode() {
        return SecondLevelOpDefaults.$default$getOperationViewMode(this);
    }

    default void startLoading() {
        SecondLevelOpDefaults.$default$startLoading(this);
    }

    default void stopLoading() {
        SecondLevelOpDefaults.$default$stopLoading(this);
    }

    default void onUnavailableAreaUpdateEnd() {
        SecondLevelOpDefaults.$default$onUnavailableAreaUpdateEnd(this);
    }

    default void reportTickBtnClick(Map map) {
        SecondLevelOpDefaults.$default$reportTickBtnClick(this, map);
    }

    default Matrix getReducedMatrix(@NonNull Matrix matrix) {
        return SecondLevelOpDefaults.$default$getReducedMatrix(this, matrix);
    }

    default void updateSecondOpOverlayIfNeed() {
        SecondLevelOpDefaults.$default$updateSecondOpOverlayIfNeed(this);
    }

    default String getToolCode() {
        return SecondLevelOpDefaults.$default$getToolCode(this);
    }
}
