/*
 * Stores and reads SaveWorkRealmObject rows in the saveworkrealmobject table through Room. Each
 * write maps the object's 17 values onto the columns through its getters, and each read copies
 * them back through its setters. The constructor builds two reusable statements: an INSERT OR
 * REPLACE adapter and a DELETE of every row. insert and clear borrow these on each call.
 * getSaveWorks, findWorkByCompleteTime and findWorkById each run a SELECT *, look up column
 * positions by name, and copy rows into new objects, returning a list, the first match, or null.
 * Writes run inside a transaction that commits only if the statement finishes without throwing.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.backup.SaveWorkRealmObject;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;

/**
 * Each public method calls assertNotSuspendingTransaction before touching the database, then runs
 * synchronously on the caller's thread. Nothing is kept between calls except the two prepared
 * statements held in the fields below.
 */
public final class SaveWorkDao_Impl implements SaveWorkDao {
  /**
   * The database every method uses for its transactions and queries. Both statement holders are
   * bound to it in the constructor, so all three always refer to the same database.
   */
  private final RoomDatabase __db;

  /**
   * Owns the INSERT OR REPLACE text and the bind routine. insert(work) borrows its compiled
   * statement, binds one object into it and executes it.
   */
  private final EntityInsertionAdapter<SaveWorkRealmObject> __insertionAdapterOfSaveWorkRealmObject;

