/*
 * Recolours an image by converting it once to HSV with a RenderScript kernel and measuring its
 * mean hue and saturation. Each changeColor call then runs the script back to RGB for a new target
 * colour, writing into one reused output bitmap. destroy releases the context and the script.
 */
package com.eltator.ui.imageedit.function.haircolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class HairColorHelper {
    private RenderScript mRS;
    private ScriptC_color_hair mScript;

    private Allocation mHsvAllocation;
    private Bitmap mOutBitmap;
    private Allocation mOutAllocation;

    public HairColorHelper(Context context, Bitmap original) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_color_hair(mRS);

        Allocation rgbAllocation = Allocation.createFromBitmap(mRS, original);
        mHsvAllocation = Allocation.createTyped(mRS, rgbAllocation.getType());
        mOutBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        mOutAllocation = Allocation.createFromBitmap(mRS, mOutBitmap);


        mScript.forEach_rgb_to_hsv(rgbAllocation, mHsvAllocation);


        int length = mHsvAllocation.getBytesSize();
        byte[] buffer = new byte[length];
        mHsvAllocation.copyTo(buffer);
        int cnt = 0;
        long h_sum = 0;
        long s_sum = 0;
        // Each pixel takes four bytes. Only pixels whose fourth byte is non-zero are counted, and
        // masking with 0xff reads each byte as 0–255.
        for (int i = 0; i < length; i += 4) {
            if (buffer[i + 3] != 0) {
                cnt++;
                h_sum += buffer[i] & 0xff;
                s_sum += buffer[i + 1] & 0xff;
            }
        }
        // Hue bytes are rescaled to degrees, so a mean byte of 128 gives 128 / 255 * 360 ≈ 180.7.
        // If no pixel is counted, cnt is 0 and both means become NaN.
        float h_mean_retain = 1.0f * h_sum / cnt / 255f * 360f;
        float s_mean_retain = 1.0f * s_sum / cnt / 255f;

        mScript.set_h_mean(h_mean_retain);
        mScript.set_s_mean(s_mean_retain);
    }


    public Bitmap changeColor(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        mScript.set_h_delta(hsv[0]);
        mScript.set_s_delta(hsv[1]);

        mScript.forEach_hsv_to_rgb(mHsvAllocation, mOutAllocation);
        // The same bitmap is returned on every call, so an earlier result is overwritten by the
        // next one.
        mOutAllocation.copyTo(mOutBitmap);

        return mOutBitmap;
    }

    public void destroy(){
        mRS.destroy();
        mScript.destroy();
    }
}
