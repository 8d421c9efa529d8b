/*
 * Stores ChangeBgItemEntity rows in a Room database table and reads them back as entity objects.
 * Writes go through one insertion adapter that issues INSERT OR REPLACE and through three shared
 * statements: one deletes by template code, one deletes by favoriteState plus uid, and one sets
 * favoriteState by template code. Each write opens its own transaction after asserting that no
 * suspending transaction is active. Reads acquire a pooled RoomSQLiteQuery, bind their uid, code
 * or state arguments, run it with DBUtil.query and turn each cursor row into an entity, passing
 * mineTime through Converters and folding four columns into an embedded TemplateListItemConfig
 * whose layer list goes through LayerConfigConverter. The write and read paths must agree on
 * column names, placeholder positions and converter pairs, and cursors and statements are handed
 * back in finally blocks.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.model.template.ChangeBgItemEntity;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.LayerConfigConverter;
import com.eltator.model.template.TemplateListItemConfig;
import com.eltator.ui.draft.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;

/**
 * Implements ChangeBgDao with synchronous calls only: each method does its database work on the
 * calling thread against the RoomDatabase handed to the constructor, and none of them returns an
 * observable or deferred result.
 */
public final class ChangeBgDao_Impl implements ChangeBgDao {
  /**
   * One converter instance serves both directions: obj2String when binding column 19 on insert,
   * and string2Obj when each read method rebuilds the layer list. The text format written on
   * insert is therefore the one parsed on read.
   */
  private final LayerConfigConverter __layerConfigConverter = new LayerConfigConverter();

  /**
   * The database that owns every transaction, compiled statement and query in this class; all
   * writes begin and end their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert overloads; its bind method fills the
   * twenty placeholders of one INSERT OR REPLACE for each entity passed in.
   */
  private final EntityInsertionAdapter<ChangeBgItemEntity> __insertionAdapterOfChangeBgItemEntity;

