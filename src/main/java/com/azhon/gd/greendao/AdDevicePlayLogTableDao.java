/*
 * Maps AdDevicePlayLogTable entities to the AD_DEVICE_PLAY_LOG_TABLE table for greenDAO.
 * createTable defines the seven columns, bindValues writes an entity's fields into an insert or
 * update statement in column order, and readEntity fills an entity back from a cursor. The key is
 * the Long id, which SQLite assigns on insert when it is null and which updateKeyAfterInsert
 * copies back into the entity. Every property is a nullable wrapper, so each column may hold NULL
 * and is read back as null.
 */
package com.azhon.gd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.azhon.gd.table.AdDevicePlayLogTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_DEVICE_PLAY_LOG_TABLE".
 */
public class AdDevicePlayLogTableDao extends AbstractDao<AdDevicePlayLogTable, Long> {

    public static final String TABLENAME = "AD_DEVICE_PLAY_LOG_TABLE";

    /**
     * Properties of entity AdDevicePlayLogTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position, which must match the index used in
         * bindValues (position plus one) and in readEntity (offset plus position).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentId = new Property(1, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property StartPlayTime = new Property(2, Long.class, "startPlayTime", false, "START_PLAY_TIME");
        public final static Property PlayTime = new Property(3, Long.class, "playTime", false, "PLAY_TIME");
        public final static Property OrderId = new Property(4, String.class, "orderId", false, "ORDER_ID");
        public final static Property PlayStrategyId = new Property(5, Long.class, "playStrategyId", false, "PLAY_STRATEGY_ID");
        public final static Property AddLogTime = new Property(6, Long.class, "addLogTime", false, "ADD_LOG_TIME");
    }

    public AdDevicePlayLogTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table; with false it fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so each log entry keeps
        // an id never given to an earlier row.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DEVICE_PLAY_LOG_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT_ID\" INTEGER," + // 1: contentId
                "\"START_PLAY_TIME\" INTEGER," + // 2: startPlayTime
                "\"PLAY_TIME\" INTEGER," + // 3: playTime
                "\"ORDER_ID\" TEXT," + // 4: orderId
                "\"PLAY_STRATEGY_ID\" INTEGER," + // 5: playStrategyId
                "\"ADD_LOG_TIME\" INTEGER);"); // 6: addLogTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDevicePlayLogTable entity) {
        // Clearing first matters because BindUtil skips null values; a reused statement would
        // otherwise keep the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
        // Statement parameters are numbered from 1, so property 0 (id) binds to index 1, and a
        // null id leaves the slot NULL so SQLite picks the key.
        BindUtil.bindLong(stmt, 1, entity.getId());
        BindUtil.bindLong(stmt, 2, entity.getContentId());
        BindUtil.bindLong(stmt, 3, entity.getStartPlayTime());
        BindUtil.bindLong(stmt, 4, entity.getPlayTime());
        BindUtil.bindString(stmt, 5, entity.getOrderId());
        BindUtil.bindLong(stmt, 6, entity.getPlayStrategyId());
        BindUtil.bindLong(stmt, 7, entity.getAddLogTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDevicePlayLogTable entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdDevicePlayLogTable readEntity(Cursor cursor, int offset) {
        AdDevicePlayLogTable entity = new AdDevicePlayLogTable();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdDevicePlayLogTable entity, int offset) {
        // Each column is read at offset plus its property position, so the entity can also be read
        // where its columns start after others in a cursor; NULL becomes null instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartPlayTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPlayTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlayStrategyId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAddLogTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdDevicePlayLogTable entity, long rowId) {
        // After an insert, the rowid equals the INTEGER PRIMARY KEY value, so the entity receives
        // its new id here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdDevicePlayLogTable entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdDevicePlayLogTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
