/*
 * Checks SplashViewModel's version check and its update rule, and MainViewModel's device info
 * upload. checkVersion reports its outcome through the getError LiveData. isNeedUpdate compares a
 * server version code and name with the installed package. uploadVersion posts to the mock server,
 * whose requests collect in TestHost.REQUESTS.
 */
package com.braneza.zmadvser.android.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braneza.zmadvser.android.TestHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** The update check's answers through error and its version rule, device info upload. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {
    @Rule
    public TestHost host = new TestHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void upToDateAndFailedChecksComeThroughError() {
        SplashViewModel current = new SplashViewModel();
        // With the host's default answer the check ends in the up-to-date message. With an empty
        // data list it ends in the failure message.
        current.checkVersion();
        TestHost.await(() -> "当前已是最新版本".equals(current.getError().getValue()));
        TestHost.ANSWERS.put("system/app/all", TestHost.json("{\"code\":200,\"data\":[]}"));
        SplashViewModel empty = new SplashViewModel();
        empty.checkVersion();
        TestHost.await(() -> "请求失败".equals(empty.getError().getValue()));
    }

    @Test
    public void anUpdateIsNeededWhenTheServerCodeOrNameIsHigher() {
        String own = app.getPackageName();
        // The installed app is code 5 / name 1.0.5, and either a higher code or a higher name
        // calls for an update.
        assertFalse(SplashViewModel.isNeedUpdate(app, "5", "1.0.5", own));
        assertTrue(SplashViewModel.isNeedUpdate(app, "6", "1.0.5", own));
        assertTrue(SplashViewModel.isNeedUpdate(app, "5", "1.0.6", own));
        // Names go number by number: 1.1 is above 1.0.5, and 1.0.4.9 below it.
        assertTrue(SplashViewModel.isNeedUpdate(app, "5", "1.1", own));
        assertFalse(SplashViewModel.isNeedUpdate(app, "5", "1.0.4.9", own));
        // A code that isn't a number gives no update, even with the higher name 1.0.6.
        assertFalse(SplashViewModel.isNeedUpdate(app, "6x", "1.0.6", own));
        // A package that isn't installed always needs the update.
        assertTrue(SplashViewModel.isNeedUpdate(app, "1", "0.1", "com.not.installed"));
    }

    @Test
    public void uploadVersionPostsVersionImeiAndSn() throws Exception {
        new MainViewModel().uploadVersion();
        TestHost.await(() -> !TestHost.REQUESTS.isEmpty());
        RecordedRequest request = TestHost.REQUESTS.get(0);
        assertEquals("/ad/device/info", request.getPath());
        // The JSON body must hold appVersion "5", imei "a1b2" and the device's Build.SERIAL as sn.
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("5", body.getString("appVersion"));
        assertEquals("a1b2", body.getString("imei"));
        assertEquals(android.os.Build.SERIAL, body.getString("sn"));
    }
}