  /**
   * One compiled DELETE statement shared by all clear calls. acquire hands it out and release
   * returns it, so the next call reuses it instead of compiling it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SaveWorkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaveWorkRealmObject = new EntityInsertionAdapter<SaveWorkRealmObject>(__db) {
      @Override
      public String createQuery() {
        // The 17 placeholders follow the column list, and bind below fills them by index 1 to 17
        // in the same order. A column added or moved here therefore needs its bind index changed
        // too. A row that hits a primary key or unique constraint is deleted and replaced by the
        // new values rather than making the insert fail.
        return "INSERT OR REPLACE INTO `SaveWorkRealmObject` (`completedTime`,`stylePicture`,`orginPicture`,`renderPicture`,`worksDesc`,`location`,`styleId`,`status`,`orginColor`,`segment`,`renderSessionId`,`worksId`,`sendState`,`isVideo`,`isWorksSignature`,`activityId`,`templateCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveWorkRealmObject value) {
        // completedTime, sendState, isVideo and isWorksSignature are primitives, so they are bound
        // without null checks because they cannot be null.
        stmt.bindLong(1, value.getCompletedTime());
        // Each nullable String column gets bindNull when its getter returns null, because
        // bindString refuses a null value.
        if (value.getStylePicture() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStylePicture());
        }
        if (value.getOrginPicture() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrginPicture());
        }
        if (value.getRenderPicture() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRenderPicture());
        }
        if (value.getWorksDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWorksDesc());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
        if (value.getStyleId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStyleId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        if (value.getOrginColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrginColor());
        }
        if (value.getSegment() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSegment());
        }
        if (value.getRenderSessionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRenderSessionId());
        }
        if (value.getWorksId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWorksId());
        }
        // sendState is an int widened to long for bindLong. The readers fetch it back with getInt,
        // which is lossless for any int value.
        stmt.bindLong(13, value.getSendState());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0. The readers turn any nonzero
        // value back into true.
        _tmp = value.isVideo() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isWorksSignature() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        if (value.getActivityId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getActivityId());
        }
        if (value.getTemplateCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemplateCode());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed while the table and its schema stay.
        final String _query = "DELETE FROM saveworkrealmobject";
        return _query;
      }
    };
  }

  @Override
  public void insert(SaveWorkRealmObject work) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, or joins one the caller already opened. In the
    // second case it is committed only when that outer transaction ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaveWorkRealmObject.insert(work);
      // This line is reached only when the insert did not throw. Otherwise endTransaction in the
      // finally block rolls the write back and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in the finally
    // block after it ends. It is therefore handed back even when the DELETE throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // runs the DELETE statement
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SaveWorkRealmObject> getSaveWorks() {
    // SQLite table names ignore case, so this reads the same table the insert writes as
    // SaveWorkRealmObject. With no ORDER BY, rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM saveworkrealmobject";
    // Borrows a pooled query object sized for zero arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor first, and null means the query cannot be cancelled.
    // The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, so nothing depends on the
      // column order SELECT * produces. A missing column makes getColumnIndexOrThrow throw before
      // any row is read.
      final int _cursorIndexOfCompletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTime");
      final int _cursorIndexOfStylePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "stylePicture");
      final int _cursorIndexOfOrginPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "orginPicture");
      final int _cursorIndexOfRenderPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "renderPicture");
      final int _cursorIndexOfWorksDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "worksDesc");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOrginColor = CursorUtil.getColumnIndexOrThrow(_cursor, "orginColor");
      final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "segment");
      final int _cursorIndexOfRenderSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "renderSessionId");
      final int _cursorIndexOfWorksId = CursorUtil.getColumnIndexOrThrow(_cursor, "worksId");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfIsWorksSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorksSignature");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      // The list is presized to the row count, e.g. three rows give capacity 3. An empty table
      // returns an empty list, never null.
      final List<SaveWorkRealmObject> _result = new ArrayList<SaveWorkRealmObject>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext lands on row one. The
      // loop ends when moveToNext returns false after the last row.
      while (_cursor.moveToNext()) {
        final SaveWorkRealmObject _item;
        // A new object is made for each row, so the returned items share no state with each other.
        _item = new SaveWorkRealmObject();
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        _item.setCompletedTime(_tmpCompletedTime);
        final String _tmpStylePicture;
        // getString returns null for a NULL column, so a null String written by insert reads back
        // as null.
        _tmpStylePicture = _cursor.getString(_cursorIndexOfStylePicture);
        _item.setStylePicture(_tmpStylePicture);
        final String _tmpOrginPicture;
        _tmpOrginPicture = _cursor.getString(_cursorIndexOfOrginPicture);
        _item.setOrginPicture(_tmpOrginPicture);
        final String _tmpRenderPicture;
        _tmpRenderPicture = _cursor.getString(_cursorIndexOfRenderPicture);
        _item.setRenderPicture(_tmpRenderPicture);
        final String _tmpWorksDesc;
        _tmpWorksDesc = _cursor.getString(_cursorIndexOfWorksDesc);
        _item.setWorksDesc(_tmpWorksDesc);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpStyleId;
        _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
        _item.setStyleId(_tmpStyleId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpOrginColor;
        _tmpOrginColor = _cursor.getString(_cursorIndexOfOrginColor);
        _item.setOrginColor(_tmpOrginColor);
        final String _tmpSegment;
        _tmpSegment = _cursor.getString(_cursorIndexOfSegment);
        _item.setSegment(_tmpSegment);
        final String _tmpRenderSessionId;
        _tmpRenderSessionId = _cursor.getString(_cursorIndexOfRenderSessionId);
        _item.setRenderSessionId(_tmpRenderSessionId);
        final String _tmpWorksId;
        _tmpWorksId = _cursor.getString(_cursorIndexOfWorksId);
        _item.setWorksId(_tmpWorksId);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _item.setSendState(_tmpSendState);
        final boolean _tmpIsVideo;
        final int _tmp;
        // Example: a stored 1 gives _tmp = 1 and isVideo true, and a stored 0 gives false. Any
        // other nonzero number, such as 2, also gives true.
        _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp != 0;
        _item.setVideo(_tmpIsVideo);
        final boolean _tmpIsWorksSignature;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWorksSignature);
        _tmpIsWorksSignature = _tmp_1 != 0;
        _item.setWorksSignature(_tmpIsWorksSignature);
        final String _tmpActivityId;
        _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        _item.setActivityId(_tmpActivityId);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        _item.setTemplateCode(_tmpTemplateCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, and both happen even
      // when reading a row throws.
      _cursor.close();
      // releases the query statement
      _statement.release();
    }
  }

  @Override
  public SaveWorkRealmObject findWorkByCompleteTime(final long completeTime) {
    // Matches completedTime exactly, and LIMIT 1 keeps only the first match. With no ORDER BY,
    // which of several rows sharing one completedTime comes back is not fixed.
    final String _sql = "SELECT * FROM saveworkrealmobject where completedTime == ? LIMIT 1";
    // One argument slot, filled at index 1 below; placeholder indexes start at 1, not 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, completeTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTime");
      final int _cursorIndexOfStylePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "stylePicture");
      final int _cursorIndexOfOrginPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "orginPicture");
      final int _cursorIndexOfRenderPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "renderPicture");
      final int _cursorIndexOfWorksDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "worksDesc");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOrginColor = CursorUtil.getColumnIndexOrThrow(_cursor, "orginColor");
      final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "segment");
      final int _cursorIndexOfRenderSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "renderSessionId");
      final int _cursorIndexOfWorksId = CursorUtil.getColumnIndexOrThrow(_cursor, "worksId");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfIsWorksSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorksSignature");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final SaveWorkRealmObject _result;
      // moveToFirst returns false on an empty result, so the else branch yields null rather than
      // an object with default fields.
      if (_cursor.moveToFirst()) {
        _result = new SaveWorkRealmObject();
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        _result.setCompletedTime(_tmpCompletedTime);
        final String _tmpStylePicture;
        _tmpStylePicture = _cursor.getString(_cursorIndexOfStylePicture);
        _result.setStylePicture(_tmpStylePicture);
        final String _tmpOrginPicture;
        _tmpOrginPicture = _cursor.getString(_cursorIndexOfOrginPicture);
        _result.setOrginPicture(_tmpOrginPicture);
        final String _tmpRenderPicture;
        _tmpRenderPicture = _cursor.getString(_cursorIndexOfRenderPicture);
        _result.setRenderPicture(_tmpRenderPicture);
        final String _tmpWorksDesc;
        _tmpWorksDesc = _cursor.getString(_cursorIndexOfWorksDesc);
        _result.setWorksDesc(_tmpWorksDesc);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        final String _tmpStyleId;
        _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
        _result.setStyleId(_tmpStyleId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpOrginColor;
        _tmpOrginColor = _cursor.getString(_cursorIndexOfOrginColor);
        _result.setOrginColor(_tmpOrginColor);
        final String _tmpSegment;
        _tmpSegment = _cursor.getString(_cursorIndexOfSegment);
        _result.setSegment(_tmpSegment);
        final String _tmpRenderSessionId;
        _tmpRenderSessionId = _cursor.getString(_cursorIndexOfRenderSessionId);
        _result.setRenderSessionId(_tmpRenderSessionId);
        final String _tmpWorksId;
        _tmpWorksId = _cursor.getString(_cursorIndexOfWorksId);
        _result.setWorksId(_tmpWorksId);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _result.setSendState(_tmpSendState);
        final boolean _tmpIsVideo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsWorksSignature;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWorksSignature);
        _tmpIsWorksSignature = _tmp_1 != 0;
        _result.setWorksSignature(_tmpIsWorksSignature);
        final String _tmpActivityId;
        _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        _result.setActivityId(_tmpActivityId);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        _result.setTemplateCode(_tmpTemplateCode);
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
  public SaveWorkRealmObject findWorkById(final String id) {
    // Uses the same column mapping as findWorkByCompleteTime, but matches on the worksId text.
    final String _sql = "SELECT * FROM saveworkrealmobject where worksId == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and worksId == NULL is never true in SQL. A null id
    // therefore always returns null, even when rows with a NULL worksId exist.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompletedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedTime");
      final int _cursorIndexOfStylePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "stylePicture");
      final int _cursorIndexOfOrginPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "orginPicture");
      final int _cursorIndexOfRenderPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "renderPicture");
      final int _cursorIndexOfWorksDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "worksDesc");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOrginColor = CursorUtil.getColumnIndexOrThrow(_cursor, "orginColor");
      final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "segment");
      final int _cursorIndexOfRenderSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "renderSessionId");
      final int _cursorIndexOfWorksId = CursorUtil.getColumnIndexOrThrow(_cursor, "worksId");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfIsWorksSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorksSignature");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfTemplateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "templateCode");
      final SaveWorkRealmObject _result;
      // Only the first matching row is copied; any further matches are ignored.
      if (_cursor.moveToFirst()) {
        _result = new SaveWorkRealmObject();
        final long _tmpCompletedTime;
        _tmpCompletedTime = _cursor.getLong(_cursorIndexOfCompletedTime);
        _result.setCompletedTime(_tmpCompletedTime);
        final String _tmpStylePicture;
        _tmpStylePicture = _cursor.getString(_cursorIndexOfStylePicture);
        _result.setStylePicture(_tmpStylePicture);
        final String _tmpOrginPicture;
        _tmpOrginPicture = _cursor.getString(_cursorIndexOfOrginPicture);
        _result.setOrginPicture(_tmpOrginPicture);
        final String _tmpRenderPicture;
        _tmpRenderPicture = _cursor.getString(_cursorIndexOfRenderPicture);
        _result.setRenderPicture(_tmpRenderPicture);
        final String _tmpWorksDesc;
        _tmpWorksDesc = _cursor.getString(_cursorIndexOfWorksDesc);
        _result.setWorksDesc(_tmpWorksDesc);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        final String _tmpStyleId;
        _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
        _result.setStyleId(_tmpStyleId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpOrginColor;
        _tmpOrginColor = _cursor.getString(_cursorIndexOfOrginColor);
        _result.setOrginColor(_tmpOrginColor);
        final String _tmpSegment;
        _tmpSegment = _cursor.getString(_cursorIndexOfSegment);
        _result.setSegment(_tmpSegment);
        final String _tmpRenderSessionId;
        _tmpRenderSessionId = _cursor.getString(_cursorIndexOfRenderSessionId);
        _result.setRenderSessionId(_tmpRenderSessionId);
        final String _tmpWorksId;
        _tmpWorksId = _cursor.getString(_cursorIndexOfWorksId);
        _result.setWorksId(_tmpWorksId);
        final int _tmpSendState;
        _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        _result.setSendState(_tmpSendState);
        final boolean _tmpIsVideo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp != 0;
        _result.setVideo(_tmpIsVideo);
        final boolean _tmpIsWorksSignature;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsWorksSignature);
        _tmpIsWorksSignature = _tmp_1 != 0;
        _result.setWorksSignature(_tmpIsWorksSignature);
        final String _tmpActivityId;
        _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
        _result.setActivityId(_tmpActivityId);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        _result.setTemplateCode(_tmpTemplateCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
