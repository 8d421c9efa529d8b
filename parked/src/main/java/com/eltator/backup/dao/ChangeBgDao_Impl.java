package com.eltator.backup.dao;

import android.database.Cursor;

import com.eltator.model.template.ChangeBgItemEntity;
import com.eltator.model.template.LayerConfig;
import com.eltator.model.template.LayerConfigConverter;
import com.eltator.model.template.TemplateListItemConfig;
import com.eltator.ui.draft.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.be;
import unnamed.ed;
import unnamed.hd;
import unnamed.ld;
import unnamed.pd;
import unnamed.qd;
import unnamed.vc;

/**
 * Maps ChangeBgItemEntity rows to and from SQL. Every write runs inside its own transaction, and
 * every read closes its cursor in a finally block. The table name appears as `ChangeBgItemEntity`
 * in the insert and as changebgitementity in the other statements; SQLite matches table names
 * without regard to case, so both refer to the same table.
 */
public final class ChangeBgDao_Impl implements ChangeBgDao {
  /**
   * One converter instance turns the layerConfig list into a single text column on write and back
   * on read. It is shared by the insert binding and by every query below.
   */
  private final LayerConfigConverter __layerConfigConverter = new LayerConfigConverter();

  private final ed __db;

  private final vc<ChangeBgItemEntity> __insertionAdapterOfChangeBgItemEntity;

  private final ld __preparedStmtOfDelete;

  private final ld __preparedStmtOfDeleteByUidAndState;

  private final ld __preparedStmtOfSetReported;

