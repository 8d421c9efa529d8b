package unnamed;

import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Switches between the soft keyboard and the emoji panel under an input (KPSwitch's conflict
 * handling).
 */
public class EmojiSwitchHelper {

    public interface EmojiSwitchListener extends KPSwitchConflictUtil.SwitchClickListener {
    }

    public static void attach(View panel, View switchButton, View focusView, EmojiSwitchListener listener) {
        KPSwitchConflictUtil.attach(panel, switchButton, focusView, listener);
    }

    /** Hides both, and takes the focus from the input. */
    public static void hidePanelAndKeyboard(View panel, View focusView) {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
        focusView.clearFocus();
    }

    public static void showKeyboard(View panel, View focusView) {
        KPSwitchConflictUtil.showKeyboard(panel, focusView);
    }
}
