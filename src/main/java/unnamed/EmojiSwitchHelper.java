package unnamed;

import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Hides the emoji panel and the soft keyboard under an input (KPSwitch's conflict handling).
 */
public class EmojiSwitchHelper {

    /** Hides both, and takes the focus from the input. */
    public static void hidePanelAndKeyboard(View panel, View focusView) {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
        focusView.clearFocus();
    }
}
