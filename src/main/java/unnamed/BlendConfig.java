package unnamed;

import android.os.Build;

import com.eltator.ui.imageedit.secondop.blend.configs.A23B28BlendConfig;
import com.eltator.ui.imageedit.secondop.blend.configs.A28BlendConfig;
import com.eltator.ui.imageedit.secondop.blend.configs.B23BlendConfig;
import com.eltator.ui.imageedit.secondop.blend.configs.IBlendConfig;

/**
 * The blend modes of this phone's Android version: from 28 (A28), from 23 below 28 (A23B28),
 * below 23 (B23); their codes differ, so all code of one phone goes through this one.
 */
public class BlendConfig {
    private static IBlendConfig sInstance;

    public static synchronized IBlendConfig getInstance() {
        if (sInstance == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                sInstance = new A28BlendConfig();
            } else if (Build.VERSION.SDK_INT >= 23) {
                sInstance = new A23B28BlendConfig();
            } else {
                sInstance = new B23BlendConfig();
            }
        }
        return sInstance;
    }
}
