/*
 * Maps StickerItemDefault objects to and from the stickeritemdefault table of a Room database. A
 * nested StickerPositionDefault is flattened into ten extra columns, and booleans are stored as 1
 * or 0. Writes use four statement holders built once in the constructor: an INSERT OR REPLACE
 * adapter, a delete-by-code adapter and two shared DELETE statements. Each write runs inside its
 * own transaction, which rolls back unless it is marked successful. Reads borrow a pooled query,
 * bind arguments in placeholder order and run it on the calling thread. Each row is then rebuilt
 * field by field through one column-to-setter mapping that every finder repeats.
 */
package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.ui.draft.Converters;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerPositionDefault;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each method implements one StickerDao operation against the RoomDatabase passed to the
 * constructor. Fields hold only the database and the statement holders. Each call acquires, binds
 * and releases its own statement, so no result or argument survives between calls.
 */
public final class StickerDao_Impl implements StickerDao {
   /**
    * Database that every statement, transaction and query in this class runs against. It is also
    * handed to each adapter so that they compile their SQL on the same database.
    */
   private final RoomDatabase __db;
   /**
    * Writes whole entities with INSERT OR REPLACE. Both insert overloads use it, and each wraps it
    * in a transaction of its own.
    */
   private final EntityInsertionAdapter<StickerItemDefault> __insertionAdapterOfStickerItemDefault;
   /**
    * Deletes by the code column alone. Every other field of the object passed to delete is ignored
    * when choosing rows.
    */
   private final EntityDeletionOrUpdateAdapter<StickerItemDefault> __deletionAdapterOfStickerItemDefault;
   /**
    * Statement behind deleteByCodeAndLiked. Acquire hands out the cached compiled statement, or a
    * new one if the cached one is in use. Release must follow every acquire, or the cached
    * statement stays locked and later calls keep compiling fresh ones.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByCodeAndLiked;
   /**
    * Statement behind deleteLiked. It follows the same acquire-then-release discipline as the
    * code-and-liked delete.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteLiked;

   /**
    * Sets up all four holders without touching the database. Each createQuery only supplies SQL
    * text, which its holder compiles on first use.
    */
   public StickerDao_Impl(RoomDatabase __db) {
      super();
      this.__db = __db;
      // Insertion adapter whose bind fills all 25 placeholders from one entity. The column list in
      // createQuery and the indexes used in bind must stay in step: adding or reordering a column
      // means changing both.
      this.__insertionAdapterOfStickerItemDefault = new EntityInsertionAdapter<StickerItemDefault>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE makes a row that collides with an existing one on a unique or primary key
            // constraint replace it instead of failing. Re-inserting a colliding sticker therefore
            // acts as an overwrite. The 25 placeholders map one-to-one to bind indexes 1 through
            // 25.
            return "INSERT OR REPLACE INTO `StickerItemDefault` (`code`,`previewUrl`,`name`,`titleIndex`,`isDownloading`,`isMine`,`isLiked`,`mineTime`,`isGif`,`itemKey`,`isFromCharacter`,`stickerDiskCache`,`uid`,`states`,`MD5`,`id`,`relativePosition`,`defaultScale`,`minScale`,`maxScale`,`rotation`,`left`,`right`,`top`,`bottom`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, StickerItemDefault value) {
            // Each nullable text column gets an explicit bindNull when its getter returns null.
            // The Android binding API rejects a null string passed to bindString, so this branch
            // is what lets null fields be stored as SQL NULL.
            if (value.getCode() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getCode());
            }

