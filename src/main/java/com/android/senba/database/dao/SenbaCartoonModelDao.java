/*
 * Maps SenbaCartoonModel objects to a three-column SQLite table that has no primary key, filling
 * in the hooks that greenDAO's AbstractDao calls when it writes and reads rows. createTable and
 * dropTable issue the table DDL. bindValues fills a prepared statement with the three columns in
 * order, and the two readEntity methods read the same three columns back from a cursor. Because
 * the key type is Void, readKey, getKey and updateKeyAfterInsert all return null, so no row ever
 * carries a key back to its entity.
 */
package com.android.senba.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.senba.database.DaoSession;
import com.android.senba.model.SenbaCartoonModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SENBA_CARTOON_MODEL".
*/
public class SenbaCartoonModelDao extends AbstractDao<SenbaCartoonModel, Void> {

    public static final String TABLENAME = "SENBA_CARTOON_MODEL";

    /**
     * Properties of entity SenbaCartoonModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal and must match the column order in
         * createTable, the bind index minus one in bindValues, and the cursor offset used in
         * readEntity; false means this column is not the primary key.
         */
        public final static Property ImageUrl = new Property(0, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ActionId = new Property(1, Integer.class, "actionId", false, "ACTION_ID");
        public final static Property ClothesId = new Property(2, Integer.class, "clothesId", false, "CLOTHES_ID");
    };


    public SenbaCartoonModelDao(DaoConfig config) {
        super(config);
    }
    
    public SenbaCartoonModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SENBA_CARTOON_MODEL' (" + //
                "'IMAGE_URL' TEXT," + // 0: imageUrl
                "'ACTION_ID' INTEGER," + // 1: actionId
                "'CLOTHES_ID' INTEGER);"); // 2: clothesId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without "IF EXISTS", dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SENBA_CARTOON_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SenbaCartoonModel entity) {
        // Clearing first resets every parameter to SQL NULL, so a null field that is skipped below
        // is stored as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            // SQLite bind indexes start at 1, so property ordinal 0 (imageUrl) binds at index 1.
            stmt.bindString(1, imageUrl);
        }
 
        Integer actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindLong(2, actionId);
        }
 
        Integer clothesId = entity.getClothesId();
        if (clothesId != null) {
            stmt.bindLong(3, clothesId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SenbaCartoonModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 0, IMAGE_URL is
        // read at 0, ACTION_ID at 1 and CLOTHES_ID at 2. The isNull checks keep SQL NULL as a Java
        // null, because getInt would return 0.
        SenbaCartoonModel entity = new SenbaCartoonModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imageUrl
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // actionId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // clothesId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SenbaCartoonModel entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites the fields of an
        // existing instance instead of creating a new one.
        entity.setImageUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setActionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setClothesId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(SenbaCartoonModel entity, long rowId) {
        // With no key column there is nothing to copy from rowId, so the entity is left unchanged.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SenbaCartoonModel entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing instance with the readEntity
        // overload that takes an entity.
        return true;
    }
    
}
