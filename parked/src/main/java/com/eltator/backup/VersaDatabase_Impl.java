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

import unnamed.bd;
import unnamed.gd;
import unnamed.qd;
import unnamed.tc;
import unnamed.td;
import unnamed.xd;
import unnamed.yd;

/**
 * Ten tables back this database: ResourceItem, TemplateListItem, ChangeBgItemEntity,
 * StickerItemDefault, VersaStatisticsReportData, SaveWorkRealmObject, OssUploadLogObj, DraftItem,
 * author and DraftEntity. The same list appears in clearAllTables, createInvalidationTracker,
 * createAllTables, dropAllTables and onValidateSchema. Adding or renaming a table means editing
 * all five in step.
 */
public final class VersaDatabase_Impl extends VersaDatabase {
  /**
   * The DAO fields are volatile because the accessors read them without a lock. Without volatile,
   * a thread could see a non-null reference to a DAO whose constructor writes are not yet visible
   * to it.
   */
  private volatile TemplateDao _templateDao;

  private volatile ChangeBgDao _changeBgDao;

  private volatile StickerDao _stickerDao;

  private volatile StatisticsDao _statisticsDao;

  private volatile SaveWorkDao _saveWorkDao;

  private volatile OssDao _ossDao;

  private volatile DraftDao _draftDao;

  private volatile AuthorDao _authorDao;

  private volatile FilterDao _filterDao;

  private volatile UserDraftDao _userDraftDao;

  @Override
  public void clearAllTables() {
    // This check runs before any SQL, so a call from the main thread fails before a single table
    // is touched.
    super.assertNotMainThread();
    final xd _db = super.getOpenHelper().c();
    try {
      // All ten DELETEs share one transaction. Their order does not matter, since no table
      // declares a foreign key.
      super.beginTransaction();
      _db.c("DELETE FROM `ResourceItem`");
      _db.c("DELETE FROM `TemplateListItem`");
      _db.c("DELETE FROM `ChangeBgItemEntity`");
      _db.c("DELETE FROM `StickerItemDefault`");
      // A DELETE does not reset the AUTOINCREMENT counters of VersaStatisticsReportData and
      // OssUploadLogObj. After a clear, new ids continue from the highest one ever issued instead
      // of restarting at 1.
      _db.c("DELETE FROM `VersaStatisticsReportData`");
      _db.c("DELETE FROM `SaveWorkRealmObject`");
      _db.c("DELETE FROM `OssUploadLogObj`");
      _db.c("DELETE FROM `DraftItem`");
      _db.c("DELETE FROM `author`");
      _db.c("DELETE FROM `DraftEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction before anything else, because SQLite refuses VACUUM
      // inside an open transaction and a checkpoint can only copy work that has already been
      // committed. These cleanup steps run even when a DELETE throws. If one of them throws as
      // well, Java's finally rules let that new exception replace the original one.
      super.endTransaction();
      _db.r("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.t()) {
        // VACUUM rebuilds the file so the space freed by the ten DELETEs is given back. It has to
        // stay after endTransaction for the reason above.
        _db.c("VACUUM");
      }
    }
  }

  @Override
  public bd createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views. Only the ten plain
    // table names that follow are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new bd(this, _shadowTablesMap, _viewTables, "ResourceItem","TemplateListItem","ChangeBgItemEntity","StickerItemDefault","VersaStatisticsReportData","SaveWorkRealmObject","OssUploadLogObj","DraftItem","author","DraftEntity");
  }