  /**
   * Delete-by-template-code statement. Like the two fields below it, it is taken with acquire()
   * before binding and must be given back with release() afterwards so later calls can reuse the
   * compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Statement that removes rows matching both a favoriteState and a uid; only deleteByUidAndState
   * uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUidAndState;

  /**
   * Statement that rewrites favoriteState for rows with a given template code; only setReported
   * uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetReported;

  /**
   * Creates the adapter and the three shared statements up front. Each anonymous class supplies
   * only SQL text, plus the bind logic for the adapter, so the actual reads and writes happen in
   * the DAO methods below.
   */
  public ChangeBgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChangeBgItemEntity = new EntityInsertionAdapter<ChangeBgItemEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: templateCategoryId is
        // 1, mineTime is 16, and the four embedded config columns are 17 to 20. Reordering or
        // adding a column means changing this list, every bind index below and the read-side
        // column lookups together. OR REPLACE makes a row that collides with an existing primary
        // or unique key overwrite that row instead of aborting the insert.
        return "INSERT OR REPLACE INTO `ChangeBgItemEntity` (`templateCategoryId`,`funcThumbnailUrl`,`isVip`,`templateName`,`funcPageType`,`width`,`templateCode`,`thumbnailUrl`,`height`,`funcSchema`,`unlock`,`removed`,`uid`,`isLike`,`favoriteState`,`mineTime`,`templateType`,`isMusic`,`layerConfig`,`selectFirst`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangeBgItemEntity value) {
        // templateCategoryId is a primitive long, so it needs no null branch; the read side
        // restores it with getLong.
        stmt.bindLong(1, value.getTemplateCategoryId());
        // Each nullable String takes its own branch, so bindString is only ever passed a non-null value and
        // bindNull handles the null case.
        if (value.getFuncThumbnailUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFuncThumbnailUrl());
        }
        // isVip is bound as a number and read back with getInt. Unlike isLike, it is never turned
        // into a boolean.
        stmt.bindLong(3, value.isVip());
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        // funcPageType, width and height are plain ints with no null handling on either the write
        // or the read side.
        stmt.bindLong(5, value.getFuncPageType());
        stmt.bindLong(6, value.getWidth());
        if (value.getTemplateCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTemplateCode());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        stmt.bindLong(9, value.getHeight());
        if (value.getFuncSchema() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFuncSchema());
        }
        // unlock and removed are ints bound without conversion. On read they reach the entity
        // constructor at different positions than here, with the config between them, so their
        // order in that call matters.
        stmt.bindLong(11, value.getUnlock());
        stmt.bindLong(12, value.getRemoved());
        if (value.getUid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUid());
        }
        final int _tmp;
        // isLike goes in as 1 or 0. Reads treat any non-zero value as true, so a row holding 2
        // also comes back as liked.
        _tmp = value.isLike() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        // favoriteState is the column that setReported rewrites and that deleteByUidAndState and
        // the two state-filtered finders compare against.
        stmt.bindLong(15, value.getFavoriteState());
        final Long _tmp_1;
        // The Date goes through Converters before binding. A null result, whether from a null
        // mineTime or from the converter itself, takes the bindNull branch.
        _tmp_1 = Converters.dateToTimestamp(value.getMineTime());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_1);
        }
        // Columns 17 to 20 come from the embedded TemplateListItemConfig rather than from the
        // entity itself. When the whole config is null, all four columns take the bindNull path together.
        final TemplateListItemConfig _tmpConfig = value.getConfig();
        if(_tmpConfig != null) {
          if (_tmpConfig.getTemplateType() == null) {
            stmt.bindNull(17);
          } else {
            // intValue() runs only after the null check, so a null templateType cannot throw while
            // unboxing here.
            stmt.bindLong(17, _tmpConfig.getTemplateType().intValue());
          }
          if (_tmpConfig.isMusic() == null) {
            stmt.bindNull(18);
          } else {
            // isMusic is an Integer, not a Boolean: it is stored and read back as a plain number,
            // without mapping to true or false.
            stmt.bindLong(18, _tmpConfig.isMusic().intValue());
          }
          final String _tmp_2;
          // The layer list is serialized to text first. A null string from the converter goes down
          // the same bindNull branch as any other null.
          _tmp_2 = __layerConfigConverter.obj2String(_tmpConfig.getLayerConfig());
          if (_tmp_2 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_2);
          }
          // selectFirst follows the same nullable-Integer pattern as templateType and isMusic.
          if (_tmpConfig.getSelectFirst() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpConfig.getSelectFirst().intValue());
          }
        } else {
          // A missing config writes four NULLs, and the read methods map four NULLs back to a null
          // config, so the round trip holds. The same happens to a non-null config whose three
          // Integer fields are null and whose layer list the converter turns into null: it too
          // comes back as a null config.
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase table name still reaches `ChangeBgItemEntity`, because SQLite matches
        // table names without regard to case, and `==` is SQLite's equality operator, the same as
        // `=`.
        final String _query = "DELETE FROM changebgitementity WHERE templateCode == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUidAndState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when both favoriteState and uid match. Placeholder 1 is the state
        // and placeholder 2 the uid, matching the method's argument order.
        final String _query = "DELETE FROM changebgitementity WHERE favoriteState == ? AND uid == ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetReported = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only favoriteState changes, and every row whose templateCode matches is updated, however
        // many there are. Placeholder 1 is the new value and placeholder 2 the code, which is the
        // reverse of setReported's argument order.
        final String _query = "UPDATE changebgitementity SET favoriteState= ? WHERE templateCode==?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ChangeBgItemEntity entity) {
    // Checks with Room that no suspending transaction is in progress before doing blocking work on
    // this thread.
    __db.assertNotSuspendingTransaction();
    // The insert sits inside an explicit transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the change
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChangeBgItemEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<ChangeBgItemEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so one failing row rolls back every row of
      // the batch. An empty list commits an empty transaction and changes nothing.
      __insertionAdapterOfChangeBgItemEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String templateCode) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding, and each call rebinds placeholder 1, so no
    // value from an earlier call is reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null code binds NULL. Because `templateCode == NULL` is never true in SQL, no row is
    // deleted, even rows whose templateCode is itself NULL.
    if (templateCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateCode);
    }
    __db.beginTransaction();
    try {
      // The affected-row count that executeUpdateDelete returns is dropped, so callers cannot tell
      // whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction inside finally, so the statement is returned for reuse
      // even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteByUidAndState(int state, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUidAndState.acquire();
    // state is a primitive int and binds directly; only uid needs the null branch, and a null uid
    // matches no rows.
    _stmt.bindLong(1, state);
    if (uid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, uid);
    }
    __db.beginTransaction();
    try {
      // Runs in its own transaction like delete, so a failure partway leaves the table as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUidAndState.release(_stmt);
    }
  }

  @Override
  public void setReported(String templateCode, int value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReported.acquire();
    // Example: setReported("abc", 2) binds 2 to placeholder 1 and "abc" to placeholder 2, which
    // sets favoriteState to 2 on every row whose templateCode is 'abc'.
    _stmt.bindLong(1, value);
    // A null templateCode updates nothing, for the same NULL-comparison reason as in delete.
    if (templateCode == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, templateCode);
    }
    __db.beginTransaction();
    try {
      // The row count is discarded here too, so a code with no stored row is a silent no-op rather
      // than an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReported.release(_stmt);
    }
  }

  @Override
  public List<ChangeBgItemEntity> getTemplateListItems() {
    // There is no WHERE and no ORDER BY, so every row of the table is returned, in whatever order
    // SQLite yields them.
    final String _sql = "SELECT * FROM changebgitementity";
    // acquire takes the SQL and the number of arguments, zero here. The query object comes from a
    // shared pool and goes back to it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null passes no cancellation
    // signal. The rows are therefore read straight off the live cursor inside this try block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop. getColumnIndexOrThrow throws if
      // the table lacks any of the twenty columns, so a schema that drops or renames one fails
      // here rather than mapping the wrong data.
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      // The list's capacity is set from the cursor's row count so it does not need to grow while
      // filling.
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty table gives an empty list, not null.
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        // uid comes back as the String bound on insert; it is the column every uid-filtered finder
        // below compares against.
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        // Any non-zero stored value becomes true, which matches the 1 or 0 written by the insert
        // adapter.
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        // The NULL check keeps a missing mineTime as a null Long instead of letting getLong
        // produce a number. Converters.fromTimestamp then turns the Long, or the null, into the
        // Date.
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        // The embedded config is null only when all four of its columns are NULL. Example:
        // templateType 3 with the other three NULL yields a config holding 3, a null isMusic,
        // whatever string2Obj returns for the NULL layer text, and a null selectFirst.
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          // The layer text goes to string2Obj without a null check, so what a NULL column becomes
          // is decided by the converter, not here.
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          // The argument order is templateType, isMusic, layerConfig, selectFirst, the same order
          // as columns 17 to 20.
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        // The constructor order is not the column order: the config sits between unlock and
        // removed. Several neighbouring parameters are plain ints or Strings, so swapping two of
        // them would still compile and silently put values in the wrong fields.
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the query is then returned to the pool; both happen even
      // when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every row whose uid matches, whatever its favoriteState.
   */
  @Override
  public int getFavoriteCountByUid(String uid) {
    final String _sql = "SELECT COUNT(*) FROM changebgitementity WHERE (uid == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null uid binds NULL, which matches no row, so the count comes out as 0.
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a single row even when nothing matches, so the first column normally holds
      // the count. The else branch returns 0 if the cursor has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      // The count is copied into _result before the finally block closes the cursor and releases
      // the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row for the uid, with no favoriteState filter and no ordering.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUid(String uid) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This column lookup and the row mapping below repeat getTemplateListItems step for step.
      // The same block appears in all six list-returning methods, so an entity or column change
      // has to be made in each of them.
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        // Same Long-to-Date path as the other read methods, so a NULL mineTime reaches
        // fromTimestamp as null.
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      // An empty list comes back when the uid has no rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidByTimeDesc(String uid) {
    // Rows are sorted by the stored mineTime number. SQLite ranks NULL below every value, so in
    // this descending order rows without a mineTime come last.
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on both uid and favoriteState and returns the oldest mineTime first.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeAsc(String uid, int state) {
    // With ASC, rows whose mineTime is NULL sort ahead of all rows that have one, since SQLite
    // puts NULL lowest.
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime ASC";
    // Two arguments: uid takes placeholder 1 and state takes placeholder 2, the same order as in
    // the method's parameters and in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    // state binds as a long with no null case; a null uid still makes the whole query return no
    // rows.
    _statement.bindLong(2, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter as the ascending variant; only the sort direction differs, so rows with a NULL
   * mineTime come last here.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeDesc(String uid, int state) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    _statement.bindLong(2, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up rows by uid and template code. The result is a list, so several rows sharing the pair
   * come back as several entities, and no match gives an empty list.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndCode(String uid, String code) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND templateCode== ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    // A null code, like a null uid, binds NULL and so matches no row.
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfFuncSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        // As in every read method, a row's config is rebuilt only if at least one of the four
        // config columns is non-NULL.
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      // The list is fully built before returning, and the finally block then closes the cursor and
      // releases the query, so callers receive plain objects with no open cursor behind them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
