/*
 * Runs AuthorDao's SQL on the author table with hand-built statements. insert goes through an
 * insertion adapter inside a transaction. Both deletes reuse shared prepared statements. getAll
 * maps each cursor row into a new Author through its realmSet$ accessors. Every method first
 * asserts it is not inside a suspending transaction.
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
import com.eltator.model.Author;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AuthorDao over the author table.
 */
public final class AuthorDao_Impl implements AuthorDao {
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE, so an author row that conflicts on a key or unique
   * column replaces the stored one rather than failing.
   */
  private final EntityInsertionAdapter<Author> __insertionAdapterOfAuthor;

  /**
   * Shared statements are compiled once and reused. Each call acquires one and releases it when
   * done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AuthorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthor = new EntityInsertionAdapter<Author>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `author` (`uid`,`avatar`,`nickname`,`signature`,`isVip`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Author value) {
        // The four text values bind to placeholders 1 to 4 in the query's column order. A null
        // binds as SQL NULL, because bindString does not take null.
        String[] texts = {value.realmGet$uid(), value.realmGet$avatar(), value.realmGet$nickname(), value.realmGet$signature()};
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            stmt.bindNull(i + 1);
          } else {
            stmt.bindString(i + 1, texts[i]);
          }
        }
        // isVip fills the fifth placeholder. Changing the column list in createQuery means
        // changing these indexes to match.
        stmt.bindLong(5, value.realmGet$isVip());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM author WHERE uid = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM author";
      }
    };
  }

  @Override
  public void insert(Author author) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthor.insert(author);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null uid binds NULL, and uid = NULL matches no row in SQL, so delete(null) removes
    // nothing.
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Author> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM author", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws when its column is missing, so a table with a different layout fails
      // here instead of filling the wrong fields.
      final int _uid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _avatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _nickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _signature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _isVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      // An empty table yields an empty list, never null.
      final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Author _item = new Author();
        _item.realmSet$uid(_cursor.getString(_uid));
        _item.realmSet$avatar(_cursor.getString(_avatar));
        _item.realmSet$nickname(_cursor.getString(_nickname));
        _item.realmSet$signature(_cursor.getString(_signature));
        // isVip was stored as a long and is read back as an int.
        _item.realmSet$isVip(_cursor.getInt(_isVip));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the query object released even when mapping a row throws.
      _statement.release();
    }
  }
}
