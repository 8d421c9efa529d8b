/*
 * Stores TemplateListItem objects as rows of the templatelistitem table in a Room database and
 * reads them back. Writes go through one insertion adapter that binds twenty columns, four of them
 * taken from the nested TemplateListItemConfig. Three shared statements delete or update rows by
 * template code, uid or favorite state. Each write runs inside its own transaction and is
 * committed only if the statement finishes. Reads bind their arguments to a pooled query, walk the
 * cursor and rebuild each row with the same column-to-field mapping, turning numbers back into
 * booleans and dates and the layerConfig text back into a list through LayerConfigConverter. The
 * one converter instance serves both the write and the read paths, and every cursor, pooled query
 * and shared statement is released in a finally block.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.LayerConfigConverter;
import com.eltator.model.template.TemplateListItem;
import com.eltator.model.template.TemplateListItemConfig;
import com.eltator.ui.draft.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateDao_Impl implements TemplateDao {
  // Database that every statement and query here runs against. The transactions opened by the
  // write methods belong to this object, so all methods share its connection and locking.
  private final RoomDatabase __db;

  // Turns one TemplateListItem into one INSERT OR REPLACE row. It is built once in the constructor
  // and used by both insert overloads.
  private final EntityInsertionAdapter<TemplateListItem> __insertionAdapterOfTemplateListItem;

  // One converter used both when binding layerConfig on insert and when rebuilding it in every
  // read method, so the column is written and parsed through the same pair of methods.
  private final LayerConfigConverter __layerConfigConverter = new LayerConfigConverter();

  // Statements with fixed SQL are built once here and reused through acquire and release. The
  // query methods instead build a RoomSQLiteQuery per call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Deletes by favoriteState and uid together. The SQL names the state first, so binding index 1
  // is the state and index 2 is the uid.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUidAndState;

  // Writes a new favoriteState into every row that carries a given templateCode, whatever its uid.
  private final SharedSQLiteStatement __preparedStmtOfSetReported;

  // Builds the insertion adapter and the three shared statements against the given database. Each
  // one supplies its SQL through a createQuery override, which the library calls when it prepares
  // that statement.
  public TemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateListItem = new EntityInsertionAdapter<TemplateListItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers that bind uses: templateCategoryId
        // is 1 and selectFirst is 20, so adding or moving a column means renumbering every bind
        // call below. OR REPLACE makes a row that clashes on a unique or primary key overwrite the
        // old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `TemplateListItem` (`templateCategoryId`,`funcThumbnailUrl`,`isVip`,`templateName`,`funcPageType`,`width`,`templateCode`,`thumbnailUrl`,`height`,`funcSchema`,`unlock`,`removed`,`uid`,`isLike`,`favoriteState`,`mineTime`,`templateType`,`isMusic`,`layerConfig`,`selectFirst`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateListItem value) {
        // Primitive fields go straight in with bindLong. The reference-typed fields below are
        // checked first, because a null must be bound with bindNull rather than passed to
        // bindString or bindLong.
        stmt.bindLong(1, value.getTemplateCategoryId());
        if (value.getFuncThumbnailUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFuncThumbnailUrl());
        }
        // isVip is stored as the number it returns and is not reduced to 0 or 1, unlike isLike
        // below.
        stmt.bindLong(3, value.isVip());
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        stmt.bindLong(5, value.getFuncPageType());
        stmt.bindLong(6, value.getWidth());
        if (value.getTemplateCode() == null) {
          stmt.bindNull(7);
        } else {
          // templateCode is the column that delete and setReported match on. A row saved with a
          // null code is stored as NULL and can never be reached by either of them.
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
        stmt.bindLong(11, value.getUnlock());
        stmt.bindLong(12, value.getRemoved());
        // uid at placeholder 13 is the column that every read query and deleteByUidAndState filter
        // on. A null uid is stored as NULL, and such a row is then never returned by a lookup on
        // uid.
        if (value.getUid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUid());
        }
        // The boolean is stored as 1 for true and 0 for false. The read paths treat any non-zero
        // value as true.
        final int _tmp;
        _tmp = value.isLike() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        // favoriteState is stored exactly as given. setReported and deleteByUidAndState later read
        // or change rows by this number.
        stmt.bindLong(15, value.getFavoriteState());
        // mineTime goes through Converters.dateToTimestamp, and a null result is stored as NULL.
        // The read paths turn the number back with Converters.fromTimestamp, and the time-ordered
        // queries sort on it.
        final Long _tmp_1 = Converters.dateToTimestamp(value.getMineTime());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_1);
        }
        // The embedded config supplies placeholders 17 to 20. When the whole config is null, all
        // four columns are written as NULL. The read paths also use that all-NULL case to decide
        // when to rebuild a null config.
        final TemplateListItemConfig _tmpConfig = value.getConfig();
        if (_tmpConfig != null) {
          if (_tmpConfig.getTemplateType() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpConfig.getTemplateType());
          }
          // isMusic is boxed here, so a missing flag is stored as NULL instead of 0, and it is
          // read back as null.
          if (_tmpConfig.isMusic() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindLong(18, _tmpConfig.isMusic());
          }
          // The layer list is serialized into one text column by the shared converter. If the
          // converter yields null, the column is NULL.
          final String _tmp_2 = __layerConfigConverter.obj2String(_tmpConfig.getLayerConfig());
          if (_tmp_2 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_2);
          }
          if (_tmpConfig.getSelectFirst() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpConfig.getSelectFirst());
          }
        } else {
          // With no config, every config column is NULL. Reading such a row gives a null config
          // back. A config whose four values all end up NULL also comes back as null rather than
          // as an object with four null fields.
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
        // Removes every row with this templateCode, across all uids. The == operator is SQLite's
        // equality test, the same as =.
        final String _query = "DELETE FROM templatelistitem WHERE templateCode == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUidAndState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM templatelistitem WHERE favoriteState == ? AND uid == ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetReported = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new value is placeholder 1 and the code is placeholder 2, which is the order
        // setReported binds them in.
        final String _query = "UPDATE templatelistitem SET favoriteState= ? WHERE templateCode==?";
        return _query;
      }
    };
  }

  // Writes one item inside its own transaction. If binding or the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the change back.
  @Override
  public void insert(TemplateListItem config) {
    // Throws if called from inside a suspending Room transaction, which this blocking write must
    // not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemplateListItem.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction, so either all items are stored or, if any one fails,
  // none are. Items go through INSERT OR REPLACE in list order, so a later item that clashes on a
  // key with an earlier one replaces it. An empty list commits a transaction that changes nothing.
  @Override
  public void insert(List<TemplateListItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemplateListItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all rows whose templateCode matches. A null code binds NULL, and templateCode == NULL
  // is never true in SQL, so that call deletes nothing.
  @Override
  public void delete(String templateCode) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding and handed back only in the finally block,
    // after the transaction has ended, so it is not given out again while this call is still using
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (templateCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, templateCode);
    }
    // Only the execution sits inside the transaction. Binding the argument above does not touch
    // the table.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, but that count is dropped here,
      // so callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Sets favoriteState to isReported on every row whose templateCode equals code, and leaves rows
  // with other codes untouched. For example, code "A" with isReported 2 sets favoriteState to 2 in
  // every "A" row, for whichever uids hold it.
  @Override
  public void setReported(String code, int isReported) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReported.acquire();
    int _argIndex = 1;
    // Index 1 is the new value and index 2 is the code, matching the order of the placeholders in
    // the UPDATE.
    _stmt.bindLong(_argIndex, isReported);
    _argIndex = 2;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      // If no row has that code, the update affects zero rows. No row is inserted in that case.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, so the statement is returned only
      // after the commit or rollback.
      __db.endTransaction();
      __preparedStmtOfSetReported.release(_stmt);
    }
  }

  // Deletes the rows of one uid that are in the given favoriteState and keeps that uid's rows in
  // other states. For example, state 1 and uid "u" remove the rows with favoriteState 1 and uid
  // "u" but keep a row with favoriteState 0 for the same uid.
  @Override
  public void deleteByUidAndState(int state, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUidAndState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    // A null uid binds NULL, so no row can match and nothing is deleted.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // The whole delete runs inside the transaction, so a failure partway leaves the table as it
      // was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUidAndState.release(_stmt);
    }
  }

  // Counts every row of this uid, whatever its favoriteState. It uses COUNT(*), so no row objects
  // are built.
  @Override
  public int getFavoriteCountByUid(String uid) {
    final String _sql = "SELECT COUNT(*) FROM templatelistitem WHERE (uid == ?)";
    // Takes a pooled query with room for one argument. It is released in the finally block once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding a null uid gives a count of 0, because uid == NULL matches no row.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // The check runs before the cursor opens, so a call from inside a suspending transaction fails
    // without running the query.
    __db.assertNotSuspendingTransaction();
    // The result is read at once and the cursor is closed before the method returns, so the count
    // is a snapshot that later writes do not change.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY returns exactly one row, so the 0 branch only guards an empty
      // cursor. For a uid with three rows, the result is 3.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of this uid as TemplateListItem objects, with no filter on favoriteState.
  // The order is not guaranteed, because the query has no ORDER BY.
  @Override
  public List<TemplateListItem> findFavoriteByUid(String uid) {
    final String _sql = "SELECT * FROM templatelistitem WHERE (uid == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query rather than once per row. Each
      // lookup throws if the column is missing from the result, so a table that lacks a mapped
      // column fails here before any row is read.
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      // The list is presized to the row count. An empty result gives an empty list, never null.
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      // Each pass reads one row into locals in column order and then builds the item. The cursor
      // starts before the first row, so the first moveToNext lands on row one.
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        // Numeric columns with primitive fields are read directly. A NULL stored there would come
        // back from the cursor as 0 rather than as null.
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        // Text columns are checked with isNull first, so a NULL stays a Java null.
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        // Any non-zero value reads as true. A stored 2 therefore comes back as true and, if the
        // item is written again, is stored as 1.
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        // A NULL mineTime is passed on as a null Long, and Converters.fromTimestamp decides what
        // that becomes.
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        // The config is rebuilt only when at least one of its four columns holds a value; when all
        // four are NULL, the item gets a null config. For example, templateType NULL, isMusic 1,
        // layerConfig NULL and selectFirst NULL still build a config with isMusic 1. Its
        // templateType and selectFirst are null, and its layer list is whatever string2Obj returns
        // for null.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          // The stored text is turned back into the layer list by the same converter that wrote
          // it. A NULL column reaches it as null.
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          // The four values go in the order templateType, isMusic, layerConfig, selectFirst, which
          // matches placeholders 17 to 20 on the write side.
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // The constructor takes the config twelfth, between unlock and removed, which is not the
        // table's column order. A new field must be placed to match the constructor's order, not
        // the column list.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is returned, and this runs even if converting
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same mapping as findFavoriteByUid but puts the newest mineTime first. SQLite sorts
  // NULL below any number, so rows without a mineTime come last here. Rows with equal times have
  // no defined order among themselves.
  @Override
  public List<TemplateListItem> findFavoriteByUidByTimeDesc(String uid) {
    final String _sql = "SELECT * FROM templatelistitem WHERE (uid == ?) ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query. The row-to-item mapping that follows repeats the one in findFavoriteByUid,
    // so a column change has to be made in every copy of it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved by name, so SELECT * returning columns in a different order does
      // not break the mapping. A missing column still throws.
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      // Rows arrive already sorted by the query, and each is appended, so the list keeps the
      // descending mineTime order.
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        // As in the other read methods, a null config comes back only when all four config columns
        // are NULL.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // Built with the same argument order as in findFavoriteByUid, with the config in twelfth
        // place.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a row fails partway.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows of one uid in one favoriteState, oldest mineTime first. With times 300, 100
  // and NULL, the order is NULL, 100, 300, because SQLite puts NULL first in an ascending sort.
  @Override
  public List<TemplateListItem> findFavoriteByUidAndStateByTimeAsc(String uid, int state) {
    final String _sql = "SELECT * FROM templatelistitem WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime ASC";
    // Two arguments: placeholder 1 is the uid and placeholder 2 is the state, matching the order
    // of the WHERE clause and of the method parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // The state is bound as a number. A state that no row of the uid has gives an empty list.
    _statement.bindLong(_argIndex, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      // Presized to the number of matching rows. No match gives an empty list.
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        // A row keeps a config object as long as any of templateType, isMusic, layerConfig or
        // selectFirst is non-NULL.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // Each item is added in the ascending mineTime order that the query returned.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same filter as findFavoriteByUidAndStateByTimeAsc with the order reversed. With times
  // 300, 100 and NULL, the list is 300, 100, then the NULL row.
  @Override
  public List<TemplateListItem> findFavoriteByUidAndStateByTimeDesc(String uid, int state) {
    final String _sql = "SELECT * FROM templatelistitem WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // Placeholder 2 takes the state after the uid, as in the ascending variant.
    _statement.bindLong(_argIndex, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups repeat the other read methods, so this mapping must stay in step with the
      // insert adapter's column list.
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        // A null config is returned only when all four config columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // Items are appended newest first, following the ORDER BY.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows that match both uid and templateCode, as a list, because this query does not
  // limit the match to one row. An empty list means no row of that uid has the code.
  @Override
  public List<TemplateListItem> findFavoriteByUidAndCode(String uid, String code) {
    final String _sql = "SELECT * FROM templatelistitem WHERE (uid == ?) AND templateCode== ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // A null in either argument binds NULL and matches no row, so the result is empty.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      // Sized to the match count. With no row for this uid and code, the list is empty.
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        // Same rule as the other readers: four NULL config columns give a null config.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // Built with the config as the twelfth constructor argument, as in every read method here.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of the table, for all uids and states, in no guaranteed order. The whole
  // table is loaded into memory at once.
  @Override
  public List<TemplateListItem> getTemplateListItems() {
    final String _sql = "SELECT * FROM templatelistitem";
    // Takes zero arguments, since the query has no placeholders. The pooled query is still
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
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
      // For an empty table the loop never runs, and the method returns an empty list.
      final List<TemplateListItem> _result = new ArrayList<TemplateListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplateListItem _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfFuncThumbnailUrl)) {
          _tmpFuncThumbnailUrl = null;
        } else {
          _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        }
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        if (_cursor.isNull(_cursorIndexOfTemplateCode)) {
          _tmpTemplateCode = null;
        } else {
          _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        if (_cursor.isNull(_cursorIndexOfFuncSchema)) {
          _tmpFuncSchema = null;
        } else {
          _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        }
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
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
        // Rows written with a null config, or with all four config values NULL, come back with a
        // null config.
        if (!(_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst))) {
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
          final String _tmpStr;
          if (_cursor.isNull(_cursorIndexOfLayerConfig)) {
            _tmpStr = null;
          } else {
            _tmpStr = _cursor.getString(_cursorIndexOfLayerConfig);
          }
          final List<LayerConfig> _tmpLayerConfig;
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmpStr);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        } else {
          _tmpConfig = null;
        }
        // Each table row becomes exactly one item, in cursor order.
        _item = new TemplateListItem(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a converter or constructor call
      // throws while building an item.
      _cursor.close();
      _statement.release();
    }
  }
}
