package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@com.inmobi.media.hi
public class OverlayConfig {
    public String position;
    public Boolean enabled;
    public int paddingX = 0;
    public int paddingY = 0;
    public int offsetX, offsetY;

    public OverlayConfig(@NonNull String pos, @NonNull Boolean isEnabled) {
        position = pos;
        enabled = isEnabled;
    }

    /**
     * Generates an OverlayConfig from a JSON String
     *
     * @param jsonString          String representing JSON of OverlayConfig
     * @param referenceOptionData OverlayConfig used as reference for null data
     * @return OverlayConfig object referencing JSON String data and referenceOptionData
     */
    public static OverlayConfig fromJson(
            String jsonString, @Nullable OverlayConfig referenceOptionData) {
        // Malformed JSON returns null rather than throwing.
        try {
            JSONObject resultJson = new JSONObject(jsonString);

            OverlayConfig o = (OverlayConfig) new ModelRegistry<>().deserialize(resultJson, OverlayConfig.class);

            if (o != null) {
                // Missing fields come from the reference. Without a reference they default to
                // "top-right" and true.
                if (null == o.position) {
                    o.position = referenceOptionData == null ? "top-right" : referenceOptionData.position;
                }
                if (null == o.enabled) {
                    o.enabled = referenceOptionData == null ? true : referenceOptionData.enabled;
                }
            }

            return o;

        } catch (JSONException e) {
        }
        return null;
    }
}
