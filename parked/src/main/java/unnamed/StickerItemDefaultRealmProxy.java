/*
 * Maps StickerItemDefault objects onto a Realm table of 17 columns. The nested column-info class
 * resolves each field's column index from the schema, and the instance getters and setters read
 * and write the proxy's row through proxyState. The static methods copy plain objects in, update
 * rows matched by code, or copy rows back out as plain objects. Instance state is filled by b()
 * from the context returned by BaseRealm.h.get(), so the static factories prime that context with
 * g(...) before constructing a proxy and call context.a() afterwards. A shared cache map ties each
 * source object to its copy, so an object reached twice is copied once.
 */
package unnamed;

import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Every realmGet$ and realmSet$ accessor below goes through proxyState and columnInfo, so none of
 * them can run before b() has filled both.
 */
public class StickerItemDefaultRealmProxy extends StickerItemDefault
        implements RealmObjectProxy, StickerItemDefaultRealmProxyInterface {

    /**
     * Holds the column index of each of the 17 persisted fields, looked up by name once per schema
     * so the accessors can address columns by number instead of by name.
     */
    public static final class StickerItemDefaultColumnInfo extends ColumnInfo {
        public long codeIndex;
        public long previewUrlIndex;
        public long nameIndex;
        public long stickerPositionIndex;
        public long stickerPositionJsonIndex;
        public long titleIndexIndex;
        public long isDownloadingIndex;
        public long isMineIndex;
        public long isLikedIndex;
        public long mineTimeIndex;
        public long isGifIndex;
        public long itemKeyIndex;
        public long isFromCharacterIndex;
        public long stickerDiskCacheIndex;
        public long uidIndex;
        public long statesIndex;
        public long MD5Index;
        /**
         * Read from objectSchemaInfo.c() rather than counted here; copy and update hand it to
         * every OsObjectBuilder they create.
         */
        public long maxColumnIndexValue;

        public StickerItemDefaultColumnInfo(OsSchemaInfo schemaInfo) {
            // 17 equals the number of a(...) lookups below and the field count given to the
            // builder in createExpectedObjectSchema, so adding a field means changing all three
            // together, plus the copy in b below.
            super(17);
            // Looked up under the same class name that createExpectedObjectSchema registers, so
            // both describe one table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("StickerItemDefault");
            this.codeIndex = a("code", "code", objectSchemaInfo);
            this.previewUrlIndex = a("previewUrl", "previewUrl", objectSchemaInfo);
            this.nameIndex = a("name", "name", objectSchemaInfo);
            this.stickerPositionIndex = a("stickerPosition", "stickerPosition", objectSchemaInfo);
            this.stickerPositionJsonIndex = a("stickerPositionJson", "stickerPositionJson", objectSchemaInfo);
            this.titleIndexIndex = a("titleIndex", "titleIndex", objectSchemaInfo);
            this.isDownloadingIndex = a("isDownloading", "isDownloading", objectSchemaInfo);
            this.isMineIndex = a("isMine", "isMine", objectSchemaInfo);
            this.isLikedIndex = a("isLiked", "isLiked", objectSchemaInfo);
            this.mineTimeIndex = a("mineTime", "mineTime", objectSchemaInfo);
            this.isGifIndex = a("isGif", "isGif", objectSchemaInfo);
            this.itemKeyIndex = a("itemKey", "itemKey", objectSchemaInfo);
            this.isFromCharacterIndex = a("isFromCharacter", "isFromCharacter", objectSchemaInfo);
            this.stickerDiskCacheIndex = a("stickerDiskCache", "stickerDiskCache", objectSchemaInfo);
            this.uidIndex = a("uid", "uid", objectSchemaInfo);
            this.statesIndex = a("states", "states", objectSchemaInfo);
            this.MD5Index = a("MD5", "MD5", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.c();
        }

        @Override
        public final void b(final ColumnInfo src, final ColumnInfo dst) {
            final StickerItemDefaultColumnInfo srcInfo = (StickerItemDefaultColumnInfo) src;
            final StickerItemDefaultColumnInfo dstInfo = (StickerItemDefaultColumnInfo) dst;
            dstInfo.codeIndex = srcInfo.codeIndex;
            dstInfo.previewUrlIndex = srcInfo.previewUrlIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.stickerPositionIndex = srcInfo.stickerPositionIndex;
            dstInfo.stickerPositionJsonIndex = srcInfo.stickerPositionJsonIndex;
            dstInfo.titleIndexIndex = srcInfo.titleIndexIndex;
            dstInfo.isDownloadingIndex = srcInfo.isDownloadingIndex;
            dstInfo.isMineIndex = srcInfo.isMineIndex;
            dstInfo.isLikedIndex = srcInfo.isLikedIndex;
            dstInfo.mineTimeIndex = srcInfo.mineTimeIndex;
            dstInfo.isGifIndex = srcInfo.isGifIndex;
            dstInfo.itemKeyIndex = srcInfo.itemKeyIndex;
            dstInfo.isFromCharacterIndex = srcInfo.isFromCharacterIndex;
            dstInfo.stickerDiskCacheIndex = srcInfo.stickerDiskCacheIndex;
            dstInfo.uidIndex = srcInfo.uidIndex;
            dstInfo.statesIndex = srcInfo.statesIndex;
            dstInfo.MD5Index = srcInfo.MD5Index;
            dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
        }
    }

    /**
     * Column indexes for this proxy's table; null until b() runs.
     */
    public StickerItemDefaultColumnInfo columnInfo;
    /**
     * Per-instance handle that every accessor uses to reach the row and its owner; null until b()
     * runs, and a() returns it as is.
     */
    public ProxyState<StickerItemDefault> proxyState;

    public StickerItemDefaultRealmProxy() {
        proxyState.p();
    }

    @Override
    public void b() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmContext context = BaseRealm.h.get();
        columnInfo = (StickerItemDefaultColumnInfo) context.c();
        proxyState = new ProxyState<StickerItemDefault>(this);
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
    public String realmGet$code() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.codeIndex);
    }

    @Override
    public void realmSet$code(String value) {
        if (proxyState.i()) {
            // Ignored while the object is still being constructed.
            return;
        }
        proxyState.f().f();
        throw new RealmException("Primary key field 'code' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$previewUrl() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.previewUrlIndex);
    }

    @Override
    public void realmSet$previewUrl(String value) {
        // When proxyState.i() is true the write takes the first branch, and if proxyState.d() is
        // false as well the value is dropped without error.
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            // Writes here go through the row's table, row.d(), addressed by the column index and
            // row.A(); null goes to L and a string to M, each with true as the last argument.
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.previewUrlIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.previewUrlIndex, row.A(), value, true);
            }
            return;
        }

        // Otherwise the proxyState.f().f() call comes first, as in the getters, and the row itself
        // is written: h for null, a for a string.
        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.previewUrlIndex);
        } else {
            proxyState.g().a(columnInfo.previewUrlIndex, value);
        }
    }

    @Override
    public String realmGet$name() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.nameIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.nameIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.nameIndex);
        } else {
            proxyState.g().a(columnInfo.nameIndex, value);
        }
    }

    @Override
    public StickerPositionDefault realmGet$stickerPosition() {
        proxyState.f().f();
        if (proxyState.g().y(columnInfo.stickerPositionIndex)) {
            return null;
        }
        return proxyState.f().x(StickerPositionDefault.class, proxyState.g().k(columnInfo.stickerPositionIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$stickerPosition(StickerPositionDefault value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            // The first branch also skips the write entirely when proxyState.e() contains the name
            // stickerPosition.
            if (proxyState.e().contains("stickerPosition")) {
                return;
            }
            if (value != null) {
                // An object that ProxyValidator.isManaged rejects is first passed to
                // RealmInstance.K, and the returned object replaces value, so the cast to
                // RealmObjectProxy below applies to that result.
                final boolean isManaged = ProxyValidator.isManaged(value);
                if (!isManaged) {
                    value = ((RealmInstance) proxyState.f()).K(value);
                }
            }

            final Row row = proxyState.g();
            if (value == null) {
                row.x(columnInfo.stickerPositionIndex);
            } else {
                // proxyState.c(value) runs before the link is written, in both branches; the
                // target's row key comes from ((RealmObjectProxy) value).a().g().A().
                proxyState.c(value);
                row.d().J(columnInfo.stickerPositionIndex, row.A(), ((RealmObjectProxy) value).a().g().A(), true);
            }
            return;
        }

        proxyState.f().f();
        // Outside the first branch there is no isManaged step, so value must already be a
        // RealmObjectProxy whose a() is set, or the cast or the chained calls below fail.
        if (value == null) {
            proxyState.g().x(columnInfo.stickerPositionIndex);
        } else {
            proxyState.c(value);
            proxyState.g().e(columnInfo.stickerPositionIndex, ((RealmObjectProxy) value).a().g().A());
        }
    }

    @Override
    public String realmGet$stickerPositionJson() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.stickerPositionJsonIndex);
    }

    @Override
    public void realmSet$stickerPositionJson(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.stickerPositionJsonIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.stickerPositionJsonIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.stickerPositionJsonIndex);
        } else {
            proxyState.g().a(columnInfo.stickerPositionJsonIndex, value);
        }
    }

    @Override
    public int realmGet$titleIndex() {
        proxyState.f().f();
        return (int) proxyState.g().t(columnInfo.titleIndexIndex);
    }

    @Override
    public void realmSet$titleIndex(int value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().K(columnInfo.titleIndexIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().f(columnInfo.titleIndexIndex, value);
    }

    @Override
    public boolean realmGet$isDownloading() {
        proxyState.f().f();
        return proxyState.g().r(columnInfo.isDownloadingIndex);
    }

    @Override
    public void realmSet$isDownloading(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().G(columnInfo.isDownloadingIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().p(columnInfo.isDownloadingIndex, value);
    }

    @Override
    public boolean realmGet$isMine() {
        proxyState.f().f();
        return proxyState.g().r(columnInfo.isMineIndex);
    }

    @Override
    public void realmSet$isMine(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().G(columnInfo.isMineIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().p(columnInfo.isMineIndex, value);
    }

    @Override
    public boolean realmGet$isLiked() {
        proxyState.f().f();
        return proxyState.g().r(columnInfo.isLikedIndex);
    }

    @Override
    public void realmSet$isLiked(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().G(columnInfo.isLikedIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().p(columnInfo.isLikedIndex, value);
    }

    @Override
    public Date realmGet$mineTime() {
        proxyState.f().f();
        if (proxyState.g().g(columnInfo.mineTimeIndex)) {
            return null;
        }
        return proxyState.g().v(columnInfo.mineTimeIndex);
    }

    @Override
    public void realmSet$mineTime(Date value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.mineTimeIndex, row.A(), true);
            } else {
                row.d().H(columnInfo.mineTimeIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.mineTimeIndex);
        } else {
            proxyState.g().n(columnInfo.mineTimeIndex, value);
        }
    }

    @Override
    public boolean realmGet$isGif() {
        proxyState.f().f();
        return proxyState.g().r(columnInfo.isGifIndex);
    }

    @Override
    public void realmSet$isGif(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().G(columnInfo.isGifIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().p(columnInfo.isGifIndex, value);
    }

    @Override
    public String realmGet$itemKey() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.itemKeyIndex);
    }

    @Override
    public void realmSet$itemKey(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.itemKeyIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.itemKeyIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.itemKeyIndex);
        } else {
            proxyState.g().a(columnInfo.itemKeyIndex, value);
        }
    }

    @Override
    public boolean realmGet$isFromCharacter() {
        proxyState.f().f();
        return proxyState.g().r(columnInfo.isFromCharacterIndex);
    }

    @Override
    public void realmSet$isFromCharacter(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().G(columnInfo.isFromCharacterIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().p(columnInfo.isFromCharacterIndex, value);
    }

    @Override
    public String realmGet$stickerDiskCache() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.stickerDiskCacheIndex);
    }

    @Override
    public void realmSet$stickerDiskCache(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.stickerDiskCacheIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.stickerDiskCacheIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.stickerDiskCacheIndex);
        } else {
            proxyState.g().a(columnInfo.stickerDiskCacheIndex, value);
        }
    }

    @Override
    public String realmGet$uid() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.uidIndex);
    }

    @Override
    public void realmSet$uid(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.uidIndex, row.A(), true);
            } else {
                row.d().M(columnInfo.uidIndex, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.uidIndex);
        } else {
            proxyState.g().a(columnInfo.uidIndex, value);
        }
    }

    @Override
    public int realmGet$states() {
        proxyState.f().f();
        return (int) proxyState.g().t(columnInfo.statesIndex);
    }

    @Override
    public void realmSet$states(int value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            row.d().K(columnInfo.statesIndex, row.A(), value, true);
            return;
        }

        proxyState.f().f();
        proxyState.g().f(columnInfo.statesIndex, value);
    }

    @Override
    public String realmGet$MD5() {
        proxyState.f().f();
        return proxyState.g().B(columnInfo.MD5Index);
    }

    @Override
    public void realmSet$MD5(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }
            Row row = proxyState.g();
            if (value == null) {
                row.d().L(columnInfo.MD5Index, row.A(), true);
            } else {
                row.d().M(columnInfo.MD5Index, row.A(), value, true);
            }
            return;
        }

        proxyState.f().f();
        if (value == null) {
            proxyState.g().h(columnInfo.MD5Index);
        } else {
            proxyState.g().a(columnInfo.MD5Index, value);
        }
    }

    /**
     * Returns the one schema object built when the class is initialised; every call gets the same
     * instance.
     */
    public static OsObjectSchemaInfo getSchemaInfo() {
        return SCHEMA_INFO;
    }

    /**
     * Built by createExpectedObjectSchema during class initialisation, before any outside caller
     * can reach getSchemaInfo.
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO = createExpectedObjectSchema();

    public static OsObjectSchemaInfo createExpectedObjectSchema() {
        // Declares 17 fields with the same names and order that StickerItemDefaultColumnInfo looks
        // up.
        final OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("StickerItemDefault", 17, 0);
        // code alone gets true for all three flags, in line with the primary-key rule in
        // realmSet$code; the last flag is true only for code and the int and boolean fields, and
        // false for every nullable String and Date field.
        builder.b("code", RealmFieldType.STRING, true, true, true);
        builder.b("previewUrl", RealmFieldType.STRING, false, false, false);
        builder.b("name", RealmFieldType.STRING, false, false, false);
        // The link field is declared through a different builder method that names the target
        // class StickerPositionDefault instead of taking flags.
        builder.a("stickerPosition", RealmFieldType.OBJECT, "StickerPositionDefault");
        builder.b("stickerPositionJson", RealmFieldType.STRING, false, false, false);
        builder.b("titleIndex", RealmFieldType.INTEGER, false, false, true);
        builder.b("isDownloading", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isMine", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isLiked", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("mineTime", RealmFieldType.DATE, false, false, false);
        builder.b("isGif", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("itemKey", RealmFieldType.STRING, false, false, false);
        builder.b("isFromCharacter", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("stickerDiskCache", RealmFieldType.STRING, false, false, false);
        builder.b("uid", RealmFieldType.STRING, false, false, false);
        builder.b("states", RealmFieldType.INTEGER, false, false, true);
        builder.b("MD5", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    /**
     * Builds a fresh column-index map for the given schema on every call; nothing is cached here.
     */
    public static StickerItemDefaultColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StickerItemDefaultColumnInfo(schemaInfo);
    }

    /**
     * Entry point for putting an object into realm. Objects already in the same realm come back
     * unchanged, and objects seen earlier in this operation come back from cache. Other objects
     * are updated in place when update is true and a row with the same code exists, or copied into
     * a new row otherwise. Example: update true with code "s1" already stored goes to update; code
     * "s2" not stored goes to copy, which still passes update = true on to the linked
     * StickerPositionDefault.
     */
    public static StickerItemDefault copyOrUpdate(RealmInstance realm, StickerItemDefaultColumnInfo columnInfo, StickerItemDefault object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            final BaseRealm otherRealm = realmObjectProxy.a().f();
            if (otherRealm != null) {
                // A proxy whose BaseRealm's a differs from realm.a is rejected outright, with the
                // thread message below, before any path comparison.
                if (otherRealm.a != realm.a) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this realm, so it is returned as is
                // without touching cache.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmContext realmContext = BaseRealm.h.get();
        // A hit means this source object was already copied or matched earlier with the same
        // cache, for example when the caller passes one object twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (StickerItemDefault) cachedRealmObject;
        }

        StickerItemDefault realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.R(StickerItemDefault.class);
            // Finds the row by its code value; Table.NO_MATCH turns the call into a plain copy
            // even though update was requested.
            long pkColumnIndex = table.i(columnInfo.codeIndex, object.realmGet$code());
            if (pkColumnIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The proxy for the existing row is built while the context holds that row,
                    // and the finally clause calls realmContext.a() even if construction throws.
                    // It is cached before update runs, so nested copies that lead back to this
                    // object reuse it.
                    realmContext.g(realm, table.u(pkColumnIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new StickerItemDefaultRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    realmContext.a();
                }
            }
        }

        if (canUpdate) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from newObject: all value fields first through one OsObjectBuilder, then a
     * proxy for the new row, then the stickerPosition link, which needs that proxy to exist.
     */
    public static StickerItemDefault copy(RealmInstance realm, StickerItemDefaultColumnInfo columnInfo, StickerItemDefault newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (StickerItemDefault) cachedRealmObject;
        }

        Table table = realm.R(StickerItemDefault.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.x(columnInfo.codeIndex, newObject.realmGet$code());
        builder.x(columnInfo.previewUrlIndex, newObject.realmGet$previewUrl());
        builder.x(columnInfo.nameIndex, newObject.realmGet$name());
        builder.x(columnInfo.stickerPositionJsonIndex, newObject.realmGet$stickerPositionJson());
        builder.o(columnInfo.titleIndexIndex, newObject.realmGet$titleIndex());
        builder.f(columnInfo.isDownloadingIndex, newObject.realmGet$isDownloading());
        builder.f(columnInfo.isMineIndex, newObject.realmGet$isMine());
        builder.f(columnInfo.isLikedIndex, newObject.realmGet$isLiked());
        builder.g(columnInfo.mineTimeIndex, newObject.realmGet$mineTime());
        builder.f(columnInfo.isGifIndex, newObject.realmGet$isGif());
        builder.x(columnInfo.itemKeyIndex, newObject.realmGet$itemKey());
        builder.f(columnInfo.isFromCharacterIndex, newObject.realmGet$isFromCharacter());
        builder.x(columnInfo.stickerDiskCacheIndex, newObject.realmGet$stickerDiskCache());
        builder.x(columnInfo.uidIndex, newObject.realmGet$uid());
        builder.o(columnInfo.statesIndex, newObject.realmGet$states());
        builder.x(columnInfo.MD5Index, newObject.realmGet$MD5());

        // Create the underlying object and cache it before setting any object references
        StickerItemDefaultRealmProxy realmObjectCopy = createFromRow(realm, builder.y());
        // Caching before the link is copied means a nested copy that reaches newObject again gets
        // realmObjectCopy instead of starting a second row.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects
        StickerPositionDefault stickerPositionObj = newObject.realmGet$stickerPosition();
        // A null link is written as null explicitly and a cached target is reused. Otherwise the
        // StickerPositionDefault is copied or updated with the same update flag, cache and flags,
        // using that class's column info from realm.A().f(...).
        if (stickerPositionObj == null) {
            realmObjectCopy.realmSet$stickerPosition(null);
        } else {
            StickerPositionDefault cachestickerPosition = (StickerPositionDefault) cache.get(stickerPositionObj);
            if (cachestickerPosition != null) {
                realmObjectCopy.realmSet$stickerPosition(cachestickerPosition);
            } else {
                realmObjectCopy.realmSet$stickerPosition(StickerPositionDefaultRealmProxy.copyOrUpdate(realm, (StickerPositionDefaultRealmProxy.StickerPositionDefaultColumnInfo) realm.A().f(StickerPositionDefault.class), stickerPositionObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Copies a stored object and its link into plain objects, stopping at maxDepth. Example with
     * maxDepth 0: the sticker is copied at depth 0, and its stickerPosition call uses depth 1,
     * which exceeds 0, so the copy holds null there; with maxDepth 1 the position is copied too.
     */
    public static StickerItemDefault createDetachedCopy(StickerItemDefault realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.VersionedEntry<RealmModel>> cache) {
        // Returns null for a null input, as well as past the depth limit.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.VersionedEntry<RealmModel> entry = cache.get(realmObject);
        StickerItemDefault unmanagedObject;
        // The new plain object is cached before its fields are filled, so a link that leads back
        // here finds it instead of recursing without end.
        if (entry == null) {
            unmanagedObject = new StickerItemDefault();
            cache.put(realmObject, new RealmObjectProxy.VersionedEntry<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // entry.a holds the depth at which the cached copy was made. Reached again at the same
            // or a greater depth, the copy is returned untouched. Reached at a smaller depth, the
            // same object is refilled and its recorded depth lowered, so its link can be copied
            // one level further. Example: first reached at depth 2 with maxDepth 2, its link at
            // depth 3 is null; a later visit at depth 1 refills it and copies the link at depth 2.
            if (currentDepth >= entry.a) {
                return (StickerItemDefault) entry.b;
            } else {
                unmanagedObject = (StickerItemDefault) entry.b;
                entry.a = currentDepth;
            }
        }
        // Deep copy of code
        unmanagedObject.realmSet$code(realmObject.realmGet$code());

        // Deep copy of previewUrl
        unmanagedObject.realmSet$previewUrl(realmObject.realmGet$previewUrl());

        // Deep copy of name
        unmanagedObject.realmSet$name(realmObject.realmGet$name());

        // Deep copy of stickerPosition
        unmanagedObject.realmSet$stickerPosition(StickerPositionDefaultRealmProxy.createDetachedCopy(realmObject.realmGet$stickerPosition(), currentDepth + 1, maxDepth, cache));

        // Deep copy of stickerPositionJson
        unmanagedObject.realmSet$stickerPositionJson(realmObject.realmGet$stickerPositionJson());

        // Deep copy of titleIndex
        unmanagedObject.realmSet$titleIndex(realmObject.realmGet$titleIndex());

        // Deep copy of isDownloading
        unmanagedObject.realmSet$isDownloading(realmObject.realmGet$isDownloading());

        // Deep copy of isMine
        unmanagedObject.realmSet$isMine(realmObject.realmGet$isMine());

        // Deep copy of isLiked
        unmanagedObject.realmSet$isLiked(realmObject.realmGet$isLiked());

        // Deep copy of mineTime
        unmanagedObject.realmSet$mineTime(realmObject.realmGet$mineTime());

        // Deep copy of isGif
        unmanagedObject.realmSet$isGif(realmObject.realmGet$isGif());

        // Deep copy of itemKey
        unmanagedObject.realmSet$itemKey(realmObject.realmGet$itemKey());

        // Deep copy of isFromCharacter
        unmanagedObject.realmSet$isFromCharacter(realmObject.realmGet$isFromCharacter());

        // Deep copy of stickerDiskCache
        unmanagedObject.realmSet$stickerDiskCache(realmObject.realmGet$stickerDiskCache());

        // Deep copy of uid
        unmanagedObject.realmSet$uid(realmObject.realmGet$uid());

        // Deep copy of states
        unmanagedObject.realmSet$states(realmObject.realmGet$states());

        // Deep copy of MD5
        unmanagedObject.realmSet$MD5(realmObject.realmGet$MD5());

        // Returns the same instance that cache holds for realmObject, whether it was just created
        // or refilled.
        return unmanagedObject;
    }

    /**
     * Wraps an existing row in a proxy: the context is set to realm, row and StickerItemDefault's
     * column info, the same context b() reads from, just before the constructor, and context.a()
     * is called once the proxy exists.
     */
    public static StickerItemDefaultRealmProxy createFromRow(BaseRealm realm, Row row) {
        final BaseRealm.RealmContext context = BaseRealm.h.get();
        context.g(realm, row, realm.A().f(StickerItemDefault.class), false, Collections.<String> emptyList());
        StickerItemDefaultRealmProxy obj = new StickerItemDefaultRealmProxy();
        context.a();
        return obj;
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject in one builder pass, and
     * returns realmObject itself, the proxy copyOrUpdate cached. Unlike copy, the link goes into
     * the builder rather than through the setter afterwards, and a nested StickerPositionDefault
     * is always copied or updated with update = true.
     */
    public static StickerItemDefault update(RealmInstance realm, StickerItemDefaultColumnInfo columnInfo, StickerItemDefault realmObject, StickerItemDefault newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.R(StickerItemDefault.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // When reached from copyOrUpdate, this code equals the value the row was found by, so the
        // key stays the same.
        builder.x(columnInfo.codeIndex, newObject.realmGet$code());
        builder.x(columnInfo.previewUrlIndex, newObject.realmGet$previewUrl());
        builder.x(columnInfo.nameIndex, newObject.realmGet$name());
        StickerPositionDefault stickerPositionObj = newObject.realmGet$stickerPosition();
        // Null clears the link with v; a cached target is passed to w as is; otherwise the nested
        // object is copied or updated first and its result passed to w.
        if (stickerPositionObj == null) {
            builder.v(columnInfo.stickerPositionIndex);
        } else {
            StickerPositionDefault cachestickerPosition = (StickerPositionDefault) cache.get(stickerPositionObj);
            if (cachestickerPosition != null) {
                builder.w(columnInfo.stickerPositionIndex, cachestickerPosition);
            } else {
                builder.w(columnInfo.stickerPositionIndex, StickerPositionDefaultRealmProxy.copyOrUpdate(realm, (StickerPositionDefaultRealmProxy.StickerPositionDefaultColumnInfo) realm.A().f(StickerPositionDefault.class), stickerPositionObj, true, cache, flags));
            }
        }
        builder.x(columnInfo.stickerPositionJsonIndex, newObject.realmGet$stickerPositionJson());
        builder.o(columnInfo.titleIndexIndex, newObject.realmGet$titleIndex());
        builder.f(columnInfo.isDownloadingIndex, newObject.realmGet$isDownloading());
        builder.f(columnInfo.isMineIndex, newObject.realmGet$isMine());
        builder.f(columnInfo.isLikedIndex, newObject.realmGet$isLiked());
        builder.g(columnInfo.mineTimeIndex, newObject.realmGet$mineTime());
        builder.f(columnInfo.isGifIndex, newObject.realmGet$isGif());
        builder.x(columnInfo.itemKeyIndex, newObject.realmGet$itemKey());
        builder.f(columnInfo.isFromCharacterIndex, newObject.realmGet$isFromCharacter());
        builder.x(columnInfo.stickerDiskCacheIndex, newObject.realmGet$stickerDiskCache());
        builder.x(columnInfo.uidIndex, newObject.realmGet$uid());
        builder.o(columnInfo.statesIndex, newObject.realmGet$states());
        builder.x(columnInfo.MD5Index, newObject.realmGet$MD5());

        // z is called once, after every field has been handed to the builder, and realmObject is
        // returned rather than a new proxy.
        builder.z();
        return realmObject;
    }

    @Override
    public String toString() {
        if (!ProxyValidator.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("StickerItemDefault = proxy[");
        stringBuilder.append("{code:");
        stringBuilder.append(realmGet$code());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previewUrl:");
        // Nullable values print as the text null; each such getter runs twice, once for the check
        // and once for the value.
        stringBuilder.append(realmGet$previewUrl() != null ? realmGet$previewUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stickerPosition:");
        // The link prints only the class name StickerPositionDefault or null, never the linked
        // object's fields, so the output does not recurse.
        stringBuilder.append(realmGet$stickerPosition() != null ? "StickerPositionDefault" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stickerPositionJson:");
        stringBuilder.append(realmGet$stickerPositionJson() != null ? realmGet$stickerPositionJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titleIndex:");
        stringBuilder.append(realmGet$titleIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDownloading:");
        stringBuilder.append(realmGet$isDownloading());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isMine:");
        stringBuilder.append(realmGet$isMine());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLiked:");
        stringBuilder.append(realmGet$isLiked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mineTime:");
        stringBuilder.append(realmGet$mineTime() != null ? realmGet$mineTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isGif:");
        stringBuilder.append(realmGet$isGif());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{itemKey:");
        stringBuilder.append(realmGet$itemKey() != null ? realmGet$itemKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFromCharacter:");
        stringBuilder.append(realmGet$isFromCharacter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stickerDiskCache:");
        stringBuilder.append(realmGet$stickerDiskCache() != null ? realmGet$stickerDiskCache() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uid:");
        stringBuilder.append(realmGet$uid() != null ? realmGet$uid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{states:");
        stringBuilder.append(realmGet$states());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{MD5:");
        stringBuilder.append(realmGet$MD5() != null ? realmGet$MD5() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
