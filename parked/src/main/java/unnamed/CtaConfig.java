/*
 * Holds the settings for a call-to-action ad component, registered with the type tag "CTA" and an
 * effect list. The nested spec carries layout, text, action, style and color, and keeps at most
 * one text entry. The shorter constructor delegates to the full one with a new empty effect list.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class CtaConfig extends AdComponent {

    public static final class CtaSpec extends AdComponent.Spec {

        public CtaSpec(int x, int y, int width, int height, int offsetX, int offsetY, int minWidth, int minHeight, String id, String name, @NonNull String text, @NonNull String action, int style, String colorHex, String[] textArray, @Nullable TimerListener timerListener) {
            super(x, y, width, height, offsetX, offsetY, minWidth, minHeight, id, name, text, action, timerListener);
            this.style = style;
            // A null colorHex throws NullPointerException here. An empty one is replaced by a
            // fixed default color string.
            if (colorHex.length() == 0) {
                colorHex = "#ff000000";
            }
            color = colorHex;
            // At most one text entry is kept
            int min = Math.min(textArray.length, 1);
            // For example, three texts give min 1, so copy holds only textArray[0]; an empty array
            // gives an empty copy.
            String[] copy = new String[min];
            // texts refers to the same array that arraycopy fills next, so the copied entry is
            // visible through the field.
            texts = copy;
            System.arraycopy(textArray, 0, copy, 0, min);
        }
    }

    public CtaConfig(String id, String name, ItemCallback itemCallback, String value, byte mode, JSONObject json) {
        this(id, name, itemCallback, value, new LinkedList(), mode, json);
    }

    public CtaConfig(String id, String name, ItemCallback itemCallback, String value, List<Effect> list, byte mode, JSONObject json) {
        super(id, name, "CTA", itemCallback, value);
        setEffects(list);
        // The json content is never read; it only decides whether mode is stored, and a null json
        // leaves the mode argument unused.
        if (json != null) {
            this.mode = mode;
        }
    }
}
