/*
 * Builds a GIF resource item and opens its decoder at construction. The id is looked up through
 * ResourceManager after init, the found path becomes filePath, and the decoder class is chosen by
 * Android API level.
 */
package unnamed;

import android.os.Build;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GifItem extends ResourceItem {

    public GifDecoder gifDecoder;

    public GifItem(String unzipPath, String fileName, ResourceGroup parent, String id, byte jsonVersion, JSONObject jsonObject) {
        this(unzipPath, fileName, parent, id, new LinkedList<>(), jsonVersion, jsonObject);
    }

    public GifItem(String unzipPath, String fileName, ResourceGroup parent, String id, List<Effect> effectList, byte jsonVersion, JSONObject jsonObject) {
        super(unzipPath, fileName, "GIF", parent, effectList);
        ResourceManager.init();
        LoadResult loadResult = ResourceManager.find(id);
        // An id that is not found leaves both filePath and gifDecoder null.
        this.filePath = (loadResult != null) ? loadResult.path : (String) null;
        if (loadResult != null) {
            try {
                String path = loadResult.path;
                this.gifDecoder = Build.VERSION.SDK_INT < 28 ? new LegacyGifDecoder(path) : new ModernGifDecoder(path);
            } catch (Exception throwable) {
                // A decoder that fails to open is reported, not thrown, so gifDecoder can be null
                // even when filePath is set.
                this.gifDecoder = null;
                ErrorReporter3.getInstance().report(new ExceptionEvent(throwable));
            }
        }
        if (jsonObject != null) {
            this.type = jsonVersion;
        }
    }
}
