/*
 * Maps StrategyTable entities to STRATEGY_TABLE, with twelve columns keyed by a Long id that
 * aliases SQLite's rowid. Every field is a nullable wrapper, so bindValues binds each one through
 * BindUtil and readEntity checks each column for NULL before reading it. Text columns hold
 * advertiseIds, name and appId; the rest are integers read with getInt, apart from the key, which
 * is read with getLong.
 */
package com.azhon.gd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.azhon.gd.table.StrategyTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STRATEGY_TABLE".
 */
public class StrategyTableDao extends AbstractDao<StrategyTable, Long> {

    public static final String TABLENAME = "STRATEGY_TABLE";

    /**
     * Properties of entity StrategyTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * advertiseIds is kept as a single TEXT value, and this DAO neither splits nor checks its
         * contents.
         */
        public final static Property AdvertiseIds = new Property(1, String.class, "advertiseIds", false, "ADVERTISE_IDS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property AppVolume = new Property(3, Integer.class, "appVolume", false, "APP_VOLUME");
        public final static Property AppLuminance = new Property(4, Integer.class, "appLuminance", false, "APP_LUMINANCE");
        public final static Property AppOperationType = new Property(5, Integer.class, "appOperationType", false, "APP_OPERATION_TYPE");
        public final static Property AppNextPlayStrategyId = new Property(6, Integer.class, "appNextPlayStrategyId", false, "APP_NEXT_PLAY_STRATEGY_ID");
        /**
         * order is an SQL keyword, so any hand-written SQL must quote the ORDER column the way
         * createTable does.
         */
        public final static Property Order = new Property(7, Integer.class, "order", false, "ORDER");
        public final static Property AppLoopCount = new Property(8, Integer.class, "appLoopCount", false, "APP_LOOP_COUNT");
        public final static Property AppTimeOut = new Property(9, Integer.class, "appTimeOut", false, "APP_TIME_OUT");
        public final static Property AppTimeOutPlayStrategyId = new Property(10, Integer.class, "appTimeOutPlayStrategyId", false, "APP_TIME_OUT_PLAY_STRATEGY_ID");
        public final static Property AppId = new Property(11, String.class, "appId", false, "APP_ID");
    }

    public StrategyTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as DaoMaster.OpenHelper passes on first creation, the statement
        // fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no AUTOINCREMENT on _id: a null id on insert gets max(rowid)+1, while a set id
        // is stored as given and must not clash with an existing row.
        db.execSQL("CREATE TABLE " + constraint + "\"STRATEGY_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADVERTISE_IDS\" TEXT," + // 1: advertiseIds
                "\"NAME\" TEXT," + // 2: name
                "\"APP_VOLUME\" INTEGER," + // 3: appVolume
                "\"APP_LUMINANCE\" INTEGER," + // 4: appLuminance
                "\"APP_OPERATION_TYPE\" INTEGER," + // 5: appOperationType
                "\"APP_NEXT_PLAY_STRATEGY_ID\" INTEGER," + // 6: appNextPlayStrategyId
                "\"ORDER\" INTEGER," + // 7: order
                "\"APP_LOOP_COUNT\" INTEGER," + // 8: appLoopCount
                "\"APP_TIME_OUT\" INTEGER," + // 9: appTimeOut
                "\"APP_TIME_OUT_PLAY_STRATEGY_ID\" INTEGER," + // 10: appTimeOutPlayStrategyId
                "\"APP_ID\" TEXT);"); // 11: appId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StrategyTable entity) {
        // Every slot is reset first because BindUtil leaves null fields unbound, so a null field
        // writes NULL rather than the previous row's value.
        stmt.clearBindings();
        BindUtil.bindLong(stmt, 1, entity.getId());
        BindUtil.bindString(stmt, 2, entity.getAdvertiseIds());
        BindUtil.bindString(stmt, 3, entity.getName());
        // Integer fields widen to long for binding; an appVolume of 80 binds as 80L and comes back
        // through getInt as 80.
        BindUtil.bindLong(stmt, 4, entity.getAppVolume());
        BindUtil.bindLong(stmt, 5, entity.getAppLuminance());
        BindUtil.bindLong(stmt, 6, entity.getAppOperationType());
        BindUtil.bindLong(stmt, 7, entity.getAppNextPlayStrategyId());
        BindUtil.bindLong(stmt, 8, entity.getOrder());
        BindUtil.bindLong(stmt, 9, entity.getAppLoopCount());
        BindUtil.bindLong(stmt, 10, entity.getAppTimeOut());
        BindUtil.bindLong(stmt, 11, entity.getAppTimeOutPlayStrategyId());
        BindUtil.bindString(stmt, 12, entity.getAppId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StrategyTable entity) {
        // Both statement types go through the DatabaseStatement overload, so the binding order is
        // defined in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StrategyTable readEntity(Cursor cursor, int offset) {
        StrategyTable entity = new StrategyTable();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StrategyTable entity, int offset) {
        // The cursor index is offset + property position; with offset 3, for example, the name
        // column is read at index 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvertiseIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppVolume(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAppLuminance(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAppOperationType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAppNextPlayStrategyId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // A NULL in any column, such as ORDER, leaves the field null instead of 0, so code using
        // these entities must handle missing values.
        entity.setOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAppLoopCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAppTimeOut(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setAppTimeOutPlayStrategyId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAppId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(StrategyTable entity, long rowId) {
        // The rowid of the new row is its id here, and storing it lets later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StrategyTable entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StrategyTable entity) {
        // Only an entity whose id is set counts as having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
