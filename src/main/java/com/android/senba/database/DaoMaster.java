/*
 * Defines the greenDAO database schema at version 16: it creates or drops sixteen entity tables,
 * registers the matching DAO classes and opens sessions over them. BaseOpenHelper passes
 * SCHEMA_VERSION to SQLiteOpenHelper, which calls onCreate for a new database file and onUpgrade
 * when the stored version is lower. DevOpenHelper handles an upgrade by dropping every table and
 * creating it again, so all stored rows are lost. The constructor fills daoConfigMap through
 * registerDaoClass, and each newSession hands that map to a new DaoSession.
 */
package com.android.senba.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.senba.database.dao.AreaModelDao;
import com.android.senba.database.dao.BabyDataModelDao;
import com.android.senba.database.dao.BabyTimeModelDao;
import com.android.senba.database.dao.BannerModelDao;
import com.android.senba.database.dao.ClubModelDao;
import com.android.senba.database.dao.FeatureThreadModelDao;
import com.android.senba.database.dao.ImMessageModelDao;
import com.android.senba.database.dao.MessageModelDao;
import com.android.senba.database.dao.MessageSessionModelDao;
import com.android.senba.database.dao.ParentHandbookModelDao;
import com.android.senba.database.dao.RemindersModelDao;
import com.android.senba.database.dao.SenbaCartoonModelDao;
import com.android.senba.database.dao.ThreadScanCacheModelDao;
import com.android.senba.database.dao.ThreadSqlModelDao;
import com.android.senba.database.dao.ToyPlayModelDao;
import com.android.senba.database.dao.VideoModelDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 数据库的创建
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, and with
     * DevOpenHelper that wipes the data. A stored version above it leads to onDowngrade, which
     * SQLiteOpenHelper rejects by default with an exception.
     */
    public static final int SCHEMA_VERSION = 16;

    /**
     * With ifNotExists false each table gets a plain CREATE TABLE, which fails if the table
     * already exists. Passing true adds IF NOT EXISTS, so repeated calls do no harm.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        VideoModelDao.createTable(db, ifNotExists);
        ToyPlayModelDao.createTable(db, ifNotExists);
        BabyDataModelDao.createTable(db, ifNotExists);
        ParentHandbookModelDao.createTable(db, ifNotExists);
        RemindersModelDao.createTable(db, ifNotExists);
        MessageModelDao.createTable(db, ifNotExists);
        AreaModelDao.createTable(db, ifNotExists);
        BannerModelDao.createTable(db, ifNotExists);
        SenbaCartoonModelDao.createTable(db, ifNotExists);
        BabyTimeModelDao.createTable(db, ifNotExists);
        ClubModelDao.createTable(db, ifNotExists);
        ThreadSqlModelDao.createTable(db, ifNotExists);
        MessageSessionModelDao.createTable(db, ifNotExists);
        ImMessageModelDao.createTable(db, ifNotExists);
        FeatureThreadModelDao.createTable(db, ifNotExists);
        ThreadScanCacheModelDao.createTable(db, ifNotExists);
    }

    /**
     * Mirrors createAllTables over the same sixteen DAOs. Passing ifExists true adds IF EXISTS, so
     * a table that was never created does not throw.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        VideoModelDao.dropTable(db, ifExists);
        ToyPlayModelDao.dropTable(db, ifExists);
        BabyDataModelDao.dropTable(db, ifExists);
        ParentHandbookModelDao.dropTable(db, ifExists);
        RemindersModelDao.dropTable(db, ifExists);
        MessageModelDao.dropTable(db, ifExists);
        AreaModelDao.dropTable(db, ifExists);
        BannerModelDao.dropTable(db, ifExists);
        SenbaCartoonModelDao.dropTable(db, ifExists);
        BabyTimeModelDao.dropTable(db, ifExists);
        ClubModelDao.dropTable(db, ifExists);
        ThreadSqlModelDao.dropTable(db, ifExists);
        MessageSessionModelDao.dropTable(db, ifExists);
        ImMessageModelDao.dropTable(db, ifExists);
        FeatureThreadModelDao.dropTable(db, ifExists);
        ThreadScanCacheModelDao.dropTable(db, ifExists);
    }

    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a new database file, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }

    /**
     * 调用openhelper直接删除数据库并重新创建
     */
    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop must come before create; creating first would collide with the old tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * A DAO class added to the schema needs a line here as well as in createAllTables and
     * dropAllTables. Otherwise sessions will not know the DAO, or its table will be missing.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoModelDao.class);
        registerDaoClass(ToyPlayModelDao.class);
        registerDaoClass(BabyDataModelDao.class);
        registerDaoClass(ParentHandbookModelDao.class);
        registerDaoClass(RemindersModelDao.class);
        registerDaoClass(MessageModelDao.class);
        registerDaoClass(AreaModelDao.class);
        registerDaoClass(BannerModelDao.class);
        registerDaoClass(SenbaCartoonModelDao.class);
        registerDaoClass(BabyTimeModelDao.class);
        registerDaoClass(ClubModelDao.class);
        registerDaoClass(ThreadSqlModelDao.class);
        registerDaoClass(MessageSessionModelDao.class);
        registerDaoClass(ImMessageModelDao.class);
        registerDaoClass(FeatureThreadModelDao.class);
        registerDaoClass(ThreadScanCacheModelDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key for the life of the session, so loading the same
        // row twice returns the same entity instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
