/*
 * Declares the Room queries over the DraftEntity table, split by status: 0 marks normal drafts and
 * 1 marks crash drafts, matching DraftEntity.DONE and CRASH. The LiveData methods re-emit when the
 * table changes, while the Sync methods run once on the caller's thread and return directly.
 */
package com.eltator.ui.draft;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DraftDao {
    @Query("SELECT * FROM DraftEntity WHERE status == 0 ORDER BY modifyDate")
    LiveData<List<DraftEntity>> getAllDraft();

    @Query("SELECT COUNT(*) FROM DraftEntity WHERE status == 0")
    LiveData<Integer> getNormalDraftCount();

    @Query("SELECT * FROM DraftEntity WHERE status == 1 LIMIT 1")
    LiveData<DraftEntity> getCrashDraft();

    @Query("SELECT * FROM DraftEntity WHERE status == 1 LIMIT 1")
    DraftEntity getCrashDraftSync();

    @Query("DELETE FROM DraftEntity WHERE status == 1")
    void deleteAllCrashDraft();

    @Query("SELECT * FROM DraftEntity WHERE status == 1")
    List<DraftEntity> getAllCrashDraftSync();

    @Query("SELECT * FROM DraftEntity WHERE status == 0 LIMIT 1")
    DraftEntity getFirstNormalDraftSync();

    @Query("SELECT COUNT(*) FROM DraftEntity WHERE status == 0")
    int getNormalDraftCountSync();

    /**
     * Turns every crash draft into a normal one in a single statement, so those rows then appear
     * in getAllDraft and in the normal counts.
     */
    @Query("UPDATE DraftEntity SET status = 0 WHERE status == 1")
    void updateAllCrashToDone();

    @Insert
    void insert(DraftEntity draftEntity);

    @Update
    void update(DraftEntity draftEntity);

    @Delete
    void deleteDraft(DraftEntity draftEntity);

    @Query("DELETE FROM DraftEntity WHERE id == :draftId")
    void deleteDraftById(String draftId);
}
