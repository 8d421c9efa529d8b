/*
 * Defines the Room database implementation that owns ten SQLite tables and hands out one lazily
 * built DAO per accessor. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * validates the schema for version 5, and passes it to the configured SQLite helper factory as its
 * callback. createInvalidationTracker registers the same ten table names so observers hear about
 * writes, and clearAllTables empties those tables in one transaction before shrinking the file.
 * The DDL in createAllTables, the column maps in onValidateSchema and the table lists in
 * clearAllTables, dropAllTables and the tracker all describe one schema and must change together.
 */
package com.eltator.backup;

import com.eltator.backup.dao.AuthorDao;
import com.eltator.backup.dao.AuthorDao_Impl;
import com.eltator.backup.dao.ChangeBgDao;
import com.eltator.backup.dao.ChangeBgDao_Impl;
import com.eltator.backup.dao.FilterDao;
import com.eltator.backup.dao.FilterDao_Impl;
import com.eltator.backup.dao.OssDao;
import com.eltator.backup.dao.OssDao_Impl;
import com.eltator.backup.dao.SaveWorkDao;
import com.eltator.backup.dao.SaveWorkDao_Impl;
import com.eltator.backup.dao.StatisticsDao;
import com.eltator.backup.dao.StatisticsDao_Impl;
import com.eltator.backup.dao.StickerDao;
import com.eltator.backup.dao.StickerDao_Impl;
import com.eltator.backup.dao.TemplateDao;
import com.eltator.backup.dao.TemplateDao_Impl;
import com.eltator.backup.dao.UserDraftDao;
import com.eltator.backup.dao.UserDraftDao_Impl;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database whose abstract DAO accessors are satisfied by the cached fields below; every
 * DAO is constructed with this instance, so all of them share its open helper and invalidation
 * tracker.
 */
