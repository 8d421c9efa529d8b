/*
 * For each segmented item except the sky, copies the picture's area under the item's mask into a
 * new bitmap and keeps only the pixels the mask covers. Each cut-out becomes a character placed by
 * a translation to the item's position, with a label built from the characters made so far, in the
 * items' order.
 */
package com.eltator.ui.imageedit.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.Labelable;
import com.eltator.ui.imageedit.PasterLabel;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterCharacter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's segmentation of a picture into characters that can be appended: each object
 * (not the sky) cut out of the picture by its mask, placed where it stands.
 */
public class MaskInfoHelper {

    public static List<AppendPasterCharacter> objectMaskToAppendPasterCharacter(List<GetMaskHelper.MaskItem> items, Bitmap picture) {
        List<AppendPasterCharacter> characters = new ArrayList<>();
        List<Labelable> labelled = new ArrayList<>();
        for (GetMaskHelper.MaskItem item : items) {
            if (MenuEditingModel.Item.CATEGORY_SKY.equals(item.getCategory().getCategoryKey())) {
                continue;
            }
            Bitmap mask = item.getBitmap();
            Bitmap content = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(content);
            // Shifting the picture by minus the position puts the region's corner at the origin.
            // For example, position (40, 25) lands picture pixel (40, 25) at (0, 0).
            canvas.drawBitmap(picture, -item.getPosition().x, -item.getPosition().y, null);
            Paint paint = new Paint();
            // With DST_IN, the copied pixels keep only as much alpha as the mask has there.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            Matrix position = new Matrix();
            position.setTranslate(item.getPosition().x, item.getPosition().y);
            PasterLabel label = PasterLabel.Companion.newPasterLabel(item.getLabel(), labelled);
            AppendPasterCharacter character = new AppendPasterCharacter(label, item.getBody(), item.getCategory(), content, mask, position);
            characters.add(character);
            // This is added after its label is made, so later items see it.
            labelled.add(character);
        }
        return characters;
    }
}
