/*
 * Checks the splash flow, its self-update path and the relaunch after a package replacement.
 * TestHost.idle and TestHost.await step or wait on time, and the tests then check which activity,
 * if any, has been started. A test may also add server answers to TestHost.ANSWERS before the
 * splash starts, so that its version check sees a newer release of this package.
 */
package com.braneza.zmadvser.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.receiver.AppInstallReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** Start-up and boot screen, the own update, relaunch after a self-update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void bootClipPlaysThenMainOpens() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // After 100 ms the boot clip plays and nothing has been started yet.
        // getNextStartedActivity also takes the intent out of the queue, so the check after 3000
        // ms sees only new starts.
        TestHost.idle(100);
        assertTrue(TestHost.playing().endsWith("/boot.mp4"));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        TestHost.idle(3000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening MainActivity also finishes the splash, so the splash does not stay in the back
        // stack.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void ownNewerVersionIsDownloadedAndInstalledWhileTheSplashStays() {
        // Version 6 / 1.0.6 of this package is higher than the installed 5 / 1.0.5. The download
        // URL points at the mock server's /apk/app.apk, which the next line answers.
        TestHost.ANSWERS.put("system/app/all", TestHost.json("{\"code\":200,\"data\":[{\"appId\":\"com.braneza.zmadvser.android\","
                + "\"appVersion\":\"6\",\"appVersionName\":\"1.0.6\",\"downloadUrl\":\"" + TestHost.SERVER.url("/apk/app.apk") + "\"}]}"));
        TestHost.ANSWERS.put("apk/app.apk", new MockResponse().setBody("apk"));
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The install intent is started from the application, so the application's shadow is
        // checked. peek leaves the intent in place for the get below.
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through a content URI under this package's authority,
        // named after the package.
        assertEquals("content://com.braneza.zmadvser.android/apk/com.braneza.zmadvser.android.apk", install.getDataString());

        TestHost.idle(3000);
        // Even 3000 ms later, while an update is being installed, the splash starts nothing, so
        // MainActivity doesn't open.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void packageReplacedStartsSplashForThisPackageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps only the actions of a manifest receiver's filter, so the host hands
        // the broadcast to the receivers registered for that action, as the system would.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_REPLACED));
        // AppInstallReceiver must be the first receiver for the replacement action.
        assertEquals(AppInstallReceiver.class, receivers.get(0).getClass());

        // A replacement of another package starts nothing. Only this package's own replacement
        // starts SplashActivity again.
        receivers.get(0).onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        assertNull(shadowOf(app).getNextStartedActivity());
        receivers.get(0).onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
