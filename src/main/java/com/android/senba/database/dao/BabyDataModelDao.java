/*
 * Maps BabyDataModel to the ten-column BABY_DATA_MODEL table. The table key is primKey, a Long,
 * kept apart from the entity's Integer id, which is an ordinary column and may repeat. Writing
 * goes through bindValues by column position. Reading always ends in the three-argument
 * readEntity, which sets each field from the cursor, and the date field is stored as a millisecond
 * count.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.BabyDataModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BABY_DATA_MODEL".
 */
public class BabyDataModelDao extends AbstractDao<BabyDataModel, Long> {

    public static final String TABLENAME = "BABY_DATA_MODEL";

    public static class Properties {
        /**
         * PrimKey is ordinal 0 and the only primary key; the ordinals of all ten properties follow
         * the column order in createTable.
         */
        public final static Property PrimKey = new Property(0, Long.class, "primKey", true, "PRIM_KEY");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property TypeId = new Property(3, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property Day = new Property(4, Integer.class, "day", false, "DAY");
        public final static Property YearAndMonth = new Property(5, Integer.class, "yearAndMonth", false, "YEAR_AND_MONTH");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
        public final static Property Local = new Property(7, Integer.class, "local", false, "LOCAL");
        /**
         * Declared as java.util.Date but kept in an INTEGER column; bindValues and readEntity
         * convert it through getTime and new Date(long).
         */
        public final static Property Date = new Property(8, java.util.Date.class, "date", false, "DATE");
        public final static Property WeekDays = new Property(9, Integer.class, "weekDays", false, "WEEK_DAYS");
    };

    public BabyDataModelDao(DaoConfig config) {
        super(config);
    }

    public BabyDataModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BABY_DATA_MODEL' (" + //
                "'PRIM_KEY' INTEGER PRIMARY KEY," + // 0: primKey
                "'ID' INTEGER," + // 1: id
                "'TYPE' TEXT," + // 2: type
                "'TYPE_ID' INTEGER," + // 3: typeId
                "'DAY' INTEGER," + // 4: day
                "'YEAR_AND_MONTH' INTEGER," + // 5: yearAndMonth
                "'VALUE' TEXT," + // 6: value
                "'LOCAL' INTEGER," + // 7: local
                "'DATE' INTEGER," + // 8: date
                "'WEEK_DAYS' INTEGER);"); // 9: weekDays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BABY_DATA_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BabyDataModel entity) {
        // Clears the bindings left from the last entity this statement served, so each null field
        // below is written as NULL rather than an old value.
        stmt.clearBindings();

        Long primKey = entity.getPrimKey();
        if (primKey != null) {
            // When primKey is null the key column stays unbound, and SQLite assigns the next row
            // id on insert.
            stmt.bindLong(1, primKey);
        }

        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(4, typeId);
        }

        Integer day = entity.getDay();
        if (day != null) {
            stmt.bindLong(5, day);
        }

        Integer yearAndMonth = entity.getYearAndMonth();
        if (yearAndMonth != null) {
            stmt.bindLong(6, yearAndMonth);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(7, value);
        }

        Integer local = entity.getLocal();
        if (local != null) {
            stmt.bindLong(8, local);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Example: a date whose getTime is 1000 is stored as 1000 and read back as new
            // Date(1000), the same instant.
            stmt.bindLong(9, date.getTime());
        }

        Integer weekDays = entity.getWeekDays();
        if (weekDays != null) {
            stmt.bindLong(10, weekDays);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BabyDataModel readEntity(Cursor cursor, int offset) {
        BabyDataModel entity = new BabyDataModel();
        // Builds an empty entity and fills it through the three-argument form, so the column
        // mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BabyDataModel entity, int offset) {
        // Every column is checked with isNull first, so a NULL cell becomes a null field instead
        // of 0 or an empty value.
        entity.setPrimKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTypeId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setYearAndMonth(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocal(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Only this column needs a conversion; the others copy the cursor value as it is.
        entity.setDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setWeekDays(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(BabyDataModel entity, long rowId) {
        // Sets primKey, not id, because the row id from the insert belongs to the key column.
        entity.setPrimKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BabyDataModel entity) {
        // Returns primKey; null means the entity has no row yet.
        return entity != null ? entity.getPrimKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh an existing instance through the three-argument
        // readEntity.
        return true;
    }
}
