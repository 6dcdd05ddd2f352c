/*
 * Maps ClubModel objects to rows of CLUB_MODEL for greenDAO's AbstractDao, keyed by the text id in
 * column 0. Writing goes from the entity through bindValues to statement parameters 1 to 9;
 * reading goes from the cursor through readEntity, and readKey reads the key alone. Property
 * ordinals, CREATE TABLE columns, bind indexes minus one and cursor offsets must stay in step.
 * Every field, isFollow and type included, is nullable and a null round-trips as SQL NULL.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ClubModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CLUB_MODEL".
 */
public class ClubModelDao extends AbstractDao<ClubModel, String> {

    public static final String TABLENAME = "CLUB_MODEL";

    public static class Properties {
        /**
         * The only property flagged as primary key, by the fourth argument true.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Members = new Property(3, String.class, "members", false, "MEMBERS");
        public final static Property Threads = new Property(4, String.class, "threads", false, "THREADS");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property IsFollow = new Property(6, Integer.class, "isFollow", false, "IS_FOLLOW");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property LastThreads = new Property(8, String.class, "lastThreads", false, "LAST_THREADS");
    };

    public ClubModelDao(DaoConfig config) {
        super(config);
    }

    public ClubModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is TEXT PRIMARY KEY NOT NULL, so SQLite never generates it and the caller
        // must set it before insert.
        db.execSQL("CREATE TABLE " + constraint + "'CLUB_MODEL' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
                "'DESCRIPTION' TEXT," + // 1: description
                "'NAME' TEXT," + // 2: name
                "'MEMBERS' TEXT," + // 3: members
                "'THREADS' TEXT," + // 4: threads
                "'ICON' TEXT," + // 5: icon
                "'IS_FOLLOW' INTEGER," + // 6: isFollow
                "'TYPE' INTEGER," + // 7: type
                "'LAST_THREADS' TEXT);"); // 8: lastThreads
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLUB_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ClubModel entity) {
        // Resets every parameter, since the statement may be reused; a field skipped by a null
        // check then goes in as NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id stays unbound, so the insert fails on the NOT NULL constraint.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(4, members);
        }

        String threads = entity.getThreads();
        if (threads != null) {
            stmt.bindString(5, threads);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        Integer isFollow = entity.getIsFollow();
        // Boxed Integer, bound as a long; null leaves the column NULL.
        if (isFollow != null) {
            stmt.bindLong(7, isFollow);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        String lastThreads = entity.getLastThreads();
        if (lastThreads != null) {
            stmt.bindString(9, lastThreads);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only column 0, so the key can be had without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ClubModel readEntity(Cursor cursor, int offset) {
        ClubModel entity = new ClubModel();
        // Delegates so both reading paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClubModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMembers(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThreads(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Tested with isNull because getInt returns a plain int; without the check a missing value
        // would come back as a number instead of null.
        entity.setIsFollow(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLastThreads(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected String updateKeyAfterInsert(ClubModel entity, long rowId) {
        // The key is the caller-supplied text id, so the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(ClubModel entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao the entity object may be modified after insert.
        return true;
    }
}
