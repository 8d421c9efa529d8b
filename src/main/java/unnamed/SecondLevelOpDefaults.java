/*
 * Supplies default behaviour for ISecondLevelOp as static methods that take the operation as their
 * first argument: a fixed view mode, empty hooks for loading, area-update and click events, the
 * matrix passed back unchanged, and a tool code taken from the item's description.
 */
package unnamed;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.eltator.ui.imageedit.secondop.ISecondLevelOp;

import java.util.Map;

public final class SecondLevelOpDefaults {
    public static int $default$getOperationViewMode(ISecondLevelOp item) {
        return 6;
    }

    public static void $default$startLoading(ISecondLevelOp item) {
    }

    public static void $default$stopLoading(ISecondLevelOp item) {
    }

    public static void $default$onUnavailableAreaUpdateEnd(ISecondLevelOp item) {
    }

    public static void $default$reportTickBtnClick(ISecondLevelOp item, Map map) {
    }

    /**
     * Returns the same Matrix instance it was given.
     */
    public static Matrix $default$getReducedMatrix(@NonNull ISecondLevelOp item, Matrix matrix) {
        return matrix;
    }

    public static void $default$updateSecondOpOverlayIfNeed(ISecondLevelOp item) {

    }


    public static String $default$getToolCode(ISecondLevelOp item) {
        return item.getDesc();
    }
}
