/*
 * Maps BabyTimeModel to the twelve-column BABY_TIME_MODEL table, keyed by a Long key column that
 * is separate from the entity's String id. bindValues and the readEntity pair move fields by
 * column position. Four fields (comments, likes, isLike and state) are ints that are always
 * written and read without null checks. Every other field may be null and is stored as NULL when
 * it is.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.BabyTimeModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BABY_TIME_MODEL".
 */
public class BabyTimeModelDao extends AbstractDao<BabyTimeModel, Long> {

    public static final String TABLENAME = "BABY_TIME_MODEL";

    public static class Properties {
        /**
         * The Long key is ordinal 0 and the table's primary key; the String id at ordinal 1 is an
         * ordinary TEXT column.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "KEY");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        /**
         * The date is held as TEXT, stored exactly as the entity's string and never parsed here.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        /**
         * Uses int.class rather than Integer.class: this field has no null state, so bindValues
         * binds it unconditionally.
         */
        public final static Property Comments = new Property(5, int.class, "comments", false, "COMMENTS");
        public final static Property Likes = new Property(6, int.class, "likes", false, "LIKES");
        public final static Property IsLike = new Property(7, int.class, "isLike", false, "IS_LIKE");
        public final static Property Permission = new Property(8, String.class, "permission", false, "PERMISSION");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property ShareUrl = new Property(11, String.class, "shareUrl", false, "SHARE_URL");
    };

    public BabyTimeModelDao(DaoConfig config) {
        super(config);
    }

    public BabyTimeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BABY_TIME_MODEL' (" + //
                "'KEY' INTEGER PRIMARY KEY," + // 0: key
                "'ID' TEXT," + // 1: id
                "'TEXT' TEXT," + // 2: text
                "'DATE' TEXT," + // 3: date
                "'IMAGE' TEXT," + // 4: image
                "'COMMENTS' INTEGER," + // 5: comments
                "'LIKES' INTEGER," + // 6: likes
                "'IS_LIKE' INTEGER," + // 7: isLike
                "'PERMISSION' TEXT," + // 8: permission
                "'STATE' INTEGER," + // 9: state
                "'USER_ID' TEXT," + // 10: userId
                "'SHARE_URL' TEXT);"); // 11: shareUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BABY_TIME_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BabyTimeModel entity) {
        // Clears values left bound from the previous entity, so the null fields below go in as
        // NULL.
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            // A null key leaves the primary key unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, key);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        // The property type is int, so it is bound with no null check; index 6 is ordinal 5 plus
        // one.
        stmt.bindLong(6, entity.getComments());
        stmt.bindLong(7, entity.getLikes());
        stmt.bindLong(8, entity.getIsLike());

        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(9, permission);
        }
        // Like the three counts above, state is always bound, so a row written here never holds
        // NULL in STATE.
        stmt.bindLong(10, entity.getState());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(12, shareUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BabyTimeModel readEntity(Cursor cursor, int offset) {
        // Fills an empty entity through the three-argument form, so the mapping is written once.
        BabyTimeModel entity = new BabyTimeModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BabyTimeModel entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read with no isNull check, matching the unconditional bind for these int fields.
        entity.setComments(cursor.getInt(offset + 5));
        entity.setLikes(cursor.getInt(offset + 6));
        entity.setIsLike(cursor.getInt(offset + 7));
        entity.setPermission(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShareUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(BabyTimeModel entity, long rowId) {
        // The insert's row id becomes key; the String id is left as it was.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BabyTimeModel entity) {
        // Returns key: null for a null entity or for an entity not yet inserted.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
}
