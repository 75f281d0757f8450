/*
 * Drives VideoFragment, ErrorFragment and QRDialog under Robolectric. Each test inserts
 * StrategyTable and AdvertiseTable rows through the GreenDao session, shows a fragment in a fresh
 * activity, pushes a strategy id through the fragment's strategy LiveData and moves the main
 * looper's clock with TestHost.idle. Results are read from outside the fragment: the file of the
 * newest MediaPlayer, the play log row count, view visibility and text, the music stream volume,
 * the screen brightness, the latest dialog and the started intents. Clips are empty files that
 * last 3000 ms each, as the TestHost rule sets before every test, unless a test calls clips
 * itself.
 */
package com.braneza.zmadvser.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.view.QRDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/** Playback, QR code, third-party app, sliders and swipes, error screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    /**
     * Before each test the rule clears the shared answers, requests and players, sets 3000 ms
     * clips and puts a fresh AdController on this test's database.
     */
    @Rule
    public TestHost host = new TestHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The rows that the strategy and ad helpers insert go through this session, so they land in
     * this test's database.
     */
    private final DaoSession session = GreenDaoApp.getApp().getDaoSession();
    private FragmentActivity activity;
    private VideoFragment fragment;

    /**
     * The file stays empty because the media info provider only checks that the path exists, and
     * any existing file then plays for the set clip length; createNewFile leaves an existing file
     * as it is.
     */
    private String file(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        return file.getPath();
    }

    /**
     * A new activity is built for each call; commitNow attaches the fragment at once, and idle(0)
     * runs the work it posted without moving the clock.
     */
    private <T extends Fragment> T show(T shown) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, shown).commitNow();
        TestHost.idle(0);
        return shown;
    }

    private void start() throws IOException {
        // Before any strategy arrives the fragment plays the error clip, as the first test
        // asserts.
        fragment = show(VideoFragment.newInstance(file("default.mp4"), file("error.mp4")));
    }

    private void strategy(long id, String ads, int operation, Integer next, Integer loop, Integer timeout,
                          Integer luminance, Integer volume) {
        // Values go in StrategyTable's constructor order; next fills two of its positions, and the
        // third-party package name is fixed.
        session.getStrategyTableDao().insert(new StrategyTable(id, ads, "s" + id, volume, luminance, operation,
                next, null, loop, timeout, next, "com.bilibili.bilithings"));
    }

    /** An ad; enabled 0 is on; a cached ad has its file. */
    private AdvertiseTable ad(long id, int type, int enabled, boolean cached) throws IOException {
        // An uncached ad gets a null file path, and the first test shows such an ad is skipped.
        AdvertiseTable ad = new AdvertiseTable(id, null, enabled, null, null, null, null, type, "u" + id,
                cached ? file(id + ".mp4") : null, 0, 0, 0, null, null);
        session.getAdvertiseTableDao().insert(ad);
        return ad;
    }

    private void play(long strategyId) {
        // setValue runs on the main thread here, and idle(0) lets the fragment react before the
        // caller asserts.
        fragment.getStrategyLiveData().setValue(strategyId);
        TestHost.idle(0);
    }

    private static boolean playing(String name) {
        // Matching on "/" plus the name keeps "1.mp4" from also matching a path such as "11.mp4".
        return TestHost.playing() != null && TestHost.playing().endsWith("/" + name);
    }

    @Test
    public void playsCachedEnabledAdsInOrderThenLoopCountMovesOnToAnEmptyStrategy() throws IOException {
        // Ads 1 to 3 are enabled and cached, ad 4 is disabled and ad 5 has no file, so from the
        // list [3,4,1,5,2] only 3, 1 and 2 play.
        for (long id = 1; id <= 3; id++) ad(id, 1, 0, true);
        ad(4, 1, 1, true);
        ad(5, 1, 0, false);
        strategy(1, "[3,4,1,5,2]", 0, 2, 1, null, null, null);
        strategy(2, "[]", 0, 1, 0, null, null, null);
        start();
        assertTrue(playing("error.mp4"));

        play(1);
        assertTrue(playing("3.mp4"));
        // One 3000 ms clip length moves playback on by exactly one ad.
        TestHost.idle(3000);
        assertTrue(playing("1.mp4"));
        TestHost.idle(3000);
        assertTrue(playing("2.mp4"));
        TestHost.idle(3000);
        // With its loop count of 1 used up, strategy 1 hands over to its next, strategy 2; that
        // strategy's list is empty, so the default clip plays.
        assertTrue(playing("default.mp4"));
        // One play log row for each ad that played, and none for the skipped ones.
        assertEquals(3, session.getAdDevicePlayLogTableDao().count());
    }

    @Test
    public void typeTwoPrevNextWrapAndTypeOneCountsDown() throws IOException {
        ad(1, 2, 0, true);
        ad(2, 2, 0, true);
        ad(3, 1, 0, true);
        strategy(1, "[1,2]", 0, 2, 0, null, null, null);
        strategy(2, "[3]", 0, 1, 0, null, null, null);
        start();
        View view = fragment.getView();
        play(1);
        // Type 2 ads show the previous and next controls.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_control).getVisibility());
        // From the first ad, previous wraps to the last one, and next from there wraps back to the
        // first.
        view.findViewById(R.id.iv_pre).performClick();
        assertTrue(playing("2.mp4"));
        view.findViewById(R.id.iv_next).performClick();
        assertTrue(playing("1.mp4"));
        // Each skipped ad leaves its play log row.
        assertEquals(2, session.getAdDevicePlayLogTableDao().count());

        play(2);
        TestHost.idle(1000);
        TextView label = view.findViewById(R.id.tv_label);
        assertEquals(View.GONE, view.findViewById(R.id.ll_control).getVisibility());
        // A type 1 ad counts down instead: 3000 ms clip minus 1000 ms idled leaves 2 s on the
        // label.
        assertEquals("广告 2s", label.getText().toString());
    }

    @Test
    public void luminanceZeroRestsUntilTappedAndTimeoutMovesOn() throws IOException {
        ad(2, 1, 0, true);
        // Strategy 1 has no ads, luminance 0, volume 30 and a 5 s timeout; strategy 2 has
        // luminance 60.
        strategy(1, "[]", 0, 2, 0, 5, 0, 30);
        strategy(2, "[2]", 0, 1, 0, null, 60, null);
        start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        play(1);
        // Luminance 0 puts one extra view on top of the window's decor.
        assertEquals(children + 1, decor.getChildCount());
        // Volume 30 becomes 30 percent of the stream's maximum, rounded.
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3f),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Tapping the added view removes it again.
        decor.getChildAt(children).performClick();
        assertEquals(children, decor.getChildCount());

        TestHost.idle(5000);
        assertTrue(playing("2.mp4"));
        // When the timeout moves playback to strategy 2, its luminance 60 gives 255 × 0.6 = 153 as
        // the system brightness.
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void withoutNextOrTimeoutTargetsTheListLoopsOnAndAnUnknownStrategyEndsInTheErrorClip() throws IOException {
        ad(1, 1, 0, true);
        ad(2, 1, 0, true);
        // No next strategy, so the 5 s timeout does not move playback away from this list.
        strategy(1, "[1,2]", 0, null, 1, 5, null, null);
        start();
        play(1);
        // Ads 1 and 2 take 3000 ms each, so after 6000 ms the list has wrapped around to ad 1
        // again.
        TestHost.idle(6000);
        assertTrue(playing("1.mp4"));

        // No strategy row has id 99, and within one clip length the error clip plays.
        play(99);
        TestHost.idle(3000);
        assertTrue(playing("error.mp4"));
    }

    @Test
    public void aDestroyedFragmentTakesNoMoreStrategies() throws IOException {
        ad(1, 1, 0, true);
        strategy(1, "[1]", 0, 1, 0, 5, null, null);
        start();
        play(1);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Any player that the fragment built after its removal would show up in this count.
        int players = TestHost.PLAYERS.size();
        play(1);
        TestHost.idle(6000);
        assertEquals(players, TestHost.PLAYERS.size());
    }

    @Test
    public void qrCodeShowsInItsWindowWithTheAdAndStrategy() throws Exception {
        // 5000 ms clips leave room for the QR code's 1 to 2 second window.
        TestHost.clips(5000);
        AdvertiseTable ad = ad(1, 1, 0, true);
        ad.setQrCodeLeft(10);
        ad.setQrCodeTop(20);
        ad.setQrCodeSize(100);
        ad.setQrCodeShowTime("00:00:01-00:00:02");
        ad.setShowQrCodeUrl("http://qr.test/a");
        session.getAdvertiseTableDao().update(ad);
        strategy(7, "[1]", 0, 7, 0, null, null, null);
        start();
        play(7);
        // At 0 ms the clip is still before the show window, so no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());

        TestHost.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's window takes the ad's left, top and size values.
        assertEquals(10, dialog.getWindow().getAttributes().x);
        assertEquals(20, dialog.getWindow().getAttributes().y);
        assertEquals(100, dialog.getWindow().getAttributes().width);
        Field url = QRDialog.class.getDeclaredField("showQrCodeUrl");
        url.setAccessible(true);
        // The dialog's URL is the ad's URL with the content id and the strategy id added as query
        // parameters.
        assertEquals("http://qr.test/a?contentId=1&playStrategyId=7", url.get(dialog));
        // At 3000 ms the clip is past the 2 s end, so the dialog is hidden again.
        TestHost.idle(2000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qrShowTimeWindowIsInclusiveShownOnceAndNeedsAValidTime() {
        QRDialog dialog = new QRDialog(app, 0, 0, 50, "00:00:01-00:00:02", "http://qr.test");
        // 999 ms is still before second 1.
        dialog.setProgress(999, 5000);
        assertFalse(dialog.isShowing());
        // 2999 ms still counts as second 2, so the window's end second is included.
        dialog.setProgress(2999, 5000);
        assertTrue(dialog.isShowing());
        dialog.setProgress(3000, 5000);
        // Once the window has passed, going back into it does not show the dialog again.
        dialog.setProgress(1000, 5000);
        assertFalse(dialog.isShowing());

        // A show time that does not match the two-time format never shows the dialog.
        QRDialog bad = new QRDialog(app, 0, 0, 50, "1:2", "http://qr.test");
        bad.setProgress(1000, 5000);
        assertFalse(bad.isShowing());
    }

    @Test
    public void thirdPartyStrategyLaunchesTheAppAndStopsItOnChange() throws IOException {
        for (String uri : new String[]{"bilithings://home?action=start", "bilithings://command?action=stop"}) {
            // Registering resolve info makes both URIs resolvable, so the fragment can start them.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
        }
        // Operation 1 marks a third-party strategy; strategy 2 is an ordinary one with no ads.
        strategy(1, "[]", 1, 2, 0, null, null, null);
        strategy(2, "[]", 0, 1, 0, null, null, null);
        start();
        play(1);
        assertEquals("bilithings://home?action=start", shadowOf(activity).getNextStartedActivity().getDataString());
        // Changing to another strategy sends the stop URI to the third-party app.
        play(2);
        assertEquals("bilithings://command?action=stop", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void slidersAndSwipesSetVolumeAndBrightness() throws IOException {
        start();
        View view = fragment.getView();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The player counts from the volume it found when it was built.
        View video = view.findViewById(R.id.video);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Swiping up near the right edge raises the volume by one step.
        swipeUp(video, video.getWidth() - 10);
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeUp(video, 10);
        // Swiping up near the left edge sets the window brightness, here to 0.1 after one swipe.
        assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        View volume = view.findViewById(R.id.rb_volume);
        // A touch halfway down the volume slider sets half the maximum volume.
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, volume.getHeight() / 2f, 0));
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View light = view.findViewById(R.id.rb_light);
        // The light slider counts from its bottom, so a touch at 0.2 of its height gives 0.8 × 255
        // = 204.
        light.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, light.getHeight() * 0.2f, 0));
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /**
     * The finger moves from y 300 to y 200, a 100 px swipe upward, over 60 ms.
     */
    private static void swipeUp(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, 200, 0));
    }

    @Test
    public void errorScreenLoopsTheErrorClip() throws IOException {
        show(ErrorFragment.newInstance(file("error.mp4")));
        assertTrue(playing("error.mp4"));
        // 7000 ms is more than two 3000 ms lengths of the error clip.
        TestHost.idle(7000);
        assertEquals(1, TestHost.PLAYERS.size());
        // Looping, the one player is still playing after two lengths of the clip.
        assertEquals("STARTED", TestHost.PLAYERS.get(0).getState().name());
    }
}
