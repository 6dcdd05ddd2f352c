/*
 * Maps MessageModel objects to MESSAGE_MODEL rows for greenDAO's AbstractDao, keyed by a Long id.
 * bindValues writes nine fields to parameters 1 to 9 and readEntity reads them back from cursor
 * columns offset to offset + 8, following the order in Properties and createTable. The date is
 * stored as epoch milliseconds in an INTEGER column. When an entity is inserted without an id,
 * SQLite picks the row id and updateKeyAfterInsert writes it back to the entity.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.MessageModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_MODEL".
 */
public class MessageModelDao extends AbstractDao<MessageModel, Long> {

    public static final String TABLENAME = "MESSAGE_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TypeId = new Property(1, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgTitle = new Property(3, String.class, "msgTitle", false, "MSG_TITLE");
        public final static Property MsgContent = new Property(4, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property ActionName = new Property(5, String.class, "actionName", false, "ACTION_NAME");
        public final static Property LocalClassName = new Property(6, String.class, "localClassName", false, "LOCAL_CLASS_NAME");
        /**
         * Date has no SQLite type, so bindValues and readEntity convert it to and from a long of
         * milliseconds.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
        public final static Property IsRead = new Property(8, Integer.class, "isRead", false, "IS_READ");
    };

    public MessageModelDao(DaoConfig config) {
        super(config);
    }

    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid: inserting NULL
        // gets a new number, while inserting a value uses that value.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'TYPE_ID' INTEGER," + // 1: typeId
                "'MSG_TYPE' INTEGER," + // 2: msgType
                "'MSG_TITLE' TEXT," + // 3: msgTitle
                "'MSG_CONTENT' TEXT," + // 4: msgContent
                "'ACTION_NAME' TEXT," + // 5: actionName
                "'LOCAL_CLASS_NAME' TEXT," + // 6: localClassName
                "'DATE' INTEGER," + // 7: date
                "'IS_READ' INTEGER);"); // 8: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageModel entity) {
        // Resets parameters from a previous use of the statement; any null field below is left as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns one, usually one more than the largest
        // existing rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(2, typeId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(4, msgTitle);
        }

        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(5, msgContent);
        }

        String actionName = entity.getActionName();
        if (actionName != null) {
            stmt.bindString(6, actionName);
        }

        String localClassName = entity.getLocalClassName();
        if (localClassName != null) {
            stmt.bindString(7, localClassName);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores epoch milliseconds; new Date(1500) is written as 1500.
            stmt.bindLong(8, date.getTime());
        }

        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(9, isRead);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the rowid-backed key; NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageModel readEntity(Cursor cursor, int offset) {
        MessageModel entity = new MessageModel();
        // Delegates to the in-place reader.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMsgTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalClassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Rebuilds the Date from milliseconds, so 1500 becomes new Date(1500); NULL stays null
        // rather than turning into the epoch.
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageModel entity, long rowId) {
        // Puts SQLite's row id on the entity, so the object carries the key of the row just
        // inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageModel entity) {
        // A null entity, or one whose id was never set, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks the entity as modifiable, matching updateKeyAfterInsert setting its id.
        return true;
    }
}
