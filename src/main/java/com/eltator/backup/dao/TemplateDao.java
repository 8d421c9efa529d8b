/*
 * Declares Room queries on the TemplateListItem table that track favorite templates per uid
 * through the isFavorite column. They cover reads of favorites by uid and code, a count, inserts,
 * and updates or deletes matched by uid or code.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.eltator.model.template.TemplateListItem;

import java.util.List;

@Dao
public interface TemplateDao {
    /**
     * Returns favorites of every uid, at most 3, in no fixed order because the query has no ORDER
     * BY.
     */
    @Query("SELECT * FROM TemplateListItem where isFavorite = '1' limit 3")
    List<TemplateListItem> getTemplateListItems();

    @Query("SELECT * FROM TemplateListItem where isFavorite = '1' and uid = :uid order by createTime DESC")
    List<TemplateListItem> findFavoriteByUidByTimeDesc(String uid);

    @Query("SELECT * FROM TemplateListItem where isFavorite = '1' and uid = :uid limit 3")
    List<TemplateListItem> findFavoriteByUid(String uid);

    @Query("select * from TemplateListItem where isFavorite = '1' and code = :code and uid = :uid")
    List<TemplateListItem> findFavoriteByUidAndCode(String uid,String code);

    /**
     * Sets isFavorite to state on every row of that uid, whatever its code.
     */
    @Query("update TemplateListItem set isFavorite = :state where uid = :uid")
    void setReported(String uid,int state);

    @Insert
    public void insert(List<TemplateListItem> work);

    /**
     * Rows are matched on the code column; the argument named uid carries the code value.
     */
    @Query("update TemplateListItem set isFavorite = :state where code = :uid")
    public void deleteByUidAndState(int state,String uid);

    @Query("delete from TemplateListItem where code = :uid")
    public void delete(String uid);

    @Insert
    public void insert(TemplateListItem work);

    @Query("select * from TemplateListItem where isFavorite = :state and uid = :uid order by reportTime ASC")
    List<TemplateListItem> findFavoriteByUidAndStateByTimeAsc(String uid,int state);

    @Query("select * from TemplateListItem where isFavorite = :state and uid = :uid order by reportTime DESC")
    List<TemplateListItem> findFavoriteByUidAndStateByTimeDesc(String uid,int state);

    @Query("select count(*) from TemplateListItem where isFavorite = '1' and uid = :uid")
    int getFavoriteCountByUid(String uid);
}
