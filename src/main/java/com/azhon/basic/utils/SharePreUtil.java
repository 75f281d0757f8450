/*
 * Reads and writes strings in the private SharedPreferences file named config. putString uses
 * apply, so the disk write happens asynchronously while later reads already see the new value.
 */
package com.azhon.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc SharedPreferences存取
 */
public class SharePreUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
