/*
 * Realm proxy for the upload-log model: an int id and three string columns. The column-info class
 * maps each field name to a column index, and every accessor reads or writes the proxy's row
 * through those indexes via proxyState. newProxyInstance puts realm, row and column info into the
 * shared object context and then constructs the proxy; b() later copies that context into
 * proxyState. insert and copyOrUpdate copy an unmanaged object into a new row. createDetachedCopy
 * copies a managed one back out. Both directions use a cache keyed by the source object so an
 * object met twice is copied once.
 */
package unnamed;

import com.eltator.oss.OssUploadLogObj;

import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class OssUploadLogObjProxy extends OssUploadLogObj
    implements RealmObjectProxy, OssUploadLogObjProxyInterface {

  /**
   * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
   */
  public static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();

  public static final class OssUploadLogObjColumnInfo extends ColumnInfo {
    public long idIndex;
    public long filePathIndex;
    public long md5Index;
    public long downloadedPathIndex;
    /**
     * Taken from objectSchemaInfo.c() and passed to OsObjectBuilder in insert.
     */
    public long maxColumnIndex;

    public OssUploadLogObjColumnInfo(OsSchemaInfo schemaInfo) {
      // Four matches the number of fields declared in createExpectedObjectSchemaInfo.
      super(4);
      // The lookup name must match the class name used when the expected schema is built, or the
      // indexes below come from the wrong object schema.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("OssUploadLogObj");
      this.idIndex = a("id", "id", objectSchemaInfo);
      this.filePathIndex = a("filePath", "filePath", objectSchemaInfo);
      this.md5Index = a("md5", "md5", objectSchemaInfo);
      this.downloadedPathIndex = a("downloadedPath", "downloadedPath", objectSchemaInfo);
      this.maxColumnIndex = objectSchemaInfo.c();
    }

    @Override
    public final void b(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final OssUploadLogObjColumnInfo src = (OssUploadLogObjColumnInfo) rawSrc;
      final OssUploadLogObjColumnInfo dst = (OssUploadLogObjColumnInfo) rawDst;
      dst.idIndex = src.idIndex;
      dst.filePathIndex = src.filePathIndex;
      dst.md5Index = src.md5Index;
      dst.downloadedPathIndex = src.downloadedPathIndex;
      dst.maxColumnIndex = src.maxColumnIndex;
    }
  }

  public OssUploadLogObjColumnInfo columnInfo;
  public ProxyState<OssUploadLogObj> proxyState;

  public OssUploadLogObjProxy() {
    proxyState.p();
  }

  @Override
  public void b() {
    if (proxyState != null) {
      return;
    }
    // This context is the one newProxyInstance fills just before constructing the proxy, so b()
    // must run while those values are still in it.
    final BaseRealm.RealmObjectContext context = BaseRealm.h.get();
    columnInfo = (OssUploadLogObjColumnInfo) context.c();

    proxyState = new ProxyState<OssUploadLogObj>(this);
    proxyState.r(context.e());
    proxyState.s(context.f());
    proxyState.o(context.b());
    proxyState.q(context.d());
  }

  @Override
  public ProxyState<?> a() {
    return proxyState;
  }

  @Override
  public int realmGet$id() {
    proxyState.f().f();
    // The row stores the integer as a long; the cast keeps only its low 32 bits.
    return (int) proxyState.g().t(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(int value) {
    // When proxyState.i() is true the write goes through the row's table by row index instead of
    // the row itself, and it is silently dropped if proxyState.d() is false.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      row.d().K(columnInfo.idIndex, row.A(), value, true);
    } else {
      proxyState.f().f();
      proxyState.g().f(columnInfo.idIndex, value);
    }
  }

  @Override
  public String realmGet$filePath() {
    proxyState.f().f();
    return proxyState.g().B(columnInfo.filePathIndex);
  }

  @Override
  public void realmSet$filePath(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      // Null is written as a column null through L rather than passed to M, so filePath can be
      // cleared.
      if (value == null) {
        row.d().L(columnInfo.filePathIndex, row.A(), true);
      } else {
        row.d().M(columnInfo.filePathIndex, row.A(), value, true);
      }
    } else {
      proxyState.f().f();
      // In the direct path a null also becomes an explicit null via h instead of a string write.
      if (value == null) {
        proxyState.g().h(columnInfo.filePathIndex);
      } else {
        proxyState.g().a(columnInfo.filePathIndex, value);
      }
    }
  }

  @Override
  public String realmGet$md5() {
    proxyState.f().f();
    return proxyState.g().B(columnInfo.md5Index);
  }

  @Override
  public void realmSet$md5(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      // md5 follows the same null handling as filePath: L for null, M for a value.
      if (value == null) {
        row.d().L(columnInfo.md5Index, row.A(), true);
      } else {
        row.d().M(columnInfo.md5Index, row.A(), value, true);
      }
    } else {
      proxyState.f().f();
      if (value == null) {
        proxyState.g().h(columnInfo.md5Index);
      } else {
        proxyState.g().a(columnInfo.md5Index, value);
      }
    }
  }

  @Override
  public String realmGet$downloadedPath() {
    proxyState.f().f();
    return proxyState.g().B(columnInfo.downloadedPathIndex);
  }

  @Override
  public void realmSet$downloadedPath(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      // downloadedPath uses the same null handling as the other string columns.
      if (value == null) {
        row.d().L(columnInfo.downloadedPathIndex, row.A(), true);
      } else {
        row.d().M(columnInfo.downloadedPathIndex, row.A(), value, true);
      }
    } else {
      proxyState.f().f();
      if (value == null) {
        proxyState.g().h(columnInfo.downloadedPathIndex);
      } else {
        proxyState.g().a(columnInfo.downloadedPathIndex, value);
      }
    }
  }

  public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Declares the four columns in order: id as INTEGER, then three STRING columns; id alone has
    // its last flag set to true.
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("OssUploadLogObj", 4, 0);
    builder.b("id", RealmFieldType.INTEGER, false, false, true);
    builder.b("filePath", RealmFieldType.STRING, false, false, false);
    builder.b("md5", RealmFieldType.STRING, false, false, false);
    builder.b("downloadedPath", RealmFieldType.STRING, false, false, false);
    return builder.c();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedSchemaInfo;
  }

  public static OssUploadLogObjColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new OssUploadLogObjColumnInfo(schemaInfo);
  }

  public static OssUploadLogObj insert(Realm realm, OssUploadLogObjColumnInfo columnInfo, OssUploadLogObj object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // A cache hit returns the proxy already made for this object during the same copy, so shared
    // references produce one row, not two.
    RealmObjectProxy cached = cache.get(object);
    if (cached != null) {
      return (OssUploadLogObj) cached;
    }

    Table table = realm.R(OssUploadLogObj.class);
    // The builder collects values per column index; y() then writes them as one new row and
    // returns it.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

    builder.o(columnInfo.idIndex, object.realmGet$id());
    builder.x(columnInfo.filePathIndex, object.realmGet$filePath());
    builder.x(columnInfo.md5Index, object.realmGet$md5());
    builder.x(columnInfo.downloadedPathIndex, object.realmGet$downloadedPath());

    OssUploadLogObjProxy newProxyInstance = newProxyInstance(realm, builder.y());
    // Caching the new proxy under the source object lets later references to the same object reuse
    // this row.
    cache.put(object, newProxyInstance);

    return newProxyInstance;
  }

  public static OssUploadLogObj copyOrUpdate(Realm realm, OssUploadLogObjColumnInfo columnInfo, OssUploadLogObj object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      // A managed object is returned as is when its realm has the same path. If its realm's field
      // a differs from this realm's, it is rejected with IllegalArgumentException before the path
      // is compared.
      if (proxy.a().f() != null) {
        BaseRealm otherRealm = proxy.a().f();
        if (otherRealm.a != realm.a) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other" +" threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }

    BaseRealm.RealmObjectContext context = BaseRealm.h.get();
    RealmObjectProxy cached = cache.get(object);
    // Unmanaged objects, and managed ones from a realm at another path, reach this point and are
    // inserted unless already cached.
    return cached != null ? (OssUploadLogObj) cached : insert(realm, columnInfo, object, update, cache, flags);
  }

  public static OssUploadLogObj createDetachedCopy(OssUploadLogObj realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Returns null past maxDepth or for null input. Example: with maxDepth 1, a call at depth 2
    // returns null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }

    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    OssUploadLogObj unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new OssUploadLogObj();
      cache.put(realmObject, new CacheData<>(currentDepth, unmanagedObject));
    } else {
      // A copy made at a depth no deeper than this one is reused. Example: first cached at depth
      // 2, seen again at depth 1: fields are copied again and the depth becomes 1. Seen at depth
      // 3: the depth-2 copy is returned.
      if (currentDepth >= cachedObject.a) {
        return (OssUploadLogObj) cachedObject.b;
      }
      unmanagedObject = (OssUploadLogObj) cachedObject.b;
      cachedObject.a = currentDepth;
    }

    unmanagedObject.realmSet$id(realmObject.realmGet$id());
    unmanagedObject.realmSet$filePath(realmObject.realmGet$filePath());
    unmanagedObject.realmSet$md5(realmObject.realmGet$md5());
    unmanagedObject.realmSet$downloadedPath(realmObject.realmGet$downloadedPath());

    return unmanagedObject;
  }

  public static OssUploadLogObjProxy newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext context = BaseRealm.h.get();
    // The context must hold the realm, row and column info before construction because b() reads
    // them from here.
    context.g(realm, row, realm.A().f(OssUploadLogObj.class), false, Collections.emptyList());
    OssUploadLogObjProxy obj = new OssUploadLogObjProxy();
    // The context is only needed while the proxy is being constructed, so context.a() is called
    // right after.
    context.a();
    return obj;
  }

  @Override
  public boolean equals(Object o) {
    // Two proxies are equal only when realm path, table name and row index all match; null paths
    // or names match only each other.
    if (this == o) return true;
    if (o == null) return false;
    if (OssUploadLogObjProxy.class != o.getClass()) return false;

    OssUploadLogObjProxy that = (OssUploadLogObjProxy) o;

    String path = proxyState.f().getPath();
    String otherPath = that.proxyState.f().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.g().d().r();
    String otherTableName = that.proxyState.g().d().r();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    return proxyState.g().A() == that.proxyState.g().A();
  }

  @Override
  public int hashCode() {
    // Uses the same three values as equals, so equal proxies hash alike.
    String path = proxyState.f().getPath();
    String tableName = proxyState.g().d().r();
    long rowIndex = proxyState.g().A();

    int result = 17;
    result = 31 * result + ((path != null) ? path.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // The long row index is folded to an int by XOR-ing its high and low 32 bits.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Fields are read only after isValid succeeds. Null strings print as the text null.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("OssUploadLogObj = proxy[");
      builder.append("{id:");
      builder.append(realmGet$id());
      builder.append("}");
      builder.append(",");
      builder.append("{filePath:");
      builder.append(realmGet$filePath() != null ? realmGet$filePath() : "null");
      builder.append("}");
      builder.append(",");
      builder.append("{md5:");
      builder.append(realmGet$md5() != null ? realmGet$md5() : "null");
      builder.append("}");
      builder.append(",");
      builder.append("{downloadedPath:");
      builder.append(realmGet$downloadedPath() != null ? realmGet$downloadedPath() : "null");
      builder.append("}");
      builder.append("]");
      return builder.toString();
    }
  }


}
