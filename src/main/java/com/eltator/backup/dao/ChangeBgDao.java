/*
 * Reads and writes ChangeBgItemEntity rows, selecting them by uid, favoriteState and templateCode
 * and ordering them by mineTime. Both inserts replace a row that conflicts on its key.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eltator.model.template.ChangeBgItemEntity;

import java.util.List;

@Dao
public interface ChangeBgDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChangeBgItemEntity entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ChangeBgItemEntity> list);

    /**
     * In SQLite == is the same as =, so a null templateCode matches no row.
     */
    @Query("DELETE FROM changebgitementity WHERE templateCode == :templateCode")
    void delete(String templateCode);

    @Query("DELETE FROM changebgitementity WHERE favoriteState == :state AND uid == :uid")
    void deleteByUidAndState(int state, String uid);

    /**
     * Writes into favoriteState, the same column that deleteByUidAndState and the state queries
     * filter on, so the value set here decides which rows those calls pick up.
     */
    @Query("UPDATE changebgitementity SET favoriteState= :value WHERE templateCode==:templateCode")
    void setReported(String templateCode, int value);

    @Query("SELECT * FROM changebgitementity")
    List<ChangeBgItemEntity> getTemplateListItems();

    /**
     * Counts every row of the uid, whatever its favoriteState.
     */
    @Query("SELECT COUNT(*) FROM changebgitementity WHERE (uid == :uid)")
    int getFavoriteCountByUid(String uid);

    @Query("SELECT * FROM changebgitementity WHERE (uid == :uid)")
    List<ChangeBgItemEntity> findFavoriteByUid(String uid);

    @Query("SELECT * FROM changebgitementity WHERE (uid == :uid) ORDER BY mineTime DESC")
    List<ChangeBgItemEntity> findFavoriteByUidByTimeDesc(String uid);

    /**
     * The ASC and DESC queries differ only in direction. Rows with equal mineTime come back in no
     * set order.
     */
    @Query("SELECT * FROM changebgitementity WHERE (uid == :uid) AND favoriteState== :state ORDER BY mineTime ASC")
    List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeAsc(String uid, int state);

    @Query("SELECT * FROM changebgitementity WHERE (uid == :uid) AND favoriteState== :state ORDER BY mineTime DESC")
    List<ChangeBgItemEntity> findFavoriteByUidAndStateByTimeDesc(String uid, int state);

    @Query("SELECT * FROM changebgitementity WHERE (uid == :uid) AND templateCode== :code")
    List<ChangeBgItemEntity> findFavoriteByUidAndCode(String uid, String code);
}
