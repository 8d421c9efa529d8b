/*
 * Implements DraftDao on Room's runtime classes. Adapters insert, update and delete whole
 * DraftEntity rows, three shared statements run the by-id delete and the bulk status queries, and
 * each SELECT maps cursor columns into DraftEntity by hand. Every write first checks it is not
 * inside a suspending transaction. It then runs its statement inside a transaction that is marked
 * successful only after the statement returns, so a throw rolls back. LiveData queries hand a
 * Callable to the invalidation tracker, which re-runs it when the DraftEntity table changes. Sync
 * queries run once on the calling thread.
 */
package com.eltator.ui.draft;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

public final class DraftDao_Impl implements DraftDao {
    /**
     * Database that every adapter and shared statement is bound to; all transactions below are
     * opened and closed on it.
     */
    private final RoomDatabase __db;

    /**
     * Backs insert; its statement is compiled on first use and then reused for later inserts.
     */
    private final EntityInsertionAdapter<DraftEntity> __insertionAdapterOfDraftEntity;

    /**
     * Backs deleteDraft; only the entity's id is bound, so the other fields play no part in
     * choosing the row.
     */
    private final EntityDeletionOrUpdateAdapter<DraftEntity> __deletionAdapterOfDraftEntity;

    /**
     * Backs update; rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<DraftEntity> __updateAdapterOfDraftEntity;

    /**
     * Shared statements for the three DraftDao queries that take no entity; each is acquired
     * before use and released afterwards so the compiled statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDraftById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCrashDraft;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAllCrashToDone;

    /**
     * Only builds the adapters and statement holders; their SQL is compiled lazily when first
     * acquired, so constructing the DAO runs no query.
     */
    public DraftDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Holds both the insert SQL and the per-entity binding; insert() calls it once per entity.
        this.__insertionAdapterOfDraftEntity = new EntityInsertionAdapter<DraftEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a row whose id already exists makes the insert throw instead of
                // replacing it; insert() then ends its transaction without marking success, so
                // nothing is written.
                return "INSERT OR ABORT INTO `DraftEntity` (`id`,`width`,`height`,`source`,`originWidth`,`originHeight`,`originUrl`,`modifyDate`,`status`,`isPro`,`unlockFlag`,`templateFlag`,`draftFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftEntity value) {
                // Nullable strings bind SQL NULL explicitly, since bindString rejects a null
                // argument.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getWidth());
                stmt.bindLong(3, value.getHeight());
                if (value.getSource() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSource());
                }
                stmt.bindLong(5, value.getOriginWidth());
                stmt.bindLong(6, value.getOriginHeight());
                if (value.getOriginUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOriginUrl());
                }
                // The Date goes through Converters first: a date 1,000 ms after the epoch binds
                // 1000, and a null date binds NULL.
                final Long _tmp;
                _tmp = Converters.dateToTimestamp(value.getModifyDate());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                // status is written as-is; no query in DraftDao selects values other than 0 and 1,
                // so other values are stored but not listed.
                stmt.bindLong(9, value.getStatus());
                final int _tmp_1;
                // Booleans are stored as integers, true as 1 and false as 0; the readers below
                // treat any non-zero value as true.
                _tmp_1 = value.isPro() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                // unlockFlag and templateFlag are plain ints written unchanged, with no
                // conversion.
                stmt.bindLong(11, value.getUnlockFlag());
                stmt.bindLong(12, value.getTemplateFlag());
                if (value.getDraftFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDraftFolder());
                }
            }
        };
        // Delete adapter; handle() binds one entity and reports how many rows went.
        this.__deletionAdapterOfDraftEntity = new EntityDeletionOrUpdateAdapter<DraftEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches on id only; an entity whose id has no row deletes nothing and raises no
                // error.
                return "DELETE FROM `DraftEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfDraftEntity = new EntityDeletionOrUpdateAdapter<DraftEntity>(__db) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert columns in the same order, and a 14th parameter
                // feeds the WHERE clause; OR ABORT makes a constraint failure throw rather than
                // skip the row.
                return "UPDATE OR ABORT `DraftEntity` SET `id` = ?,`width` = ?,`height` = ?,`source` = ?,`originWidth` = ?,`originHeight` = ?,`originUrl` = ?,`modifyDate` = ?,`status` = ?,`isPro` = ?,`unlockFlag` = ?,`templateFlag` = ?,`draftFolder` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DraftEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                // Binds the same 13 columns in the same order as the insert adapter; a change to
                // one bind method needs the same change in the other.
                stmt.bindLong(2, value.getWidth());
                stmt.bindLong(3, value.getHeight());
                if (value.getSource() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSource());
                }
                stmt.bindLong(5, value.getOriginWidth());
                stmt.bindLong(6, value.getOriginHeight());
                if (value.getOriginUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOriginUrl());
                }
                final Long _tmp;
                _tmp = Converters.dateToTimestamp(value.getModifyDate());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp);
                }
                stmt.bindLong(9, value.getStatus());
                final int _tmp_1;
                _tmp_1 = value.isPro() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                stmt.bindLong(11, value.getUnlockFlag());
                stmt.bindLong(12, value.getTemplateFlag());
                if (value.getDraftFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDraftFolder());
                }
                // Parameter 14 is the id again, for the WHERE clause. The row updated is therefore
                // the one keyed by the entity's current id, and because SET writes id from the
                // same value, the key stays unchanged.
                if (value.getId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getId());
                }
            }
        };
        // Same SQL text as the DraftDao annotation for deleteDraftById; the id is bound on each
        // call.
        this.__preparedStmtOfDeleteDraftById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DraftEntity WHERE id == ?";
                return _query;
            }
        };
        // Removes every row with status 1, the CRASH value, in one statement.
        this.__preparedStmtOfDeleteAllCrashDraft = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DraftEntity WHERE status == 1";
                return _query;
            }
        };
        // Moves every CRASH row to DONE; rows already at 0 are left as they are.
        this.__preparedStmtOfUpdateAllCrashToDone = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE DraftEntity SET status = 0 WHERE status == 1";
                return _query;
            }
        };
    }

    @Override
    public void insert(DraftEntity draftEntity) {
        // Room's guard against running this blocking call on a thread that holds a suspending
        // transaction; it runs before any transaction is opened.
        __db.assertNotSuspendingTransaction();
        // Begin, mark successful, end in finally: if insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDraftEntity.insert(draftEntity);
            // Reached only after the insert returns; an abort on a duplicate id throws past this
            // line.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(DraftEntity draftEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns how many rows changed, but the count is dropped, so an entity with no
            // matching id updates nothing and the caller is not told.
            __updateAdapterOfDraftEntity.handle(draftEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDraft(DraftEntity draftEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes the row keyed by the entity's id; the row count that handle returns is
            // discarded here too.
            __deletionAdapterOfDraftEntity.handle(draftEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDraftById(String draftId) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it is released in the finally below
        // whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraftById.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and because id == NULL is not true for any row in SQL, nothing is
        // deleted.
        if (draftId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, draftId);
        }
        // Binding happens before the transaction opens; only the execute step sits inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the statement is returned for reuse even when
            // execution throws.
            __preparedStmtOfDeleteDraftById.release(_stmt);
        }
    }

    @Override
    public void deleteAllCrashDraft() {
        __db.assertNotSuspendingTransaction();
        // No parameters to bind; the statement is acquired, run inside a transaction and released
        // in finally, as in deleteDraftById.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCrashDraft.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows, which is not used here; zero
            // crash rows is a no-op.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllCrashDraft.release(_stmt);
        }
    }

    @Override
    public void updateAllCrashToDone() {
        __db.assertNotSuspendingTransaction();
        // Same acquire, execute, release sequence as the other bulk statements.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllCrashToDone.acquire();
        __db.beginTransaction();
        try {
            // For example, rows with statuses 0, 1, 1 become 0, 0, 0, and observers of getAllDraft
            // then see three drafts instead of one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAllCrashToDone.release(_stmt);
        }
    }

    @Override
    public LiveData<List<DraftEntity>> getAllDraft() {
        // Ascending by modifyDate; SQLite sorts NULL below every other value, so drafts without a
        // date come first.
        final String _sql = "SELECT * FROM DraftEntity WHERE status == 0 ORDER BY modifyDate";
        // Pooled query object with zero bind arguments; it stays held for the life of the LiveData
        // and is released in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The tracker re-runs the Callable on Room's query executor each time the DraftEntity
        // table is invalidated while the LiveData is active; false means the query is not wrapped
        // in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"DraftEntity"}, false, new Callable<List<DraftEntity>>() {
            @Override
            public List<DraftEntity> call() throws Exception {
                // maybeCopy false and no cancellation signal: the cursor is read directly and
                // closed in the finally below.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run; a missing column throws
                    // before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
                    final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
                    final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originUrl");
                    final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfIsPro = CursorUtil.getColumnIndexOrThrow(_cursor, "isPro");
                    final int _cursorIndexOfUnlockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockFlag");
                    final int _cursorIndexOfTemplateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "templateFlag");
                    final int _cursorIndexOfDraftFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "draftFolder");
                    // Capacity is the row count, so the list does not grow while filling; a table
                    // with no status-0 rows yields an empty list, not null.
                    final List<DraftEntity> _result = new ArrayList<DraftEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DraftEntity _item;
                        // The no-arg constructor assigns a random UUID, which setId immediately
                        // replaces with the stored id.
                        _item = new DraftEntity();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _item.setWidth(_tmpWidth);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _item.setHeight(_tmpHeight);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(_tmpSource);
                        final int _tmpOriginWidth;
                        _tmpOriginWidth = _cursor.getInt(_cursorIndexOfOriginWidth);
                        _item.setOriginWidth(_tmpOriginWidth);
                        final int _tmpOriginHeight;
                        _tmpOriginHeight = _cursor.getInt(_cursorIndexOfOriginHeight);
                        _item.setOriginHeight(_tmpOriginHeight);
                        final String _tmpOriginUrl;
                        _tmpOriginUrl = _cursor.getString(_cursorIndexOfOriginUrl);
                        _item.setOriginUrl(_tmpOriginUrl);
                        final Date _tmpModifyDate;
                        final Long _tmp;
                        // modifyDate is tested with isNull before getLong, so a stored NULL
                        // reaches Converters as null and comes back as a null Date.
                        if (_cursor.isNull(_cursorIndexOfModifyDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfModifyDate);
                        }
                        _tmpModifyDate = Converters.fromTimestamp(_tmp);
                        _item.setModifyDate(_tmpModifyDate);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final boolean _tmpIsPro;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPro);
                        // Any non-zero integer reads as true: a stored 1 or 2 both give isPro
                        // true, and 0 gives false.
                        _tmpIsPro = _tmp_1 != 0;
                        _item.setPro(_tmpIsPro);
                        final int _tmpUnlockFlag;
                        _tmpUnlockFlag = _cursor.getInt(_cursorIndexOfUnlockFlag);
                        _item.setUnlockFlag(_tmpUnlockFlag);
                        final int _tmpTemplateFlag;
                        _tmpTemplateFlag = _cursor.getInt(_cursorIndexOfTemplateFlag);
                        _item.setTemplateFlag(_tmpTemplateFlag);
                        final String _tmpDraftFolder;
                        _tmpDraftFolder = _cursor.getString(_cursorIndexOfDraftFolder);
                        _item.setDraftFolder(_tmpDraftFolder);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run; the query object is kept because the
                    // tracker may call this Callable again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> getNormalDraftCount() {
        // COUNT(*) yields exactly one row, so the emitted value is the count itself, for example 3
        // when three rows have status 0.
        final String _sql = "SELECT COUNT(*) FROM DraftEntity WHERE status == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-counts on every DraftEntity invalidation, so inserts, deletes and status changes all
        // produce a new value.
        return __db.getInvalidationTracker().createLiveData(new String[]{"DraftEntity"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // These null branches keep the Integer result nullable; the Sync variant
                        // below falls back to 0 instead.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<DraftEntity> getCrashDraft() {
        // LIMIT 1 returns at most one CRASH row; with no ORDER BY, the row chosen among several is
        // left to SQLite.
        final String _sql = "SELECT * FROM DraftEntity WHERE status == 1 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"DraftEntity"}, false, new Callable<DraftEntity>() {
            @Override
            public DraftEntity call() throws Exception {
                // Runs the same way as getAllDraft's Callable, but reads at most the first row.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
                    final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
                    final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originUrl");
                    final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfIsPro = CursorUtil.getColumnIndexOrThrow(_cursor, "isPro");
                    final int _cursorIndexOfUnlockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockFlag");
                    final int _cursorIndexOfTemplateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "templateFlag");
                    final int _cursorIndexOfDraftFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "draftFolder");
                    final DraftEntity _result;
                    // With no crash row the LiveData emits null, so observers must handle a
                    // missing draft.
                    if (_cursor.moveToFirst()) {
                        _result = new DraftEntity();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _result.setWidth(_tmpWidth);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _result.setHeight(_tmpHeight);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _result.setSource(_tmpSource);
                        final int _tmpOriginWidth;
                        _tmpOriginWidth = _cursor.getInt(_cursorIndexOfOriginWidth);
                        _result.setOriginWidth(_tmpOriginWidth);
                        final int _tmpOriginHeight;
                        _tmpOriginHeight = _cursor.getInt(_cursorIndexOfOriginHeight);
                        _result.setOriginHeight(_tmpOriginHeight);
                        final String _tmpOriginUrl;
                        _tmpOriginUrl = _cursor.getString(_cursorIndexOfOriginUrl);
                        _result.setOriginUrl(_tmpOriginUrl);
                        final Date _tmpModifyDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfModifyDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfModifyDate);
                        }
                        _tmpModifyDate = Converters.fromTimestamp(_tmp);
                        _result.setModifyDate(_tmpModifyDate);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final boolean _tmpIsPro;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPro);
                        _tmpIsPro = _tmp_1 != 0;
                        _result.setPro(_tmpIsPro);
                        final int _tmpUnlockFlag;
                        _tmpUnlockFlag = _cursor.getInt(_cursorIndexOfUnlockFlag);
                        _result.setUnlockFlag(_tmpUnlockFlag);
                        final int _tmpTemplateFlag;
                        _tmpTemplateFlag = _cursor.getInt(_cursorIndexOfTemplateFlag);
                        _result.setTemplateFlag(_tmpTemplateFlag);
                        final String _tmpDraftFolder;
                        _tmpDraftFolder = _cursor.getString(_cursorIndexOfDraftFolder);
                        _result.setDraftFolder(_tmpDraftFolder);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query when the Callable is collected, as in the other LiveData
            // queries.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public DraftEntity getCrashDraftSync() {
        // Same SQL as getCrashDraft, but run once with no LiveData and no re-run on table changes.
        final String _sql = "SELECT * FROM DraftEntity WHERE status == 1 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread and blocks until the cursor is ready.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
            final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
            final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originUrl");
            final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfIsPro = CursorUtil.getColumnIndexOrThrow(_cursor, "isPro");
            final int _cursorIndexOfUnlockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockFlag");
            final int _cursorIndexOfTemplateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "templateFlag");
            final int _cursorIndexOfDraftFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "draftFolder");
            final DraftEntity _result;
            // Same column mapping as getCrashDraft; an empty result gives null.
            if (_cursor.moveToFirst()) {
                _result = new DraftEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.setHeight(_tmpHeight);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _result.setSource(_tmpSource);
                final int _tmpOriginWidth;
                _tmpOriginWidth = _cursor.getInt(_cursorIndexOfOriginWidth);
                _result.setOriginWidth(_tmpOriginWidth);
                final int _tmpOriginHeight;
                _tmpOriginHeight = _cursor.getInt(_cursorIndexOfOriginHeight);
                _result.setOriginHeight(_tmpOriginHeight);
                final String _tmpOriginUrl;
                _tmpOriginUrl = _cursor.getString(_cursorIndexOfOriginUrl);
                _result.setOriginUrl(_tmpOriginUrl);
                final Date _tmpModifyDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfModifyDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfModifyDate);
                }
                // A null stored date stays null here too, through the isNull check above.
                _tmpModifyDate = Converters.fromTimestamp(_tmp);
                _result.setModifyDate(_tmpModifyDate);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final boolean _tmpIsPro;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPro);
                _tmpIsPro = _tmp_1 != 0;
                _result.setPro(_tmpIsPro);
                final int _tmpUnlockFlag;
                _tmpUnlockFlag = _cursor.getInt(_cursorIndexOfUnlockFlag);
                _result.setUnlockFlag(_tmpUnlockFlag);
                final int _tmpTemplateFlag;
                _tmpTemplateFlag = _cursor.getInt(_cursorIndexOfTemplateFlag);
                _result.setTemplateFlag(_tmpTemplateFlag);
                final String _tmpDraftFolder;
                _tmpDraftFolder = _cursor.getString(_cursorIndexOfDraftFolder);
                _result.setDraftFolder(_tmpDraftFolder);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DraftEntity> getAllCrashDraftSync() {
        // Returns every CRASH row rather than only the first; an empty result is an empty list.
        final String _sql = "SELECT * FROM DraftEntity WHERE status == 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
            final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
            final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originUrl");
            final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfIsPro = CursorUtil.getColumnIndexOrThrow(_cursor, "isPro");
            final int _cursorIndexOfUnlockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockFlag");
            final int _cursorIndexOfTemplateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "templateFlag");
            final int _cursorIndexOfDraftFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "draftFolder");
            // Sized from the cursor count and filled row by row with the same mapping as
            // getAllDraft.
            final List<DraftEntity> _result = new ArrayList<DraftEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DraftEntity _item;
                _item = new DraftEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.setHeight(_tmpHeight);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _item.setSource(_tmpSource);
                final int _tmpOriginWidth;
                _tmpOriginWidth = _cursor.getInt(_cursorIndexOfOriginWidth);
                _item.setOriginWidth(_tmpOriginWidth);
                final int _tmpOriginHeight;
                _tmpOriginHeight = _cursor.getInt(_cursorIndexOfOriginHeight);
                _item.setOriginHeight(_tmpOriginHeight);
                final String _tmpOriginUrl;
                _tmpOriginUrl = _cursor.getString(_cursorIndexOfOriginUrl);
                _item.setOriginUrl(_tmpOriginUrl);
                final Date _tmpModifyDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfModifyDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfModifyDate);
                }
                _tmpModifyDate = Converters.fromTimestamp(_tmp);
                _item.setModifyDate(_tmpModifyDate);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final boolean _tmpIsPro;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPro);
                // Same non-zero-is-true rule for isPro as in the other readers.
                _tmpIsPro = _tmp_1 != 0;
                _item.setPro(_tmpIsPro);
                final int _tmpUnlockFlag;
                _tmpUnlockFlag = _cursor.getInt(_cursorIndexOfUnlockFlag);
                _item.setUnlockFlag(_tmpUnlockFlag);
                final int _tmpTemplateFlag;
                _tmpTemplateFlag = _cursor.getInt(_cursorIndexOfTemplateFlag);
                _item.setTemplateFlag(_tmpTemplateFlag);
                final String _tmpDraftFolder;
                _tmpDraftFolder = _cursor.getString(_cursorIndexOfDraftFolder);
                _item.setDraftFolder(_tmpDraftFolder);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released in finally, so the pooled object goes back even when a column lookup
            // throws.
            _statement.release();
        }
    }

    @Override
    public DraftEntity getFirstNormalDraftSync() {
        // First DONE row with no ORDER BY, so the row returned among several is left to SQLite;
        // null when there are none.
        final String _sql = "SELECT * FROM DraftEntity WHERE status == 0 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
            final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
            final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originUrl");
            final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfIsPro = CursorUtil.getColumnIndexOrThrow(_cursor, "isPro");
            final int _cursorIndexOfUnlockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockFlag");
            final int _cursorIndexOfTemplateFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "templateFlag");
            final int _cursorIndexOfDraftFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "draftFolder");
            final DraftEntity _result;
            // moveToFirst is false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new DraftEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _result.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _result.setHeight(_tmpHeight);
                final String _tmpSource;
                _tmpSource = _cursor.getString(_cursorIndexOfSource);
                _result.setSource(_tmpSource);
                final int _tmpOriginWidth;
                _tmpOriginWidth = _cursor.getInt(_cursorIndexOfOriginWidth);
                _result.setOriginWidth(_tmpOriginWidth);
                final int _tmpOriginHeight;
                _tmpOriginHeight = _cursor.getInt(_cursorIndexOfOriginHeight);
                _result.setOriginHeight(_tmpOriginHeight);
                final String _tmpOriginUrl;
                _tmpOriginUrl = _cursor.getString(_cursorIndexOfOriginUrl);
                _result.setOriginUrl(_tmpOriginUrl);
                final Date _tmpModifyDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfModifyDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfModifyDate);
                }
                _tmpModifyDate = Converters.fromTimestamp(_tmp);
                _result.setModifyDate(_tmpModifyDate);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final boolean _tmpIsPro;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPro);
                _tmpIsPro = _tmp_1 != 0;
                _result.setPro(_tmpIsPro);
                final int _tmpUnlockFlag;
                _tmpUnlockFlag = _cursor.getInt(_cursorIndexOfUnlockFlag);
                _result.setUnlockFlag(_tmpUnlockFlag);
                final int _tmpTemplateFlag;
                _tmpTemplateFlag = _cursor.getInt(_cursorIndexOfTemplateFlag);
                _result.setTemplateFlag(_tmpTemplateFlag);
                final String _tmpDraftFolder;
                _tmpDraftFolder = _cursor.getString(_cursorIndexOfDraftFolder);
                _result.setDraftFolder(_tmpDraftFolder);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getNormalDraftCountSync() {
        // Blocking counterpart of getNormalDraftCount, with a primitive int result.
        final String _sql = "SELECT COUNT(*) FROM DraftEntity WHERE status == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // Reads column 0 as the count; if no row came back the method returns 0, so the result
            // is not null.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released in finally like the other Sync queries, so the pooled object goes back even
            // after a failed read.
            _statement.release();
        }
    }
}
