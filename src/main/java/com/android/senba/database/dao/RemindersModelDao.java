/*
 * Stores RemindersModel entities in the REMINDERS_MODEL table for greenDAO, binding fields into
 * statements on write and rebuilding entities from cursors on read. The Long id sits in an INTEGER
 * PRIMARY KEY column, so SQLite assigns it on insert and updateKeyAfterInsert writes it back into
 * the entity. The date field is kept as epoch milliseconds in an INTEGER column and turned back
 * into a java.util.Date on read. Both read paths funnel through the in-place readEntity, so the
 * cursor mapping is written once.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.RemindersModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REMINDERS_MODEL".
 */
public class RemindersModelDao extends AbstractDao<RemindersModel, Long> {

    public static final String TABLENAME = "REMINDERS_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MonthAndDay = new Property(1, String.class, "monthAndDay", false, "MONTH_AND_DAY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Hour = new Property(3, String.class, "hour", false, "HOUR");
        public final static Property Min = new Property(4, String.class, "min", false, "MIN");
        /**
         * The entity field is declared as java.util.Date, but the column holds a long, so raw-SQL
         * comparisons on DATE must use millisecond values.
         */
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
    };

    public RemindersModelDao(DaoConfig config) {
        super(config);
    }

    public RemindersModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REMINDERS_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'MONTH_AND_DAY' TEXT," + // 1: monthAndDay
                "'VALUE' TEXT," + // 2: value
                "'HOUR' TEXT," + // 3: hour
                "'MIN' TEXT," + // 4: min
                "'DATE' INTEGER);"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REMINDERS_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RemindersModel entity) {
        // Cleared first because null fields are skipped, leaving those parameters NULL rather than
        // holding an earlier entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String monthAndDay = entity.getMonthAndDay();
        if (monthAndDay != null) {
            stmt.bindString(2, monthAndDay);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String hour = entity.getHour();
        if (hour != null) {
            stmt.bindString(4, hour);
        }

        String min = entity.getMin();
        if (min != null) {
            stmt.bindString(5, min);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores milliseconds since the epoch: a Date whose getTime() is 1500 is written as
            // 1500.
            stmt.bindLong(6, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RemindersModel readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and lets the in-place readEntity fill it, so both read paths
        // share one mapping.
        RemindersModel entity = new RemindersModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RemindersModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonthAndDay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHour(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL DATE column gives a null Date; otherwise the stored long becomes a Date with the
        // same millisecond value.
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(RemindersModel entity, long rowId) {
        // Copies SQLite's row id into the entity, so an entity inserted without an id carries its
        // assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemindersModel entity) {
        // Returns null both for a null entity and for one whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
