/*
 * Maps BannerModel objects to rows of the BANNER_MODEL table for greenDAO's AbstractDao, which
 * calls bindValues to fill an insert or update statement and readEntity to rebuild an object from
 * a cursor row. Properties, createTable, bindValues and readEntity must list the columns in the
 * same order: property ordinal n is cursor column offset + n and statement parameter n + 1. The
 * table has no key column, so the key type is Void and each key hook returns null.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.BannerModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BANNER_MODEL".
 */
public class BannerModelDao extends AbstractDao<BannerModel, Void> {

    public static final String TABLENAME = "BANNER_MODEL";

    /**
     * Ordinals are column positions, so adding a column means changing the CREATE TABLE string,
     * the bind indexes and the cursor offsets together.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(1, String.class, "desc", false, "DESC");
        public final static Property Pic = new Property(2, String.class, "pic", false, "PIC");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        /**
         * Boxed Integer, unlike Type, so a missing location stays NULL in the table and null on
         * the object.
         */
        public final static Property Location = new Property(5, Integer.class, "location", false, "LOCATION");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
    };

    public BannerModelDao(DaoConfig config) {
        super(config);
    }

    public BannerModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, calling this when the table already exists does nothing; with false, SQLite
        // raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BANNER_MODEL' (" + //
                "'TITLE' TEXT," + // 0: title
                "'DESC' TEXT," + // 1: desc
                "'PIC' TEXT," + // 2: pic
                "'URL' TEXT," + // 3: url
                "'TYPE' INTEGER," + // 4: type
                "'LOCATION' INTEGER," + // 5: location
                "'END_TIME' INTEGER);"); // 6: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BANNER_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BannerModel entity) {
        // Wipes the values of any earlier entity, since the statement may be reused; each field
        // skipped by a null check below is then written as NULL.
        stmt.clearBindings();

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(2, desc);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Type and endTime are primitives, so they are bound without a null check.
        stmt.bindLong(5, entity.getType());

        Integer location = entity.getLocation();
        if (location != null) {
            stmt.bindLong(6, location);
        }
        stmt.bindLong(7, entity.getEndTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public BannerModel readEntity(Cursor cursor, int offset) {
        BannerModel entity = new BannerModel();
        // Delegates to the in-place overload so both reading paths map columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BannerModel entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDesc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        // Checked for NULL first so a missing location comes back as null rather than as a number.
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setEndTime(cursor.getLong(offset + 6));
    }

    @Override
    protected Void updateKeyAfterInsert(BannerModel entity, long rowId) {
        // Ignores rowId, since no property holds a key to write it into.
        return null;
    }

    @Override
    public Void getKey(BannerModel entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
