package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eltator.model.Author;

import java.util.List;

/**
 * The authors the signed-in user follows (FollowDataTask's copy of the server's list).
 */
@Dao
public interface AuthorDao {

    @Query("SELECT * FROM author")
    List<Author> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Author author);

    @Query("DELETE FROM author WHERE uid = :uid")
    void delete(String uid);

    @Query("DELETE FROM author")
    void deleteAll();
}
