// Stand-in for the beauty effect engine's image helper (vendor effect SDK, native, not served); see
// BaseEffectHelper.
package com.eltator.beauty.core.image;

import android.content.Context;

import com.eltator.beauty.core.BaseEffectHelper;

public class ImageEffectHelper extends BaseEffectHelper {

    public ImageEffectHelper(Context context) {
    }
}
