/*
 * Binds SaveWorkRealmObject to rows of the Realm table of the same name: each getter and setter
 * reads or writes one column of the bound row through proxyState, using column indexes held in a
 * SaveWorkColumnInfo. Within this class a proxy is constructed only after copyOrUpdate or
 * newProxyFromRow has filled the shared BaseRealm object context with realm, row and column info;
 * realm$injectObjectContext then pulls those values in before the context is cleared.
 * createSchemaInfo declares the 17 persisted columns with completedTime as primary key, insert and
 * update push every field through an OsObjectBuilder, and createDetachedCopy copies a managed row
 * back into a plain SaveWorkRealmObject.
 */
package unnamed;

import com.eltator.backup.SaveWorkRealmObject;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A proxy is a SaveWorkRealmObject whose field accessors are replaced by row reads and writes, so
 * callers keep using the model type while data lives in the Realm file.
 */
public class SaveWorkRealmObjectProxy extends SaveWorkRealmObject
    implements RealmObjectProxy, ManagedModel {

  /**
   * Built once when the class initialises and handed out by getSchemaInfo, so every caller sees
   * the same schema object.
   */
  public static final OsObjectSchemaInfo SCHEMA_INFO = createSchemaInfo();

  /**
   * Column indexes for this table, taken from the object context; every accessor depends on it
   * being set before first use.
   */
  public SaveWorkColumnInfo columnInfo;
  /**
   * Holds the realm, row, default-value flag and excluded fields for this proxy; null until
   * realm$injectObjectContext runs.
   */
  public ProxyState<SaveWorkRealmObject> proxyState;

  /**
   * Ending construction switches every setter from the under-construction branch, which may write
   * defaults or ignore values, to the checked branch that validates the realm and writes through
   * the row.
   */
  public SaveWorkRealmObjectProxy() {
    proxyState.setConstructionFinished();
  }

  /**
   * Copies realm, row, column info, the accept-default flag and excluded fields out of the object
   * context that newProxyFromRow or copyOrUpdate set just before construction, so those callers
   * must keep the context set until the constructor returns.
   */
  @Override
  public void realm$injectObjectContext() {
    // A proxy already bound keeps its first realm and row; a second call changes nothing.
    if (proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    columnInfo = (SaveWorkColumnInfo) context.getColumnInfo();
    proxyState = new ProxyState<SaveWorkRealmObject>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  /**
   * Every getter first checks that the realm is still valid, then reads the column at the index
   * recorded in columnInfo from the bound row.
   */
  @Override
  public long realmGet$completedTime() {
    proxyState.getRealm$realm().checkIfValid();
    return (long) proxyState.getRow$realm().getLong(columnInfo.completedTimeIndex);
  }

  /**
   * completedTime is the primary key, so after construction any attempt to set it fails, even with
   * the same value.
   */
  @Override
  public void realmSet$completedTime(long value) {
    // Values passed during construction are dropped here, and no default is written for this
    // column.
    if (proxyState.isUnderConstruction()) {
      // Ignored while the object is being constructed.
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    // Thrown after the validity check, so a closed realm reports that problem first.
    throw new RealmException("Primary key field 'completedTime' cannot be changed after object was created.");
  }

  @Override
  public String realmGet$stylePicture() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.stylePictureIndex);
  }

  /**
   * String setters share one pattern: while under construction they write only if default values
   * are accepted, and a null value clears the column instead of storing text.
   */
  @Override
  public void realmSet$stylePicture(String value) {
    if (proxyState.isUnderConstruction()) {
      // With default values not accepted, construction-time assignments are skipped entirely,
      // leaving the column as the row already holds it.
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // During construction the write goes through the table with the final argument true, marking
      // the value as a default rather than a normal set.
      Row row = proxyState.getRow$realm();
      // Null is stored with setNull because the schema declares this string column as nullable.
      if (value == null) {
        row.getTable().setNull(columnInfo.stylePictureIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.stylePictureIndex, row.getIndex(), value, true);
      }
    } else {
      // After construction the realm must still be valid and the write goes directly through the
      // row.
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.stylePictureIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.stylePictureIndex, value);
      }
    }
  }

  /**
   * Same read pattern as the other string getters; returns null when the column holds null.
   */
  @Override
  public String realmGet$orginPicture() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.orginPictureIndex);
  }

  @Override
  public void realmSet$orginPicture(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.orginPictureIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.orginPictureIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.orginPictureIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.orginPictureIndex, value);
      }
    }
  }

  /**
   * Reads renderPicture from the bound row after the validity check.
   */
  @Override
  public String realmGet$renderPicture() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.renderPictureIndex);
  }

  @Override
  public void realmSet$renderPicture(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.renderPictureIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.renderPictureIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.renderPictureIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.renderPictureIndex, value);
      }
    }
  }

  /**
   * Reads worksDesc from the bound row after the validity check.
   */
  @Override
  public String realmGet$worksDesc() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.worksDescIndex);
  }

  @Override
  public void realmSet$worksDesc(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.worksDescIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.worksDescIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.worksDescIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.worksDescIndex, value);
      }
    }
  }

  /**
   * Reads location from the bound row after the validity check.
   */
  @Override
  public String realmGet$location() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.locationIndex);
  }

  @Override
  public void realmSet$location(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.locationIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.locationIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.locationIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.locationIndex, value);
      }
    }
  }

  /**
   * Reads styleId from the bound row after the validity check.
   */
  @Override
  public String realmGet$styleId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.styleIdIndex);
  }

  @Override
  public void realmSet$styleId(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.styleIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.styleIdIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.styleIdIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.styleIdIndex, value);
      }
    }
  }

  /**
   * Reads status from the bound row after the validity check.
   */
  @Override
  public String realmGet$status() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.statusIndex);
  }

  @Override
  public void realmSet$status(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.statusIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.statusIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.statusIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.statusIndex, value);
      }
    }
  }

  /**
   * Reads orginColor from the bound row after the validity check.
   */
  @Override
  public String realmGet$orginColor() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.orginColorIndex);
  }

  @Override
  public void realmSet$orginColor(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.orginColorIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.orginColorIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.orginColorIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.orginColorIndex, value);
      }
    }
  }

  /**
   * Reads segment from the bound row after the validity check.
   */
  @Override
  public String realmGet$segment() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.segmentIndex);
  }

  @Override
  public void realmSet$segment(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.segmentIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.segmentIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.segmentIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.segmentIndex, value);
      }
    }
  }

  /**
   * Reads renderSessionId from the bound row after the validity check.
   */
  @Override
  public String realmGet$renderSessionId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.renderSessionIdIndex);
  }

  @Override
  public void realmSet$renderSessionId(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.renderSessionIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.renderSessionIdIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.renderSessionIdIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.renderSessionIdIndex, value);
      }
    }
  }

  /**
   * Reads worksId from the bound row after the validity check.
   */
  @Override
  public String realmGet$worksId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.worksIdIndex);
  }

  @Override
  public void realmSet$worksId(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.worksIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.worksIdIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.worksIdIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.worksIdIndex, value);
      }
    }
  }

  /**
   * The integer column is stored as a long; the value is narrowed to int, which holds whatever
   * realmSet$sendState wrote since that setter only accepts int.
   */
  @Override
  public int realmGet$sendState() {
    proxyState.getRealm$realm().checkIfValid();
    return (int) proxyState.getRow$realm().getLong(columnInfo.sendStateIndex);
  }

  /**
   * Required column, so there is no null branch; the int is widened to long for storage, e.g. 3 is
   * stored as 3L.
   */
  @Override
  public void realmSet$sendState(int value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      row.getTable().setLong(columnInfo.sendStateIndex, row.getIndex(), (long) value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setLong(columnInfo.sendStateIndex, value);
    }
  }

  /**
   * Required boolean column, so the read never yields null.
   */
  @Override
  public boolean realmGet$isVideo() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isVideoIndex);
  }

  /**
   * Boolean setters follow the same construction and default rules as the string setters, without
   * a null case.
   */
  @Override
  public void realmSet$isVideo(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      row.getTable().setBoolean(columnInfo.isVideoIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setBoolean(columnInfo.isVideoIndex, value);
    }
  }

  @Override
  public boolean realmGet$isWorksSignature() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isWorksSignatureIndex);
  }

  @Override
  public void realmSet$isWorksSignature(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      row.getTable().setBoolean(columnInfo.isWorksSignatureIndex, row.getIndex(), value, true);
    } else {
      proxyState.getRealm$realm().checkIfValid();
      proxyState.getRow$realm().setBoolean(columnInfo.isWorksSignatureIndex, value);
    }
  }

  /**
   * Reads activityId from the bound row after the validity check.
   */
  @Override
  public String realmGet$activityId() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.activityIdIndex);
  }

  @Override
  public void realmSet$activityId(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.activityIdIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.activityIdIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.activityIdIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.activityIdIndex, value);
      }
    }
  }

  /**
   * Reads templateCode from the bound row after the validity check.
   */
  @Override
  public String realmGet$templateCode() {
    proxyState.getRealm$realm().checkIfValid();
    return proxyState.getRow$realm().getString(columnInfo.templateCodeIndex);
  }

  @Override
  public void realmSet$templateCode(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.templateCodeIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.templateCodeIndex, row.getIndex(), value, true);
      }
    } else {
      proxyState.getRealm$realm().checkIfValid();
      if (value == null) {
        proxyState.getRow$realm().setNull(columnInfo.templateCodeIndex);
      } else {
        proxyState.getRow$realm().setString(columnInfo.templateCodeIndex, value);
      }
    }
  }

  /**
   * Exposes the binding to static helpers such as copyOrUpdate, which inspect the realm of another
   * proxy through it.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Two proxies are equal when they point at the same row: same realm path, same table name and
   * same row index, regardless of the field values.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // An exact class check, so a plain SaveWorkRealmObject is never equal to a proxy.
    if (SaveWorkRealmObjectProxy.class != o.getClass()) return false;

    SaveWorkRealmObjectProxy other = (SaveWorkRealmObjectProxy) o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = other.proxyState.getRealm$realm().getPath();
    // Null-tolerant comparison: two null paths match, one null and one non-null do not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = other.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Row indexes are compared last, after path and table match.
    if (proxyState.getRow$realm().getIndex() != other.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

  /**
   * Hashes the same three values that equals compares, so equal proxies always share a hash code.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    // Standard 17 and 31 mixing; a null path or table name contributes 0.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XORing its high and low halves; for row index 5
    // the high half is 0, so it contributes 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Builds a one-line dump of every column in schema order, such as SaveWorkRealmObject =
   * proxy[{completedTime:12},{stylePicture:null},...].
   */
  @Override
  public String toString() {
    // Checked first because the getters below would fail on an invalid object.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("SaveWorkRealmObject = proxy[");
    stringBuilder.append("{completedTime:");
    stringBuilder.append(realmGet$completedTime());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{stylePicture:");
    // Null strings are printed as the text null so the output shows them explicitly.
    stringBuilder.append(realmGet$stylePicture() != null ? realmGet$stylePicture() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{orginPicture:");
    stringBuilder.append(realmGet$orginPicture() != null ? realmGet$orginPicture() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{renderPicture:");
    stringBuilder.append(realmGet$renderPicture() != null ? realmGet$renderPicture() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{worksDesc:");
    stringBuilder.append(realmGet$worksDesc() != null ? realmGet$worksDesc() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{location:");
    stringBuilder.append(realmGet$location() != null ? realmGet$location() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{styleId:");
    stringBuilder.append(realmGet$styleId() != null ? realmGet$styleId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(realmGet$status() != null ? realmGet$status() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{orginColor:");
    stringBuilder.append(realmGet$orginColor() != null ? realmGet$orginColor() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{segment:");
    stringBuilder.append(realmGet$segment() != null ? realmGet$segment() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{renderSessionId:");
    stringBuilder.append(realmGet$renderSessionId() != null ? realmGet$renderSessionId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{worksId:");
    stringBuilder.append(realmGet$worksId() != null ? realmGet$worksId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sendState:");
    // Primitive columns are appended directly since they cannot be null.
    stringBuilder.append(realmGet$sendState());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isVideo:");
    stringBuilder.append(realmGet$isVideo());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isWorksSignature:");
    stringBuilder.append(realmGet$isWorksSignature());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{activityId:");
    stringBuilder.append(realmGet$activityId() != null ? realmGet$activityId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{templateCode:");
    stringBuilder.append(realmGet$templateCode() != null ? realmGet$templateCode() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Returns the schema built once at class load instead of rebuilding it.
   */
  public static OsObjectSchemaInfo getSchemaInfo() {
    return SCHEMA_INFO;
  }

  /**
   * Declares the table layout that the realm checks or creates; column order and flags here must
   * match the accessors and the column info.
   */
  public static OsObjectSchemaInfo createSchemaInfo() {
    // Capacity of 17 persisted properties and 0 computed ones, one per column added below.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SaveWorkRealmObject", 17, 0);
    // The flags are primary key, indexed and required; completedTime is all three, which is why
    // its setter refuses changes and copyOrUpdate looks rows up by it.
    builder.addPersistedProperty("completedTime", RealmFieldType.INTEGER, true, true, true);
    // Strings are neither key nor indexed nor required, so each may hold null.
    builder.addPersistedProperty("stylePicture", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("orginPicture", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("renderPicture", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("worksDesc", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("location", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("styleId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("status", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("orginColor", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("segment", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("renderSessionId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("worksId", RealmFieldType.STRING, false, false, false);
    // sendState and the two booleans are required, matching their primitive Java types.
    builder.addPersistedProperty("sendState", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("isVideo", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("isWorksSignature", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("activityId", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("templateCode", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * Resolves column indexes for this class from a schema that already contains the
   * SaveWorkRealmObject table.
   */
  public static SaveWorkColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new SaveWorkColumnInfo(schemaInfo);
  }

  /**
   * Copies a managed object into an unmanaged SaveWorkRealmObject; the cache maps each source
   * object to its copy and the shallowest depth it was reached at, so one source yields one copy.
   */
  public static SaveWorkRealmObject createDetachedCopy(SaveWorkRealmObject realmObject,
      int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Returns null past the depth limit, e.g. currentDepth 3 with maxDepth 2, and for a null
    // source.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    // Check if object is already cached
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    SaveWorkRealmObject unmanagedObject;
    // First visit: create the copy and record it at the current depth before filling it.
    if (cachedObject == null) {
      unmanagedObject = new SaveWorkRealmObject();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Check if object in cache is outdated and if so update it.
      if (currentDepth < cachedObject.minDepth) {
        // Reached again at a shallower depth, e.g. cached at depth 2 and now at depth 1, so the
        // existing copy is refilled and its depth lowered to 1.
        unmanagedObject = (SaveWorkRealmObject)cachedObject.object;
        cachedObject.minDepth = currentDepth;
      } else {
        // Reached again at the same or a deeper depth, so the existing copy is returned unchanged.
        return (SaveWorkRealmObject)cachedObject.object;
      }
    }
    // All columns are plain values, so the copy is a field-by-field assignment with no recursion
    // into other objects.
    unmanagedObject.realmSet$completedTime(realmObject.realmGet$completedTime());
    unmanagedObject.realmSet$stylePicture(realmObject.realmGet$stylePicture());
    unmanagedObject.realmSet$orginPicture(realmObject.realmGet$orginPicture());
    unmanagedObject.realmSet$renderPicture(realmObject.realmGet$renderPicture());
    unmanagedObject.realmSet$worksDesc(realmObject.realmGet$worksDesc());
    unmanagedObject.realmSet$location(realmObject.realmGet$location());
    unmanagedObject.realmSet$styleId(realmObject.realmGet$styleId());
    unmanagedObject.realmSet$status(realmObject.realmGet$status());
    unmanagedObject.realmSet$orginColor(realmObject.realmGet$orginColor());
    unmanagedObject.realmSet$segment(realmObject.realmGet$segment());
    unmanagedObject.realmSet$renderSessionId(realmObject.realmGet$renderSessionId());
    unmanagedObject.realmSet$worksId(realmObject.realmGet$worksId());
    unmanagedObject.realmSet$sendState(realmObject.realmGet$sendState());
    unmanagedObject.realmSet$isVideo(realmObject.realmGet$isVideo());
    unmanagedObject.realmSet$isWorksSignature(realmObject.realmGet$isWorksSignature());
    unmanagedObject.realmSet$activityId(realmObject.realmGet$activityId());
    unmanagedObject.realmSet$templateCode(realmObject.realmGet$templateCode());
    return unmanagedObject;
  }

  /**
   * Overwrites every column of the row behind realmObject with the values of newObject and returns
   * realmObject itself, not newObject.
   */
  public static SaveWorkRealmObject update(Realm realm, SaveWorkColumnInfo columnInfo,
      SaveWorkRealmObject realmObject, SaveWorkRealmObject newObject,
      Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.getTable(SaveWorkRealmObject.class);
    // maxColumnIndex sizes the builder so it can hold a value for every column index.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

    // The primary key is written too, with the same value already found by copyOrUpdate.
    builder.addInteger(columnInfo.completedTimeIndex, newObject.realmGet$completedTime());
    builder.addString(columnInfo.stylePictureIndex, newObject.realmGet$stylePicture());
    builder.addString(columnInfo.orginPictureIndex, newObject.realmGet$orginPicture());
    builder.addString(columnInfo.renderPictureIndex, newObject.realmGet$renderPicture());
    builder.addString(columnInfo.worksDescIndex, newObject.realmGet$worksDesc());
    builder.addString(columnInfo.locationIndex, newObject.realmGet$location());
    builder.addString(columnInfo.styleIdIndex, newObject.realmGet$styleId());
    builder.addString(columnInfo.statusIndex, newObject.realmGet$status());
    builder.addString(columnInfo.orginColorIndex, newObject.realmGet$orginColor());
    builder.addString(columnInfo.segmentIndex, newObject.realmGet$segment());
    builder.addString(columnInfo.renderSessionIdIndex, newObject.realmGet$renderSessionId());
    builder.addString(columnInfo.worksIdIndex, newObject.realmGet$worksId());
    builder.addInteger(columnInfo.sendStateIndex, newObject.realmGet$sendState());
    builder.addBoolean(columnInfo.isVideoIndex, newObject.realmGet$isVideo());
    builder.addBoolean(columnInfo.isWorksSignatureIndex, newObject.realmGet$isWorksSignature());
    builder.addString(columnInfo.activityIdIndex, newObject.realmGet$activityId());
    builder.addString(columnInfo.templateCodeIndex, newObject.realmGet$templateCode());
    // Applies all collected values to the existing row matched by primary key in one native call.
    builder.updateExistingObject();
    return realmObject;
  }

  /**
   * Creates a new row from a plain object and returns a proxy bound to it.
   */
  public static SaveWorkRealmObject insert(Realm realm, SaveWorkColumnInfo columnInfo,
      SaveWorkRealmObject object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // An object already copied in this pass returns its earlier proxy, so it never gets a second
    // row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (SaveWorkRealmObject) cachedRealmObject;
    }

    Table table = realm.getTable(SaveWorkRealmObject.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    builder.addInteger(columnInfo.completedTimeIndex, object.realmGet$completedTime());
    builder.addString(columnInfo.stylePictureIndex, object.realmGet$stylePicture());
    builder.addString(columnInfo.orginPictureIndex, object.realmGet$orginPicture());
    builder.addString(columnInfo.renderPictureIndex, object.realmGet$renderPicture());
    builder.addString(columnInfo.worksDescIndex, object.realmGet$worksDesc());
    builder.addString(columnInfo.locationIndex, object.realmGet$location());
    builder.addString(columnInfo.styleIdIndex, object.realmGet$styleId());
    builder.addString(columnInfo.statusIndex, object.realmGet$status());
    builder.addString(columnInfo.orginColorIndex, object.realmGet$orginColor());
    builder.addString(columnInfo.segmentIndex, object.realmGet$segment());
    builder.addString(columnInfo.renderSessionIdIndex, object.realmGet$renderSessionId());
    builder.addString(columnInfo.worksIdIndex, object.realmGet$worksId());
    builder.addInteger(columnInfo.sendStateIndex, object.realmGet$sendState());
    builder.addBoolean(columnInfo.isVideoIndex, object.realmGet$isVideo());
    builder.addBoolean(columnInfo.isWorksSignatureIndex, object.realmGet$isWorksSignature());
    builder.addString(columnInfo.activityIdIndex, object.realmGet$activityId());
    builder.addString(columnInfo.templateCodeIndex, object.realmGet$templateCode());

    // createNewObject writes all collected values as a new row, and newProxyFromRow binds a fresh
    // proxy to it.
    SaveWorkRealmObjectProxy proxy = newProxyFromRow(realm, builder.createNewObject());
    // Recorded so later references to the same source object in this pass reuse this proxy.
    cache.put(object, proxy);
    return proxy;
  }

  /**
   * Returns a managed version of object: the object itself if it already belongs to this realm, an
   * updated existing row when update is set and the primary key exists, otherwise a newly inserted
   * row.
   */
  public static SaveWorkRealmObject copyOrUpdate(Realm realm, SaveWorkColumnInfo columnInfo,
      SaveWorkRealmObject object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy)object;
      ProxyState<?> proxyState = proxy.realmGet$proxyState();
      // A proxy with a realm is managed; only then are thread and path compared.
      if (proxyState.getRealm$realm() != null) {
        BaseRealm otherRealm =
           proxy.realmGet$proxyState().getRealm$realm();
        // Managed objects from a realm on another thread are rejected before any copy begins.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other"
                                                 + " threads cannot be copied into this Realm instance.");
        }
        // Same file path means the object is already managed here, so no copy is made.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }

    BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    // A source object already handled in this pass returns the proxy created for it earlier.
    RealmObjectProxy realmObjectProxy = cache.get(object);
    if (realmObjectProxy != null) {
      return (SaveWorkRealmObject) realmObjectProxy;
    }
    SaveWorkRealmObjectProxy realmObject = null;
    // Starts as the caller's update request and turns false when no row has this primary key.
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.getTable(SaveWorkRealmObject.class);
      // Finds the row whose completedTime equals the object's, e.g. an object with completedTime
      // 42 matches the row storing 42.
      long pkColumnIndex = table.findFirstLong(columnInfo.completedTimeIndex, object.realmGet$completedTime());
      // No match, so the object is inserted instead of updated.
      if (pkColumnIndex == Table.NO_MATCH) {
        canUpdate = false;
      } else {
        try {
          // Sets the context so the constructor below binds the new proxy to the matched row, with
          // defaults not accepted and no fields excluded.
          context.set(realm, table.getUncheckedRow(pkColumnIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new SaveWorkRealmObjectProxy();
          cache.put(object, realmObject);
        } finally {
          // Cleared in finally so a failure during construction does not leave this row in the
          // shared context for the next proxy.
          context.clear();
        }
      }
    }
    // The update path overwrites the matched row; the insert path creates a row and reuses the
    // cache entry check.
    return canUpdate ? update(realm, columnInfo, realmObject, object, cache, flags) : insert(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Binds a new proxy to an existing row, taking column info from the realm's schema rather than
   * from a caller.
   */
  public static SaveWorkRealmObjectProxy newProxyFromRow(BaseRealm realm,
      Row row) {
    BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    // Must precede the constructor, which reads these values from the context.
    context.set(realm, row, realm.getSchema().getColumnInfo(SaveWorkRealmObject.class), false, Collections.<String>emptyList());
    SaveWorkRealmObjectProxy obj = new SaveWorkRealmObjectProxy();
    // Cleared right after construction so the row is not picked up by a later proxy.
    context.clear();
    return obj;
  }

  /**
   * Maps each model field to its column index in the table, resolved once per schema and reused by
   * every accessor.
   */
  public static final class SaveWorkColumnInfo extends ColumnInfo {
    public long completedTimeIndex;
    public long stylePictureIndex;
    public long orginPictureIndex;
    public long renderPictureIndex;
    public long worksDescIndex;
    public long locationIndex;
    public long styleIdIndex;
    public long statusIndex;
    public long orginColorIndex;
    public long segmentIndex;
    public long renderSessionIdIndex;
    public long worksIdIndex;
    public long sendStateIndex;
    public long isVideoIndex;
    public long isWorksSignatureIndex;
    public long activityIdIndex;
    public long templateCodeIndex;
    /**
     * Passed to each OsObjectBuilder in insert and update.
     */
    public long maxColumnIndex;

    public SaveWorkColumnInfo(OsSchemaInfo schemaInfo) {
      // Capacity for the 17 column entries registered below.
      super(17);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SaveWorkRealmObject");
      // Field name and column name are identical for every column here; the returned value is the
      // index used by accessors and builders.
      this.completedTimeIndex = addColumnDetails("completedTime", "completedTime", objectSchemaInfo);
      this.stylePictureIndex = addColumnDetails("stylePicture", "stylePicture", objectSchemaInfo);
      this.orginPictureIndex = addColumnDetails("orginPicture", "orginPicture", objectSchemaInfo);
      this.renderPictureIndex = addColumnDetails("renderPicture", "renderPicture", objectSchemaInfo);
      this.worksDescIndex = addColumnDetails("worksDesc", "worksDesc", objectSchemaInfo);
      this.locationIndex = addColumnDetails("location", "location", objectSchemaInfo);
      this.styleIdIndex = addColumnDetails("styleId", "styleId", objectSchemaInfo);
      this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
      this.orginColorIndex = addColumnDetails("orginColor", "orginColor", objectSchemaInfo);
      this.segmentIndex = addColumnDetails("segment", "segment", objectSchemaInfo);
      this.renderSessionIdIndex = addColumnDetails("renderSessionId", "renderSessionId", objectSchemaInfo);
      this.worksIdIndex = addColumnDetails("worksId", "worksId", objectSchemaInfo);
      this.sendStateIndex = addColumnDetails("sendState", "sendState", objectSchemaInfo);
      this.isVideoIndex = addColumnDetails("isVideo", "isVideo", objectSchemaInfo);
      this.isWorksSignatureIndex = addColumnDetails("isWorksSignature", "isWorksSignature", objectSchemaInfo);
      this.activityIdIndex = addColumnDetails("activityId", "activityId", objectSchemaInfo);
      this.templateCodeIndex = addColumnDetails("templateCode", "templateCode", objectSchemaInfo);
      this.maxColumnIndex = objectSchemaInfo.c();
    }

    /**
     * Copies every index from src to dst; both must be SaveWorkColumnInfo or the casts fail.
     */
    @Override
    public final void copy(ColumnInfo src, ColumnInfo dst) {
      final SaveWorkColumnInfo src1 = (SaveWorkColumnInfo) src;
      final SaveWorkColumnInfo dst1 = (SaveWorkColumnInfo) dst;
      dst1.completedTimeIndex = src1.completedTimeIndex;
      dst1.stylePictureIndex = src1.stylePictureIndex;
      dst1.orginPictureIndex = src1.orginPictureIndex;
      dst1.renderPictureIndex = src1.renderPictureIndex;
      dst1.worksDescIndex = src1.worksDescIndex;
      dst1.locationIndex = src1.locationIndex;
      dst1.styleIdIndex = src1.styleIdIndex;
      dst1.statusIndex = src1.statusIndex;
      dst1.orginColorIndex = src1.orginColorIndex;
      dst1.segmentIndex = src1.segmentIndex;
      dst1.renderSessionIdIndex = src1.renderSessionIdIndex;
      dst1.worksIdIndex = src1.worksIdIndex;
      dst1.sendStateIndex = src1.sendStateIndex;
      dst1.isVideoIndex = src1.isVideoIndex;
      dst1.isWorksSignatureIndex = src1.isWorksSignatureIndex;
      dst1.activityIdIndex = src1.activityIdIndex;
      dst1.templateCodeIndex = src1.templateCodeIndex;
      dst1.maxColumnIndex = src1.maxColumnIndex;
    }
  }
}
