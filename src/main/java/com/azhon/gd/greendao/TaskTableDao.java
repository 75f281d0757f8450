/*
 * Maps TaskTable download records to TASK_TABLE, keyed by the download URL as a TEXT primary key
 * rather than a numeric id. The other seven columns are nullable: name, path, md5 and message as
 * text, state as an Integer, and progress and max as Long. Because the entity supplies its own
 * key, updateKeyAfterInsert ignores SQLite's rowid, and hasKey depends only on the URL being set.
 */
package com.azhon.gd.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.azhon.gd.table.TaskTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_TABLE".
 */
public class TaskTableDao extends AbstractDao<TaskTable, String> {

    public static final String TABLENAME = "TASK_TABLE";

    /**
     * Properties of entity TaskTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        /**
         * state stores the int code that DownloadState.value() gives.
         */
        public final static Property State = new Property(4, Integer.class, "state", false, "STATE");
        /**
         * progress and max are Long, so values above the int range, such as 3000000000, fit; both
         * are read back with getLong.
         */
        public final static Property Progress = new Property(5, Long.class, "progress", false, "PROGRESS");
        public final static Property Max = new Property(6, Long.class, "max", false, "MAX");
        public final static Property Message = new Property(7, String.class, "message", false, "MESSAGE");
    }

    public TaskTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, making the statement a no-op when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL is TEXT PRIMARY KEY NOT NULL, so each URL has at most one row, and a plain insert of
        // a second task with the same URL fails.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_TABLE\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"MD5\" TEXT," + // 3: md5
                "\"STATE\" INTEGER," + // 4: state
                "\"PROGRESS\" INTEGER," + // 5: progress
                "\"MAX\" INTEGER," + // 6: max
                "\"MESSAGE\" TEXT);"); // 7: message
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskTable entity) {
        // Reset before binding so that a task whose message is null writes NULL, not the message
        // bound for the previous task.
        stmt.clearBindings();
        // The URL key is bound like any other field; a null URL leaves index 1 unbound, and the
        // NOT NULL constraint rejects the row.
        BindUtil.bindString(stmt, 1, entity.getUrl());
        BindUtil.bindString(stmt, 2, entity.getName());
        BindUtil.bindString(stmt, 3, entity.getPath());
        BindUtil.bindString(stmt, 4, entity.getMd5());
        BindUtil.bindLong(stmt, 5, entity.getState());
        BindUtil.bindLong(stmt, 6, entity.getProgress());
        BindUtil.bindLong(stmt, 7, entity.getMax());
        BindUtil.bindString(stmt, 8, entity.getMessage());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskTable entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TaskTable readEntity(Cursor cursor, int offset) {
        TaskTable entity = new TaskTable();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskTable entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // state is read with getInt, and progress and max with getLong, matching the types bound
        // in bindValues.
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setProgress(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMax(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(TaskTable entity, long rowId) {
        // The rowid is not the key for this table, so the URL already in the entity is returned
        // and greenDAO uses it as the inserted entity's key.
        return entity.getUrl();
    }

    @Override
    public String getKey(TaskTable entity) {
        return entity != null ? entity.getUrl() : null;
    }

    @Override
    public boolean hasKey(TaskTable entity) {
        // A task counts as keyed as soon as its URL is set, whether or not it was ever inserted.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
