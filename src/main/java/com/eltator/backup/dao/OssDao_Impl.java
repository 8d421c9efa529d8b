/*
 * Stores and looks up OssUploadLogObj rows on the given RoomDatabase. insert writes one row
 * through a reusable insertion adapter inside a transaction that commits only if the insert
 * returns. findByMd5 runs a pooled query, maps the first cursor row to a new object, and frees the
 * cursor and query in a finally block.
 */
package com.eltator.backup.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.eltator.oss.OssUploadLogObj;

/**
 * Implements OssDao over the OssUploadLogObj table.
 */
public final class OssDao_Impl implements OssDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OssUploadLogObj> __insertionAdapterOfOssUploadLogObj;

  public OssDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOssUploadLogObj = new EntityInsertionAdapter<OssUploadLogObj>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns one, while an id such as
        // 7 is stored as 7; with OR ABORT, a clash on an existing id fails the insert.
        return "INSERT OR ABORT INTO `OssUploadLogObj` (`id`,`filePath`,`md5`,`downloadedPath`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OssUploadLogObj value) {
        stmt.bindLong(1, value.id);
        bindText(stmt, 2, value.filePath);
        bindText(stmt, 3, value.md5);
        bindText(stmt, 4, value.downloadedPath);
      }
    };
  }

  /**
   * bindString does not accept null, so a null field is stored as SQL NULL instead.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(OssUploadLogObj log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOssUploadLogObj.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OssUploadLogObj findByMd5(String md5) {
    final String _sql = "SELECT * FROM OssUploadLogObj WHERE md5 = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null md5 binds NULL, and md5 = NULL is never true in SQL, so the call then returns null.
    if (md5 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, md5);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final OssUploadLogObj _item = new OssUploadLogObj();
      _item.id = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
      _item.filePath = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "filePath"));
      _item.md5 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "md5"));
      _item.downloadedPath = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedPath"));
      return _item;
    } finally {
      // The cursor is closed and the query goes back to its pool even when mapping throws, so the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
