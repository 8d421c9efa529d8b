/*
 * Stores ResourceItem records in one SQLite table through Room and reads them back, matched by rid
 * and grouped by uid and favoriteState. Writes go through one insertion adapter or three reusable
 * prepared statements, and each write runs in its own transaction that commits only if the
 * statement finishes without throwing. Reads take a pooled query, bind uid and any other
 * arguments, then walk the cursor and build one ResourceItem per row, folding the x and y columns
 * into a PositionConfig and passing mineTime through Converters. Every method works on the one
 * RoomDatabase and calls its assertNotSuspendingTransaction check before doing any database work.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eltator.model.imageedit.ResourcesModel.PositionConfig;
import com.eltator.model.imageedit.ResourcesModel.ResourceItem;
import com.eltator.ui.draft.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FilterDao against the database passed to the constructor; it keeps no row data
 * between calls, and its only state is that database and the statement objects built once in the
 * constructor.
 */
@SuppressWarnings("unchecked")
public final class FilterDao_Impl implements FilterDao {
  /**
   * The database every method runs against; it also owns the transactions that the write methods
   * begin and end.
   */
  private final RoomDatabase db;

  /**
   * Supplies and binds the INSERT OR REPLACE statement for a ResourceItem; both insert overloads
   * go through it.
   */
  private final EntityInsertionAdapter<ResourceItem> __insertionAdapterOfResourceItem;

