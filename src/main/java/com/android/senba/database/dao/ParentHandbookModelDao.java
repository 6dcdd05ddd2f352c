/*
 * Maps ParentHandbookModel entities to the PARENT_HANDBOOK_MODEL table for greenDAO, binding
 * entity fields into statements on write and rebuilding entities from cursor columns on read. The
 * key is a Long id in an INTEGER PRIMARY KEY column. SQLite therefore assigns it when an entity is
 * inserted without one, and updateKeyAfterInsert copies that row id back into the entity. Property
 * ordinals, the CREATE TABLE column order, bind positions and cursor offsets describe the same
 * layout and must change together.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ParentHandbookModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PARENT_HANDBOOK_MODEL".
 */
public class ParentHandbookModelDao extends AbstractDao<ParentHandbookModel, Long> {

    public static final String TABLENAME = "PARENT_HANDBOOK_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The title field is stored in the CURRENT_MONTH column and canClick in MONTH_INDEX. Raw
         * SQL must use these column names, while queries built from these Property constants
         * resolve them automatically.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "CURRENT_MONTH");
        public final static Property Images = new Property(2, String.class, "images", false, "IMAGES");
        public final static Property CanClick = new Property(3, int.class, "canClick", false, "MONTH_INDEX");
        public final static Property LastHistoryIndex = new Property(4, Integer.class, "lastHistoryIndex", false, "LAST_HISTORY_INDEX");
    };

    public ParentHandbookModelDao(DaoConfig config) {
        super(config);
    }

    public ParentHandbookModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ID as INTEGER PRIMARY KEY makes it the row id, so a NULL id on insert receives
        // a new unique value.
        db.execSQL("CREATE TABLE " + constraint + "'PARENT_HANDBOOK_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'CURRENT_MONTH' TEXT," + // 1: title
                "'IMAGES' TEXT," + // 2: images
                "'MONTH_INDEX' INTEGER," + // 3: canClick
                "'LAST_HISTORY_INDEX' INTEGER);"); // 4: lastHistoryIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARENT_HANDBOOK_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ParentHandbookModel entity) {
        // Cleared first because null fields are skipped, so a reused statement would otherwise
        // keep values bound for an earlier entity.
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
        // canClick is a primitive int and is bound unconditionally, so its column is never left
        // NULL by this method.
        stmt.bindLong(4, entity.getCanClick());

        Integer lastHistoryIndex = entity.getLastHistoryIndex();
        if (lastHistoryIndex != null) {
            stmt.bindLong(5, lastHistoryIndex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ParentHandbookModel readEntity(Cursor cursor, int offset) {
        ParentHandbookModel entity = new ParentHandbookModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.getInt(offset + 3), //
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ParentHandbookModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without a null check because the field is a primitive; this mirrors the
        // unconditional bind in bindValues.
        entity.setCanClick(cursor.getInt(offset + 3));
        entity.setLastHistoryIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(ParentHandbookModel entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a freshly inserted entity carries
        // its key; for example, an entity inserted with a null id that lands in row 7 ends with id
        // 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ParentHandbookModel entity) {
        // Null-safe: a null entity yields a null key, and so does an entity whose id has not been
        // set yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
