/*
 * Starts and stops a third-party app through URI intents, and brings this app's own task to the
 * front. startThirdApp picks a URI from the strategy's app id, and startIntent launches it only
 * when some activity resolves it. The outcome is kept in a static flag that stopThirdApp reads, so
 * a stop intent is sent only after a start that succeeded. moveSelfToTop checks
 * isRunningForeground first and searches running tasks only when this process is not already in
 * the foreground.
 */
package com.braneza.zmadvser.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.azhon.gd.table.StrategyTable;

import java.util.List;

public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * 使用bilibili
     */
    private static final String BILI_BILI = "com.bilibili.bilithings";

    /**
     * 标记bilibili是否启动
     */
    private static boolean BILI_BILI_STARTED = false;

    //用以启动或关闭第三方app

    public static void startThirdApp(Context context, StrategyTable strategyTable) {
        //判断需要启动哪个软件
        String uri = "";
        // Only the bilibili app id selects a URI here.
        if (BILI_BILI.equals(strategyTable.getAppId())) {
            //启动bilibili
            uri = startBilibili();
        }
        // The flag records whether the start intent was actually dispatched, and stopThirdApp
        // relies on it to decide whether a stop intent is needed.
        BILI_BILI_STARTED = startIntent(context, uri);
    }

    /**
     * bilibili： bilithings://home?action=start      启动启动
     * bilithings://command?action=stop       关闭
     */
    private static boolean startIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //if the intent is started from a non-Activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        // startActivity throws if no activity matches an implicit intent, so resolution is checked
        // first and a miss is only logged.
        if (isIntentExisting(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            LogUtil.saveLog(TAG, "此uri不存在，无法启动：" + uri);
            return false;
        }
    }

    public static void stopThirdApp(Context context) {
        if (BILI_BILI_STARTED) {
            startIntent(context, stopBilibili());
            // Cleared after sending the stop, so a second stopThirdApp call does nothing until
            // another successful start.
            BILI_BILI_STARTED = false;
        }
    }

    public static void moveSelfToTop(Context context) {
        //已经在屏幕最上层，无需移动
        if (isRunningForeground(context)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks and moves the first one whose top activity belongs to
        // this package; the flags argument 0 requests no extra move behaviour.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // A process counts only when it has foreground importance and its name matches this
            // app's process name.
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有响应intent
     */
    private static boolean isIntentExisting(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which
        // matches how startActivity resolves an implicit intent.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static String startBilibili() {
        return "bilithings://home?action=start";
    }

    public static String stopBilibili() {
        return "bilithings://command?action=stop";
    }

}
