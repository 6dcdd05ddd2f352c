/*
 * Maps VideoModel entities to the VIDEO_MODEL table for greenDAO without any primary key: the key
 * type is Void and every key method returns null. The entity's YearVersionType is stored as its
 * integer type id in the TYPE_ID column and rebuilt with YearVersionType.getYearVersionType on
 * read. Title, url and thumb are plain text.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.VideoModel;
import com.android.senba.model.YearVersionType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_MODEL".
 */
public class VideoModelDao extends AbstractDao<VideoModel, Void> {

    public static final String TABLENAME = "VIDEO_MODEL";

    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        /**
         * TypeId describes the stored integer, while the entity holds a YearVersionType that
         * bindValues and readEntity convert.
         */
        public final static Property TypeId = new Property(3, Integer.class, "typeId", false, "TYPE_ID");
    };

    public VideoModelDao(DaoConfig config) {
        super(config);
    }

    public VideoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared as a primary key or unique, so duplicate rows are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_MODEL' (" + //
                "'TITLE' TEXT," + // 0: title
                "'URL' TEXT," + // 1: url
                "'THUMB' TEXT," + // 2: thumb
                "'TYPE_ID' INTEGER);"); // 3: typeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoModel entity) {
        stmt.clearBindings();

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }

        // A null YearVersionType, or one whose getTypeId() returns null, leaves TYPE_ID NULL;
        // otherwise a type with id 3 stores 3.
        Integer typeId = entity.getYearVersionType() == null ? null : entity.getYearVersionType().getTypeId();
        if (typeId != null) {
            stmt.bindLong(4, typeId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key can be read from a row.
        return null;
    }

    @Override
    public VideoModel readEntity(Cursor cursor, int offset) {
        // The constructor takes only the three text columns; the type is set afterwards from
        // column 3.
        VideoModel entity = new VideoModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NULL gives a null type; otherwise the stored int, say 3, is passed to
        // getYearVersionType(3) to recover the type.
        entity.setYearVersionType(cursor.isNull(offset + 3) ? null : YearVersionType.getYearVersionType(cursor.getInt(offset + 3)));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoModel entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYearVersionType(cursor.isNull(offset + 3) ? null : YearVersionType.getYearVersionType(cursor.getInt(offset + 3)));
    }

    @Override
    protected Void updateKeyAfterInsert(VideoModel entity, long rowId) {
        // Returns null because there is no key to carry over from the row id.
        return null;
    }

    @Override
    public Void getKey(VideoModel entity) {
        // Returns null for every entity, so this DAO supplies no key for any of them.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
