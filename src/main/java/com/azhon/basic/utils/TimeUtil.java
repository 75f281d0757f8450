/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone, creating a new
 * SimpleDateFormat on each call so no formatter is shared across threads.
 */
package com.azhon.basic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 时间格式化
 */
public class TimeUtil {

    public static String yyyyMMddHHmmss(long time) {
        return byPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String byPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
