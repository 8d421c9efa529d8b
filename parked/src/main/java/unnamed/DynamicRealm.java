/*
 * Wraps a Realm opened without typed model classes and exposes its schema as an EditableSchema.
 * The three static factories either wrap an existing cache or shared realm directly, or go through
 * RealmInstanceCache.createInstance from a configuration. When built from a cache, the constructor
 * runs a callback under the cache's global count. In that callback the first opener of a writable
 * file whose schema version is still unset (-1) writes that version inside a write transaction.
 */
package unnamed;

import io.realm.internal.OsObjectStore;
import io.realm.internal.OsSharedRealm;

public class DynamicRealm extends BaseRealm {

    public final Schema schema;

    public static DynamicRealm fromBaseRealm(RealmInstanceCache baseRealm) {
        return new DynamicRealm(baseRealm);
    }

    public static DynamicRealm fromSharedRealm(OsSharedRealm sharedRealm) {
        return new DynamicRealm(sharedRealm);
    }

    public static DynamicRealm fromConfiguration(RealmConfig config) {
        // A null configuration is rejected here before anything reaches the instance cache.
        if (config == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmInstanceCache.createInstance(config, DynamicRealm.class);
    }

    public DynamicRealm(OsSharedRealm sharedRealm) {
        super(sharedRealm);
        schema = new EditableSchema(this);
    }

    public DynamicRealm(final RealmInstanceCache cache) {
        super(cache, null);
        // The callback receives the previous global instance count for this configuration, so zero
        // or less means no other instance was open.
        RealmInstanceCache.runWithGlobalCount(cache.getConfiguration(), new RealmInstanceCache.Callback() {
            @Override
            public void onCall(int oldVersion) {
                // All three must hold: no earlier instance, a writable configuration, and a schema
                // version that still reads as unset.
                if (oldVersion <= 0
                        && !cache.getConfiguration().isReadOnly()
                        && OsObjectStore.getSchemaVersion(DynamicRealm.this.sharedRealm) == -1L) {
                    DynamicRealm.this.sharedRealm.beginTransaction();
                    // Read again after beginTransaction, so the decision rests on the state seen
                    // inside the write transaction and not only on the read made before it.
                    if (OsObjectStore.getSchemaVersion(DynamicRealm.this.sharedRealm) == -1L) {
                        OsObjectStore.setSchemaVersion(DynamicRealm.this.sharedRealm, -1L);
                    }
                    DynamicRealm.this.sharedRealm.commitTransaction();
                }
            }
        });
        // The schema is built only after the callback, so it wraps a realm whose version handling
        // has already run.
        schema = new EditableSchema(this);
    }

    @Override
    public Schema getSchema() {
        return this.schema;
    }

}
