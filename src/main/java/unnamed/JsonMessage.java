/*
 * Message built from a required name and an optional JSONObject of parameters.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class JsonMessage {
    public JsonMessage(@NonNull final String name, @Nullable final JSONObject params) {
    }
}