  /**
   * Reusable compiled statement that deletes by rid; each call takes it with acquire and hands it
   * back with release, so the SQL is not compiled again on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that deletes the rows matching both a favoriteState and a uid.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUidAndState;

  /**
   * Reusable statement that overwrites favoriteState on the rows with a given rid.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetReported;

  /**
   * Nothing runs against the database here: each object keeps the database and supplies its SQL
   * through createQuery when it is first used.
   */
  public FilterDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfResourceItem = new EntityInsertionAdapter<ResourceItem>(__db) {
      // The twenty placeholders follow the column list in order, and bind fills them by the same
      // 1-based positions, so adding or moving a column means changing both the list and every
      // index after it. With OR REPLACE, a new row that clashes with an existing key or unique
      // constraint replaces the old row instead of making the insert fail.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ResourceItem` (`rid`,`name`,`picUrl`,`prefix`,`animationId`,`position`,`oriColStatus`,`isVip`,`gifUrl`,`type`,`dynamicType`,`downLoadUrl`,`md5Sign`,`removed`,`uid`,`isLike`,`favoriteState`,`mineTime`,`x`,`y`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one item into the statement slot by slot; each nullable field gets an explicit NULL
      // when it is absent, so null is never passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceItem value) {
        if (value.rid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.rid);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.picUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.picUrl);
        }
        if (value.prefix == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.prefix);
        }
        // animationId and position are bound straight as numbers with no null branch, so a zero is
        // stored as 0, not as NULL.
        stmt.bindLong(5, value.animationId);
        stmt.bindLong(6, value.position);
        if (value.oriColStatus == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.oriColStatus);
        }
        // isVip is written through getIsVip here and read through setIsVip, so whatever those
        // accessors do applies on both sides of the round trip.
        stmt.bindLong(8, value.getIsVip());
        if (value.gifUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gifUrl);
        }
        stmt.bindLong(10, value.type);
        stmt.bindLong(11, value.dynamicType);
        if (value.downLoadUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.downLoadUrl);
        }
        if (value.md5Sign == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.md5Sign);
        }
        stmt.bindLong(14, value.removed);
        if (value.uid == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.uid);
        }
        // The boolean isLike is stored as 1 for true and 0 for false; the read side treats any
        // nonzero value as true.
        final int _tmp;
        _tmp = value.isLike ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.favoriteState);
        // Converters turns mineTime into a Long before binding, and a null result is stored as
        // NULL; the ORDER BY mineTime queries below put such rows first when ascending and last
        // when descending.
        final Long _tmp_1 = Converters.dateToTimestamp(value.mineTime);
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        // x and y come from the nested positionConfig. With no positionConfig, both columns become
        // NULL, and the same happens when it exists but both of its fields are null, so the read
        // side cannot tell those two cases apart.
        if (value.positionConfig != null) {
          if (value.positionConfig.x == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, value.positionConfig.x);
          }
          if (value.positionConfig.y == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, value.positionConfig.y);
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    // Deletes every row whose rid equals the bound value, which is the only argument.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM resourceitem WHERE rid == ?";
        return _query;
      }
    };
    // The first placeholder is favoriteState and the second is uid, the same order in which
    // deleteByUidAndState takes status and uid.
    this.__preparedStmtOfDeleteByUidAndState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM resourceitem WHERE favoriteState == ? AND uid == ?";
        return _query;
      }
    };
    // Sets favoriteState on the rows matching rid; the new value is the first placeholder and the
    // rid is the second.
    this.__preparedStmtOfSetReported = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE resourceitem SET favoriteState= ? WHERE rid==?";
        return _query;
      }
    };
  }

  /**
   * Writes one item in its own transaction. endTransaction in finally commits only if
   * setTransactionSuccessful was reached, so a bind or insert that throws is rolled back.
   */
  @Override
  public void insert(ResourceItem resource) {
    // The context check runs before the transaction opens, so a misuse fails at once without
    // leaving a transaction begun.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfResourceItem.insert(resource);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * The whole list is inserted inside one transaction, so either every item lands or, if any
   * insert throws, none does. An empty list commits a transaction that wrote nothing.
   */
  @Override
  public void insert(List<ResourceItem> resources) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfResourceItem.insert(resources);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Removes the rows with the given rid. A null rid binds NULL, and because NULL == NULL is not
   * true in SQL, nothing is deleted in that case.
   */
  @Override
  public void delete(String rid) {
    this.db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after
    // endTransaction, so it is returned even when the delete throws. Without the release it would
    // stay marked in use, and later calls would each have to compile a fresh statement.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (rid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, rid);
    }
    this.db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows affected, which this method does not use; a
      // rid with no rows still commits normally.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes the rows that match both status as favoriteState and uid. For example, status 1 with
   * uid "u7" removes only the rows whose favoriteState is 1 and whose uid is "u7". A null uid
   * matches nothing.
   */
  @Override
  public void deleteByUidAndState(int status, String uid) {
    this.db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByUidAndState.acquire();
    int _argIndex = 1;
    // status takes slot 1 and uid takes slot 2, the order of the placeholders in the statement's
    // SQL.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // Released last, after the transaction has ended, so the statement is free for the next
      // caller whether the delete succeeded or threw.
      this.__preparedStmtOfDeleteByUidAndState.release(_stmt);
    }
  }

  /**
   * Updates favoriteState to status on the rows with the given rid. If no row matches, nothing is
   * inserted, and the call still commits.
   */
  @Override
  public void setReported(String rid, int status) {
    this.db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = this.__preparedStmtOfSetReported.acquire();
    int _argIndex = 1;
    // Slot 1 is the SET value and slot 2 is the WHERE key, so status is bound before rid even
    // though rid is the first parameter.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (rid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, rid);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfSetReported.release(_stmt);
    }
  }

  /**
   * Returns every row for the uid whatever its favoriteState, in no guaranteed order. When nothing
   * matches, the list is empty, not null.
   */
  @Override
  public List<ResourceItem> findFavoriteByUid(String uid) {
    final String _sql = "SELECT * FROM resourceitem WHERE (uid == ?)";
    // Takes a pooled query with room for one argument; it goes back through release in the finally
    // below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    this.db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory and null passes no cancellation
    // signal, so rows are read from the live cursor.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column throws here rather than filling the wrong field
      // on every row.
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      // Sized to the row count up front, so filling the list needs no further growth.
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reads from row one and returns false
      // at the end, or at once on an empty result.
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        // A PositionConfig is built only when at least one of x or y is non-null. For example, x
        // "10" with y NULL gives a PositionConfig whose y is null, while both NULL give a null
        // positionConfig.
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        // isVip goes through the setter, matching getIsVip on the write side.
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        // Any nonzero isLike reads as true, so a stored 1 or 2 both give true and only 0 gives
        // false.
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        // A NULL mineTime is kept as a null Long instead of being read with getLong, whose
        // primitive long result could not tell absence apart from a stored 0.
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        // The Long, which may be null, is turned back into the item's mineTime by Converters; what
        // a null input becomes is up to that class.
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and then the query released even if mapping throws; once released,
      // the query goes back to the pool for reuse and must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows for a uid without loading them, using the same filter as findFavoriteByUid, so
   * the two agree for a given uid when no write happens between the calls.
   */
  @Override
  public int getFavoriteCountByUid(String uid) {
    final String _sql = "SELECT COUNT(*) FROM resourceitem WHERE (uid == ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) gives exactly one row even when nothing matches, and that row holds 0; the else
      // branch covers only a cursor with no rows at all.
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

  /**
   * Returns every row in the table for all uids, unsorted. The query takes no arguments, so the
   * pooled query is acquired with zero slots and nothing is bound.
   */
  @Override
  public List<ResourceItem> getAllListItems() {
    final String _sql = "SELECT * FROM resourceitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      // Each row becomes a new ResourceItem, mapped field by field exactly as in the uid queries,
      // so rows from different uids come back mixed in one list.
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally after the cursor is closed, which returns the zero-argument query to
      // the pool.
      _statement.release();
    }
  }

  /**
   * Returns the same rows as findFavoriteByUid, sorted by the stored mineTime number with the
   * largest first. Rows whose mineTime is NULL come last, because SQLite sorts NULL as the
   * smallest value; rows with equal mineTime have no fixed order among themselves.
   */
  @Override
  public List<ResourceItem> findFavoriteByUidByTimeDesc(String uid) {
    final String _sql = "SELECT * FROM resourceitem WHERE (uid == ?) ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        // The position rule is unchanged here: both x and y NULL leave positionConfig null, even
        // on the newest rows at the head of the list.
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows matching both uid and rid. It returns a list, so several matches or none can
   * come back; if either argument is null, NULL is bound and the list is empty.
   */
  @Override
  public List<ResourceItem> findFavoriteByUidAndCode(String uid, String rid) {
    final String _sql = "SELECT * FROM resourceitem WHERE (uid == ?) AND rid== ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // rid goes into the second slot, after uid, in the same order as the placeholders.
    _argIndex = 2;
    if (rid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rid);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        // Each matching row is mapped the same way; the result list keeps the cursor's row order,
        // which this query does not sort.
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows for uid with the given favoriteState, smallest mineTime first, so rows with
   * NULL mineTime lead. For example, stored times 300, NULL and 100 come back as NULL, 100, 300.
   */
  @Override
  public List<ResourceItem> findFavoriteByUidAndStateByTimeAsc(String uid, int status) {
    final String _sql = "SELECT * FROM resourceitem WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // status is bound as a long in slot 2, after uid, to match favoriteState in the SQL.
    _statement.bindLong(_argIndex, status);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        // Sorting happens in SQLite before the loop, so the list is appended in the final
        // ascending order and needs no sort in Java.
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filter as the ascending variant but puts the largest mineTime first: the times
   * 300, NULL and 100 come back as 300, 100, NULL.
   */
  @Override
  public List<ResourceItem> findFavoriteByUidAndStateByTimeDesc(String uid, int status) {
    final String _sql = "SELECT * FROM resourceitem WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // A status that no row carries simply yields an empty list; the value is compared as an
    // integer with favoriteState.
    _statement.bindLong(_argIndex, status);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picUrl");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfAnimationId = CursorUtil.getColumnIndexOrThrow(_cursor, "animationId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfOriColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "oriColStatus");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDynamicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicType");
      final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
      final int _cursorIndexOfMd5Sign = CursorUtil.getColumnIndexOrThrow(_cursor, "md5Sign");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
      final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final List<ResourceItem> _result = new ArrayList<ResourceItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PositionConfig _tmpPositionConfig;
        // Rows arrive already ordered by descending mineTime, and appending keeps that order, so
        // index 0 holds the largest stored time.
        if (_cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
          _tmpPositionConfig = null;
        } else {
          _tmpPositionConfig = new PositionConfig();
          _tmpPositionConfig.x = _cursor.getString(_cursorIndexOfX);
          _tmpPositionConfig.y = _cursor.getString(_cursorIndexOfY);
        }
        final ResourceItem _item;
        _item = new ResourceItem();
        _item.rid = _cursor.getString(_cursorIndexOfRid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.picUrl = _cursor.getString(_cursorIndexOfPicUrl);
        _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
        _item.animationId = _cursor.getInt(_cursorIndexOfAnimationId);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.oriColStatus = _cursor.getString(_cursorIndexOfOriColStatus);
        _item.setIsVip(_cursor.getInt(_cursorIndexOfIsVip));
        _item.gifUrl = _cursor.getString(_cursorIndexOfGifUrl);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dynamicType = _cursor.getInt(_cursorIndexOfDynamicType);
        _item.downLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
        _item.md5Sign = _cursor.getString(_cursorIndexOfMd5Sign);
        _item.removed = _cursor.getInt(_cursorIndexOfRemoved);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        _item.isLike = _tmpIsLike;
        _item.favoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _item.mineTime = Converters.fromTimestamp(_tmp_1);
        _item.positionConfig = _tmpPositionConfig;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing here also run when a column lookup above throws, so neither the
      // cursor nor the pooled query is left open on failure.
      _cursor.close();
      _statement.release();
    }
  }
}
