/*
 * A JSON-backed record task whose background step returns the stored JSON as text. On completion
 * that text goes first to registered listeners, then to the superclass.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public class NotifyTask extends JsonBackedRecord {


    public NotifyTask(BaseRecord.RecordBuilder recordBuilder, HashSet<String> fieldNames, JSONObject jso, long timestamp) {
        super(recordBuilder, fieldNames, jso, timestamp);

    }

    @Override
    public void onResult(String result) {
        // Listeners run before the superclass handler, so they see the result first.
        this.notifyListeners(result);
        super.onResult(result);

    }

    /**
     * The arguments are ignored; the result is always the current JSON serialized.
     */
    public String buildResult(Object... obj) {
        return json.toString();
    }

    @Override
    public Object doInBackground(Object... paramArr) {
        return buildResult(paramArr);
    }

    public final void notifyListeners(String result) {
        TaskRegistry manager = TaskRegistry.getInstance();
        // With no registry instance no listener is called; otherwise each entry whose key is one
        // of this record's field names gets the result and this record's timestamp.
        if (manager != null) {
            for (TaskEntry record : manager.getEntries()) {
                if (fieldNames.contains(record.getKey())) {
                    record.getListener().onUpdate(result, this.timestamp);
                }
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        onResult((String) result);
    }

}
