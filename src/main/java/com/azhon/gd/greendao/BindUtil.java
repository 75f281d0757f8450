package com.azhon.gd.greendao;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Binds a nullable value; after clearBindings an unbound column is written as NULL.
 */
final class BindUtil {

    private BindUtil() {
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    static void bindLong(DatabaseStatement stmt, int index, Number value) {
        if (value != null) {
            stmt.bindLong(index, value.longValue());
        }
    }
}
