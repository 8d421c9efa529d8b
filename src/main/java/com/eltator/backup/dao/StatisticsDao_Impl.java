/*
 * Writes and reads VersaStatisticsReportData records in the versastatisticsreportdata table
 * through Room, mapping six columns: id, eventId, pageId, eventType, eventData and timestamp. The
 * constructor prepares an INSERT OR REPLACE adapter, shared by both insert overloads, and a DELETE
 * statement used by clear. Each write runs inside a transaction that commits only if the statement
 * finishes without throwing. getStatistics copies every row of the table into a new list.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.statistics.versa.VersaStatisticsReportData;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;

public final class StatisticsDao_Impl implements StatisticsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VersaStatisticsReportData> __insertionAdapterOfVersaStatisticsReportData;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public StatisticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersaStatisticsReportData = new EntityInsertionAdapter<VersaStatisticsReportData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when the bound id is 0 and the id itself otherwise, e.g. id 0
        // becomes NULL and id 7 stays 7. When id is an INTEGER PRIMARY KEY, SQLite gives a NULL id
        // the next free rowid, while an existing id replaces that row.
        return "INSERT OR REPLACE INTO `VersaStatisticsReportData` (`id`,`eventId`,`pageId`,`eventType`,`eventData`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VersaStatisticsReportData value) {
        // id and timestamp are primitives, so they are bound without null checks. The four String
        // fields get bindNull when null, because bindString refuses a null value.
        stmt.bindLong(1, value.getId());
        if (value.getEventId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventId());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPageId());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventType());
        }
        if (value.getEventData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventData());
        }
        stmt.bindLong(6, value.getTimestamp());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM versastatisticsreportdata";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<VersaStatisticsReportData> work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any item fails, endTransaction runs without the
      // success mark and every row from this call is rolled back.
      __insertionAdapterOfVersaStatisticsReportData.insert(work);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(VersaStatisticsReportData work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVersaStatisticsReportData.insert(work);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released after it ends, so the shared
    // DELETE is handed back even when the delete throws.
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
  public List<VersaStatisticsReportData> getStatistics() {
    final String _sql = "SELECT * FROM versastatisticsreportdata";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name before the loop, and a missing column throws before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is presized to the row count; an empty table returns an empty list.
      final List<VersaStatisticsReportData> _result = new ArrayList<VersaStatisticsReportData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VersaStatisticsReportData _item;
        _item = new VersaStatisticsReportData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpPageId;
        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        _item.setPageId(_tmpPageId);
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        _item.setEventType(_tmpEventType);
        final String _tmpEventData;
        _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
        _item.setEventData(_tmpEventData);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on every path,
      // including exceptions.
      _cursor.close();
      // releases the query statement
      _statement.release();
    }
  }
}
