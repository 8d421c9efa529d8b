package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Abstract superclass for BaseRecord subclasses that are backed by a JSON representation of the
 * record.
 */
public abstract class JsonBackedRecord extends BaseRecord {

    public final HashSet<String> fieldNames;
    public final JSONObject json;
    public final long timestamp;

    public JsonBackedRecord(BaseRecord.RecordBuilder builder, HashSet<String> fieldNames, JSONObject json, long timestamp) {
        super(builder);
        // Copied, so later changes to the caller's set do not show; a null set throws
        // NullPointerException. json is stored as passed.
        this.fieldNames = new HashSet<>(fieldNames);
        this.json = json;
        this.timestamp = timestamp;
    }

}
