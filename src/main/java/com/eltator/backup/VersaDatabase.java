/*
 * Declares the one Room database over ten entity tables at schema version 5, with one
 * type-converter class, and builds it lazily as a single shared instance. The no-argument
 * getInstance uses AppUtil.context, so it only works after VersaApplication.onCreate has set it.
 * fixDatabase opens the file eagerly so a broken file is found and replaced at start. RoomShifter
 * writes the old Realm data through this same instance.
 */
package com.eltator.backup;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.telmetor.baseframework.utils.AppUtil;
import com.eltator.backup.dao.AuthorDao;
import com.eltator.backup.dao.ChangeBgDao;
import com.eltator.backup.dao.FilterDao;
import com.eltator.backup.dao.OssDao;
import com.eltator.backup.dao.SaveWorkDao;
import com.eltator.backup.dao.StatisticsDao;
import com.eltator.backup.dao.StickerDao;
import com.eltator.backup.dao.TemplateDao;
import com.eltator.backup.dao.UserDraftDao;
import com.eltator.model.Author;
import com.eltator.model.imageedit.ResourcesModel;
import com.eltator.model.template.ChangeBgItemEntity;
import com.eltator.model.template.TemplateListItem;
import com.eltator.oss.OssUploadLogObj;
import com.eltator.statistics.versa.VersaStatisticsReportData;
import com.eltator.ui.draft.Converters;
import com.eltator.ui.draft.DraftDao;
import com.eltator.ui.draft.DraftEntity;
import com.eltator.ui.imageedit.draft.DraftItem;
import com.eltator.ui.imageedit.secondop.sticker.model.StickerItemDefault;

/**
 * The app's one Room database; VersaDatabase_Impl holds its tables and schema check.
 */
@Database(entities = {ResourcesModel.ResourceItem.class, TemplateListItem.class, ChangeBgItemEntity.class,
        StickerItemDefault.class, VersaStatisticsReportData.class, SaveWorkRealmObject.class,
        OssUploadLogObj.class, DraftItem.class, Author.class, DraftEntity.class}, version = 5)
@TypeConverters({Converters.class})
public abstract class VersaDatabase extends RoomDatabase {
    public static final String DB_NAME = "versa.db";

    // Marked volatile so the double-checked lock in getInstance publishes a fully built instance
    // to other threads.
    private static volatile VersaDatabase sInstance;

    public abstract FilterDao filterDao();

    public abstract AuthorDao authorDao();

    public abstract TemplateDao templateDao();

    public abstract ChangeBgDao changeBgDao();

    public abstract StickerDao stickerDao();

    public abstract StatisticsDao statisticsDao();

    public abstract SaveWorkDao saveWorkDao();

    public abstract OssDao ossDao();

    public abstract DraftDao draftDao();

    public abstract UserDraftDao userDraftDao();

    public static VersaDatabase getInstance() {
        return getInstance(AppUtil.context);
    }

    public static VersaDatabase getInstance(Context context) {
        // The unlocked first check keeps the common path cheap. The second check, under the lock,
        // stops two threads that both saw null from building two databases.
        if (sInstance == null) {
            synchronized (VersaDatabase.class) {
                if (sInstance == null) {
                    // Callers query on the main thread too (drafts, stickers), so that is allowed.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), VersaDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the database file once at start. A file Room cannot open or validate (a schema or
     * version this build has no migration for) is deleted and made anew, so no later query fails
     * on it.
     */
    public static void fixDatabase() {
        try {
            // Forcing the writable database makes Room create, migrate and validate the file now,
            // instead of at the first query.
            getInstance().getOpenHelper().getWritableDatabase();
        } catch (RuntimeException e) {
            // Under the same class lock that getInstance builds with, the broken instance is
            // closed and cleared before its file goes. The next getInstance then builds anew over
            // an empty file.
            synchronized (VersaDatabase.class) {
                if (sInstance != null) {
                    sInstance.close();
                    sInstance = null;
                }
                AppUtil.context.deleteDatabase(DB_NAME);
            }
            // A second failure here is not caught and reaches the caller.
            getInstance().getOpenHelper().getWritableDatabase();
        }
    }
}