            if (value.getPreviewUrl() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getPreviewUrl());
            }

            if (value.getName() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getName());
            }

            // titleIndex is read through a primitive getter, so it is always bound as a number and
            // never as NULL.
            stmt.bindLong(4, value.getTitleIndex());
            // Booleans are stored as 1 for true and 0 for false, and one int local is reused for
            // every flag column. Example: a sticker whose isDownloading is true binds 1 at index
            // 5.
            int _tmp = value.isDownloading() ? 1 : 0;
            stmt.bindLong(5, (long)_tmp);
            _tmp = value.isMine() ? 1 : 0;
            stmt.bindLong(6, (long)_tmp);
            _tmp = value.isLiked() ? 1 : 0;
            stmt.bindLong(7, (long)_tmp);
            // Converters turns mineTime into a Long before binding. When that Long is null the
            // column is stored as SQL NULL, and the readers later pass it back through
            // Converters.fromTimestamp.
            Long _tmp_1 = Converters.dateToTimestamp(value.getMineTime());
            if (_tmp_1 == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindLong(8, _tmp_1);
            }

            _tmp = value.isGif() ? 1 : 0;
            stmt.bindLong(9, (long)_tmp);
            if (value.getItemKey() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getItemKey());
            }

            _tmp = value.isFromCharacter() ? 1 : 0;
            stmt.bindLong(11, (long)_tmp);
            // The disk cache path is read through realmGet$stickerDiskCache and stored at index
            // 12. findStickerByPath later compares this column against its argument.
            if (value.realmGet$stickerDiskCache() == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.realmGet$stickerDiskCache());
            }

            if (value.getUid() == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.getUid());
            }

            // states is bound as a plain integer with no conversion. Several finders filter on its
            // exact value, so whatever number is written here decides which of them return the
            // row.
            stmt.bindLong(14, value.getStates());
            if (value.getMD5() == null) {
               stmt.bindNull(15);
            } else {
               stmt.bindString(15, value.getMD5());
            }

            // The nested position is flattened into columns 16 to 25 instead of going into a
            // separate table. The getter is called once and its result kept in a local.
            StickerPositionDefault _tmpStickerPosition = value.getStickerPosition();
            if (_tmpStickerPosition != null) {
               // id and relativePosition go in as integers and the other eight values as doubles.
               // Because each float widens to a double exactly and the readers narrow it back with
               // getFloat, the values round-trip unchanged.
               stmt.bindLong(16, _tmpStickerPosition.getId());
               stmt.bindLong(17, _tmpStickerPosition.getRelativePosition());
               stmt.bindDouble(18, _tmpStickerPosition.getDefaultScale());
               stmt.bindDouble(19, _tmpStickerPosition.getMinScale());
               stmt.bindDouble(20, _tmpStickerPosition.getMaxScale());
               stmt.bindDouble(21, _tmpStickerPosition.getRotation());
               stmt.bindDouble(22, _tmpStickerPosition.getLeft());
               stmt.bindDouble(23, _tmpStickerPosition.getRight());
               stmt.bindDouble(24, _tmpStickerPosition.getTop());
               stmt.bindDouble(25, _tmpStickerPosition.getBottom());
            } else {
               // Without a position, all ten embedded columns are NULL, which is exactly the
               // pattern the readers turn back into a null position. A stored position always
               // writes numbers, even zeros, so it can never look absent on reading.
               stmt.bindNull(16);
               stmt.bindNull(17);
               stmt.bindNull(18);
               stmt.bindNull(19);
               stmt.bindNull(20);
               stmt.bindNull(21);
               stmt.bindNull(22);
               stmt.bindNull(23);
               stmt.bindNull(24);
               stmt.bindNull(25);
            }

         }
      };
      // Deletion adapter whose handle binds just the code and executes the statement. Two
      // different objects with the same code therefore target the same rows.
      this.__deletionAdapterOfStickerItemDefault = new EntityDeletionOrUpdateAdapter<StickerItemDefault>(__db) {
         @Override
         public String createQuery() {
            // Matches on code alone, so every row sharing that code goes, whatever its isLiked or
            // states values are.
            return "DELETE FROM `StickerItemDefault` WHERE `code` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, StickerItemDefault value) {
            // A null code binds NULL. Because a comparison with NULL is never true in SQL, the
            // delete then removes nothing.
            if (value.getCode() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getCode());
            }

         }
      };
      // Shared statement that deletes rows matching both a code and a liked flag. A row with the
      // same code but the opposite flag survives.
      this.__preparedStmtOfDeleteByCodeAndLiked = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Both conditions must hold. With a null code nothing matches, for the same
            // NULL-comparison reason as the entity delete.
            String query = "DELETE FROM stickeritemdefault WHERE code == ? AND isLiked == ?";
            return query;
         }
      };
      // Shared statement that clears every row carrying a given liked flag.
      this.__preparedStmtOfDeleteLiked = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // There is no other filter. deleteLiked(true) removes all liked rows regardless of
            // code, uid or states, and deleteLiked(false) removes all rows stored with the flag at
            // 0.
            String query = "DELETE FROM stickeritemdefault WHERE isLiked == ?";
            return query;
         }
      };
   }

   /**
    * Writes one sticker, replacing any row it collides with.
    */
   @Override
   public void insert(StickerItemDefault sticker) {
      // Room check that throws if this blocking call is made while a suspending transaction is in
      // progress on the database and this thread is not inside it.
      this.__db.assertNotSuspendingTransaction();
      // Even a single insert is wrapped in a transaction. A failure while binding or executing
      // then rolls back cleanly, and the finally block always ends the transaction.
      this.__db.beginTransaction();

      try {
         // Binding happens inside this call. An exception from a getter or from Converters
         // therefore propagates before setTransactionSuccessful, and the transaction rolls back.
         this.__insertionAdapterOfStickerItemDefault.insert(sticker);
         // Marks the work to be committed. Without it, endTransaction rolls everything back even
         // when no exception occurred.
         this.__db.setTransactionSuccessful();
      } finally {
         // Runs on both success and failure, so the connection is never left with an open
         // transaction.
         this.__db.endTransaction();
      }

   }

   /**
    * Inserts the whole list in one transaction: either every row is written or, after an
    * exception, none is. An empty list just commits an empty transaction. If two items collide,
    * the one later in iteration order replaces the earlier.
    */
   @Override
   public void insert(List<StickerItemDefault> stickers) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The adapter acquires its compiled statement once and rebinds and executes it for each
         // element, rather than compiling per item.
         this.__insertionAdapterOfStickerItemDefault.insert(stickers);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Removes rows by the sticker's code, inside a transaction like the inserts use.
    */
   @Override
   public void delete(StickerItemDefault sticker) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle returns the number of affected rows, and that count is discarded. Deleting a
         // sticker that is no longer stored completes without error and changes nothing.
         this.__deletionAdapterOfStickerItemDefault.handle(sticker);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Deletes rows with the given code whose liked flag matches the argument. Rows with that code
    * and the opposite flag are kept.
    */
   @Override
   public void deleteByCodeAndLiked(String code, boolean isLiked) {
      this.__db.assertNotSuspendingTransaction();
      // Takes the shared compiled statement, or a fresh one if another caller holds it. The
      // finally block below must release it.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByCodeAndLiked.acquire();
      // SQLite placeholders are numbered from 1. This counter walks them in the order they appear
      // in the SQL text.
      int _argIndex = 1;
      // A null code is bound as NULL rather than passed to bindString, which would reject it. The
      // delete then matches nothing.
      if (code == null) {
         _stmt.bindNull(_argIndex);
      } else {
         _stmt.bindString(_argIndex, code);
      }

      // Moves to the isLiked placeholder, index 2.
      ++_argIndex;
      // Uses the same 1/0 encoding as insert, so true targets rows written with isLiked true.
      int _tmp = isLiked ? 1 : 0;
      _stmt.bindLong(_argIndex, (long)_tmp);
      // Arguments are bound before the transaction begins, so only the execution itself runs
      // inside it.
      this.__db.beginTransaction();

      try {
         // Runs the DELETE. The returned count of removed rows is not used, so callers cannot tell
         // whether anything matched.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Released after endTransaction, including on failure, so the cached statement is free
         // for the next call.
         this.__preparedStmtOfDeleteByCodeAndLiked.release(_stmt);
      }

   }

   /**
    * Deletes every row whose liked flag equals the argument, in one transaction.
    */
   @Override
   public void deleteLiked(boolean isLiked) {
      this.__db.assertNotSuspendingTransaction();
      // Acquires this method's own shared statement, separate from the one used by
      // deleteByCodeAndLiked.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteLiked.acquire();
      int _argIndex = 1;
      int _tmp = isLiked ? 1 : 0;
      // The only placeholder, index 1, receives the 1/0 flag.
      _stmt.bindLong(_argIndex, (long)_tmp);
      this.__db.beginTransaction();

      try {
         // All matching rows go in one statement. With no matches nothing changes, and the
         // transaction still commits.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteLiked.release(_stmt);
      }

   }

   /**
    * Looks up one sticker by code. It returns a new StickerItemDefault built from the row, or null
    * when no row matches.
    */
   @Override
   public StickerItemDefault findStickerByCode(String code) {
      // LIMIT 1 keeps at most one row. The query has no ORDER BY, so if several rows share a code,
      // which one SQLite returns is not specified.
      String _sql = "SELECT * FROM stickeritemdefault WHERE code == ? LIMIT 1";
      // Borrows a pooled query object sized for one argument. The release in the finally block
      // returns it to the pool, and the object must not be used after that.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // With a null code, the bound NULL never equals any stored code, so the method returns null.
      if (code == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, code);
      }

      // Same suspending-transaction guard as the writers use. Reads here run without an explicit
      // transaction.
      this.__db.assertNotSuspendingTransaction();
      // Runs the query on the calling thread. false asks for the live cursor instead of a copied
      // one, and null means no cancellation signal.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      StickerItemDefault _value;
      try {
         // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if
         // the result lacks any of these names, so a dropped or renamed column fails here rather
         // than producing silently wrong data.
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         StickerItemDefault _result;
         // moveToFirst returns false on an empty result, which is the path that leads to the null
         // return.
         if (_cursor.moveToFirst()) {
            StickerPositionDefault _tmpStickerPosition;
            // The embedded position counts as absent only when all ten of its columns are NULL,
            // mirroring the ten NULLs insert writes for a missing position. If any single column
            // has a value, the object is created and every field is read.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               // Rows written with a real position land here. id and relativePosition come back
               // through getInt, and the eight scale, rotation and edge values through getFloat.
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            // Each column is copied onto a fresh entity through its setter. The object is built
            // from the row alone and is never the instance that was inserted.
            _result = new StickerItemDefault();
            _result.setCode(_cursor.getString(_cursorIndexOfCode));
            _result.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            _result.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp;
            // Any nonzero integer reads as true and only 0 reads as false. Example: a stored 1 or
            // 2 gives true, a stored 0 gives false.
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setDownloading(_tmp);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setMine(_tmp);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setLiked(_tmp);
            Long _tmp_1;
            // The NULL check keeps a missing mineTime distinct from 0 before it reaches
            // Converters.fromTimestamp; getLong alone could not tell them apart.
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_1 = null;
            } else {
               _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _result.setMineTime(Converters.fromTimestamp(_tmp_1));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setGif(_tmp);
            _result.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setFromCharacter(_tmp);
            // The path goes back in through realmSet$stickerDiskCache, the counterpart of the
            // getter used by bind.
            _result.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _result.setUid(_cursor.getString(_cursorIndexOfUid));
            _result.setStates(_cursor.getInt(_cursorIndexOfStates));
            _result.setMD5(_cursor.getString(_cursorIndexOfMD5));
            // The position is attached last and is null when the row's ten position columns were
            // all NULL.
            _result.setStickerPosition(_tmpStickerPosition);
         } else {
            // No matching row yields null, not an entity with default fields.
            _result = null;
         }

         _value = _result;
      } finally {
         // The cursor is closed and the pooled query released even if mapping throws, so neither
         // leaks when a column lookup fails.
         _cursor.close();
         _statement.release();
      }

      // _value is assigned only inside the try. If mapping throws, the exception leaves the method
      // after cleanup and nothing is returned.
      return _value;
   }

   /**
    * Single-row lookup like findStickerByCode, matched instead on the stored disk cache path, the
    * value bind writes at index 12.
    */
   @Override
   public StickerItemDefault findStickerByPath(String path) {
      // The path must equal the stored text, so a trailing slash or another spelling of the same
      // file does not match. Without an ORDER BY, the chosen row is unspecified when paths repeat.
      String _sql = "SELECT * FROM stickeritemdefault WHERE stickerDiskCache == ? LIMIT 1";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null path binds NULL, which matches no row, so the result is null.
      if (path == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, path);
      }

      this.__db.assertNotSuspendingTransaction();
      // Runs on the calling thread like every reader here. The cursor stays open until the finally
      // block below.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      StickerItemDefault _value;
      try {
         // The columns are resolved by name rather than by position, so the mapping does not
         // depend on the order the table declares them in.
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         StickerItemDefault _result;
         // An empty cursor leaves the result null, just as in the code lookup.
         if (_cursor.moveToFirst()) {
            StickerPositionDefault _tmpStickerPosition;
            // The position is rebuilt only when at least one of its ten columns holds a value.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            _result = new StickerItemDefault();
            _result.setCode(_cursor.getString(_cursorIndexOfCode));
            _result.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            _result.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setDownloading(_tmp);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setMine(_tmp);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setLiked(_tmp);
            Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_1 = null;
            } else {
               _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _result.setMineTime(Converters.fromTimestamp(_tmp_1));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setGif(_tmp);
            _result.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _result.setFromCharacter(_tmp);
            // The stored path is written back onto the entity, so a found sticker carries the same
            // path the query matched.
            _result.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _result.setUid(_cursor.getString(_cursorIndexOfUid));
            _result.setStates(_cursor.getInt(_cursorIndexOfStates));
            _result.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _result.setStickerPosition(_tmpStickerPosition);
         } else {
            _result = null;
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      // Returns either a fully populated entity or null, never a partly filled one.
      return _value;
   }

   /**
    * Returns every sticker whose isFromCharacter flag equals the argument. With no ORDER BY, the
    * order is whatever SQLite yields.
    */
   @Override
   public List<StickerItemDefault> findStickerByIsCharacter(boolean isFromCharacter) {
      // Selects all columns, so the same 25-column mapping used by the single-row finders applies
      // here.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isFromCharacter == ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // true binds 1 and false binds 0, the same values bind writes for isFromCharacter at index
      // 11.
      int _tmp = isFromCharacter ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      this.__db.assertNotSuspendingTransaction();
      // Arguments are bound before the query runs, and the guard above throws before the cursor is
      // opened.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // The list is pre-sized to the cursor's row count. With no matches the method returns an
         // empty list, never null.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
         // loop ends once the last row has been read.
         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            // The position decision is made separately for each row, so one item can carry a
            // position while the next has null.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            // A new entity for every row, so list elements never share instances or position
            // objects.
            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            // The liked flag is decoded even though this query does not filter on it, so mixed
            // liked and unliked rows come back correctly labelled.
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            // A NULL mineTime reaches the converter as a null Long rather than 0.
            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            // Items are appended in cursor order, which is the only order this method guarantees.
            _result.add(_item);
         }

         _value = _result;
      } finally {
         // Cleanup runs whether the loop finished or threw partway, and in that case the partially
         // filled list is discarded.
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Filters on two flags at once and returns every row where both match, in no particular order.
    */
   @Override
   public List<StickerItemDefault> findStickerByIsCharacterAndLiked(boolean isFromCharacter, boolean isLiked) {
      // Example: (true, false) binds 1 then 0 and returns character stickers that are not marked
      // liked.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isFromCharacter == ? AND isLiked == ?";
      // Pooled query sized for two arguments; the count must match the placeholders in the SQL.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      int _tmp = isFromCharacter ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      // The index is set directly to 2, the position of isLiked in the SQL. Reordering the
      // conditions in the query would require swapping these binds.
      _argIndex = 2;
      _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      this.__db.assertNotSuspendingTransaction();
      // The two flag values are bound before execution, and the query then runs on this thread.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // Sized from the row count before reading. If both flags match nothing, the list stays
         // empty.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            // Text columns are copied straight from the cursor, so a NULL stored through bindNull
            // becomes the null the getter originally returned.
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            // isLiked is read back from the row rather than taken from the argument, although with
            // this filter the two agree.
            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            // The position is attached after all scalar fields, matching the order the other
            // finders use.
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Reads the whole table with no filter and no ordering; every row becomes one list element.
    */
   @Override
   public List<StickerItemDefault> getStickers() {
      // No WHERE clause, so liked and unliked rows, every uid and every states value come back
      // together.
      String _sql = "SELECT * FROM stickeritemdefault";
      // Zero arguments, so nothing is bound before the query runs.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      // Same live-cursor query path as the filtered finders, with no parameters involved.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // The list holds every row of the table in memory at once, sized up front from the cursor
         // count.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            // Tables containing both kinds of rows yield a mixture of null and non-null positions
            // in one list.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            // Each element is built independently, so changing one returned object does not affect
            // the others or the stored row until it is inserted again.
            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setDownloading(_tmp);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setMine(_tmp);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setLiked(_tmp);
            Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_1 = null;
            } else {
               _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_1));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setGif(_tmp);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setFromCharacter(_tmp);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            // Appended in the order SQLite returned the rows, which is not guaranteed to be
            // insertion order.
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Returns rows with the given liked flag that belong to the given uid or have an empty uid, in
    * no particular order.
    */
   @Override
   public List<StickerItemDefault> findStickerByUidAndLiked(String uid, boolean isLiked) {
      // The OR is wrapped in parentheses so the isLiked test applies to both uid branches. Without
      // them, empty-uid rows would match whatever their liked flag. Rows whose uid column is NULL
      // match neither branch.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isLiked == ? AND (uid == ? OR uid == '')";
      // Two placeholders: the liked flag first, then the uid, matching their order in the SQL.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      // Flag encoded as 1 or 0 to compare with the stored form.
      int _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      // A null uid binds NULL, so only the empty-uid branch can match, and just those rows come
      // back.
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }

      this.__db.assertNotSuspendingTransaction();
      // The query runs once both arguments are bound. The pooled statement keeps those bindings
      // until it is released.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // Pre-sized from the row count. No matching uid and no empty-uid rows gives an empty
         // list.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            // The stored uid is copied back as-is, so callers can tell rows of the requested uid
            // from the empty-uid rows the OR also admits.
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Same as the two-argument form, but also requires states to equal the given value exactly.
    */
   @Override
   public List<StickerItemDefault> findStickerByUidAndLiked(String uid, boolean isLiked, int states) {
      // Placeholders appear as isLiked, states, uid, and the binds below follow that order at
      // indexes 1, 2 and 3.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isLiked == ? AND states == ? AND (uid == ? OR uid == '')";
      // Three-argument pooled query; a mismatch between this count and the placeholders would
      // leave a slot unbound.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      int _argIndex = 1;
      int _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      // states is an int widened to long with no encoding. Example: states 2 binds 2 and keeps
      // only rows stored with states 2.
      _statement.bindLong(_argIndex, states);
      _argIndex = 3;
      // A null uid again narrows the match to the empty-uid branch, since NULL never equals a
      // stored uid.
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }

      this.__db.assertNotSuspendingTransaction();
      // Runs with all three filters bound. The parenthesized OR keeps both the liked and states
      // tests applied to empty-uid rows too.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // Empty when no row passes all three filters.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            // The returned states always equals the argument here, because the query filtered on
            // it.
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Same filter as the three-argument findStickerByUidAndLiked, with results sorted by mineTime,
    * largest stored value first.
    */
   @Override
   public List<StickerItemDefault> findStickerByUidAndLikedOrderByTime(String uid, boolean isLiked, int states) {
      // SQLite treats NULL as smaller than any number, so in DESC order rows without a mineTime
      // come last. Example: stored values 300, NULL, 100 come back as 300, 100, NULL. Rows with
      // equal values have no fixed order among themselves.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isLiked == ? AND states == ? AND (uid == ? OR uid == '') ORDER BY mineTime DESC";
      // Three placeholders, the same as the unsorted variant; only the ORDER BY differs.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      int _argIndex = 1;
      int _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      // states goes into the second placeholder, between the liked flag and the uid.
      _statement.bindLong(_argIndex, states);
      _argIndex = 3;
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }

      this.__db.assertNotSuspendingTransaction();
      // The cursor delivers rows already sorted by SQLite, so no sorting happens in Java.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         // Rows are appended as the cursor yields them, so the list keeps the DESC order produced
         // by the query.
         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            // Adding in cursor order is what preserves the mineTime ordering for the caller.
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Ignores uid and returns rows with the given liked flag whose states equals either of two
    * values, sorted by stored mineTime from largest to smallest.
    */
   @Override
   public List<StickerItemDefault> findStickerLikedOrderByTimeDesc(boolean isLiked, int states, int state2) {
      // Example: (true, 1, 3) returns liked rows with states 1 or 3. Passing the same number twice
      // reduces the filter to that one state.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isLiked == ? AND (states == ? OR states == ?) ORDER BY mineTime DESC";
      // Three placeholders: the flag, then the two alternative states values.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      int _argIndex = 1;
      int _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      _statement.bindLong(_argIndex, states);
      _argIndex = 3;
      // state2 fills the third placeholder, the second alternative inside the parentheses.
      _statement.bindLong(_argIndex, state2);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // Every uid is included here, so this list can hold rows of several users mixed together,
         // in mineTime order.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         // The loop keeps the descending order, with NULL mineTime rows at the end.
         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Same filter as findStickerLikedOrderByTimeDesc, but with results in ascending mineTime order.
    */
   @Override
   public List<StickerItemDefault> findStickerLikedOrderByTimeAsc(boolean isLiked, int states, int state2) {
      // In ASC order NULL mineTime values sort first. Example: stored 300, NULL, 100 come back as
      // NULL, 100, 300.
      String _sql = "SELECT * FROM stickeritemdefault WHERE isLiked == ? AND (states == ? OR states == ?) ORDER BY mineTime ASC";
      // Binds the same three arguments in the same order as the descending variant.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      int _argIndex = 1;
      int _tmp = isLiked ? 1 : 0;
      _statement.bindLong(_argIndex, (long)_tmp);
      _argIndex = 2;
      _statement.bindLong(_argIndex, states);
      _argIndex = 3;
      _statement.bindLong(_argIndex, state2);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         // Appending in cursor order keeps the ascending sequence, so the smallest stored mineTime
         // comes first after any NULL ones.
         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp_1;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setDownloading(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setMine(_tmp_1);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setLiked(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_2));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setGif(_tmp_1);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp_1 = true;
            } else {
               _tmp_1 = false;
            }

            _item.setFromCharacter(_tmp_1);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _value;
   }

   /**
    * Rows for exactly one uid and one states value. Unlike the liked finders, empty-uid rows are
    * not included and the liked flag is not checked, so liked and unliked rows both return.
    */
   @Override
   public List<StickerItemDefault> findStickerByUidAndStates(String uid, int states) {
      // uid comes first in this SQL, so the binds go uid at index 1 and then states at index 2,
      // the reverse of the liked finders.
      String _sql = "SELECT * FROM stickeritemdefault WHERE uid == ? AND states == ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      // A null uid binds NULL, which matches no row because there is no empty-uid branch here, and
      // the result is an empty list.
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }

      _argIndex = 2;
      // states is bound last, at index 2, as the plain stored integer.
      _statement.bindLong(_argIndex, states);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<StickerItemDefault> _value;
      try {
         int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
         int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
         int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "titleIndex");
         int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
         int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
         int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
         int _cursorIndexOfMineTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mineTime");
         int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
         int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
         int _cursorIndexOfIsFromCharacter = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCharacter");
         int _cursorIndexOfStickerDiskCache = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerDiskCache");
         int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
         int _cursorIndexOfStates = CursorUtil.getColumnIndexOrThrow(_cursor, "states");
         int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfRelativePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "relativePosition");
         int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
         int _cursorIndexOfMinScale = CursorUtil.getColumnIndexOrThrow(_cursor, "minScale");
         int _cursorIndexOfMaxScale = CursorUtil.getColumnIndexOrThrow(_cursor, "maxScale");
         int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
         int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
         int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
         int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
         int _cursorIndexOfBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom");
         // Empty when this uid has no rows in the requested state.
         List<StickerItemDefault> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StickerPositionDefault _tmpStickerPosition;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRelativePosition) && _cursor.isNull(_cursorIndexOfDefaultScale) && _cursor.isNull(_cursorIndexOfMinScale) && _cursor.isNull(_cursorIndexOfMaxScale) && _cursor.isNull(_cursorIndexOfRotation) && _cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
               _tmpStickerPosition = null;
            } else {
               _tmpStickerPosition = new StickerPositionDefault();
               _tmpStickerPosition.setId(_cursor.getInt(_cursorIndexOfId));
               _tmpStickerPosition.setRelativePosition(_cursor.getInt(_cursorIndexOfRelativePosition));
               _tmpStickerPosition.setDefaultScale(_cursor.getFloat(_cursorIndexOfDefaultScale));
               _tmpStickerPosition.setMinScale(_cursor.getFloat(_cursorIndexOfMinScale));
               _tmpStickerPosition.setMaxScale(_cursor.getFloat(_cursorIndexOfMaxScale));
               _tmpStickerPosition.setRotation(_cursor.getFloat(_cursorIndexOfRotation));
               _tmpStickerPosition.setLeft(_cursor.getFloat(_cursorIndexOfLeft));
               _tmpStickerPosition.setRight(_cursor.getFloat(_cursorIndexOfRight));
               _tmpStickerPosition.setTop(_cursor.getFloat(_cursorIndexOfTop));
               _tmpStickerPosition.setBottom(_cursor.getFloat(_cursorIndexOfBottom));
            }

            StickerItemDefault _item = new StickerItemDefault();
            _item.setCode(_cursor.getString(_cursorIndexOfCode));
            _item.setPreviewUrl(_cursor.getString(_cursorIndexOfPreviewUrl));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setTitleIndex(_cursor.getInt(_cursorIndexOfTitleIndex));
            boolean _tmp;
            if (_cursor.getInt(_cursorIndexOfDownloading) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setDownloading(_tmp);
            if (_cursor.getInt(_cursorIndexOfMine) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setMine(_tmp);
            if (_cursor.getInt(_cursorIndexOfLiked) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setLiked(_tmp);
            Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMineTime)) {
               _tmp_1 = null;
            } else {
               _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
            }

            _item.setMineTime(Converters.fromTimestamp(_tmp_1));
            if (_cursor.getInt(_cursorIndexOfGif) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setGif(_tmp);
            _item.setItemKey(_cursor.getString(_cursorIndexOfItemKey));
            if (_cursor.getInt(_cursorIndexOfIsFromCharacter) != 0) {
               _tmp = true;
            } else {
               _tmp = false;
            }

            _item.setFromCharacter(_tmp);
            _item.realmSet$stickerDiskCache(_cursor.getString(_cursorIndexOfStickerDiskCache));
            _item.setUid(_cursor.getString(_cursorIndexOfUid));
            // The stored states is copied back and equals the argument for every returned row.
            _item.setStates(_cursor.getInt(_cursorIndexOfStates));
            _item.setMD5(_cursor.getString(_cursorIndexOfMD5));
            _item.setStickerPosition(_tmpStickerPosition);
            _result.add(_item);
         }

         _value = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      // The returned list is a new ArrayList owned by the caller; later database changes do not
      // update it.
      return _value;
   }
}
