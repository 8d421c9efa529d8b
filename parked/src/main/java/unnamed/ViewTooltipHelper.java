/*
 * Sets a view's tooltip text, using the platform API on Android O and later and TooltipFallback on
 * older versions.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewTooltipHelper {
    public static void setTooltip(@NonNull View tabView, @Nullable CharSequence textId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tabView.setTooltipText(textId);
        } else {
            TooltipFallback.setTooltipText(tabView, textId);
        }
    }
}
