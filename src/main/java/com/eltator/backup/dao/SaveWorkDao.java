/*
 * Room access to the saveworkrealmobject table: insert replaces a clashing row, clear empties the
 * table, and the lookups by completedTime or worksId return one match or null.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eltator.backup.SaveWorkRealmObject;

import java.util.List;

@Dao
public interface SaveWorkDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SaveWorkRealmObject work);

    @Query("DELETE FROM saveworkrealmobject")
    void clear();

    @Query("SELECT * FROM saveworkrealmobject")
    List<SaveWorkRealmObject> getSaveWorks();

    /**
     * When several rows share a time, the row returned is not defined by any ordering.
     */
    @Query("SELECT * FROM saveworkrealmobject where completedTime == :completeTime LIMIT 1")
    SaveWorkRealmObject findWorkByCompleteTime(long completeTime);

    @Query("SELECT * FROM saveworkrealmobject where worksId == :id LIMIT 1")
    SaveWorkRealmObject findWorkById(String id);
}
