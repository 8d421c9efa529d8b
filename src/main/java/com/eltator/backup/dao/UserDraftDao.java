/*
 * Declares Room access to the DraftItem table: read all drafts, insert one or a list, and delete a
 * draft by its id.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.eltator.ui.imageedit.draft.DraftItem;

import java.util.List;

@Dao
public interface UserDraftDao {
    @Query("SELECT * FROM DraftItem")
    List<DraftItem> getDrafts();

    @Insert
    public void insert(List<DraftItem> work);

    @Insert
    public void insert(DraftItem work);

    @Query("delete from DraftItem where id = :id")
    void delete(long id);
}
