/*
 * Declares Room queries on the stickeritemdefault table: inserting and deleting stickers, and bulk
 * deletes by isCollected and codeStr. It also covers single lookups by codeStr or path, and
 * filtered lists by uid, isCharacter, isCollected or states, several of them ordered by
 * collectTime. Room binds boolean arguments as 1 or 0.
 */
package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

import java.util.List;

@Dao
public interface StickerDao {

    @Insert
    void insert(List<StickerItemDefault> work);
    @Insert
    void insert(StickerItemDefault stickerItem);

    @Delete
    void delete(StickerItemDefault stickerItem);

    /**
     * Deletes every row whose isCollected equals the argument, e.g. true removes all collected
     * stickers and false removes all the others.
     */
    @Query("DELETE FROM stickeritemdefault where isCollected = :isCollected")
    void deleteLiked(boolean isCollected);

    @Query("DELETE FROM stickeritemdefault where codeStr = :codeStr and isCollected = :isCollected")
    void deleteByCodeAndLiked(String codeStr, boolean isCollected);


    @Query("SELECT * FROM stickeritemdefault")
    List<StickerItemDefault> getStickers();


    /**
     * Returns the first row with that codeStr, or null when none matches. With no ORDER BY, which
     * duplicate comes back is not fixed.
     */
    @Query("SELECT * FROM stickeritemdefault where codeStr == :code LIMIT 1")
    public StickerItemDefault findStickerByCode(String code);

    @Query("SELECT * FROM stickeritemdefault where path == :path LIMIT 1")
    StickerItemDefault findStickerByPath(String path);

    @Query("SELECT * FROM stickeritemdefault where isCharacter == :isCharacter ORDER BY collectTime ASC")
    List<StickerItemDefault> findStickerByIsCharacter(boolean isCharacter);

    @Query("SELECT * FROM stickeritemdefault where uid == :uid and isCollected == :isCollected")
    List<StickerItemDefault> findStickerByUidAndLiked(String uid,boolean isCollected);

    /**
     * Pages through rows oldest collectTime first: limit 20 with offset 40 skips 40 rows and
     * returns rows 41 to 60.
     */
    @Query("SELECT * FROM stickeritemdefault where isCollected == :isCollected ORDER BY collectTime ASC LIMIT :limit offset :offset")
    List<StickerItemDefault> findStickerLikedOrderByTimeAsc(boolean isCollected, int limit , int offset);

    /**
     * Uses the same paging as the ascending query, but newest collectTime first, so offset 0
     * starts at the most recent row.
     */
    @Query("SELECT * FROM stickeritemdefault where isCollected == :isCollected ORDER BY collectTime DESC LIMIT :limit offset :offset")
    List<StickerItemDefault> findStickerLikedOrderByTimeDesc(boolean isCollected, int limit , int offset);

    @Query("SELECT * FROM stickeritemdefault where uid == :uid and isCollected == :isCollected LIMIT 1")
    List<StickerItemDefault> findStickerByUidAndLiked(String uid,boolean isCollected,int limit);

    @Query("SELECT * FROM stickeritemdefault where isCharacter == :isCharacter and isCollected == :isCollected ORDER BY collectTime ASC")
    List<StickerItemDefault> findStickerByIsCharacterAndLiked(boolean isCharacter,boolean isCollected);

    @Query("SELECT * FROM stickeritemdefault where uid == :uid and states == :states ORDER BY collectTime ASC")
    List<StickerItemDefault> findStickerByUidAndStates(String uid,int states);

    @Query("SELECT * FROM stickeritemdefault where isCollected == :isCollected and uid == :uid ORDER BY collectTime ASC")
    List<StickerItemDefault> findStickerByUidAndLikedOrderByTime(String uid, boolean isCollected, int limit);
}
