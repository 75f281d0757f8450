/*
 * Maps AdvertiseTable entities to ADVERTISE_TABLE for greenDAO, with fifteen columns keyed by a
 * Long id. Twelve fields are nullable wrappers, which are bound through BindUtil and read with a
 * NULL check. The three QR code fields are primitive ints declared NOT NULL, bound directly and
 * read without a check. Inserting with a null id lets SQLite choose the key, which
 * updateKeyAfterInsert then writes back into the entity.
 */
package com.azhon.gd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.azhon.gd.table.AdvertiseTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERTISE_TABLE".
 */
public class AdvertiseTableDao extends AbstractDao<AdvertiseTable, Long> {

    public static final String TABLENAME = "ADVERTISE_TABLE";

    /**
     * Properties of entity AdvertiseTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileTag = new Property(1, String.class, "fileTag", false, "FILE_TAG");
        /**
         * Integer fields are bound as long values through Number.longValue and read back with
         * getInt.
         */
        public final static Property IsEnabled = new Property(2, Integer.class, "isEnabled", false, "IS_ENABLED");
        public final static Property Node = new Property(3, Integer.class, "node", false, "NODE");
        public final static Property PlayType = new Property(4, Integer.class, "playType", false, "PLAY_TYPE");
        public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
        public final static Property Source = new Property(6, Integer.class, "source", false, "SOURCE");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property CachePath = new Property(9, String.class, "cachePath", false, "CACHE_PATH");
        /**
         * int.class marks these three properties as non-null primitives, which is why the table
         * declares them NOT NULL and the reader skips the null check for them.
         */
        public final static Property QrCodeLeft = new Property(10, int.class, "qrCodeLeft", false, "QR_CODE_LEFT");
        public final static Property QrCodeTop = new Property(11, int.class, "qrCodeTop", false, "QR_CODE_TOP");
        public final static Property QrCodeSize = new Property(12, int.class, "qrCodeSize", false, "QR_CODE_SIZE");
        public final static Property QrCodeShowTime = new Property(13, String.class, "qrCodeShowTime", false, "QR_CODE_SHOW_TIME");
        public final static Property ShowQrCodeUrl = new Property(14, String.class, "showQrCodeUrl", false, "SHOW_QR_CODE_URL");
    }

    public AdvertiseTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid, and SQLite
        // may hand out the largest id again after the row holding it is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTISE_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_TAG\" TEXT," + // 1: fileTag
                "\"IS_ENABLED\" INTEGER," + // 2: isEnabled
                "\"NODE\" INTEGER," + // 3: node
                "\"PLAY_TYPE\" INTEGER," + // 4: playType
                "\"SIZE\" TEXT," + // 5: size
                "\"SOURCE\" INTEGER," + // 6: source
                "\"TYPE\" INTEGER," + // 7: type
                "\"URL\" TEXT," + // 8: url
                "\"CACHE_PATH\" TEXT," + // 9: cachePath
                "\"QR_CODE_LEFT\" INTEGER NOT NULL ," + // 10: qrCodeLeft
                "\"QR_CODE_TOP\" INTEGER NOT NULL ," + // 11: qrCodeTop
                "\"QR_CODE_SIZE\" INTEGER NOT NULL ," + // 12: qrCodeSize
                "\"QR_CODE_SHOW_TIME\" TEXT," + // 13: qrCodeShowTime
                "\"SHOW_QR_CODE_URL\" TEXT);"); // 14: showQrCodeUrl
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertiseTable entity) {
        // Cleared so that fields BindUtil skips for being null go into the row as NULL rather than
        // as the value of the previous entity.
        stmt.clearBindings();
        // Indexes run one above the property positions: id at 1 through showQrCodeUrl at 15.
        BindUtil.bindLong(stmt, 1, entity.getId());
        BindUtil.bindString(stmt, 2, entity.getFileTag());
        BindUtil.bindLong(stmt, 3, entity.getIsEnabled());
        BindUtil.bindLong(stmt, 4, entity.getNode());
        BindUtil.bindLong(stmt, 5, entity.getPlayType());
        BindUtil.bindString(stmt, 6, entity.getSize());
        BindUtil.bindLong(stmt, 7, entity.getSource());
        BindUtil.bindLong(stmt, 8, entity.getType());
        BindUtil.bindString(stmt, 9, entity.getUrl());
        BindUtil.bindString(stmt, 10, entity.getCachePath());
        // The QR fields are primitive ints and cannot be null, so they bind straight to the
        // statement without going through BindUtil.
        stmt.bindLong(11, entity.getQrCodeLeft());
        stmt.bindLong(12, entity.getQrCodeTop());
        stmt.bindLong(13, entity.getQrCodeSize());
        BindUtil.bindString(stmt, 14, entity.getQrCodeShowTime());
        BindUtil.bindString(stmt, 15, entity.getShowQrCodeUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertiseTable entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the offset, and NULL maps to null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdvertiseTable readEntity(Cursor cursor, int offset) {
        // A new entity is filled by the three-argument readEntity, so both reading paths share one
        // column mapping.
        AdvertiseTable entity = new AdvertiseTable();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvertiseTable entity, int offset) {
        // Entity column i sits at index offset + i in the cursor, following the Properties
        // positions 0 to 14.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsEnabled(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPlayType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCachePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // No isNull check here, because these NOT NULL columns always hold a value for the
        // primitive setters.
        entity.setQrCodeLeft(cursor.getInt(offset + 10));
        entity.setQrCodeTop(cursor.getInt(offset + 11));
        entity.setQrCodeSize(cursor.getInt(offset + 12));
        entity.setQrCodeShowTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShowQrCodeUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdvertiseTable entity, long rowId) {
        // Since _id aliases the rowid, the rowid returned by the insert is the new id, and it is
        // stored into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdvertiseTable entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdvertiseTable entity) {
        // Returns false for an entity whose id is still null, such as one not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
