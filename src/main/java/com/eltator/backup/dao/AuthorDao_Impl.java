package com.eltator.backup.dao;

import androidx.room.RoomDatabase;

/**
 * Implements AuthorDao, which declares no queries yet.
 */
public final class AuthorDao_Impl implements AuthorDao {
  private final RoomDatabase __db;

  public AuthorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
