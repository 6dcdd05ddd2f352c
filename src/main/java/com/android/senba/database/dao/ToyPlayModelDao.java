/*
 * Maps ToyPlayModel entities to the TOY_PLAY_MODEL table for greenDAO. bindValues writes entity
 * fields into a statement, and readKey and both readEntity forms read them back from a cursor
 * starting at a caller-given offset. The Long id is an INTEGER PRIMARY KEY, so SQLite assigns it
 * on insert and updateKeyAfterInsert stores it in the entity. Property ordinals, table column
 * order, bind positions and cursor offsets must stay aligned.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ToyPlayModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TOY_PLAY_MODEL".
 */
public class ToyPlayModelDao extends AbstractDao<ToyPlayModel, Long> {

    public static final String TABLENAME = "TOY_PLAY_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * title is stored in CURRENT_MONTH and canClick in MONTH_INDEX. Raw SQL must use those
         * column names, while queries built from these Property constants use them automatically.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "CURRENT_MONTH");
        public final static Property Images = new Property(2, String.class, "images", false, "IMAGES");
        public final static Property Toyplay = new Property(3, String.class, "toyplay", false, "TOYPLAY");
        public final static Property TypeId = new Property(4, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property CanClick = new Property(5, int.class, "canClick", false, "MONTH_INDEX");
    };

    public ToyPlayModelDao(DaoConfig config) {
        super(config);
    }

    public ToyPlayModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY, which makes it the row id; inserting with a null id lets
        // SQLite pick a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "'TOY_PLAY_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'CURRENT_MONTH' TEXT," + // 1: title
                "'IMAGES' TEXT," + // 2: images
                "'TOYPLAY' TEXT," + // 3: toyplay
                "'TYPE_ID' INTEGER," + // 4: typeId
                "'MONTH_INDEX' INTEGER);"); // 5: canClick
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOY_PLAY_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ToyPlayModel entity) {
        // Cleared first because null fields are skipped rather than bound, so they end up NULL
        // instead of holding an earlier entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(3, images);
        }

        String toyplay = entity.getToyplay();
        if (toyplay != null) {
            stmt.bindString(4, toyplay);
        }

        // typeId is an Integer, so a null leaves its column NULL, whereas canClick below is a
        // primitive and always bound.
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(5, typeId);
        }
        // canClick is ordinal 5, the last column, and binds at position 6 because positions are
        // 1-based.
        stmt.bindLong(6, entity.getCanClick());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ToyPlayModel readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 5; canClick is read with no null check because the
        // field is a primitive int.
        ToyPlayModel entity = new ToyPlayModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), //
            cursor.getInt(offset + 5));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ToyPlayModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToyplay(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTypeId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // Applies the same mapping as the constructor form to an existing entity.
        entity.setCanClick(cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(ToyPlayModel entity, long rowId) {
        // Writes SQLite's row id back so the inserted entity carries its key; an entity inserted
        // with a null id that becomes row 12 ends with id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ToyPlayModel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
