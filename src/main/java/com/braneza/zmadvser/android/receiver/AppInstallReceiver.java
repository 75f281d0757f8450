/*
 * Restarts this app's splash activity when a package-replaced broadcast names this app's own
 * package, so the app comes back up after an update; other actions and other packages are ignored.
 */
package com.braneza.zmadvser.android.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @Description: 应用安装广播
 */
public class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";
    private static final String PKG_NAME = "com.braneza.zmadvser.android";
    private static final String CLS_NAME = "com.braneza.zmadvser.android.ui.activity.SplashActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The data string has the form "package:name", so the part after the colon is the
            // package name.
            String packageName = intent.getDataString().split(":")[1];
            if (PKG_NAME.equals(packageName)) {

                ComponentName component = new ComponentName(PKG_NAME, CLS_NAME);
                final Intent launchIntent = new Intent();
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // A receiver's context is not an activity, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(component);
                context.startActivity(launchIntent);
                Log.d(TAG, packageName + "应用安装了");
            }

        }
    }
}