  @Override
  public yd createOpenHelper(tc configuration) {
    // The two literals passed after this callback object go in unchanged. The first is the same
    // literal that createAllTables writes into room_master_table, so keep the two identical
    // whenever either changes.
    final gd _openHelper = new gd(configuration, new gd.a(5) {
      @Override
      public void createAllTables(xd _db) {
        // Every statement uses IF NOT EXISTS, so running this against a file that already holds
        // some of the tables does not fail on those tables. Backticks quote every name, which
        // keeps columns such as `left`, `right` and `desc` usable even though they are SQL
        // keywords.
        _db.c("CREATE TABLE IF NOT EXISTS `ResourceItem` (`rid` TEXT NOT NULL, `name` TEXT, `picUrl` TEXT, `prefix` TEXT, `animationId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `oriColStatus` TEXT, `isVip` INTEGER NOT NULL, `gifUrl` TEXT, `type` INTEGER NOT NULL, `dynamicType` INTEGER NOT NULL, `downLoadUrl` TEXT, `md5Sign` TEXT, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `x` TEXT, `y` TEXT, PRIMARY KEY(`rid`))");
        // TemplateListItem and ChangeBgItemEntity have identical column lists, and both are keyed
        // on templateCode. Their validation maps are also identical, so a column change must be
        // made in both places for each table.
        _db.c("CREATE TABLE IF NOT EXISTS `TemplateListItem` (`templateCategoryId` INTEGER NOT NULL, `funcThumbnailUrl` TEXT NOT NULL, `isVip` INTEGER NOT NULL, `templateName` TEXT NOT NULL, `funcPageType` INTEGER NOT NULL, `width` INTEGER NOT NULL, `templateCode` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `height` INTEGER NOT NULL, `funcSchema` TEXT NOT NULL, `unlock` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `templateType` INTEGER, `isMusic` INTEGER, `layerConfig` TEXT, `selectFirst` INTEGER, PRIMARY KEY(`templateCode`))");
        _db.c("CREATE TABLE IF NOT EXISTS `ChangeBgItemEntity` (`templateCategoryId` INTEGER NOT NULL, `funcThumbnailUrl` TEXT NOT NULL, `isVip` INTEGER NOT NULL, `templateName` TEXT NOT NULL, `funcPageType` INTEGER NOT NULL, `width` INTEGER NOT NULL, `templateCode` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `height` INTEGER NOT NULL, `funcSchema` TEXT NOT NULL, `unlock` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `uid` TEXT NOT NULL, `isLike` INTEGER NOT NULL, `favoriteState` INTEGER NOT NULL, `mineTime` INTEGER, `templateType` INTEGER, `isMusic` INTEGER, `layerConfig` TEXT, `selectFirst` INTEGER, PRIMARY KEY(`templateCode`))");
        _db.c("CREATE TABLE IF NOT EXISTS `StickerItemDefault` (`code` TEXT NOT NULL, `previewUrl` TEXT, `name` TEXT, `titleIndex` INTEGER NOT NULL, `isDownloading` INTEGER NOT NULL, `isMine` INTEGER NOT NULL, `isLiked` INTEGER NOT NULL, `mineTime` INTEGER, `isGif` INTEGER NOT NULL, `itemKey` TEXT, `isFromCharacter` INTEGER NOT NULL, `stickerDiskCache` TEXT, `uid` TEXT, `states` INTEGER NOT NULL, `MD5` TEXT, `id` INTEGER, `relativePosition` INTEGER, `defaultScale` REAL, `minScale` REAL, `maxScale` REAL, `rotation` REAL, `left` REAL, `right` REAL, `top` REAL, `bottom` REAL, PRIMARY KEY(`code`))");
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted.
        // OssUploadLogObj below behaves the same way.
        _db.c("CREATE TABLE IF NOT EXISTS `VersaStatisticsReportData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `pageId` TEXT, `eventType` TEXT, `eventData` TEXT, `timestamp` INTEGER NOT NULL)");
        // completedTime is the primary key, so two works with the same completedTime value cannot
        // both be stored. An insert that repeats the value violates the key.
        _db.c("CREATE TABLE IF NOT EXISTS `SaveWorkRealmObject` (`completedTime` INTEGER NOT NULL, `stylePicture` TEXT, `orginPicture` TEXT, `renderPicture` TEXT, `worksDesc` TEXT, `location` TEXT, `styleId` TEXT, `status` TEXT, `orginColor` TEXT, `segment` TEXT, `renderSessionId` TEXT, `worksId` TEXT, `sendState` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `isWorksSignature` INTEGER NOT NULL, `activityId` TEXT, `templateCode` TEXT, PRIMARY KEY(`completedTime`))");
        _db.c("CREATE TABLE IF NOT EXISTS `OssUploadLogObj` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT, `md5` TEXT, `downloadedPath` TEXT)");
        // createTime is the key here, so the same rule applies: one row per createTime value.
        _db.c("CREATE TABLE IF NOT EXISTS `DraftItem` (`createTime` INTEGER NOT NULL, `originWidth` INTEGER NOT NULL, `originHeight` INTEGER NOT NULL, `originPath` TEXT, `renderFirstFrame` TEXT, `renderVideoLength` INTEGER NOT NULL, `renderWidth` INTEGER NOT NULL, `renderHeight` INTEGER NOT NULL, `renderPath` TEXT, `desc` TEXT, `templateSchema` TEXT, PRIMARY KEY(`createTime`))");
        _db.c("CREATE TABLE IF NOT EXISTS `author` (`uid` TEXT NOT NULL, `avatar` TEXT, `nickname` TEXT, `signature` TEXT, `isVip` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.c("CREATE TABLE IF NOT EXISTS `DraftEntity` (`id` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `source` TEXT, `originWidth` INTEGER NOT NULL, `originHeight` INTEGER NOT NULL, `originUrl` TEXT, `modifyDate` INTEGER, `status` INTEGER NOT NULL, `isPro` INTEGER NOT NULL, `unlockFlag` INTEGER NOT NULL, `templateFlag` INTEGER NOT NULL, `draftFolder` TEXT, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table holds a single row. INSERT OR REPLACE with a fixed id overwrites that
        // row on every run instead of adding another.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6da63c07315581dd18150782eed4aac4')");
      }

      @Override
      public void dropAllTables(xd _db) {
        // The drops mirror the creates and use IF EXISTS, so a partly created file can still be
        // cleared.
        _db.c("DROP TABLE IF EXISTS `ResourceItem`");
        _db.c("DROP TABLE IF EXISTS `TemplateListItem`");
        _db.c("DROP TABLE IF EXISTS `ChangeBgItemEntity`");
        _db.c("DROP TABLE IF EXISTS `StickerItemDefault`");
        _db.c("DROP TABLE IF EXISTS `VersaStatisticsReportData`");
        _db.c("DROP TABLE IF EXISTS `SaveWorkRealmObject`");
        _db.c("DROP TABLE IF EXISTS `OssUploadLogObj`");
        _db.c("DROP TABLE IF EXISTS `DraftItem`");
        _db.c("DROP TABLE IF EXISTS `author`");
        _db.c("DROP TABLE IF EXISTS `DraftEntity`");
        // mCallbacks may be null, and then no callback runs. The loop reads the size once, so a
        // callback added during the loop is not called, and one removed during it can make get run
        // past the end. The same holds for the loops in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks are told of the destructive change only after all ten tables are gone.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(xd _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(xd _db) {
        // mDatabase and the invalidation tracker are set before any onOpen callback runs, so a
        // callback that queries through this database finds both in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(xd _db) {
        qd.a(_db);
      }

      @Override
      public void onPostMigrate(xd _db) {
      }

      @Override
      public gd.b onValidateSchema(xd _db) {
        // Each block below builds the expected shape of one table and compares it with what the
        // file actually holds. The first mismatch ends validation, so the message names only that
        // table even when later tables also differ. Each map's capacity equals its table's column
        // count, here 20. The boolean and the 1/0 argument follow the NOT NULL and PRIMARY KEY
        // markers of the matching CREATE statement. For example, rid is NOT NULL and the key, so
        // it gets true and 1, while name is nullable and not a key, so it gets false and 0. Keep
        // these in step with createAllTables.
        final HashMap<String, td.a> _columnsResourceItem = new HashMap<String, td.a>(20);
        _columnsResourceItem.put("rid", new td.a("rid", "TEXT", true, 1, null, 1));
        _columnsResourceItem.put("name", new td.a("name", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("picUrl", new td.a("picUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("prefix", new td.a("prefix", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("animationId", new td.a("animationId", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("position", new td.a("position", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("oriColStatus", new td.a("oriColStatus", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("isVip", new td.a("isVip", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("gifUrl", new td.a("gifUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("type", new td.a("type", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("dynamicType", new td.a("dynamicType", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("downLoadUrl", new td.a("downLoadUrl", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("md5Sign", new td.a("md5Sign", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("removed", new td.a("removed", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("uid", new td.a("uid", "TEXT", true, 0, null, 1));
        _columnsResourceItem.put("isLike", new td.a("isLike", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("favoriteState", new td.a("favoriteState", "INTEGER", true, 0, null, 1));
        _columnsResourceItem.put("mineTime", new td.a("mineTime", "INTEGER", false, 0, null, 1));
        _columnsResourceItem.put("x", new td.a("x", "TEXT", false, 0, null, 1));
        _columnsResourceItem.put("y", new td.a("y", "TEXT", false, 0, null, 1));
        // Both sets are empty because no CREATE statement declares a foreign key or an index. The
        // same holds for every table below.
        final HashSet<td.b> _foreignKeysResourceItem = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesResourceItem = new HashSet<td.d>(0);
        final td _infoResourceItem = new td("ResourceItem", _columnsResourceItem, _foreignKeysResourceItem, _indicesResourceItem);
        final td _existingResourceItem = td.a(_db, "ResourceItem");
        if (! _infoResourceItem.equals(_existingResourceItem)) {
          // The message gives the table name, the model class, and then the expected and found
          // shapes. It is built only on a mismatch.
          return new gd.b(false, "ResourceItem(com.eltator.model.imageedit.ResourcesModel.ResourceItem).\n"
                  + " Expected:\n" + _infoResourceItem + "\n"
                  + " Found:\n" + _existingResourceItem);
        }
        final HashMap<String, td.a> _columnsTemplateListItem = new HashMap<String, td.a>(20);
        _columnsTemplateListItem.put("templateCategoryId", new td.a("templateCategoryId", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("funcThumbnailUrl", new td.a("funcThumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("isVip", new td.a("isVip", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("templateName", new td.a("templateName", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("funcPageType", new td.a("funcPageType", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("width", new td.a("width", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("templateCode", new td.a("templateCode", "TEXT", true, 1, null, 1));
        _columnsTemplateListItem.put("thumbnailUrl", new td.a("thumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("height", new td.a("height", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("funcSchema", new td.a("funcSchema", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("unlock", new td.a("unlock", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("removed", new td.a("removed", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("uid", new td.a("uid", "TEXT", true, 0, null, 1));
        _columnsTemplateListItem.put("isLike", new td.a("isLike", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("favoriteState", new td.a("favoriteState", "INTEGER", true, 0, null, 1));
        _columnsTemplateListItem.put("mineTime", new td.a("mineTime", "INTEGER", false, 0, null, 1));
        _columnsTemplateListItem.put("templateType", new td.a("templateType", "INTEGER", false, 0, null, 1));
        _columnsTemplateListItem.put("isMusic", new td.a("isMusic", "INTEGER", false, 0, null, 1));
        _columnsTemplateListItem.put("layerConfig", new td.a("layerConfig", "TEXT", false, 0, null, 1));
        _columnsTemplateListItem.put("selectFirst", new td.a("selectFirst", "INTEGER", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysTemplateListItem = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesTemplateListItem = new HashSet<td.d>(0);
        final td _infoTemplateListItem = new td("TemplateListItem", _columnsTemplateListItem, _foreignKeysTemplateListItem, _indicesTemplateListItem);
        final td _existingTemplateListItem = td.a(_db, "TemplateListItem");
        if (! _infoTemplateListItem.equals(_existingTemplateListItem)) {
          return new gd.b(false, "TemplateListItem(com.eltator.model.template.TemplateListItem).\n"
                  + " Expected:\n" + _infoTemplateListItem + "\n"
                  + " Found:\n" + _existingTemplateListItem);
        }
        final HashMap<String, td.a> _columnsChangeBgItemEntity = new HashMap<String, td.a>(20);
        _columnsChangeBgItemEntity.put("templateCategoryId", new td.a("templateCategoryId", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcThumbnailUrl", new td.a("funcThumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("isVip", new td.a("isVip", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateName", new td.a("templateName", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcPageType", new td.a("funcPageType", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("width", new td.a("width", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateCode", new td.a("templateCode", "TEXT", true, 1, null, 1));
        _columnsChangeBgItemEntity.put("thumbnailUrl", new td.a("thumbnailUrl", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("height", new td.a("height", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("funcSchema", new td.a("funcSchema", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("unlock", new td.a("unlock", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("removed", new td.a("removed", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("uid", new td.a("uid", "TEXT", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("isLike", new td.a("isLike", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("favoriteState", new td.a("favoriteState", "INTEGER", true, 0, null, 1));
        _columnsChangeBgItemEntity.put("mineTime", new td.a("mineTime", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("templateType", new td.a("templateType", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("isMusic", new td.a("isMusic", "INTEGER", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("layerConfig", new td.a("layerConfig", "TEXT", false, 0, null, 1));
        _columnsChangeBgItemEntity.put("selectFirst", new td.a("selectFirst", "INTEGER", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysChangeBgItemEntity = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesChangeBgItemEntity = new HashSet<td.d>(0);
        final td _infoChangeBgItemEntity = new td("ChangeBgItemEntity", _columnsChangeBgItemEntity, _foreignKeysChangeBgItemEntity, _indicesChangeBgItemEntity);
        final td _existingChangeBgItemEntity = td.a(_db, "ChangeBgItemEntity");
        if (! _infoChangeBgItemEntity.equals(_existingChangeBgItemEntity)) {
          return new gd.b(false, "ChangeBgItemEntity(com.eltator.model.template.ChangeBgItemEntity).\n"
                  + " Expected:\n" + _infoChangeBgItemEntity + "\n"
                  + " Found:\n" + _existingChangeBgItemEntity);
        }
        // StickerItemDefault has 25 columns. Its REAL columns must be listed as "REAL" here
        // exactly as in the CREATE statement.
        final HashMap<String, td.a> _columnsStickerItemDefault = new HashMap<String, td.a>(25);
        _columnsStickerItemDefault.put("code", new td.a("code", "TEXT", true, 1, null, 1));
        _columnsStickerItemDefault.put("previewUrl", new td.a("previewUrl", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("name", new td.a("name", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("titleIndex", new td.a("titleIndex", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isDownloading", new td.a("isDownloading", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isMine", new td.a("isMine", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("isLiked", new td.a("isLiked", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("mineTime", new td.a("mineTime", "INTEGER", false, 0, null, 1));
        _columnsStickerItemDefault.put("isGif", new td.a("isGif", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("itemKey", new td.a("itemKey", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("isFromCharacter", new td.a("isFromCharacter", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("stickerDiskCache", new td.a("stickerDiskCache", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("uid", new td.a("uid", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("states", new td.a("states", "INTEGER", true, 0, null, 1));
        _columnsStickerItemDefault.put("MD5", new td.a("MD5", "TEXT", false, 0, null, 1));
        _columnsStickerItemDefault.put("id", new td.a("id", "INTEGER", false, 0, null, 1));
        _columnsStickerItemDefault.put("relativePosition", new td.a("relativePosition", "INTEGER", false, 0, null, 1));
        _columnsStickerItemDefault.put("defaultScale", new td.a("defaultScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("minScale", new td.a("minScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("maxScale", new td.a("maxScale", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("rotation", new td.a("rotation", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("left", new td.a("left", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("right", new td.a("right", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("top", new td.a("top", "REAL", false, 0, null, 1));
        _columnsStickerItemDefault.put("bottom", new td.a("bottom", "REAL", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysStickerItemDefault = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesStickerItemDefault = new HashSet<td.d>(0);
        final td _infoStickerItemDefault = new td("StickerItemDefault", _columnsStickerItemDefault, _foreignKeysStickerItemDefault, _indicesStickerItemDefault);
        final td _existingStickerItemDefault = td.a(_db, "StickerItemDefault");
        if (! _infoStickerItemDefault.equals(_existingStickerItemDefault)) {
          return new gd.b(false, "StickerItemDefault(com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault).\n"
                  + " Expected:\n" + _infoStickerItemDefault + "\n"
                  + " Found:\n" + _existingStickerItemDefault);
        }
        final HashMap<String, td.a> _columnsVersaStatisticsReportData = new HashMap<String, td.a>(6);
        // id is marked NOT NULL (true) because its CREATE statement says NOT NULL explicitly
        // alongside AUTOINCREMENT.
        _columnsVersaStatisticsReportData.put("id", new td.a("id", "INTEGER", true, 1, null, 1));
        _columnsVersaStatisticsReportData.put("eventId", new td.a("eventId", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("pageId", new td.a("pageId", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("eventType", new td.a("eventType", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("eventData", new td.a("eventData", "TEXT", false, 0, null, 1));
        _columnsVersaStatisticsReportData.put("timestamp", new td.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<td.b> _foreignKeysVersaStatisticsReportData = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesVersaStatisticsReportData = new HashSet<td.d>(0);
        final td _infoVersaStatisticsReportData = new td("VersaStatisticsReportData", _columnsVersaStatisticsReportData, _foreignKeysVersaStatisticsReportData, _indicesVersaStatisticsReportData);
        final td _existingVersaStatisticsReportData = td.a(_db, "VersaStatisticsReportData");
        if (! _infoVersaStatisticsReportData.equals(_existingVersaStatisticsReportData)) {
          return new gd.b(false, "VersaStatisticsReportData(com.eltator.statistics.versa.VersaStatisticsReportData).\n"
                  + " Expected:\n" + _infoVersaStatisticsReportData + "\n"
                  + " Found:\n" + _existingVersaStatisticsReportData);
        }
        final HashMap<String, td.a> _columnsSaveWorkRealmObject = new HashMap<String, td.a>(17);
        _columnsSaveWorkRealmObject.put("completedTime", new td.a("completedTime", "INTEGER", true, 1, null, 1));
        _columnsSaveWorkRealmObject.put("stylePicture", new td.a("stylePicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("orginPicture", new td.a("orginPicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("renderPicture", new td.a("renderPicture", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("worksDesc", new td.a("worksDesc", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("location", new td.a("location", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("styleId", new td.a("styleId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("status", new td.a("status", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("orginColor", new td.a("orginColor", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("segment", new td.a("segment", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("renderSessionId", new td.a("renderSessionId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("worksId", new td.a("worksId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("sendState", new td.a("sendState", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("isVideo", new td.a("isVideo", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("isWorksSignature", new td.a("isWorksSignature", "INTEGER", true, 0, null, 1));
        _columnsSaveWorkRealmObject.put("activityId", new td.a("activityId", "TEXT", false, 0, null, 1));
        _columnsSaveWorkRealmObject.put("templateCode", new td.a("templateCode", "TEXT", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysSaveWorkRealmObject = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesSaveWorkRealmObject = new HashSet<td.d>(0);
        final td _infoSaveWorkRealmObject = new td("SaveWorkRealmObject", _columnsSaveWorkRealmObject, _foreignKeysSaveWorkRealmObject, _indicesSaveWorkRealmObject);
        final td _existingSaveWorkRealmObject = td.a(_db, "SaveWorkRealmObject");
        if (! _infoSaveWorkRealmObject.equals(_existingSaveWorkRealmObject)) {
          return new gd.b(false, "SaveWorkRealmObject(com.eltator.backup.SaveWorkRealmObject).\n"
                  + " Expected:\n" + _infoSaveWorkRealmObject + "\n"
                  + " Found:\n" + _existingSaveWorkRealmObject);
        }
        final HashMap<String, td.a> _columnsOssUploadLogObj = new HashMap<String, td.a>(4);
        _columnsOssUploadLogObj.put("id", new td.a("id", "INTEGER", true, 1, null, 1));
        _columnsOssUploadLogObj.put("filePath", new td.a("filePath", "TEXT", false, 0, null, 1));
        _columnsOssUploadLogObj.put("md5", new td.a("md5", "TEXT", false, 0, null, 1));
        _columnsOssUploadLogObj.put("downloadedPath", new td.a("downloadedPath", "TEXT", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysOssUploadLogObj = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesOssUploadLogObj = new HashSet<td.d>(0);
        final td _infoOssUploadLogObj = new td("OssUploadLogObj", _columnsOssUploadLogObj, _foreignKeysOssUploadLogObj, _indicesOssUploadLogObj);
        final td _existingOssUploadLogObj = td.a(_db, "OssUploadLogObj");
        if (! _infoOssUploadLogObj.equals(_existingOssUploadLogObj)) {
          return new gd.b(false, "OssUploadLogObj(com.eltator.oss.OssUploadLogObj).\n"
                  + " Expected:\n" + _infoOssUploadLogObj + "\n"
                  + " Found:\n" + _existingOssUploadLogObj);
        }
        final HashMap<String, td.a> _columnsDraftItem = new HashMap<String, td.a>(11);
        _columnsDraftItem.put("createTime", new td.a("createTime", "INTEGER", true, 1, null, 1));
        _columnsDraftItem.put("originWidth", new td.a("originWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("originHeight", new td.a("originHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("originPath", new td.a("originPath", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("renderFirstFrame", new td.a("renderFirstFrame", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("renderVideoLength", new td.a("renderVideoLength", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderWidth", new td.a("renderWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderHeight", new td.a("renderHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftItem.put("renderPath", new td.a("renderPath", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("desc", new td.a("desc", "TEXT", false, 0, null, 1));
        _columnsDraftItem.put("templateSchema", new td.a("templateSchema", "TEXT", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysDraftItem = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesDraftItem = new HashSet<td.d>(0);
        final td _infoDraftItem = new td("DraftItem", _columnsDraftItem, _foreignKeysDraftItem, _indicesDraftItem);
        final td _existingDraftItem = td.a(_db, "DraftItem");
        if (! _infoDraftItem.equals(_existingDraftItem)) {
          return new gd.b(false, "DraftItem(com.eltator.ui.imageedit.draft.DraftItem).\n"
                  + " Expected:\n" + _infoDraftItem + "\n"
                  + " Found:\n" + _existingDraftItem);
        }
        final HashMap<String, td.a> _columnsAuthor = new HashMap<String, td.a>(5);
        _columnsAuthor.put("uid", new td.a("uid", "TEXT", true, 1, null, 1));
        _columnsAuthor.put("avatar", new td.a("avatar", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("nickname", new td.a("nickname", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("signature", new td.a("signature", "TEXT", false, 0, null, 1));
        _columnsAuthor.put("isVip", new td.a("isVip", "INTEGER", true, 0, null, 1));
        final HashSet<td.b> _foreignKeysAuthor = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesAuthor = new HashSet<td.d>(0);
        // The table name is the lowercase "author", while the model class is Author. The lookup
        // must use the table name exactly as it was created.
        final td _infoAuthor = new td("author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final td _existingAuthor = td.a(_db, "author");
        if (! _infoAuthor.equals(_existingAuthor)) {
          return new gd.b(false, "author(com.eltator.model.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        final HashMap<String, td.a> _columnsDraftEntity = new HashMap<String, td.a>(13);
        _columnsDraftEntity.put("id", new td.a("id", "TEXT", true, 1, null, 1));
        _columnsDraftEntity.put("width", new td.a("width", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("height", new td.a("height", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("source", new td.a("source", "TEXT", false, 0, null, 1));
        _columnsDraftEntity.put("originWidth", new td.a("originWidth", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("originHeight", new td.a("originHeight", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("originUrl", new td.a("originUrl", "TEXT", false, 0, null, 1));
        _columnsDraftEntity.put("modifyDate", new td.a("modifyDate", "INTEGER", false, 0, null, 1));
        _columnsDraftEntity.put("status", new td.a("status", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("isPro", new td.a("isPro", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("unlockFlag", new td.a("unlockFlag", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("templateFlag", new td.a("templateFlag", "INTEGER", true, 0, null, 1));
        _columnsDraftEntity.put("draftFolder", new td.a("draftFolder", "TEXT", false, 0, null, 1));
        final HashSet<td.b> _foreignKeysDraftEntity = new HashSet<td.b>(0);
        final HashSet<td.d> _indicesDraftEntity = new HashSet<td.d>(0);
        final td _infoDraftEntity = new td("DraftEntity", _columnsDraftEntity, _foreignKeysDraftEntity, _indicesDraftEntity);
        final td _existingDraftEntity = td.a(_db, "DraftEntity");
        if (! _infoDraftEntity.equals(_existingDraftEntity)) {
          return new gd.b(false, "DraftEntity(com.eltator.ui.draft.DraftEntity).\n"
                  + " Expected:\n" + _infoDraftEntity + "\n"
                  + " Found:\n" + _existingDraftEntity);
        }
        // This is reached only when all ten tables matched.
        return new gd.b(true, null);
      }
    }, "6da63c07315581dd18150782eed4aac4", "2fd7e308a627fae58bde24314a371d09");
    final yd.b.a _sqliteConfigBuilder = yd.b.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openHelper);
    final yd.b _sqliteConfig = _sqliteConfigBuilder.a();
    final yd _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public FilterDao filterDao() {
    // This is double-checked locking. The unlocked read returns the cached DAO once it exists. The
    // second check inside the lock stops two threads that both saw null from building two
    // instances. All ten accessors lock on this same object, so during a first creation they wait
    // on each other and on any other synchronized(this) code. The same pattern repeats in every
    // accessor below.
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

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
