/*
 * Maps MessageSessionModel entities to and from the MESSAGE_SESSION_MODEL table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates and loads rows. Writes go through
 * bindValues, which fills a prepared statement column by column. Reads go through readKey and the
 * two readEntity forms, which take values from a cursor starting at a caller-given offset. The
 * text field toUserId is the primary key, so getKey and updateKeyAfterInsert return it rather than
 * a row id. The Properties ordinals, the CREATE TABLE column order, the bind positions and the
 * cursor offsets describe one layout and must change together.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.MessageSessionModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_SESSION_MODEL".
 */
public class MessageSessionModelDao extends AbstractDao<MessageSessionModel, String> {

    public static final String TABLENAME = "MESSAGE_SESSION_MODEL";

    /**
     * Each Property's ordinal equals the column's position in the table and its cursor offset; the
     * last argument is the SQL column name used in generated queries.
     */
    public static class Properties {
        public final static Property ToUserId = new Property(0, String.class, "toUserId", true, "TO_USER_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property IsBlocked = new Property(6, Integer.class, "isBlocked", false, "IS_BLOCKED");
        public final static Property HasNewMsg = new Property(7, boolean.class, "hasNewMsg", false, "HAS_NEW_MSG");
    };

    public MessageSessionModelDao(DaoConfig config) {
        super(config);
    }

    public MessageSessionModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TO_USER_ID is declared NOT NULL and primary key, so every row needs a non-null toUserId
        // and no two rows may share one.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_SESSION_MODEL' (" + //
                "'TO_USER_ID' TEXT PRIMARY KEY NOT NULL," + // 0: toUserId
                "'ID' TEXT," + // 1: id
                "'NICKNAME' TEXT," + // 2: nickname
                "'TIME' TEXT," + // 3: time
                "'AVATAR' TEXT," + // 4: avatar
                "'MESSAGE' TEXT," + // 5: message
                "'IS_BLOCKED' INTEGER," + // 6: isBlocked
                "'HAS_NEW_MSG' INTEGER);"); // 7: hasNewMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_SESSION_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageSessionModel entity) {
        // Clearing first matters because null fields below are skipped rather than bound; without
        // it, a reused statement would carry the previous entity's value instead of NULL.
        stmt.clearBindings();

        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            // Bind positions are 1-based, one more than the column ordinal: toUserId at ordinal 0
            // binds at position 1.
            stmt.bindString(1, toUserId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        Integer isBlocked = entity.getIsBlocked();
        if (isBlocked != null) {
            stmt.bindLong(7, isBlocked);
        }
        // hasNewMsg is a primitive boolean, so it is always bound, as 1 for true and 0 for false.
        stmt.bindLong(8, entity.getHasNewMsg() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageSessionModel readEntity(Cursor cursor, int offset) {
        // Passes ID (column 1) before TO_USER_ID (column 0), and the remaining arguments follow
        // column order, so any change to the constructor's parameters must keep these two in step.
        MessageSessionModel entity = new MessageSessionModel( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), //
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), //
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), //
            cursor.getShort(offset + 7) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageSessionModel entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form;
        // each nullable column becomes null when the cursor holds NULL.
        entity.setToUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsBlocked(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads back as true.
        entity.setHasNewMsg(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(MessageSessionModel entity, long rowId) {
        // The key is the caller-supplied toUserId, not SQLite's row id, so the entity is left
        // unchanged and rowId is ignored.
        return entity.getToUserId();
    }

    @Override
    public String getKey(MessageSessionModel entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getToUserId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
