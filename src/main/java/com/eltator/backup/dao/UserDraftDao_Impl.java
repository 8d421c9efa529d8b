/*
 * Writes, deletes and reads DraftItem rows on the given RoomDatabase. Inserts go through an
 * insertion adapter that binds the eleven columns of a draft in a fixed order. delete goes through
 * one shared compiled statement bound with the draft's createTime. getDrafts maps every row of a
 * plain select into new DraftItem objects, in whatever order the database returns them. Each write
 * runs in its own transaction that commits only if the statement returns, and each statement or
 * cursor taken from Room is given back in a finally block.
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

import com.eltator.ui.imageedit.draft.DraftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserDraftDao over the DraftItem table, whose key is createTime.
 */
public final class UserDraftDao_Impl implements UserDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DraftItem> __insertionAdapterOfDraftItem;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserDraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, a row whose key already exists makes the insert throw instead of overwriting
    // the stored draft.
    this.__insertionAdapterOfDraftItem = new EntityInsertionAdapter<DraftItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DraftItem` (`createTime`,`originWidth`,`originHeight`,`originPath`,`renderFirstFrame`,`renderVideoLength`,`renderWidth`,`renderHeight`,`renderPath`,`desc`,`templateSchema`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DraftItem value) {
        // Bind indexes follow the column list in the query, so index 6 is renderVideoLength and
        // index 11 is templateSchema; reordering either side alone stores values in the wrong
        // columns.
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindLong(2, value.getOriginWidth());
        stmt.bindLong(3, value.getOriginHeight());
        // Each nullable string goes through bindNull, because bindString does not accept null.
        if (value.getOriginPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginPath());
        }
        if (value.getRenderFirstFrame() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRenderFirstFrame());
        }
        stmt.bindLong(6, value.getRenderVideoLength());
        stmt.bindLong(7, value.getRenderWidth());
        stmt.bindLong(8, value.getRenderHeight());
        if (value.getRenderPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRenderPath());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDesc());
        }
        if (value.getTemplateSchema() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTemplateSchema());
        }
      }
    };
    // The delete is compiled once and reused: acquire hands out the statement and release must
    // return it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The interface's query names an id column, which DraftItem does not have; the draft's
        // id is its key, createTime.
        final String _query = "delete from DraftItem where createTime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<DraftItem> work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All drafts of the list share one transaction, so if one insert throws, none of them is
      // kept.
      __insertionAdapterOfDraftItem.insert(work);
      __db.setTransactionSuccessful();
    } finally {
      // Ending without setTransactionSuccessful rolls the writes back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(DraftItem work) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDraftItem.insert(work);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts, and it is released only after the
    // transaction ends, in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // An id that matches no draft deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<DraftItem> getDrafts() {
    final String _sql = "SELECT * FROM DraftItem";
    // The query has no arguments, hence zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; a column missing from the table makes
      // getColumnIndexOrThrow throw.
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfOriginWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originWidth");
      final int _cursorIndexOfOriginHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originHeight");
      final int _cursorIndexOfOriginPath = CursorUtil.getColumnIndexOrThrow(_cursor, "originPath");
      final int _cursorIndexOfRenderFirstFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "renderFirstFrame");
      final int _cursorIndexOfRenderVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "renderVideoLength");
      final int _cursorIndexOfRenderWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "renderWidth");
      final int _cursorIndexOfRenderHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "renderHeight");
      final int _cursorIndexOfRenderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "renderPath");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfTemplateSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "templateSchema");
      // The list is sized from the row count, and an empty table gives an empty list, not null.
      final List<DraftItem> _result = new ArrayList<DraftItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DraftItem _item = new DraftItem();
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setOriginWidth(_cursor.getInt(_cursorIndexOfOriginWidth));
        _item.setOriginHeight(_cursor.getInt(_cursorIndexOfOriginHeight));
        _item.setOriginPath(_cursor.getString(_cursorIndexOfOriginPath));
        _item.setRenderFirstFrame(_cursor.getString(_cursorIndexOfRenderFirstFrame));
        _item.setRenderVideoLength(_cursor.getLong(_cursorIndexOfRenderVideoLength));
        _item.setRenderWidth(_cursor.getInt(_cursorIndexOfRenderWidth));
        _item.setRenderHeight(_cursor.getInt(_cursorIndexOfRenderHeight));
        _item.setRenderPath(_cursor.getString(_cursorIndexOfRenderPath));
        _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
        _item.setTemplateSchema(_cursor.getString(_cursorIndexOfTemplateSchema));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
