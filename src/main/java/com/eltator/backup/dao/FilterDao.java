/*
 * Room access to the resourceitem table, whose rows carry a rid, an owner uid, a favoriteState
 * value and a mineTime used for ordering. Rows are written by insert, removed by rid or by uid
 * plus state, and read per uid, optionally filtered by state and sorted by mineTime.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eltator.model.imageedit.ResourcesModel.ResourceItem;

import java.util.List;

@Dao
public interface FilterDao {
    /**
     * REPLACE deletes any row that clashes on a key or unique column and stores the new one, so
     * saving the same item twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResourceItem resource);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ResourceItem> resources);

    @Query("DELETE FROM resourceitem WHERE rid == :rid")
    void delete(String rid);

    /**
     * The parameter order is status first, then uid.
     */
    @Query("DELETE FROM resourceitem WHERE favoriteState == :status AND uid == :uid")
    void deleteByUidAndState(int status, String uid);

    @Query("UPDATE resourceitem SET favoriteState= :status WHERE rid==:rid")
    void setReported(String rid, int status);

    @Query("SELECT * FROM resourceitem WHERE (uid == :uid)")
    List<ResourceItem> findFavoriteByUid(String uid);

    @Query("SELECT COUNT(*) FROM resourceitem WHERE (uid == :uid)")
    int getFavoriteCountByUid(String uid);

    @Query("SELECT * FROM resourceitem")
    List<ResourceItem> getAllListItems();

    @Query("SELECT * FROM resourceitem WHERE (uid == :uid) ORDER BY mineTime DESC")
    List<ResourceItem> findFavoriteByUidByTimeDesc(String uid);

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    @Query("SELECT * FROM resourceitem WHERE (uid == :uid) AND rid== :rid")
    List<ResourceItem> findFavoriteByUidAndCode(String uid, String rid);

    @Query("SELECT * FROM resourceitem WHERE (uid == :uid) AND favoriteState== :status ORDER BY mineTime ASC")
    List<ResourceItem> findFavoriteByUidAndStateByTimeAsc(String uid, int status);

    @Query("SELECT * FROM resourceitem WHERE (uid == :uid) AND favoriteState== :status ORDER BY mineTime DESC")
    List<ResourceItem> findFavoriteByUidAndStateByTimeDesc(String uid, int status);
}
