/*
 * Offers a reduced set of five blend modes with a different code table (12 to 15 and 17) and needs
 * a separate draw thread. Codes are not interchangeable between configurations: 14 means Multiply
 * here but Screen in the A configurations.
 */
package com.eltator.ui.imageedit.secondop.blend.configs;

import android.content.Context;
import android.graphics.Bitmap;

import com.eltator.R;
import com.eltator.ui.imageedit.secondop.blend.BlendInfo;

import java.util.ArrayList;
import java.util.List;

public class B23BlendConfig implements IBlendConfig {

    /**
     * Five entries only; ColorBurn, ColorDodge, HardLight and SoftLight are not offered in this
     * configuration.
     */
    @Override
    public List<BlendInfo> getBlends(Context context, Bitmap bitmap) {
        List<BlendInfo> blendTypes = new ArrayList<>();
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_multiply), 14, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_screen), 15, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_lighten), 13, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_darken), 12, bitmap));
        blendTypes.add(new BlendInfo(context.getString(R.string.blend_overlay), 17, bitmap));
        return blendTypes;
    }

    /**
     * Case-sensitive lookup on the English keys. For example, "Overlay" gives 17 here, where the A
     * configurations give 15; anything unmatched or null gives -1.
     */
    @Override
    public int getBlend(String name) {
        if (name == null) return -1;
        switch (name) {
            case "Multiply":
                return 14;
            case "Screen":
                return 15;
            case "Lighten":
                return 13;
            case "Darken":
                return 12;
            case "Overlay":
                return 17;
        }
        return -1;
    }

    /**
     * Reverse table for the five codes. Code 16, which is Darken in the A configurations, is
     * unmapped here and returns null.
     */
    @Override
    public String getBlendName(int blendtype) {
        switch (blendtype) {
            case 14:
                return "Multiply";
            case 15:
                return "Screen";
            case 13:
                return "Lighten";
            case 12:
                return "Darken";
            case 17:
                return "Overlay";
        }

        return null;
    }

    @Override
    public boolean needDrawThread() {
        return true;
    }
}
