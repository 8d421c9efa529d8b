package unnamed;

import android.app.Activity;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (a display cutout) the layout must keep clear of.
 */
public class DeviceNotchHelper {

    public static boolean hasNotch(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The same for the window a view is attached to. */
    public static boolean hasNotch(android.view.View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
