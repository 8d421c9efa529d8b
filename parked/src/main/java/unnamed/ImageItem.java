/*
 * Describes an "IMAGE" resource with a path and effects, and starts with an empty effect list when
 * none is given.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ImageItem extends ResourceItem {
    public ImageItem(String id, String name, ResourceGroup group, String path, byte pixel, JSONObject jsonObject) {
        this(id, name, group, path, new LinkedList<>(), pixel, jsonObject);
    }

    public ImageItem(String id, String name, ResourceGroup group, String path, List<Effect> effects, byte pixel, JSONObject jsonObject) {
        super(id, name, "IMAGE", group, effects);
        this.path = path;
        // The pixel byte is stored as type only when a JSON object is given; otherwise type is
        // left untouched.
        if (jsonObject != null) {
            this.type = pixel;
        }
    }
}
