/*
 * Maps AreaModel rows to and from the five-column AREA_MODEL table. bindValues writes an entity
 * into an insert or update statement and the readEntity pair rebuilds one from a cursor, both by
 * column position. The key is the entity's Integer id, widened to the DAO's Long key type in
 * getKey and narrowed back in updateKeyAfterInsert.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.AreaModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AREA_MODEL".
 */
public class AreaModelDao extends AbstractDao<AreaModel, Long> {

    public static final String TABLENAME = "AREA_MODEL";

    /**
     * Each Property's first argument is its column ordinal. It must match the column order in
     * createTable, the bind index minus one in bindValues, and the cursor offset in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Pid = new Property(1, Integer.class, "pid", false, "PID");
        public final static Property Level = new Property(2, Integer.class, "level", false, "LEVEL");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The Java property is order but its column is AREA_ORDER, so raw SQL must use the column
         * name.
         */
        public final static Property Order = new Property(4, Integer.class, "order", false, "AREA_ORDER");
    };

    public AreaModelDao(DaoConfig config) {
        super(config);
    }

    public AreaModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AREA_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'PID' INTEGER," + // 1: pid
                "'LEVEL' INTEGER," + // 2: level
                "'NAME' TEXT," + // 3: name
                "'AREA_ORDER' INTEGER);"); // 4: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AreaModel entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            // A null id leaves the INTEGER PRIMARY KEY column unbound, so SQLite picks the row id
            // on insert.
            stmt.bindLong(1, id);
        }

        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(2, pid);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AreaModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order id, pid, level, name, order. offset is where
        // this entity's first column sits in the cursor.
        AreaModel entity = new AreaModel( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AreaModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLevel(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AreaModel entity, long rowId) {
        // Example: rowId 42 sets id to 42 and returns 42 as the Long key.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(AreaModel entity) {
        // Returns null for a null entity or for one with no id yet, which marks it as not stored.
        return entity != null && entity.getId() != null ? Long.valueOf(entity.getId()) : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class reload an existing instance in place through the three-argument
        // readEntity.
        return true;
    }
}
