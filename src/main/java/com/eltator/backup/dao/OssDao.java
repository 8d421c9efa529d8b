package com.eltator.backup.dao;

import androidx.room.Dao;

/**
 * The OssUploadLogObj table is created with the database, but no query on it is made yet.
 */
@Dao
public interface OssDao {
}