  public ChangeBgDao_Impl(ed __db) {
    this.__db = __db;
    // The insertion adapter is built once per DAO, and its SQL text and bind order are fixed here.
    this.__insertionAdapterOfChangeBgItemEntity = new vc<ChangeBgItemEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides on a unique constraint replaces the old row
        // instead of failing. The column list order defines the placeholder numbers 1 to 20 that
        // bind() uses. Adding, removing or reordering a column means renumbering every index in
        // bind() to match.
        return "INSERT OR REPLACE INTO `ChangeBgItemEntity` (`templateCategoryId`,`funcThumbnailUrl`,`isVip`,`templateName`,`funcPageType`,`width`,`templateCode`,`thumbnailUrl`,`height`,`funcSchema`,`unlock`,`removed`,`uid`,`isLike`,`favoriteState`,`mineTime`,`templateType`,`isMusic`,`layerConfig`,`selectFirst`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(be stmt, ChangeBgItemEntity value) {
        // Indices follow the column list above: 1 is templateCategoryId, and so on up to 20, which
        // is selectFirst. A wrong index silently writes a value into a different column.
        stmt.p(1, value.getTemplateCategoryId());
        // Each nullable String takes its own branch, so m is only ever passed a non-null value and
        // s handles the null case.
        if (value.getFuncThumbnailUrl() == null) {
          stmt.s(2);
        } else {
          stmt.m(2, value.getFuncThumbnailUrl());
        }
        stmt.p(3, value.isVip());
        if (value.getTemplateName() == null) {
          stmt.s(4);
        } else {
          stmt.m(4, value.getTemplateName());
        }
        stmt.p(5, value.getFuncPageType());
        stmt.p(6, value.getWidth());
        if (value.getTemplateCode() == null) {
          stmt.s(7);
        } else {
          stmt.m(7, value.getTemplateCode());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.s(8);
        } else {
          stmt.m(8, value.getThumbnailUrl());
        }
        stmt.p(9, value.getHeight());
        if (value.getFuncSchema() == null) {
          stmt.s(10);
        } else {
          stmt.m(10, value.getFuncSchema());
        }
        stmt.p(11, value.getUnlock());
        stmt.p(12, value.getRemoved());
        if (value.getUid() == null) {
          stmt.s(13);
        } else {
          stmt.m(13, value.getUid());
        }
        // isLike is a boolean and is stored as 1 or 0. The read side treats any nonzero value as
        // true.
        final int _tmp;
        _tmp = value.isLike() ? 1 : 0;
        stmt.p(14, _tmp);
        stmt.p(15, value.getFavoriteState());
        final Long _tmp_1;
        // The Date goes through Converters before binding. A null result, whether from a null
        // mineTime or from the converter itself, takes the s branch.
        _tmp_1 = Converters.dateToTimestamp(value.getMineTime());
        if (_tmp_1 == null) {
          stmt.s(16);
        } else {
          stmt.p(16, _tmp_1);
        }
        // Columns 17 to 20 come from the embedded TemplateListItemConfig rather than from the
        // entity itself. When the whole config is null, all four columns take the s path together.
        final TemplateListItemConfig _tmpConfig = value.getConfig();
        if(_tmpConfig != null) {
          // The boxed Integer is checked before intValue(), so a null templateType never unboxes
          // and never throws.
          if (_tmpConfig.getTemplateType() == null) {
            stmt.s(17);
          } else {
            stmt.p(17, _tmpConfig.getTemplateType().intValue());
          }
          if (_tmpConfig.isMusic() == null) {
            stmt.s(18);
          } else {
            stmt.p(18, _tmpConfig.isMusic().intValue());
          }
          final String _tmp_2;
          // The layer list is serialized to text first. A null string from the converter goes down
          // the same s branch as any other null.
          _tmp_2 = __layerConfigConverter.obj2String(_tmpConfig.getLayerConfig());
          if (_tmp_2 == null) {
            stmt.s(19);
          } else {
            stmt.m(19, _tmp_2);
          }
          if (_tmpConfig.getSelectFirst() == null) {
            stmt.s(20);
          } else {
            stmt.p(20, _tmpConfig.getSelectFirst().intValue());
          }
        } else {
          stmt.s(17);
          stmt.s(18);
          stmt.s(19);
          stmt.s(20);
        }
      }
    };
    // These three statements have fixed SQL and are acquired and released per call. Their
    // parameter numbers must follow the ? order in each string.
    this.__preparedStmtOfDelete = new ld(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changebgitementity WHERE templateCode == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUidAndState = new ld(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changebgitementity WHERE favoriteState == ? AND uid == ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetReported = new ld(__db) {
      @Override
      public String createQuery() {
        // The new favoriteState is parameter 1 and templateCode is parameter 2. This is the
        // reverse of the setReported(templateCode, value) argument order.
        final String _query = "UPDATE changebgitementity SET favoriteState= ? WHERE templateCode==?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one entity inside a transaction. The same thread is asserted not to be in
   * a suspending transaction before one is opened.
   */
  @Override
  public void insert(ChangeBgItemEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChangeBgItemEntity.insert(entity);
      // This line is reached only if the insert returns normally. An exception skips it, so
      // endTransaction in finally closes the transaction without marking it successful.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction runs without it, so the batch is not marked successful as a unit.
   */
  @Override
  public void insert(List<ChangeBgItemEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChangeBgItemEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose templateCode equals the argument, across all uids.
   */
  @Override
  public void delete(String templateCode) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens. It is released in finally
    // after endTransaction, even when execution throws.
    final be _stmt = __preparedStmtOfDelete.acquire();
    if (templateCode == null) {
      _stmt.s(1);
    } else {
      _stmt.m(1, templateCode);
    }
    __db.beginTransaction();
    try {
      _stmt.d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes the rows that match both the favoriteState and the uid. The bind order here, state as
   * 1 and uid as 2, follows the ? order in the SQL, not the method's argument names.
   */
  @Override
  public void deleteByUidAndState(int state, String uid) {
    __db.assertNotSuspendingTransaction();
    final be _stmt = __preparedStmtOfDeleteByUidAndState.acquire();
    _stmt.p(1, state);
    if (uid == null) {
      _stmt.s(2);
    } else {
      _stmt.m(2, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUidAndState.release(_stmt);
    }
  }

  /**
   * Updates favoriteState to value on every row with this templateCode, whatever its uid.
   */
  @Override
  public void setReported(String templateCode, int value) {
    __db.assertNotSuspendingTransaction();
    final be _stmt = __preparedStmtOfSetReported.acquire();
    // value is bound first because SET favoriteState = ? comes before WHERE templateCode == ? in
    // the SQL.
    _stmt.p(1, value);
    if (templateCode == null) {
      _stmt.s(2);
    } else {
      _stmt.m(2, templateCode);
    }
    __db.beginTransaction();
    try {
      _stmt.d();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReported.release(_stmt);
    }
  }

  /**
   * Returns every row in the table with no filter and no ORDER BY, so the row order is not fixed.
   * An empty table yields an empty list, never null.
   */
  @Override
  public List<ChangeBgItemEntity> getTemplateListItems() {
    final String _sql = "SELECT * FROM changebgitementity";
    // The second argument matches the number of ? placeholders in the SQL, which is 0 here, 1 or 2
    // in the queries below.
    final hd _statement = hd.i(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      // Each column position is fetched once per query from its column name, before the row loop
      // starts. The mapping therefore does not depend on the order SELECT * returns columns in.
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      // The list is presized to the cursor's row count.
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        // The non-nullable fields are read straight into primitives, with no isNull check.
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        // Any stored value other than 0 becomes true, which matches the 1 or 0 written by bind().
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        // mineTime is null-checked first, so a NULL column reaches Converters.fromTimestamp as
        // null rather than as 0.
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        // The config is null only when all four of its columns are NULL. A config whose four
        // values were all written as null therefore reads back as a null config, not as an empty
        // one.
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            // Each Integer field is null-checked separately, so a partly filled config keeps its
            // nulls.
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          // The layerConfig column is read without an isNull check. string2Obj receives the raw
          // value, which may be null.
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        // The constructor takes config between unlock and removed, which is not the column order.
        // Keep this argument list in step with the ChangeBgItemEntity constructor when either of
        // them changes.
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query statement is passed to v() on every path, including
      // when mapping throws.
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Counts every row with this uid, whatever its favoriteState.
   */
  @Override
  public int getFavoriteCountByUid(String uid) {
    final String _sql = "SELECT COUNT(*) FROM changebgitementity WHERE (uid == ?)";
    final hd _statement = hd.i(_sql, 1);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, and the 0 fallback only covers a cursor that has no first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Returns all rows for the uid, whatever their favoriteState, in no fixed order. The row mapping
   * is the same as in getTemplateListItems.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUid(String uid) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?)";
    final hd _statement = hd.i(_sql, 1);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Same filter and row mapping as findFavoriteByUid, newest mineTime first. In SQLite, rows with
   * a NULL mineTime sort last in DESC order.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidByTimeDesc(String uid) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) ORDER BY mineTime DESC";
    final hd _statement = hd.i(_sql, 1);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Filters on both uid and favoriteState, oldest mineTime first. In SQLite, rows with a NULL
   * mineTime sort first in ASC order.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeAsc(String uid, int state) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime ASC";
    final hd _statement = hd.i(_sql, 2);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    // state is parameter 2 because uid == ? comes first in the WHERE clause.
    _statement.p(2, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Same filter and bind order as findFavoriteByUidAndStateByTimeAsc, but newest first, with NULL
   * mineTime rows last.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeDesc(String uid, int state) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND favoriteState== ? ORDER BY mineTime DESC";
    final hd _statement = hd.i(_sql, 2);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    _statement.p(2, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  /**
   * Returns a list, not a single row, because nothing in this SQL limits a uid and templateCode
   * pair to one match. An empty list means no match.
   */
  @Override
  public List<ChangeBgItemEntity> findFavoriteByUidAndCode(String uid, String code) {
    final String _sql = "SELECT * FROM changebgitementity WHERE (uid == ?) AND templateCode== ?";
    final hd _statement = hd.i(_sql, 2);
    if (uid == null) {
      _statement.s(1);
    } else {
      _statement.m(1, uid);
    }
    // uid binds to 1 and code binds to 2, following the order of the WHERE clause.
    if (code == null) {
      _statement.s(2);
    } else {
      _statement.m(2, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = qd.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTemplateCategoryId = pd.b(_cursor, "templateCategoryId");
      final int _cursorIndexOfFuncThumbnailUrl = pd.b(_cursor, "funcThumbnailUrl");
      final int _cursorIndexOfIsVip = pd.b(_cursor, "isVip");
      final int _cursorIndexOfTemplateName = pd.b(_cursor, "templateName");
      final int _cursorIndexOfFuncPageType = pd.b(_cursor, "funcPageType");
      final int _cursorIndexOfWidth = pd.b(_cursor, "width");
      final int _cursorIndexOfTemplateCode = pd.b(_cursor, "templateCode");
      final int _cursorIndexOfThumbnailUrl = pd.b(_cursor, "thumbnailUrl");
      final int _cursorIndexOfHeight = pd.b(_cursor, "height");
      final int _cursorIndexOfFuncSchema = pd.b(_cursor, "funcSchema");
      final int _cursorIndexOfUnlock = pd.b(_cursor, "unlock");
      final int _cursorIndexOfRemoved = pd.b(_cursor, "removed");
      final int _cursorIndexOfUid = pd.b(_cursor, "uid");
      final int _cursorIndexOfIsLike = pd.b(_cursor, "isLike");
      final int _cursorIndexOfFavoriteState = pd.b(_cursor, "favoriteState");
      final int _cursorIndexOfMineTime = pd.b(_cursor, "mineTime");
      final int _cursorIndexOfTemplateType = pd.b(_cursor, "templateType");
      final int _cursorIndexOfIsMusic = pd.b(_cursor, "isMusic");
      final int _cursorIndexOfLayerConfig = pd.b(_cursor, "layerConfig");
      final int _cursorIndexOfSelectFirst = pd.b(_cursor, "selectFirst");
      final List<ChangeBgItemEntity> _result = new ArrayList<ChangeBgItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChangeBgItemEntity _item;
        final long _tmpTemplateCategoryId;
        _tmpTemplateCategoryId = _cursor.getLong(_cursorIndexOfTemplateCategoryId);
        final String _tmpFuncThumbnailUrl;
        _tmpFuncThumbnailUrl = _cursor.getString(_cursorIndexOfFuncThumbnailUrl);
        final int _tmpIsVip;
        _tmpIsVip = _cursor.getInt(_cursorIndexOfIsVip);
        final String _tmpTemplateName;
        _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        final int _tmpFuncPageType;
        _tmpFuncPageType = _cursor.getInt(_cursorIndexOfFuncPageType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final String _tmpTemplateCode;
        _tmpTemplateCode = _cursor.getString(_cursorIndexOfTemplateCode);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpFuncSchema;
        _tmpFuncSchema = _cursor.getString(_cursorIndexOfFuncSchema);
        final int _tmpUnlock;
        _tmpUnlock = _cursor.getInt(_cursorIndexOfUnlock);
        final int _tmpRemoved;
        _tmpRemoved = _cursor.getInt(_cursorIndexOfRemoved);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLike;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLike);
        _tmpIsLike = _tmp != 0;
        final int _tmpFavoriteState;
        _tmpFavoriteState = _cursor.getInt(_cursorIndexOfFavoriteState);
        final Date _tmpMineTime;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMineTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfMineTime);
        }
        _tmpMineTime = Converters.fromTimestamp(_tmp_1);
        final TemplateListItemConfig _tmpConfig;
        if (_cursor.isNull(_cursorIndexOfTemplateType) && _cursor.isNull(_cursorIndexOfIsMusic) && _cursor.isNull(_cursorIndexOfLayerConfig) && _cursor.isNull(_cursorIndexOfSelectFirst)) {
          _tmpConfig = null;
        } else {
          final Integer _tmpTemplateType;
          if (_cursor.isNull(_cursorIndexOfTemplateType)) {
            _tmpTemplateType = null;
          } else {
            _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
          }
          final Integer _tmpIsMusic;
          if (_cursor.isNull(_cursorIndexOfIsMusic)) {
            _tmpIsMusic = null;
          } else {
            _tmpIsMusic = _cursor.getInt(_cursorIndexOfIsMusic);
          }
          final List<LayerConfig> _tmpLayerConfig;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLayerConfig);
          _tmpLayerConfig = __layerConfigConverter.string2Obj(_tmp_2);
          final Integer _tmpSelectFirst;
          if (_cursor.isNull(_cursorIndexOfSelectFirst)) {
            _tmpSelectFirst = null;
          } else {
            _tmpSelectFirst = _cursor.getInt(_cursorIndexOfSelectFirst);
          }
          _tmpConfig = new TemplateListItemConfig(_tmpTemplateType,_tmpIsMusic,_tmpLayerConfig,_tmpSelectFirst);
        }
        _item = new ChangeBgItemEntity(_tmpTemplateCategoryId,_tmpFuncThumbnailUrl,_tmpIsVip,_tmpTemplateName,_tmpFuncPageType,_tmpWidth,_tmpTemplateCode,_tmpThumbnailUrl,_tmpHeight,_tmpFuncSchema,_tmpUnlock,_tmpConfig,_tmpRemoved,_tmpUid,_tmpIsLike,_tmpFavoriteState,_tmpMineTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }
}
