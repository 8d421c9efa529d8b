/*
 * Exposes the same nine blend modes, codes, localized labels and name/code mappings as
 * A23B28BlendConfig, but reports that no separate draw thread is needed. getBlends fills the menu,
 * and getBlend and getBlendName translate between persisted English keys and codes.
 */
package com.eltator.ui.imageedit.secondop.blend.configs;

import android.content.Context;
import android.graphics.Bitmap;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.blend.BlendInfo;

import java.util.ArrayList;
import java.util.List;

public class A28BlendConfig implements IBlendConfig {

    /**
     * Order here is menu order. Every entry shares the one bitmap passed in, so nothing is copied
     * per mode.
     */
    @Override
    public List<BlendInfo> getBlends(Context context, Bitmap bitmap) {
        List<BlendInfo> blendTypes = new ArrayList<>();
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_multiply), 24, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_screen), 14, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_lighten), 17, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_darken), 16, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_overlay), 15, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_color_burn), 19, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_color_dodge), 18, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_hard_light), 20, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_soft_light), 21, bitmap));
        return blendTypes;
    }

    /**
     * Accepts only the exact English keys produced by getBlendName. A null, a localized label or a
     * different case returns -1; for example, "HardLight" returns 20 but "hardlight" returns -1.
     */
    @Override
    public int getBlend(String name) {
        if (name == null) return -1;
        switch (name) {
            case "Multiply":
                return 24;
            case "Screen":
                return 14;
            case "Lighten":
                return 17;
            case "Darken":
                return 16;
            case "Overlay":
                return 15;
            case "ColorDodge":
                return 18;
            case "ColorBurn":
                return 19;
            case "HardLight":
                return 20;
            case "SoftLight":
                return 21;

        }
        // -1 is the not-found result, which no mapped code can equal.
        return -1;
    }

    /**
     * Round-trips with getBlend. For example, 21 gives "SoftLight", and getBlend("SoftLight")
     * gives 21 again; any other code returns null.
     */
    @Override
    public String getBlendName(int blendtype) {
        switch (blendtype) {
            case 24:
                return "Multiply";
            case 14:
                return "Screen";
            case 17:
                return "Lighten";
            case 16:
                return "Darken";
            case 15:
                return "Overlay";
            case 18:
                return "ColorDodge";
            case 19:
                return "ColorBurn";
            case 20:
                return "HardLight";
            case 21:
                return "SoftLight";
        }

        return null;
    }


    /**
     * false: unlike the A23B28 configuration, drawing here stays on the caller's thread.
     */
    @Override
    public boolean needDrawThread() {
        return false;
    }
}
