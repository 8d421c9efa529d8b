/*
 * Backs DraftItem with a stored row. DraftItemColumnInfo resolves the column index of each of the
 * eleven properties by name, and every realmGet$/realmSet$ override goes through proxyState and
 * those indexes instead of plain fields. copyOrUpdate moves objects into storage: it looks for an
 * existing row by createTime and routes to update, or else to insert, which builds a row and wraps
 * it with newProxyFromRow. createDetachedCopy copies values back out into a plain DraftItem.
 * columnInfo and proxyState are only assigned in injectContext, so that must run before any
 * accessor.
 */
package unnamed;

import com.eltator.ui.imageedit.draft.DraftItem;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class DraftItemProxy extends DraftItem
        implements RealmObjectProxy, ContextInjectable {

    /**
     * Holds one column index per DraftItem property, each looked up by property name when built;
     * maxColumnIndex is what insert and update pass to OsObjectBuilder.
     */
    public static final class DraftItemColumnInfo extends unnamed.ColumnInfo {
        public long createTimeIndex;
        public long originWidthIndex;
        public long originHeightIndex;
        public long originPathIndex;
        public long renderFirstFrameIndex;
        public long renderVideoLengthIndex;
        public long renderWidthIndex;
        public long renderHeightIndex;
        public long renderPathIndex;
        public long descIndex;
        public long templateSchemaIndex;
        public long maxColumnIndex;

        public DraftItemColumnInfo(OsSchemaInfo schemaInfo) {
            // 11 matches the number of a(...) lookups below and the count given in
            // createExpectedObjectSchemaInfo; adding a property means raising both and adding its
            // index field here.
            super(11);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("DraftItem");
            // Every index comes from a(name, name, objectSchemaInfo) on the "DraftItem" schema,
            // with the same string as both name arguments.
            this.createTimeIndex = this.a("createTime", "createTime", objectSchemaInfo);
            this.originWidthIndex = this.a("originWidth", "originWidth", objectSchemaInfo);
            this.originHeightIndex = this.a("originHeight", "originHeight", objectSchemaInfo);
            this.originPathIndex = this.a("originPath", "originPath", objectSchemaInfo);
            this.renderFirstFrameIndex = this.a("renderFirstFrame", "renderFirstFrame", objectSchemaInfo);
            this.renderVideoLengthIndex = this.a("renderVideoLength", "renderVideoLength", objectSchemaInfo);
            this.renderWidthIndex = this.a("renderWidth", "renderWidth", objectSchemaInfo);
            this.renderHeightIndex = this.a("renderHeight", "renderHeight", objectSchemaInfo);
            this.renderPathIndex = this.a("renderPath", "renderPath", objectSchemaInfo);
            this.descIndex = this.a("desc", "desc", objectSchemaInfo);
            this.templateSchemaIndex = this.a("templateSchema", "templateSchema", objectSchemaInfo);
            // Read after all property lookups; it is the value every OsObjectBuilder here is
            // created with.
            this.maxColumnIndex = objectSchemaInfo.c();
        }

        @Override
        public final void b(unnamed.ColumnInfo src, unnamed.ColumnInfo dst) {
            final DraftItemColumnInfo srcInfo = (DraftItemColumnInfo) src;
            final DraftItemColumnInfo dstInfo = (DraftItemColumnInfo) dst;
            dstInfo.createTimeIndex = srcInfo.createTimeIndex;
            dstInfo.originWidthIndex = srcInfo.originWidthIndex;
            dstInfo.originHeightIndex = srcInfo.originHeightIndex;
            dstInfo.originPathIndex = srcInfo.originPathIndex;
            dstInfo.renderFirstFrameIndex = srcInfo.renderFirstFrameIndex;
            dstInfo.renderVideoLengthIndex = srcInfo.renderVideoLengthIndex;
            dstInfo.renderWidthIndex = srcInfo.renderWidthIndex;
            dstInfo.renderHeightIndex = srcInfo.renderHeightIndex;
            dstInfo.renderPathIndex = srcInfo.renderPathIndex;
            dstInfo.descIndex = srcInfo.descIndex;
            dstInfo.templateSchemaIndex = srcInfo.templateSchemaIndex;
            dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
        }
    }

    /**
     * Built once during class initialization; getExpectedObjectSchemaInfo returns this same
     * instance to every caller.
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO = DraftItemProxy.createExpectedObjectSchemaInfo();

    /**
     * Both stay null until injectContext assigns them, and every accessor dereferences them.
     */
    public DraftItemColumnInfo columnInfo;
    public ProxyState<DraftItem> proxyState;

    public DraftItemProxy() {
        this.proxyState.p();
    }

    @Override
    public void injectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.e context = BaseRealm.h.get();
        // Throws ClassCastException if the context holds column info of another type.
        this.columnInfo = (DraftItemColumnInfo) context.c();
        this.proxyState = new ProxyState<DraftItem>(this);
        this.proxyState.r(context.e());
        this.proxyState.s(context.f());
        this.proxyState.o(context.b());
        this.proxyState.q(context.d());
    }

    @Override
    public ProxyState<?> a() {
        return proxyState;
    }

    /**
     * A cache hit returns the proxy already made for this object, so an object met twice during
     * one copy maps to one row. Otherwise each property goes with its column index to a new
     * OsObjectBuilder, in schema order. The builder's y() result is wrapped by newProxyFromRow,
     * and that proxy is cached under the source object.
     */
    public static DraftItem insert(RealmInstance realm, DraftItemColumnInfo columnInfo, DraftItem object, boolean updateExistingCopy, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        
        RealmObjectProxy realmObjectProxy = (RealmObjectProxy)cache.get(object);
        if (realmObjectProxy != null) {
            return (DraftItem)realmObjectProxy;
        }
        Table table = realm.getTable(DraftItem.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
        // createTime and renderVideoLength use u, the int properties use o, and the String
        // properties use x; changing a property's type means switching its builder call here and
        // in update.
        builder.u(columnInfo.createTimeIndex, ((DraftItem)object).realmGet$createTime());
        builder.o(columnInfo.originWidthIndex, ((DraftItem)object).realmGet$originWidth());
        builder.o(columnInfo.originHeightIndex, ((DraftItem)object).realmGet$originHeight());
        builder.x(columnInfo.originPathIndex, ((DraftItem)object).realmGet$originPath());
        builder.x(columnInfo.renderFirstFrameIndex, ((DraftItem)object).realmGet$renderFirstFrame());
        builder.u(columnInfo.renderVideoLengthIndex, ((DraftItem)object).realmGet$renderVideoLength());
        builder.o(columnInfo.renderWidthIndex, ((DraftItem)object).realmGet$renderWidth());
        builder.o(columnInfo.renderHeightIndex, ((DraftItem)object).realmGet$renderHeight());
        builder.x(columnInfo.renderPathIndex, ((DraftItem)object).realmGet$renderPath());
        builder.x(columnInfo.descIndex, ((DraftItem)object).realmGet$desc());
        builder.x(columnInfo.templateSchemaIndex, ((DraftItem)object).realmGet$templateSchema());
        DraftItemProxy draftItemProxy = DraftItemProxy.newProxyFromRow(realm, builder.y());
        cache.put(object, draftItemProxy);
        return draftItemProxy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DraftItemProxy.class != o.getClass()) {
            return false;
        }
        final DraftItemProxy other = (DraftItemProxy) o;
        final String path = this.proxyState.f().getPath();
        final String otherPath = other.proxyState.f().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }
        final String tableName = this.proxyState.g().d().r();
        final String otherTableName = other.proxyState.g().d().r();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }
        return this.proxyState.g().A() == other.proxyState.g().A();
    }

    @Override
    public int hashCode() {
        final String realmName = this.proxyState.f().getPath();
        final String tableName = this.proxyState.g().d().r();
        final long rowIndex = this.proxyState.g().A();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        if (!ProxyValidator.isValid(this)) {
            return "Invalid object";
        }
        return "DraftItem = proxy[" +
                "{createTime:" +
                realmGet$createTime() +
                "}" +
                "," +
                "{originWidth:" +
                realmGet$originWidth() +
                "}" +
                "," +
                "{originHeight:" +
                realmGet$originHeight() +
                "}" +
                "," +
                "{originPath:" +
                realmGet$originPath() +
                "}" +
                "," +
                "{renderFirstFrame:" +
                realmGet$renderFirstFrame() +
                "}" +
                "," +
                "{renderVideoLength:" +
                realmGet$renderVideoLength() +
                "}" +
                "," +
                "{renderWidth:" +
                realmGet$renderWidth() +
                "}" +
                "," +
                "{renderHeight:" +
                realmGet$renderHeight() +
                "}" +
                "," +
                "{renderPath:" +
                realmGet$renderPath() +
                "}" +
                "," +
                "{desc:" +
                realmGet$desc() +
                "}" +
                "," +
                "{templateSchema:" +
                realmGet$templateSchema() +
                "}" +
                "]";
    }

    @Override
    public long realmGet$createTime() {
        // Every accessor calls proxyState.f().f() before touching the row; a new accessor should
        // keep that step first.
        this.proxyState.f().f();
        return this.proxyState.g().t(this.columnInfo.createTimeIndex);
    }

    @Override
    public void realmSet$createTime(long value) {
        // Under i() the call is dropped without error. Otherwise it always throws after f().f(),
        // so this setter never changes createTime on a proxy; the builder calls in insert and
        // update write it instead.
        if (this.proxyState.i()) {
            // Primary Key
            return;
        }
        this.proxyState.f().f();
        throw new RealmException("Primary key field 'createTime' cannot be changed after object was created.");
    }

    @Override
    public int realmGet$originWidth() {
        this.proxyState.f().f();
        // t(...) yields a long and the cast keeps only its low 32 bits: a stored 4294967297 would
        // read back as 1.
        return (int) this.proxyState.g().t(this.columnInfo.originWidthIndex);
    }

    @Override
    public void realmSet$originWidth(int value) {
        // Under i(), the value is written only when d() is true, through the row's d().K(...) with
        // the row's A() and true; when d() is false the value is dropped silently. Outside i(),
        // the write goes through f(...) on the row after f().f().
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.d().K(this.columnInfo.originWidthIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        this.proxyState.g().f(this.columnInfo.originWidthIndex, value);
    }

    @Override
    public int realmGet$originHeight() {
        this.proxyState.f().f();
        return (int) this.proxyState.g().t(this.columnInfo.originHeightIndex);
    }

    @Override
    public void realmSet$originHeight(int value) {
        // Same gating and write path as realmSet$originWidth, differing only in the column index.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.d().K(this.columnInfo.originHeightIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        this.proxyState.g().f(this.columnInfo.originHeightIndex, value);
    }

    @Override
    public String realmGet$originPath() {
        this.proxyState.f().f();
        return this.proxyState.g().B(this.columnInfo.originPathIndex);
    }

    @Override
    public void realmSet$originPath(String value) {
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            // Under i(), null takes the L(...) path and any other value M(...); both pass A() and
            // true.
            if (value == null) {
                row.d().L(this.columnInfo.originPathIndex, row.A(), true);
                return;
            }
            row.d().M(this.columnInfo.originPathIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        // Outside i(), null goes to h(...) and any other value to a(...), so null never reaches
        // a(...).
        if (value == null) {
            this.proxyState.g().h(this.columnInfo.originPathIndex);
            return;
        }
        this.proxyState.g().a(this.columnInfo.originPathIndex, value);
    }

    @Override
    public String realmGet$renderFirstFrame() {
        this.proxyState.f().f();
        return this.proxyState.g().B(this.columnInfo.renderFirstFrameIndex);
    }

    @Override
    public void realmSet$renderFirstFrame(String value) {
        // Same branching as realmSet$originPath, with renderFirstFrameIndex in every call.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.d().L(this.columnInfo.renderFirstFrameIndex, row.A(), true);
                return;
            }
            row.d().M(this.columnInfo.renderFirstFrameIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        if (value == null) {
            this.proxyState.g().h(this.columnInfo.renderFirstFrameIndex);
            return;
        }
        this.proxyState.g().a(this.columnInfo.renderFirstFrameIndex, value);
    }

    @Override
    public long realmGet$renderVideoLength() {
        this.proxyState.f().f();
        // Returned as the full long with no cast, unlike the four int getters.
        return this.proxyState.g().t(this.columnInfo.renderVideoLengthIndex);
    }

    @Override
    public void realmSet$renderVideoLength(long value) {
        // Same i()/d() gating as the int setters, passing the long value directly.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.d().K(this.columnInfo.renderVideoLengthIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        this.proxyState.g().f(this.columnInfo.renderVideoLengthIndex, value);
    }

    @Override
    public int realmGet$renderWidth() {
        this.proxyState.f().f();
        return (int) this.proxyState.g().t(this.columnInfo.renderWidthIndex);
    }

    @Override
    public void realmSet$renderWidth(int value) {
        // Matches realmSet$originWidth apart from the column index.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.d().K(this.columnInfo.renderWidthIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        this.proxyState.g().f(this.columnInfo.renderWidthIndex, value);
    }

    @Override
    public int realmGet$renderHeight() {
        this.proxyState.f().f();
        return (int) this.proxyState.g().t(this.columnInfo.renderHeightIndex);
    }

    @Override
    public void realmSet$renderHeight(int value) {
        // Matches realmSet$originWidth apart from the column index.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.d().K(this.columnInfo.renderHeightIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        this.proxyState.g().f(this.columnInfo.renderHeightIndex, value);
    }

    @Override
    public String realmGet$renderPath() {
        this.proxyState.f().f();
        return this.proxyState.g().B(this.columnInfo.renderPathIndex);
    }

    @Override
    public void realmSet$renderPath(String value) {
        // Identical in structure to the other four String setters, differing only in the column
        // index.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.d().L(this.columnInfo.renderPathIndex, row.A(), true);
                return;
            }
            row.d().M(this.columnInfo.renderPathIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        if (value == null) {
            this.proxyState.g().h(this.columnInfo.renderPathIndex);
            return;
        }
        this.proxyState.g().a(this.columnInfo.renderPathIndex, value);
    }

    @Override
    public String realmGet$desc() {
        this.proxyState.f().f();
        return this.proxyState.g().B(this.columnInfo.descIndex);
    }

    @Override
    public void realmSet$desc(String value) {
        // Identical in structure to the other String setters, using descIndex.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.d().L(this.columnInfo.descIndex, row.A(), true);
                return;
            }
            row.d().M(this.columnInfo.descIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        if (value == null) {
            this.proxyState.g().h(this.columnInfo.descIndex);
            return;
        }
        this.proxyState.g().a(this.columnInfo.descIndex, value);
    }

    @Override
    public String realmGet$templateSchema() {
        this.proxyState.f().f();
        return this.proxyState.g().B(this.columnInfo.templateSchemaIndex);
    }

    @Override
    public void realmSet$templateSchema(String value) {
        // Identical in structure to the other String setters, using templateSchemaIndex.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.d().L(this.columnInfo.templateSchemaIndex, row.A(), true);
                return;
            }
            row.d().M(this.columnInfo.templateSchemaIndex, row.A(), value, true);
            return;
        }
        this.proxyState.f().f();
        if (value == null) {
            this.proxyState.g().h(this.columnInfo.templateSchemaIndex);
            return;
        }
        this.proxyState.g().a(this.columnInfo.templateSchemaIndex, value);
    }

    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the 11 properties in the same order DraftItemColumnInfo reads them. The three
        // middle flags are true only for createTime. The last flag is true for every INTEGER and
        // false for every STRING property, so a new property needs a matching line here.
        final OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("DraftItem", 11, 0);
        builder.b("createTime", RealmFieldType.INTEGER, true, true, true);
        builder.b("originWidth", RealmFieldType.INTEGER, false, false, true);
        builder.b("originHeight", RealmFieldType.INTEGER, false, false, true);
        builder.b("originPath", RealmFieldType.STRING, false, false, false);
        builder.b("renderFirstFrame", RealmFieldType.STRING, false, false, false);
        builder.b("renderVideoLength", RealmFieldType.INTEGER, false, false, true);
        builder.b("renderWidth", RealmFieldType.INTEGER, false, false, true);
        builder.b("renderHeight", RealmFieldType.INTEGER, false, false, true);
        builder.b("renderPath", RealmFieldType.STRING, false, false, false);
        builder.b("desc", RealmFieldType.STRING, false, false, false);
        builder.b("templateSchema", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return SCHEMA_INFO;
    }

    /**
     * Each call builds a new DraftItemColumnInfo, repeating all eleven name lookups against
     * osSchemaInfo.
     */
    public static DraftItemColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new DraftItemColumnInfo(osSchemaInfo);
    }

    /**
     * Sends every property, createTime included, from object to a fresh OsObjectBuilder and ends
     * with z() rather than the y() that insert uses. It returns the realmObject argument found by
     * copyOrUpdate rather than a new proxy.
     */
    public static DraftItem update(RealmInstance realmInstance, DraftItemColumnInfo columnInfo, DraftItem realmObject, DraftItem object, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        OsObjectBuilder builder = new OsObjectBuilder(realmInstance.getTable(DraftItem.class), columnInfo.maxColumnIndex, flags);
        builder.u(columnInfo.createTimeIndex, object.realmGet$createTime());
        builder.o(columnInfo.originWidthIndex, object.realmGet$originWidth());
        builder.o(columnInfo.originHeightIndex, object.realmGet$originHeight());
        builder.x(columnInfo.originPathIndex, object.realmGet$originPath());
        builder.x(columnInfo.renderFirstFrameIndex, object.realmGet$renderFirstFrame());
        builder.u(columnInfo.renderVideoLengthIndex, object.realmGet$renderVideoLength());
        builder.o(columnInfo.renderWidthIndex, object.realmGet$renderWidth());
        builder.o(columnInfo.renderHeightIndex, object.realmGet$renderHeight());
        builder.x(columnInfo.renderPathIndex, object.realmGet$renderPath());
        builder.x(columnInfo.descIndex, object.realmGet$desc());
        builder.x(columnInfo.templateSchemaIndex, object.realmGet$templateSchema());
        builder.z();
        return realmObject;
    }

    /**
     * Checks in this order: return object as is, reuse a cached proxy, then update or insert.
     */
    public static DraftItem copyOrUpdate(RealmInstance realmInstance, DraftItemColumnInfo columnInfo, DraftItem object, boolean updateExistingCopy, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {

        // A proxy tied to an instance short-circuits. Differing a fields on the two instances
        // raise IllegalArgumentException, and an equal getPath() returns object unchanged. A
        // different path falls through to copying.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.a().f() != null) {
                final BaseRealm otherRealm = objectProxy.a().f();
                if (otherRealm.a != realmInstance.a) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realmInstance.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.e objectContext = BaseRealm.h.get();
        // The cache is checked only after the instance checks, so a proxy from the same path is
        // returned even if the cache also holds it.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DraftItem) cachedRealmObject;
        }

        DraftItem realmObject = null;
        boolean canUpdate = updateExistingCopy;
        if (canUpdate) {
            Table table = realmInstance.getTable(DraftItem.class);
            // h(...) gets the createTime index and value. A result of -1 clears canUpdate so the
            // call ends in insert; any other result goes to table.u(...) to reach the row handed
            // to g(...).
            long pkColumnIndex = table.h(columnInfo.createTimeIndex, object.realmGet$createTime());
            if (pkColumnIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy is constructed between g(...) and a() on the same context object.
                    // The finally makes a() run even if construction throws, and the proxy is
                    // cached before update runs.
                    objectContext.g(realmInstance, table.u(pkColumnIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new DraftItemProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // With updateExistingCopy false this always reaches insert, even when a row with the same
        // createTime exists.
        return (canUpdate) ? update(realmInstance, columnInfo, realmObject, object, cache, flags) : insert(realmInstance, columnInfo, object, updateExistingCopy, cache, flags);
    }

    public static DraftItem createDetachedCopy(DraftItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.a<RealmModel>> cache) {
        // Returns null for a null input or once currentDepth passes maxDepth, so depth 3 with
        // maxDepth 2 gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.a<RealmModel> cacheData = cache.get(realmObject);
        DraftItem unmanagedObject;
        if (cacheData == null) {
            unmanagedObject = new DraftItem();
            cache.put(realmObject, new RealmObjectProxy.a<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An entry whose a is no greater than currentDepth is returned as it is. An entry
            // recorded deeper is refilled and its a lowered: one stored at 2 and met again at 1 is
            // rewritten and set to 1.
            if (currentDepth >= cacheData.a) {
                return (DraftItem) cacheData.b;
            }
            unmanagedObject = (DraftItem) cacheData.b;
            cacheData.a = currentDepth;
        }
        // All eleven properties, createTime included, are copied through the plain DraftItem
        // setters in schema order.
        unmanagedObject.realmSet$createTime(realmObject.realmGet$createTime());
        unmanagedObject.realmSet$originWidth(realmObject.realmGet$originWidth());
        unmanagedObject.realmSet$originHeight(realmObject.realmGet$originHeight());
        unmanagedObject.realmSet$originPath(realmObject.realmGet$originPath());
        unmanagedObject.realmSet$renderFirstFrame(realmObject.realmGet$renderFirstFrame());
        unmanagedObject.realmSet$renderVideoLength(realmObject.realmGet$renderVideoLength());
        unmanagedObject.realmSet$renderWidth(realmObject.realmGet$renderWidth());
        unmanagedObject.realmSet$renderHeight(realmObject.realmGet$renderHeight());
        unmanagedObject.realmSet$renderPath(realmObject.realmGet$renderPath());
        unmanagedObject.realmSet$desc(realmObject.realmGet$desc());
        unmanagedObject.realmSet$templateSchema(realmObject.realmGet$templateSchema());
        return unmanagedObject;
    }

    public static DraftItemProxy newProxyFromRow(BaseRealm baseRealm, Row row) {
        // Fills the context object with baseRealm, row and the column info A().f(DraftItem.class)
        // gives, constructs the proxy, then calls a(), the same order copyOrUpdate uses.
        BaseRealm.e context = BaseRealm.h.get();
        context.g(baseRealm, row, baseRealm.A().f(DraftItem.class), false, Collections.<String> emptyList());
        DraftItemProxy realmObject = new DraftItemProxy();
        context.a();
        return realmObject;
    }
}
