/*
 * Fixed corner settings for a draggable paster: the rect, copy, delete, scale and mirror checks
 * all return true, and the replace hint returns false.
 */
package unnamed;

import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.widget.DraggablePasterContainer;

public final class PasterCornerDefaults {
    /**
     * Arguments are ignored, so every config and paster, null included, gets the same answer.
     */
    public static boolean isAddRect(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return true;
    }

    public static boolean isAddCopyCorner(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return true;
    }

    public static boolean isAddDeleteCorner(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return true;
    }

    public static boolean isAddScaleCorner(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return true;
    }

    public static boolean isAddnMirrorCorner(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return true;
    }

    public static boolean isShowReplaceHint(DraggablePasterContainer.CornerConfig config, Paster paster) {
        return false;
    }
}
