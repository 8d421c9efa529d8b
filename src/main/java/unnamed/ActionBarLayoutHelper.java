/*
 * Answers action bar layout questions for one Context from its resources, configuration and
 * application info. It covers the target SDK check, half the screen width, a coarse screen size
 * bucket, tab and bar sizes taken from appcompat resources, whether tabs are embedded and whether
 * an overflow button is shown. Each call reads the context again, so its answers follow
 * configuration changes without any caching.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

import androidx.annotation.RestrictTo;
import androidx.appcompat.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ActionBarLayoutHelper {
    public Context context;

    public ActionBarLayoutHelper(Context context) {
        this.context = context;
    }

    public static ActionBarLayoutHelper forContext(Context context) {
        return new ActionBarLayoutHelper(context);
    }

    public boolean isLegacyTargetSdk() {
        ApplicationInfo info = context.getApplicationInfo();
        // Any target SDK below 14 counts as legacy.
        return info.targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        // Integer division rounds down, so a width of 1081 pixels gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }


    public int getScreenSizeBucket() {
        Configuration config = context.getResources().getConfiguration();
        int w = config.screenWidthDp;
        int h = config.screenHeightDp;
        // Checked from largest to smallest: any smallest width or width over 600dp gives 5. For
        // example width 550dp gives 4, width 400dp with height 700dp gives 3, and width 320dp
        // gives 2.
        if (config.smallestScreenWidthDp > 600 || w > 600 || w > 960 && h > 720 || w > 720 && h > 960) {
            return 5;
        } else if (w >= 500 || w > 640 && h > 480 || w > 480 && h > 640) {
            return 4;
        } else if (w >= 360) {
            return 3;
        }

        return 2;
    }

    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        TypedArray a =
                context.obtainStyledAttributes(null,
                        R.styleable.ActionBar,
                        androidx.appcompat.R.attr.actionBarStyle, 0);
        // Falls back to 0 when the style has no height.
        final int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
        final Resources r = context.getResources();
        final int maxHeight;
        // Without embedded tabs the styled height is capped by the stacked maximum height
        // dimension; with embedded tabs it is used as is.
        if (!hasEmbeddedTabs()) {
            maxHeight = Math.min(height,
                    r.getDimensionPixelSize(
                            R.dimen.abc_action_bar_stacked_max_height));
        } else {
            maxHeight = height;
        }
        // The typed array is recycled only after both values it feeds have been read.
        a.recycle();
        return maxHeight;
    }

    public boolean hasEmbeddedTabs() {
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public boolean showsOverflowButton() {
        // From API 19 the overflow button is always shown; on older versions it is shown only when
        // the device has no permanent menu key.
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        }

        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
