package com.braneza.zmadvser.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;

import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.service.AdController;
import com.braneza.zmadvser.android.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app against the server stand-in (see README); not part of the default test run.
 * It does the host's part only: the addresses from -Dapi, -Dhost, -Dport and -Dmedia, the
 * device's Android ID, clips that play for 5 s, the activities that the app starts, one tap 5 s
 * after each screen opens, and the main looper run in real time for -Dseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        TestHost.clips(5000);
        // Set after TestHost is loaded, which points Api at its own test server.
        Api.BASE_URL = System.getProperty("api", "http://127.0.0.1:8080/");
        AdNettyClient.IP = System.getProperty("host", "127.0.0.1");
        AdNettyClient.PORT = Integer.getInteger("port", 4100);
        AdController.MEDIA_HOST = System.getProperty("media", "http://127.0.0.1:8080");
        long end = System.currentTimeMillis() + Integer.getInteger("seconds", 60) * 1000L;

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        long tapAt = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() > tapAt) {
                tapAt = Long.MAX_VALUE;
                System.out.println("host: tap");
                screen.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                screen.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            }
            TestHost.idle(100);
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(screen.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                if (screen.get().isFinishing()) screen.pause().stop().destroy();
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup();
                tapAt = System.currentTimeMillis() + 5000;
            }
        }
        System.out.println("screen: " + screen.get().getClass().getSimpleName() + ", clip: " + TestHost.playing());
        screen.pause().stop().destroy();
    }
}
