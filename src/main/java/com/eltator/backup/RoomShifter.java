package com.eltator.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.VersaExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmObjectSchema;

/**
 * Moves what an earlier version of the app kept in Realm (saved works, stickers, drafts, upload
 * logs, authors) into the Room tables of the same names, then deletes the Realm file. With no
 * Realm file, as on a new install, there is nothing to move.
 */
public class RoomShifter {
    private static final String REALM_NAME = "default.realm";

    public interface OnShiftListener {
        void onShifted();
    }

    /**
     * Runs in the background; the listener, when given, is called on the UI thread afterwards.
     */
    public void shift(OnShiftListener listener) {
        VersaExecutor.background().execute(() -> {
            Context context = AppUtil.context;
            if (new File(context.getFilesDir(), REALM_NAME).exists()) {
                try {
                    shiftRealm(context);
                } catch (Throwable e) {
                    // The Realm file stays, so the next start tries again.
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                VersaExecutor.uiThread().execute(listener::onShifted);
            }
        });
    }

    private void shiftRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder().name(REALM_NAME).build();
        SupportSQLiteDatabase db = VersaDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        DynamicRealm realm = DynamicRealm.getInstance(config);
        try {
            for (RealmObjectSchema schema : realm.getSchema().getAll()) {
                String table = tableOf(db, schema.getClassName());
                if (table == null) {
                    continue;
                }
                Set<String> columns = columnsOf(db, table);
                for (DynamicRealmObject object : realm.where(schema.getClassName()).findAll()) {
                    ContentValues values = new ContentValues();
                    putFields(values, object, columns);
                    db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
                }
            }
        } finally {
            realm.close();
        }
        Realm.deleteRealm(config);
    }

    /**
     * The Room table named like the Realm class (ignoring case), or null.
     */
    private static String tableOf(SupportSQLiteDatabase db, String className) {
        try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new Object[]{className})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static Set<String> columnsOf(SupportSQLiteDatabase db, String table) {
        try (Cursor cursor = db.query("SELECT * FROM `" + table + "` LIMIT 0")) {
            return new HashSet<>(Arrays.asList(cursor.getColumnNames()));
        }
    }

    /**
     * Copies the fields that have a column of the same name. A linked object (a sticker's
     * position) fills the columns Room embeds it in.
     */
    private static void putFields(ContentValues values, DynamicRealmObject object, Set<String> columns) {
        for (String field : object.getFieldNames()) {
            if (object.getFieldType(field) == RealmFieldType.OBJECT) {
                if (!object.isNull(field)) {
                    putFields(values, object.getObject(field), columns);
                }
                continue;
            }
            if (!columns.contains(field)) {
                continue;
            }
            if (object.isNull(field)) {
                values.putNull(field);
                continue;
            }
            switch (object.getFieldType(field)) {
                case STRING:
                    values.put(field, object.getString(field));
                    break;
                case INTEGER:
                    values.put(field, object.getLong(field));
                    break;
                case BOOLEAN:
                    values.put(field, object.getBoolean(field) ? 1 : 0);
                    break;
                case FLOAT:
                    values.put(field, object.getFloat(field));
                    break;
                case DOUBLE:
                    values.put(field, object.getDouble(field));
                    break;
                case DATE:
                    values.put(field, object.getDate(field).getTime());
                    break;
                default:
                    break;
            }
        }
    }
}
