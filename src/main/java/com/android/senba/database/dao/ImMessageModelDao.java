/*
 * Maps ImMessageModel objects to IM_MESSAGE_MODEL rows for greenDAO's AbstractDao, keyed by a text
 * id held in column 0. bindValues fills parameters 1 to 7 from the entity, and readEntity sets the
 * seven fields from cursor columns offset to offset + 6; readKey reads just the id. All seven
 * fields, time included, are text and nullable, each null going to and coming back from SQL NULL.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ImMessageModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "IM_MESSAGE_MODEL".
 */
public class ImMessageModelDao extends AbstractDao<ImMessageModel, String> {

    public static final String TABLENAME = "IM_MESSAGE_MODEL";

    public static class Properties {
        /**
         * The primary-key flag is set only here, and its TEXT column is declared NOT NULL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FromUserId = new Property(1, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(2, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
    };

    public ImMessageModelDao(DaoConfig config) {
        super(config);
    }

    public ImMessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is TEXT rather than an INTEGER rowid alias, so SQLite never assigns it and
        // callers must provide the id.
        db.execSQL("CREATE TABLE " + constraint + "'IM_MESSAGE_MODEL' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
                "'FROM_USER_ID' TEXT," + // 1: fromUserId
                "'TO_USER_ID' TEXT," + // 2: toUserId
                "'NICKNAME' TEXT," + // 3: nickname
                "'AVATAR' TEXT," + // 4: avatar
                "'MESSAGE' TEXT," + // 5: message
                "'TIME' TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IM_MESSAGE_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ImMessageModel entity) {
        // Clears values left from an earlier bind, since the same statement may serve many
        // entities; skipped fields then write NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id stays unbound and the insert fails on NOT NULL.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(2, fromUserId);
        }

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(3, toUserId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        String time = entity.getTime();
        if (time != null) {
            // time is stored as text, so ORDER BY on it compares strings, not numbers.
            stmt.bindString(7, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 holds the key; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ImMessageModel readEntity(Cursor cursor, int offset) {
        ImMessageModel entity = new ImMessageModel();
        // Delegates so both readers use one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImMessageModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(ImMessageModel entity, long rowId) {
        // Returns the caller-set id and ignores rowId, since SQLite does not generate a text key.
        return entity.getId();
    }

    @Override
    public String getKey(ImMessageModel entity) {
        // A null entity yields null instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks the entity as modifiable for AbstractDao.
        return true;
    }
}
