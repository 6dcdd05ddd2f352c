/*
 * Maps FeatureThreadModel objects to the FEATURE_THREAD_MODEL table for greenDAO's AbstractDao,
 * storing all twelve fields as TEXT, including replyCount, lastReplyTime, type and isAd.
 * bindValues writes them to statement parameters 1 to 12 and readEntity reads them back from
 * cursor columns offset to offset + 11, in the same order as Properties and createTable. There is
 * no key column, so the key type is Void and readKey, getKey and updateKeyAfterInsert all return
 * null. Each null field becomes SQL NULL and reads back as null.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.FeatureThreadModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FEATURE_THREAD_MODEL".
 */
public class FeatureThreadModelDao extends AbstractDao<FeatureThreadModel, Void> {

    public static final String TABLENAME = "FEATURE_THREAD_MODEL";

    /**
     * Ordinal n is both the CREATE TABLE column position and cursor offset n, and the bind index
     * is n + 1; for example Url has ordinal 8, cursor column offset + 8 and parameter 9.
     */
    public static class Properties {
        public final static Property Tid = new Property(0, String.class, "tid", false, "TID");
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property LastReplyTime = new Property(3, String.class, "lastReplyTime", false, "LAST_REPLY_TIME");
        /**
         * Stored as text, not a number, so ordering by this column in SQL compares strings: "9"
         * sorts after "10".
         */
        public final static Property ReplyCount = new Property(4, String.class, "replyCount", false, "REPLY_COUNT");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property Pic = new Property(7, String.class, "pic", false, "PIC");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property IsAd = new Property(10, String.class, "isAd", false, "IS_AD");
        public final static Property ImageString = new Property(11, String.class, "imageString", false, "IMAGE_STRING");
    };

    public FeatureThreadModelDao(DaoConfig config) {
        super(config);
    }

    public FeatureThreadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, so the statement then fails if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEATURE_THREAD_MODEL' (" + //
                "'TID' TEXT," + // 0: tid
                "'SUBJECT' TEXT," + // 1: subject
                "'CONTENT' TEXT," + // 2: content
                "'LAST_REPLY_TIME' TEXT," + // 3: lastReplyTime
                "'REPLY_COUNT' TEXT," + // 4: replyCount
                "'TITLE' TEXT," + // 5: title
                "'DESC' TEXT," + // 6: desc
                "'PIC' TEXT," + // 7: pic
                "'URL' TEXT," + // 8: url
                "'TYPE' TEXT," + // 9: type
                "'IS_AD' TEXT," + // 10: isAd
                "'IMAGE_STRING' TEXT);"); // 11: imageString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEATURE_THREAD_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeatureThreadModel entity) {
        // Values bound for an earlier entity would otherwise stay, since the statement can be
        // reused; cleared slots are written as NULL.
        stmt.clearBindings();

        String tid = entity.getTid();
        if (tid != null) {
            // Index 1 matches ordinal 0; each later field is shifted by one the same way.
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

        String lastReplyTime = entity.getLastReplyTime();
        if (lastReplyTime != null) {
            stmt.bindString(4, lastReplyTime);
        }

        String replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindString(5, replyCount);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }

        String isAd = entity.getIsAd();
        if (isAd != null) {
            stmt.bindString(11, isAd);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            // Parameter 12 is the last, matching the twelve columns of the CREATE TABLE.
            stmt.bindString(12, imageString);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column.
        return null;
    }

    @Override
    public FeatureThreadModel readEntity(Cursor cursor, int offset) {
        FeatureThreadModel entity = new FeatureThreadModel();
        // Shares the in-place reader so both reading paths map columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FeatureThreadModel entity, int offset) {
        // offset lets the columns start anywhere in the cursor row; with offset 3, tid is column 3
        // and imageString column 14.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastReplyTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReplyCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsAd(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Void updateKeyAfterInsert(FeatureThreadModel entity, long rowId) {
        // rowId is ignored because no property holds a key to write back.
        return null;
    }

    @Override
    public Void getKey(FeatureThreadModel entity) {
        // Returns null for every entity, since no field serves as key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao the entity object may be modified after insert.
        return true;
    }
}
