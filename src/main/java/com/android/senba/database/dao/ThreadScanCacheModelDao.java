/*
 * Stores one ThreadScanCacheModel row per tid string: the row holds a position, a page count and a
 * page index, and the tid is the table's primary key. It fills in greenDAO AbstractDao hooks.
 * createTable and dropTable manage the DDL, bindValues writes the four columns in order, and the
 * two readEntity methods read them back starting at a cursor offset. readKey, getKey and
 * updateKeyAfterInsert all resolve the key to the tid. That makes the caller-supplied string, not
 * the SQLite rowId, the entity's identity.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ThreadScanCacheModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "THREAD_SCAN_CACHE_MODEL".
*/
public class ThreadScanCacheModelDao extends AbstractDao<ThreadScanCacheModel, String> {

    public static final String TABLENAME = "THREAD_SCAN_CACHE_MODEL";

    /**
     * Properties of entity ThreadScanCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * true marks TID as the primary key; ordinals 0 to 3 must match the column order in
         * createTable and the offsets in readEntity.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Position = new Property(1, Integer.class, "position", false, "POSITION");
        public final static Property PageCount = new Property(2, Integer.class, "pageCount", false, "PAGE_COUNT");
        public final static Property PageIndex = new Property(3, Integer.class, "pageIndex", false, "PAGE_INDEX");
    };


    public ThreadScanCacheModelDao(DaoConfig config) {
        super(config);
    }
    
    public ThreadScanCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is declared NOT NULL, so SQLite rejects a row whose tid is null (left unbound in
        // bindValues). A second row with an existing tid conflicts with the primary key; a plain
        // insert fails, and an insert-or-replace overwrites the old row.
        db.execSQL("CREATE TABLE " + constraint + "'THREAD_SCAN_CACHE_MODEL' (" + //
                "'TID' TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "'POSITION' INTEGER," + // 1: position
                "'PAGE_COUNT' INTEGER," + // 2: pageCount
                "'PAGE_INDEX' INTEGER);"); // 3: pageIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THREAD_SCAN_CACHE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ThreadScanCacheModel entity) {
        // Resets every parameter to NULL first, so a null Integer that is skipped below is written
        // as NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // Bind indexes are 1-based, so property ordinal 1 (position) binds at 2; pageCount and
            // pageIndex follow at 3 and 4.
            stmt.bindLong(2, position);
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(3, pageCount);
        }
 
        Integer pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindLong(4, pageIndex);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's slice of the cursor; with offset 4, for example,
        // TID is read at index 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThreadScanCacheModel readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3 in the same order as the Properties ordinals. The
        // isNull checks keep SQL NULL as null, because getInt would turn it into 0.
        ThreadScanCacheModel entity = new ThreadScanCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // pageCount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // pageIndex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThreadScanCacheModel entity, int offset) {
        // Fills an existing instance with the same mapping as the constructor form, replacing all
        // four fields.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPosition(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPageCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPageIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ThreadScanCacheModel entity, long rowId) {
        // The primary key is the text tid the caller set, so the SQLite rowId is ignored and the
        // tid is returned unchanged.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ThreadScanCacheModel entity) {
        // A null entity yields a null key instead of a NullPointerException.
        return entity != null ? entity.getTid() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
