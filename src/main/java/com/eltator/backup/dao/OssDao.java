package com.eltator.backup.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.eltator.oss.OssUploadLogObj;

/**
 * The uploads OssFileManager remembers, by the digest key of their content.
 */
@Dao
public interface OssDao {

    /**
     * The latest upload of this key, or null.
     */
    @Query("SELECT * FROM OssUploadLogObj WHERE md5 = :md5 ORDER BY id DESC LIMIT 1")
    OssUploadLogObj findByMd5(String md5);

    @Insert
    void insert(OssUploadLogObj log);
}
