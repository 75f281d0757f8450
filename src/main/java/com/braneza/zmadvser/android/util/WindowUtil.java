/*
 * Finds the Activity window behind a possibly wrapped Context.
 */
package com.braneza.zmadvser.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

public class WindowUtil {

    /**
     * 取context所属Activity的Window
     */
    public static Window getWindow(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; if none is found, such as with
        // the Application context, the cast throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ((Activity) context).getWindow();
    }
}
