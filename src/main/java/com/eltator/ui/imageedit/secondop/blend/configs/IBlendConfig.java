/*
 * Lets each configuration supply its own blend menu, its own name/code table and its threading
 * need, so callers can switch configurations without changing code.
 */
package com.eltator.ui.imageedit.secondop.blend.configs;

import android.content.Context;
import android.graphics.Bitmap;

import com.eltator.ui.imageedit.secondop.blend.BlendInfo;

import java.util.List;

public interface IBlendConfig {
    List<BlendInfo> getBlends(Context context, Bitmap bg);

    int getBlend(String name);

    String getBlendName(int blendtype);

    boolean needDrawThread();
}
