/*
 * Checks small helpers against Robolectric shadows. DeviceUtil's wake-up and sleep are tested with
 * the power manager's wake lock, LoadingDialog and ToastUtils with the shown views, AppUtil with
 * shadowed process and task lists, and ShellUtil by running a real command that touches a file.
 */
package com.braneza.zmadvser.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.basic.R;
import com.azhon.basic.view.LoadingDialog;
import com.braneza.zmadvser.android.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Wake-up and sleep, the UI helpers and the app helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wakeUpHoldsAWakeLockForThreeSecondsAndGoToSleepRuns() {
        // The wake lock is held right after wakeUp and released once 3000 ms have passed.
        assertTrue(DeviceUtil.wakeUp(app));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        TestHost.idle(3000);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(DeviceUtil.goToSleep(app));
    }

    @Test
    public void loadingDialogShowsItsMessageAndTheToastIsReused() {
        LoadingDialog dialog = new LoadingDialog(app);
        dialog.setLoadingMsg("上传中");
        // An empty message leaves the earlier one in place, as the check after show() requires.
        dialog.setLoadingMsg("");
        dialog.show();
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // Clears ToastUtils's cached toast so the first call makes a new Toast. The later calls
        // must reuse that same Toast and only change its text to "b".
        TestHost.setStatic(ToastUtils.class, "toast", null);
        ToastUtils.showToast("a");
        Toast toast = ShadowToast.getLatestToast();
        ToastUtils.showToast("a");
        ToastUtils.showToast("b");
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("b", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foregroundCheckTaskToFrontAndShellCommand() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The shadow keeps this same object, so changing its importance below changes the next
        // foreground check without setting the list again.
        shadowOf(manager).setProcesses(List.of(process));
        assertTrue(AppUtil.isRunningForeground(app));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(AppUtil.isRunningForeground(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task whose top activity is another component gives moveSelfToTop a task to act on. The
        // test only requires that the call returns.
        task.topActivity = new ComponentName(app, "X");
        shadowOf(manager).setTasks(List.of(task));
        AppUtil.moveSelfToTop(app);

        File file = new File(app.getFilesDir(), "touched");
        ShellUtil.execCmd("touch", file.getPath());
        // The file exists right after the call, so execCmd has run the command through to its end
        // by the time it returns.
        assertTrue(file.exists());
    }
}
