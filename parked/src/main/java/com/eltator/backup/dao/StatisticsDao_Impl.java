package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.statistics.versa.VersaStatisticsReportData;

import java.util.ArrayList;
import java.util.List;

import unnamed.be;
import unnamed.ed;
import unnamed.hd;
import unnamed.ld;
import unnamed.pd;
import unnamed.qd;
import unnamed.vc;

/**
 * Implements StatisticsDao over the VersaStatisticsReportData table. Reads and writes go through
 * __db, after asserting it is not inside a suspending transaction.
 */
public final class StatisticsDao_Impl implements StatisticsDao {
  private final ed __db;

  private final vc<VersaStatisticsReportData> __insertionAdapterOfVersaStatisticsReportData;

  private final ld __preparedStmtOfClear;

  public StatisticsDao_Impl(ed __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersaStatisticsReportData = new vc<VersaStatisticsReportData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, leaving the value for the database to fill. A
        // nonzero id is written as given, and with OR REPLACE it overwrites a clashing row. For
        // example, id 0 adds a row, while id 7 replaces any existing row 7.
        return "INSERT OR REPLACE INTO `VersaStatisticsReportData` (`id`,`eventId`,`pageId`,`eventType`,`eventData`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(be stmt, VersaStatisticsReportData value) {
        // p binds a long, s binds null, m binds a string
        stmt.p(1, value.getId());
        if (value.getEventId() == null) {
          stmt.s(2);
        } else {
          stmt.m(2, value.getEventId());
        }
        if (value.getPageId() == null) {
          stmt.s(3);
        } else {
          stmt.m(3, value.getPageId());
        }
        if (value.getEventType() == null) {
          stmt.s(4);
        } else {
          stmt.m(4, value.getEventType());
        }
        if (value.getEventData() == null) {
          stmt.s(5);
        } else {
          stmt.m(5, value.getEventData());
        }
        stmt.p(6, value.getTimestamp());
      }
    };
    this.__preparedStmtOfClear = new ld(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM versastatisticsreportdata";
        return _query;
      }
    };
  }

  /**
   * The whole list is written in one transaction. If any row throws, endTransaction runs without
   * success being set and none of the list is kept.
   */
  @Override
  public void insert(List<VersaStatisticsReportData> work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVersaStatisticsReportData.insert(work);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A single insert also gets its own transaction and is rolled back if it throws.
   */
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

  /**
   * The statement is released after endTransaction in the finally block, so it is returned even if
   * the DELETE throws.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final be _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // runs the DELETE statement
      _stmt.d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns all rows in a new list, which is empty when the table is empty.
   */
  @Override
  public List<VersaStatisticsReportData> getStatistics() {
    final String _sql = "SELECT * FROM versastatisticsreportdata";
    final hd _statement = hd.i(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = pd.b(_cursor, "id");
      final int _cursorIndexOfEventId = pd.b(_cursor, "eventId");
      final int _cursorIndexOfPageId = pd.b(_cursor, "pageId");
      final int _cursorIndexOfEventType = pd.b(_cursor, "eventType");
      final int _cursorIndexOfEventData = pd.b(_cursor, "eventData");
      final int _cursorIndexOfTimestamp = pd.b(_cursor, "timestamp");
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
      _cursor.close();
      // releases the query statement
      _statement.v();
    }
  }
}
