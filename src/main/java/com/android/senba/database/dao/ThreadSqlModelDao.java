/*
 * Persists ThreadSqlModel entities in the THREAD_SQL_MODEL table for greenDAO, binding twenty
 * fields into a statement on write and copying twenty cursor columns back on read. The text field
 * tid is the primary key, so the key comes from the entity itself rather than from SQLite's row
 * id, and updateKeyAfterInsert hands it back unchanged. Every String field is stored as TEXT
 * exactly as held, with no numeric conversion. Only isAll and isElite are booleans, stored as 1 or
 * 0. Both read paths share the in-place readEntity, so each direction has one column-to-field
 * mapping.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.ThreadSqlModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "THREAD_SQL_MODEL".
 */
public class ThreadSqlModelDao extends AbstractDao<ThreadSqlModel, String> {

    /**
     * Matches the name used in the CREATE and DROP statements; the three must agree.
     */
    public static final String TABLENAME = "THREAD_SQL_MODEL";

    /**
     * Ordinals run from 0 to 19 and must match both the CREATE TABLE order and the cursor offsets;
     * the fourth argument marks tid as the key, and the last is the SQL column name.
     */
    public static class Properties {
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property BabyAge = new Property(6, String.class, "babyAge", false, "BABY_AGE");
        public final static Property ReplyCount = new Property(7, String.class, "replyCount", false, "REPLY_COUNT");
        public final static Property Images = new Property(8, String.class, "images", false, "IMAGES");
        public final static Property LikeCount = new Property(9, String.class, "likeCount", false, "LIKE_COUNT");
        public final static Property ClubName = new Property(10, String.class, "clubName", false, "CLUB_NAME");
        public final static Property ClubId = new Property(11, String.class, "clubId", false, "CLUB_ID");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        /**
         * isLike, isFavorite, top and digest are String properties, so filters on them compare
         * text values, not integers.
         */
        public final static Property IsLike = new Property(13, String.class, "isLike", false, "IS_LIKE");
        public final static Property IsFavorite = new Property(14, String.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Top = new Property(15, String.class, "top", false, "TOP");
        public final static Property Digest = new Property(16, String.class, "digest", false, "DIGEST");
        public final static Property ShareUrl = new Property(17, String.class, "shareUrl", false, "SHARE_URL");
        /**
         * isAll and isElite are primitive booleans held in INTEGER columns.
         */
        public final static Property IsAll = new Property(18, boolean.class, "isAll", false, "IS_ALL");
        public final static Property IsElite = new Property(19, boolean.class, "isElite", false, "IS_ELITE");
    };

    public ThreadSqlModelDao(DaoConfig config) {
        super(config);
    }

    public ThreadSqlModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is TEXT PRIMARY KEY NOT NULL, so each row needs a non-null tid and a given tid may
        // appear only once.
        db.execSQL("CREATE TABLE " + constraint + "'THREAD_SQL_MODEL' (" + //
                "'TID' TEXT PRIMARY KEY NOT NULL," + // 0: tid
                "'SUBJECT' TEXT," + // 1: subject
                "'CONTENT' TEXT," + // 2: content
                "'DATE' TEXT," + // 3: date
                "'AVATAR' TEXT," + // 4: avatar
                "'NAME' TEXT," + // 5: name
                "'BABY_AGE' TEXT," + // 6: babyAge
                "'REPLY_COUNT' TEXT," + // 7: replyCount
                "'IMAGES' TEXT," + // 8: images
                "'LIKE_COUNT' TEXT," + // 9: likeCount
                "'CLUB_NAME' TEXT," + // 10: clubName
                "'CLUB_ID' TEXT," + // 11: clubId
                "'USER_ID' TEXT," + // 12: userId
                "'IS_LIKE' TEXT," + // 13: isLike
                "'IS_FAVORITE' TEXT," + // 14: isFavorite
                "'TOP' TEXT," + // 15: top
                "'DIGEST' TEXT," + // 16: digest
                "'SHARE_URL' TEXT," + // 17: shareUrl
                "'IS_ALL' INTEGER," + // 18: isAll
                "'IS_ELITE' INTEGER);"); // 19: isElite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THREAD_SQL_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ThreadSqlModel entity) {
        // Cleared first because each null field is skipped; without clearing, a reused statement
        // would keep the previous entity's value at that position instead of NULL.
        stmt.clearBindings();

        String tid = entity.getTid();
        if (tid != null) {
            // Positions are 1-based, one above the column ordinal, so tid (ordinal 0) binds at
            // position 1 and shareUrl (ordinal 17) at position 18.
            stmt.bindString(1, tid);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String babyAge = entity.getBabyAge();
        if (babyAge != null) {
            stmt.bindString(7, babyAge);
        }

        // Count-like fields such as replyCount and likeCount are bound as strings, so they are
        // stored as TEXT in their TEXT columns.
        String replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindString(8, replyCount);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(9, images);
        }

        String likeCount = entity.getLikeCount();
        if (likeCount != null) {
            stmt.bindString(10, likeCount);
        }

        String clubName = entity.getClubName();
        if (clubName != null) {
            stmt.bindString(11, clubName);
        }

        String clubId = entity.getClubId();
        if (clubId != null) {
            stmt.bindString(12, clubId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }

        String isLike = entity.getIsLike();
        if (isLike != null) {
            stmt.bindString(14, isLike);
        }

        String isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindString(15, isFavorite);
        }

        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(16, top);
        }

        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(17, digest);
        }

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(18, shareUrl);
        }
        // The two booleans are always bound, true as 1 and false as 0, at positions 19 and 20, so
        // these columns are never left NULL by this method.
        stmt.bindLong(19, entity.getIsAll() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsElite() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the tid key from the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ThreadSqlModel readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the in-place readEntity, keeping a single read
        // mapping.
        ThreadSqlModel entity = new ThreadSqlModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThreadSqlModel entity, int offset) {
        // Offsets are relative to where this entity's columns start. If they follow five other
        // columns, offset is 5 and tid is read from cursor column 5. Each nullable text column
        // becomes null when the cursor holds NULL.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBabyAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReplyCount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImages(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLikeCount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClubName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClubId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsLike(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsFavorite(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTop(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDigest(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShareUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any nonzero value reads as true, matching the 1 or 0 written by bindValues.
        entity.setIsAll(cursor.getShort(offset + 18) != 0);
        entity.setIsElite(cursor.getShort(offset + 19) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(ThreadSqlModel entity, long rowId) {
        // The key is the caller's tid, so rowId is ignored and the entity is not modified.
        return entity.getTid();
    }

    @Override
    public String getKey(ThreadSqlModel entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getTid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