public final class VersaDatabase_Impl extends VersaDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its accessor; volatile makes a fully
   * constructed DAO visible to threads that read it outside the synchronized block.
   */
  private volatile TemplateDao _templateDao;

  /**
   * Filled only by changeBgDao(), under the same lazy, lock-guarded rule as the other DAO fields.
   */
  private volatile ChangeBgDao _changeBgDao;

  /**
   * Filled only by stickerDao(); read without locking once it is non-null.
   */
  private volatile StickerDao _stickerDao;

  /**
   * Filled only by statisticsDao(); read without locking once it is non-null.
   */
  private volatile StatisticsDao _statisticsDao;

  /**
   * Filled only by saveWorkDao(); read without locking once it is non-null.
   */
  private volatile SaveWorkDao _saveWorkDao;

  /**
   * Filled only by ossDao(); read without locking once it is non-null.
   */
  private volatile OssDao _ossDao;

  /**
   * Typed by an interface from the ui.draft package rather than the dao package, but cached and
   * created the same way as the others, by draftDao().
   */
  private volatile DraftDao _draftDao;

  /**
   * Filled only by authorDao(); read without locking once it is non-null.
   */
  private volatile AuthorDao _authorDao;

  /**
   * Filled only by filterDao(); read without locking once it is non-null.
   */
  private volatile FilterDao _filterDao;

  /**
   * Filled only by userDraftDao(); read without locking once it is non-null.
   */
  private volatile UserDraftDao _userDraftDao;

  /**
   * Deletes every row from all ten tables but keeps the tables, then forces a WAL checkpoint and,
   * outside any enclosing transaction, a VACUUM to give the freed pages back to the file system.
   */
  @Override
  public void clearAllTables() {
    // Room's check throws when this runs on the main thread unless the database was built to allow
    // main-thread queries, so callers must use a background thread.
    super.assertNotMainThread();
    // Opening the writable database here may itself trigger creation or migration through the open
    // helper before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the RoomDatabase wrapper instead of directly on _db,
      // keeping Room's transaction bookkeeping and invalidation tracking in step with the deletes.
      super.beginTransaction();
      // The ten DELETE statements run in one transaction, so either all tables end up empty or a
      // failure rolls all of them back; no foreign keys are declared, so their order does not
      // matter. DELETE does not reset the AUTOINCREMENT counters kept in sqlite_sequence, so new
      // VersaStatisticsReportData or OssUploadLogObj rows keep numbering after the old maximum.
      _db.execSQL("DELETE FROM `ResourceItem`");
      _db.execSQL("DELETE FROM `TemplateListItem`");
      _db.execSQL("DELETE FROM `ChangeBgItemEntity`");
      _db.execSQL("DELETE FROM `StickerItemDefault`");
      _db.execSQL("DELETE FROM `VersaStatisticsReportData`");
      _db.execSQL("DELETE FROM `SaveWorkRealmObject`");
      _db.execSQL("DELETE FROM `OssUploadLogObj`");
      _db.execSQL("DELETE FROM `DraftItem`");
      _db.execSQL("DELETE FROM `author`");
      _db.execSQL("DELETE FROM `DraftEntity`");
      // Only reached when every DELETE succeeded; without this mark the endTransaction call in the
      // finally block rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a DELETE threw, so the transaction is always closed; if an exception
      // escaped, the rollback happens here and the exception still propagates after the finally
      // block.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller wrapped this method in an
      // outer transaction the file is left at its current size and only the deletes take effect.
      if (!_db.inTransaction()) {
        // Rebuilds the database file without the pages freed by the deletes; this can take time on
        // a large file.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker that watches the ten tables for writes so that observers of query results
   * are notified; a table left off this list would change without any notification.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Stays empty because no table in this schema has a shadow table to map back to its parent.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Stays empty because the schema defines no database views whose underlying tables would need
    // tracking.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the table names in the CREATE statements exactly, including the
    // lowercase author table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ResourceItem","TemplateListItem","ChangeBgItemEntity","StickerItemDefault","VersaStatisticsReportData","SaveWorkRealmObject","OssUploadLogObj","DraftItem","author","DraftEntity");
  }

  /**
   * Returns the SQLite helper that opens the named database file and routes create, upgrade,
   * downgrade and open events through a RoomOpenHelper built from the delegate below.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version; when a file with a different version is opened, RoomOpenHelper runs
    // the migrations given in the configuration or, if they are missing and destructive migration
    // is allowed, calls dropAllTables and createAllTables. The first string passed after the
    // delegate is the same value this delegate writes into room_master_table, so the two must stay
    // equal.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // rid is the text primary key, so inserting a second row with the same rid conflicts with
        // the first; uid is also NOT NULL, and both must match the notNull flags checked in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResourceItem` (`rid` TEXT NOT NULL, `name` TEXT, `picUrl` TEXT, `prefix` TEXT, `animationId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `oriColStatus` TEXT, `isVip` INTEGER NOT NULL, `gifUrl` TEXT, `type` INTEGER NOT NULL, `dynamicType` INTEGER NOT NULL, `downLoadUrl` TEXT, `md5Sign` TEXT, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `x` TEXT, `y` TEXT, PRIMARY KEY(`rid`))");
        // templateCode is the primary key; eleven of the twenty columns are NOT NULL, so inserts
        // must supply all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateListItem` (`templateCategoryId` INTEGER NOT NULL, `funcThumbnailUrl` TEXT NOT NULL, `isVip` INTEGER NOT NULL, `templateName` TEXT NOT NULL, `funcPageType` INTEGER NOT NULL, `width` INTEGER NOT NULL, `templateCode` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `height` INTEGER NOT NULL, `funcSchema` TEXT NOT NULL, `unlock` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `templateType` INTEGER, `isMusic` INTEGER, `layerConfig` TEXT, `selectFirst` INTEGER, PRIMARY KEY(`templateCode`))");
        // Same twenty columns, types and primary key as TemplateListItem but a separate table, so
        // a row stored in one is invisible to queries on the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChangeBgItemEntity` (`templateCategoryId` INTEGER NOT NULL, `funcThumbnailUrl` TEXT NOT NULL, `isVip` INTEGER NOT NULL, `templateName` TEXT NOT NULL, `funcPageType` INTEGER NOT NULL, `width` INTEGER NOT NULL, `templateCode` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `height` INTEGER NOT NULL, `funcSchema` TEXT NOT NULL, `unlock` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `templateType` INTEGER, `isMusic` INTEGER, `layerConfig` TEXT, `selectFirst` INTEGER, PRIMARY KEY(`templateCode`))");
        // Keyed by code; the backticks let columns named left and right, which are SQL keywords,
        // be used as plain column names. The six geometry columns are nullable REAL values, and id
        // here is an ordinary nullable INTEGER, not a key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerItemDefault` (`code` TEXT NOT NULL, `previewUrl` TEXT, `name` TEXT, `titleIndex` INTEGER NOT NULL, `isDownloading` INTEGER NOT NULL, `isMine` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `mineTime` INTEGER, `isGif` INTEGER NOT NULL, `itemKey` TEXT, `isFromCharacter` INTEGER NOT NULL, `stickerDiskCache` TEXT, `uid` TEXT, `states` INTEGER NOT NULL, `MD5` TEXT, `id` INTEGER, `relativePosition` INTEGER, `defaultScale` REAL, `minScale` REAL, `maxScale` REAL, `rotation` REAL, `left` REAL, `right` REAL, `top` REAL, `bottom` REAL, PRIMARY KEY(`code`))");
        // AUTOINCREMENT lets SQLite assign id on insert and never reuse a deleted id, which is why
        // clearAllTables leaves the numbering running on; timestamp is the only other NOT NULL
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VersaStatisticsReportData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `pageId` TEXT, `eventType` TEXT, `eventData` TEXT, `timestamp` INTEGER NOT NULL)");
        // completedTime is the primary key, so two saved rows with the same completedTime value
        // cannot both exist; the remaining text columns may all be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SaveWorkRealmObject` (`completedTime` INTEGER NOT NULL, `stylePicture` TEXT, `orginPicture` TEXT, `renderPicture` TEXT, `worksDesc` TEXT, `location` TEXT, `styleId` TEXT, `status` TEXT, `orginColor` TEXT, `segment` TEXT, `renderSessionId` TEXT, `worksId` TEXT, `sendState` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `isWorksSignature` INTEGER NOT NULL, `activityId` TEXT, `templateCode` TEXT, PRIMARY KEY(`completedTime`))");
        // Uses an auto-assigned id key like the statistics table; filePath, md5 and downloadedPath
        // may all be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OssUploadLogObj` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT, `md5` TEXT, `downloadedPath` TEXT)");
        // Keyed by createTime, so rows with equal createTime values collide; the width, height and
        // video length columns are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DraftItem` (`createTime` INTEGER NOT NULL, `originWidth` INTEGER NOT NULL, `originHeight` INTEGER NOT NULL, `originPath` TEXT, `renderFirstFrame` TEXT, `renderVideoLength` INTEGER NOT NULL, `renderWidth` INTEGER NOT NULL, `renderHeight` INTEGER NOT NULL, `renderPath` TEXT, `desc` TEXT, `templateSchema` TEXT, PRIMARY KEY(`createTime`))");
        // Keyed by uid; apart from uid, only isVip is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `author` (`uid` TEXT NOT NULL, `avatar` TEXT, `nickname` TEXT, `signature` TEXT, `isVip` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // Keyed by a text id; modifyDate is the only nullable INTEGER column, while status and the
        // three flag columns are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DraftEntity` (`id` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `source` TEXT, `originWidth` INTEGER NOT NULL, `originHeight` INTEGER NOT NULL, `originUrl` TEXT, `modifyDate` INTEGER, `status` INTEGER NOT NULL, `isPro` INTEGER NOT NULL, `unlockFlag` INTEGER NOT NULL, `templateFlag` INTEGER NOT NULL, `draftFolder` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with id 42; Room reads identity_hash from it on
        // open to decide whether the file's schema matches this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with id 42 rather than failing when it already
        // exists, so rerunning createAllTables is harmless.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6da63c07315581dd18150782eed4aac4')");
      }

      // Drops all ten tables for a destructive migration; room_master_table is left alone because
      // createAllTables rewrites its row afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ResourceItem`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateListItem`");
        _db.execSQL("DROP TABLE IF EXISTS `ChangeBgItemEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerItemDefault`");
        _db.execSQL("DROP TABLE IF EXISTS `VersaStatisticsReportData`");
        _db.execSQL("DROP TABLE IF EXISTS `SaveWorkRealmObject`");
        _db.execSQL("DROP TABLE IF EXISTS `OssUploadLogObj`");
        _db.execSQL("DROP TABLE IF EXISTS `DraftItem`");
        _db.execSQL("DROP TABLE IF EXISTS `author`");
        _db.execSQL("DROP TABLE IF EXISTS `DraftEntity`");
        // Callbacks are optional in the configuration, so the list may be null; each registered
        // callback learns that all data was dropped.
        if (mCallbacks != null) {
          // The size is captured once and the list is walked by index without creating an
          // iterator; callbacks run in the order they were registered.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Reached only when the file is created for the first time; the tables already exist because
      // createAllTables runs before this, so callbacks can insert seed rows.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // No callbacks were registered when the list is null, and creation then needs nothing
        // more.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the database is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is set up so that later RoomDatabase calls use this
        // connection.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection; it must run before the callbacks so
        // that writes made inside them are tracked.
        internalInitInvalidationTracker(_db);
        // User callbacks come last, when the schema is valid and tracking is active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run; this schema declares no FTS
      // tables, so there are normally none to remove.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because there are no FTS tables whose triggers would need recreating after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables on disk against the schema described here, one table at a time in a
      // fixed order, and returns a failure for the first table that differs.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 20 equals the number of ResourceItem columns, so the map never needs to grow.
        final HashMap<String, TableInfo.Column> _columnsResourceItem = new HashMap<String, TableInfo.Column>(20);
        // The arguments are column name, SQL type, NOT NULL flag, primary key position, default
        // value and a final 1 used for every column; rid is TEXT, NOT NULL and position 1,
        // matching PRIMARY KEY(rid) in createAllTables.
        _columnsResourceItem.put("rid", new TableInfo.Column("rid", "TEXT", true, 1, null, 1));
        _columnsResourceItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("picUrl", new TableInfo.Column("picUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("animationId", new TableInfo.Column("animationId", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("oriColStatus", new TableInfo.Column("oriColStatus", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("dynamicType", new TableInfo.Column("dynamicType", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("downLoadUrl", new TableInfo.Column("downLoadUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("md5Sign", new TableInfo.Column("md5Sign", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));
        // uid is NOT NULL in this table, so a file where uid allows NULL fails the comparison even
        // though its type matches.
        _columnsResourceItem.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsResourceItem.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("favoriteState", new TableInfo.Column("favoriteState", "INTEGER", true, 0, null, 1));
        // mineTime is the only nullable INTEGER in ResourceItem, matching the column without NOT
        // NULL in the DDL.
        _columnsResourceItem.put("mineTime", new TableInfo.Column("mineTime", "INTEGER", false, 0, null, 1));
        _columnsResourceItem.put("x", new TableInfo.Column("x", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("y", new TableInfo.Column("y", "TEXT", false, 0, null, 1));
        // Both sets are empty because the table declares no foreign keys or indices; adding either
        // to the DDL without adding it here makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResourceItem = new TableInfo("ResourceItem", _columnsResourceItem, _foreignKeysResourceItem, _indicesResourceItem);
        // Reads the table's real columns, foreign keys and indices from the open database for
        // comparison.
        final TableInfo _existingResourceItem = TableInfo.read(_db, "ResourceItem");
        // Equality compares name, columns, foreign keys and indices; with a missing column, a
        // different type or a changed NOT NULL flag the result is false.
        if (! _infoResourceItem.equals(_existingResourceItem)) {
          // The message carries both descriptions so the differing column can be found by
          // comparing the Expected and Found text.
          return new RoomOpenHelper.ValidationResult(false, "ResourceItem(com.eltator.model.imageedit.ResourcesModel.ResourceItem).\n"
                  + " Expected:\n" + _infoResourceItem + "\n"
                  + " Found:\n" + _existingResourceItem);
        }
        // Checked only once ResourceItem has matched; templateCode, at primary key position 1, is
        // the single key column.
        final HashMap<String, TableInfo.Column> _columnsTemplateListItem = new HashMap<String, TableInfo.Column>(20);
        _columnsTemplateListItem.put("templateCategoryId", new TableInfo.Column("templateCategoryId", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("funcThumbnailUrl", new TableInfo.Column("funcThumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("templateName", new TableInfo.Column("templateName", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("funcPageType", new TableInfo.Column("funcPageType", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("templateCode", new TableInfo.Column("templateCode", "TEXT", true, 1, null, 1));
        _columnsTemplateListItem.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("funcSchema", new TableInfo.Column("funcSchema", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("unlock", new TableInfo.Column("unlock", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("favoriteState", new TableInfo.Column("favoriteState", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("mineTime", new TableInfo.Column("mineTime", "INTEGER", false, 0, null, 1));
        // templateType, isMusic and selectFirst are nullable integers, so their notNull flag is
        // false, matching the DDL.
        _columnsTemplateListItem.put("templateType", new TableInfo.Column("templateType", "INTEGER", false, 0, null, 1));
        _columnsTemplateListItem.put("isMusic", new TableInfo.Column("isMusic", "INTEGER", false, 0, null, 1));
        _columnsTemplateListItem.put("layerConfig", new TableInfo.Column("layerConfig", "TEXT", false, 0, null, 1));
        _columnsTemplateListItem.put("selectFirst", new TableInfo.Column("selectFirst", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateListItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateListItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateListItem = new TableInfo("TemplateListItem", _columnsTemplateListItem, _foreignKeysTemplateListItem, _indicesTemplateListItem);
        final TableInfo _existingTemplateListItem = TableInfo.read(_db, "TemplateListItem");
        if (! _infoTemplateListItem.equals(_existingTemplateListItem)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateListItem(com.eltator.model.template.TemplateListItem).\n"
                  + " Expected:\n" + _infoTemplateListItem + "\n"
                  + " Found:\n" + _existingTemplateListItem);
        }
        // Repeats the TemplateListItem column set exactly under a different table name; a change
        // to one of the two tables has to be mirrored in its own DDL and here.
        final HashMap<String, TableInfo.Column> _columnsChangeBgItemEntity = new HashMap<String, TableInfo.Column>(20);
        _columnsChangeBgItemEntity.put("templateCategoryId", new TableInfo.Column("templateCategoryId", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcThumbnailUrl", new TableInfo.Column("funcThumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateName", new TableInfo.Column("templateName", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcPageType", new TableInfo.Column("funcPageType", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateCode", new TableInfo.Column("templateCode", "TEXT", true, 1, null, 1));
        _columnsChangeBgItemEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcSchema", new TableInfo.Column("funcSchema", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("unlock", new TableInfo.Column("unlock", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("favoriteState", new TableInfo.Column("favoriteState", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("mineTime", new TableInfo.Column("mineTime", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateType", new TableInfo.Column("templateType", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("isMusic", new TableInfo.Column("isMusic", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("layerConfig", new TableInfo.Column("layerConfig", "TEXT", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("selectFirst", new TableInfo.Column("selectFirst", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChangeBgItemEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChangeBgItemEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChangeBgItemEntity = new TableInfo("ChangeBgItemEntity", _columnsChangeBgItemEntity, _foreignKeysChangeBgItemEntity, _indicesChangeBgItemEntity);
        final TableInfo _existingChangeBgItemEntity = TableInfo.read(_db, "ChangeBgItemEntity");
        if (! _infoChangeBgItemEntity.equals(_existingChangeBgItemEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChangeBgItemEntity(com.eltator.model.template.ChangeBgItemEntity).\n"
                  + " Expected:\n" + _infoChangeBgItemEntity + "\n"
                  + " Found:\n" + _existingChangeBgItemEntity);
        }
        // Capacity 25 equals the number of sticker columns, the largest table in the schema.
        final HashMap<String, TableInfo.Column> _columnsStickerItemDefault = new HashMap<String, TableInfo.Column>(25);
        _columnsStickerItemDefault.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, 1));
        _columnsStickerItemDefault.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("titleIndex", new TableInfo.Column("titleIndex", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isDownloading", new TableInfo.Column("isDownloading", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isMine", new TableInfo.Column("isMine", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("mineTime", new TableInfo.Column("mineTime", "INTEGER", false, 0, null, 1));
        _columnsStickerItemDefault.put("isGif", new TableInfo.Column("isGif", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("itemKey", new TableInfo.Column("itemKey", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("isFromCharacter", new TableInfo.Column("isFromCharacter", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("stickerDiskCache", new TableInfo.Column("stickerDiskCache", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("states", new TableInfo.Column("states", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0, null, 1));
        // id is nullable and has primary key position 0, so it is not part of the key; only code,
        // at position 1, is.
        _columnsStickerItemDefault.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
        _columnsStickerItemDefault.put("relativePosition", new TableInfo.Column("relativePosition", "INTEGER", false, 0, null, 1));
        // The REAL columns are all nullable, so a NOT NULL or a different affinity on disk would
        // fail the check.
        _columnsStickerItemDefault.put("defaultScale", new TableInfo.Column("defaultScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("minScale", new TableInfo.Column("minScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("maxScale", new TableInfo.Column("maxScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("rotation", new TableInfo.Column("rotation", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("left", new TableInfo.Column("left", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("right", new TableInfo.Column("right", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("top", new TableInfo.Column("top", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("bottom", new TableInfo.Column("bottom", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerItemDefault = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerItemDefault = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerItemDefault = new TableInfo("StickerItemDefault", _columnsStickerItemDefault, _foreignKeysStickerItemDefault, _indicesStickerItemDefault);
        final TableInfo _existingStickerItemDefault = TableInfo.read(_db, "StickerItemDefault");
        if (! _infoStickerItemDefault.equals(_existingStickerItemDefault)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerItemDefault(com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault).\n"
                  + " Expected:\n" + _infoStickerItemDefault + "\n"
                  + " Found:\n" + _existingStickerItemDefault);
        }
        // Six columns; id is NOT NULL at primary key position 1, and the AUTOINCREMENT keyword
        // itself is not part of the comparison.
        final HashMap<String, TableInfo.Column> _columnsVersaStatisticsReportData = new HashMap<String, TableInfo.Column>(6);
        _columnsVersaStatisticsReportData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVersaStatisticsReportData.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("eventData", new TableInfo.Column("eventData", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersaStatisticsReportData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersaStatisticsReportData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersaStatisticsReportData = new TableInfo("VersaStatisticsReportData", _columnsVersaStatisticsReportData, _foreignKeysVersaStatisticsReportData, _indicesVersaStatisticsReportData);
        final TableInfo _existingVersaStatisticsReportData = TableInfo.read(_db, "VersaStatisticsReportData");
        if (! _infoVersaStatisticsReportData.equals(_existingVersaStatisticsReportData)) {
          return new RoomOpenHelper.ValidationResult(false, "VersaStatisticsReportData(com.eltator.statistics.versa.VersaStatisticsReportData).\n"
                  + " Expected:\n" + _infoVersaStatisticsReportData + "\n"
                  + " Found:\n" + _existingVersaStatisticsReportData);
        }
        // completedTime, an INTEGER at primary key position 1, is the table's key; sendState,
        // isVideo and isWorksSignature are the other NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsSaveWorkRealmObject = new HashMap<String, TableInfo.Column>(17);
        _columnsSaveWorkRealmObject.put("completedTime", new TableInfo.Column("completedTime", "INTEGER", true, 1, null, 1));
        _columnsSaveWorkRealmObject.put("stylePicture", new TableInfo.Column("stylePicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("orginPicture", new TableInfo.Column("orginPicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("renderPicture", new TableInfo.Column("renderPicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("worksDesc", new TableInfo.Column("worksDesc", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("styleId", new TableInfo.Column("styleId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("orginColor", new TableInfo.Column("orginColor", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("segment", new TableInfo.Column("segment", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("renderSessionId", new TableInfo.Column("renderSessionId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("worksId", new TableInfo.Column("worksId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("sendState", new TableInfo.Column("sendState", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("isWorksSignature", new TableInfo.Column("isWorksSignature", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("activityId", new TableInfo.Column("activityId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("templateCode", new TableInfo.Column("templateCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveWorkRealmObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveWorkRealmObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveWorkRealmObject = new TableInfo("SaveWorkRealmObject", _columnsSaveWorkRealmObject, _foreignKeysSaveWorkRealmObject, _indicesSaveWorkRealmObject);
        final TableInfo _existingSaveWorkRealmObject = TableInfo.read(_db, "SaveWorkRealmObject");
        if (! _infoSaveWorkRealmObject.equals(_existingSaveWorkRealmObject)) {
          return new RoomOpenHelper.ValidationResult(false, "SaveWorkRealmObject(com.eltator.backup.SaveWorkRealmObject).\n"
                  + " Expected:\n" + _infoSaveWorkRealmObject + "\n"
                  + " Found:\n" + _existingSaveWorkRealmObject);
        }
        // Four columns with an auto-assigned integer id as key and three nullable text columns.
        final HashMap<String, TableInfo.Column> _columnsOssUploadLogObj = new HashMap<String, TableInfo.Column>(4);
        _columnsOssUploadLogObj.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOssUploadLogObj.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsOssUploadLogObj.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsOssUploadLogObj.put("downloadedPath", new TableInfo.Column("downloadedPath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOssUploadLogObj = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOssUploadLogObj = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOssUploadLogObj = new TableInfo("OssUploadLogObj", _columnsOssUploadLogObj, _foreignKeysOssUploadLogObj, _indicesOssUploadLogObj);
        final TableInfo _existingOssUploadLogObj = TableInfo.read(_db, "OssUploadLogObj");
        if (! _infoOssUploadLogObj.equals(_existingOssUploadLogObj)) {
          return new RoomOpenHelper.ValidationResult(false, "OssUploadLogObj(com.eltator.oss.OssUploadLogObj).\n"
                  + " Expected:\n" + _infoOssUploadLogObj + "\n"
                  + " Found:\n" + _existingOssUploadLogObj);
        }
        // Eleven columns keyed by createTime; the render dimensions and video length must be NOT
        // NULL on disk to match.
        final HashMap<String, TableInfo.Column> _columnsDraftItem = new HashMap<String, TableInfo.Column>(11);
        _columnsDraftItem.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 1, null, 1));
        _columnsDraftItem.put("originWidth", new TableInfo.Column("originWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("originHeight", new TableInfo.Column("originHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("originPath", new TableInfo.Column("originPath", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("renderFirstFrame", new TableInfo.Column("renderFirstFrame", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("renderVideoLength", new TableInfo.Column("renderVideoLength", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderWidth", new TableInfo.Column("renderWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderHeight", new TableInfo.Column("renderHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderPath", new TableInfo.Column("renderPath", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("templateSchema", new TableInfo.Column("templateSchema", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftItem = new TableInfo("DraftItem", _columnsDraftItem, _foreignKeysDraftItem, _indicesDraftItem);
        final TableInfo _existingDraftItem = TableInfo.read(_db, "DraftItem");
        if (! _infoDraftItem.equals(_existingDraftItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DraftItem(com.eltator.ui.imageedit.draft.DraftItem).\n"
                  + " Expected:\n" + _infoDraftItem + "\n"
                  + " Found:\n" + _existingDraftItem);
        }
        // The table name is lowercase author here as in the DDL; a table named Author on disk
        // would be read under this name and its columns compared the same way.
        final HashMap<String, TableInfo.Column> _columnsAuthor = new HashMap<String, TableInfo.Column>(5);
        _columnsAuthor.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsAuthor.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthor = new TableInfo("author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final TableInfo _existingAuthor = TableInfo.read(_db, "author");
        if (! _infoAuthor.equals(_existingAuthor)) {
          return new RoomOpenHelper.ValidationResult(false, "author(com.eltator.model.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        // Thirteen columns keyed by a TEXT id; modifyDate, source, originUrl and draftFolder are
        // the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsDraftEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsDraftEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDraftEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsDraftEntity.put("originWidth", new TableInfo.Column("originWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("originHeight", new TableInfo.Column("originHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("originUrl", new TableInfo.Column("originUrl", "TEXT", false, 0, null, 1));
        _columnsDraftEntity.put("modifyDate", new TableInfo.Column("modifyDate", "INTEGER", false, 0, null, 1));
        _columnsDraftEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("isPro", new TableInfo.Column("isPro", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("unlockFlag", new TableInfo.Column("unlockFlag", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("templateFlag", new TableInfo.Column("templateFlag", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("draftFolder", new TableInfo.Column("draftFolder", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraftEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraftEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraftEntity = new TableInfo("DraftEntity", _columnsDraftEntity, _foreignKeysDraftEntity, _indicesDraftEntity);
        final TableInfo _existingDraftEntity = TableInfo.read(_db, "DraftEntity");
        if (! _infoDraftEntity.equals(_existingDraftEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DraftEntity(com.eltator.ui.draft.DraftEntity).\n"
                  + " Expected:\n" + _infoDraftEntity + "\n"
                  + " Found:\n" + _existingDraftEntity);
        }
        // Reached only when all ten tables matched; a null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6da63c07315581dd18150782eed4aac4", "2fd7e308a627fae58bde24314a371d09");
    // The SQLite configuration is built from the Room configuration's context so the helper can
    // find the database file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The name comes straight from the Room configuration and decides which file is opened.
    _sqliteConfigBuilder.name(configuration.name);
    // RoomOpenHelper is the callback, so the underlying helper's create, upgrade, downgrade and
    // open events go through the delegate above.
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory chosen in the configuration builds the actual helper; Room opens the database
    // only on first access, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the single FilterDao for this database, creating it on first call with double-checked
   * locking.
   */
  @Override
  public FilterDao filterDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock, relying on the
    // volatile read.
    if (_filterDao != null) {
      return _filterDao;
    } else {
      // Locks on this database instance, the same monitor every accessor here uses, so only one
      // thread at a time can create any DAO.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock; without this, two instances could be built and one
        // discarded.
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  /**
   * Same lazy double-checked creation as filterDao, for AuthorDao; repeat calls return the same
   * instance.
   */
  @Override
  public AuthorDao authorDao() {
    if (_authorDao != null) {
      return _authorDao;
    } else {
      synchronized(this) {
        if(_authorDao == null) {
          _authorDao = new AuthorDao_Impl(this);
        }
        return _authorDao;
      }
    }
  }

  /**
   * Lazily creates and caches the TemplateDao under the shared lock on this instance.
   */
  @Override
  public TemplateDao templateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  /**
   * Lazily creates and caches the ChangeBgDao; the null check under the lock stops a second
   * instance from being built.
   */
  @Override
  public ChangeBgDao changeBgDao() {
    if (_changeBgDao != null) {
      return _changeBgDao;
    } else {
      synchronized(this) {
        if(_changeBgDao == null) {
          _changeBgDao = new ChangeBgDao_Impl(this);
        }
        return _changeBgDao;
      }
    }
  }

  /**
   * Lazily creates and caches the StickerDao, constructed with this database like the others.
   */
  @Override
  public StickerDao stickerDao() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  /**
   * Lazily creates and caches the StatisticsDao under the same locking rule.
   */
  @Override
  public StatisticsDao statisticsDao() {
    if (_statisticsDao != null) {
      return _statisticsDao;
    } else {
      synchronized(this) {
        if(_statisticsDao == null) {
          _statisticsDao = new StatisticsDao_Impl(this);
        }
        return _statisticsDao;
      }
    }
  }

  /**
   * Lazily creates and caches the SaveWorkDao; after the first call no locking takes place.
   */
  @Override
  public SaveWorkDao saveWorkDao() {
    if (_saveWorkDao != null) {
      return _saveWorkDao;
    } else {
      synchronized(this) {
        if(_saveWorkDao == null) {
          _saveWorkDao = new SaveWorkDao_Impl(this);
        }
        return _saveWorkDao;
      }
    }
  }

  /**
   * Lazily creates and caches the OssDao under the shared lock.
   */
  @Override
  public OssDao ossDao() {
    if (_ossDao != null) {
      return _ossDao;
    } else {
      synchronized(this) {
        if(_ossDao == null) {
          _ossDao = new OssDao_Impl(this);
        }
        return _ossDao;
      }
    }
  }

  /**
   * Lazily creates and caches the DraftDao, whose implementation lives in the ui.draft package.
   */
  @Override
  public DraftDao draftDao() {
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDao_Impl(this);
        }
        return _draftDao;
      }
    }
  }

  /**
   * Lazily creates and caches the UserDraftDao, the last of the ten accessors, with the same
   * double-checked pattern.
   */
  @Override
  public UserDraftDao userDraftDao() {
    if (_userDraftDao != null) {
      return _userDraftDao;
    } else {
      synchronized(this) {
        if(_userDraftDao == null) {
          _userDraftDao = new UserDraftDao_Impl(this);
        }
        return _userDraftDao;
      }
    }
  }
}
