/*
 * Contract for turning a View into a JSONObject and binding one back onto a View, with a binding
 * callback.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface ViewJsonConverter {
    JSONObject getViewJson(View view);

    void bindViewJson(View view, JSONObject json, JsonBoundListener listener, boolean updateDefaultValues);

    interface JsonBoundListener {
        void onViewJsonBound(View view, ViewJsonConverter viewJsonConverter, JSONObject json);
    }
}
