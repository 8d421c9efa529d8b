package com.eltator.backup.dao;

import androidx.room.RoomDatabase;

/**
 * Implements OssDao, which declares no queries yet.
 */
public final class OssDao_Impl implements OssDao {
  private final RoomDatabase __db;

  public OssDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
