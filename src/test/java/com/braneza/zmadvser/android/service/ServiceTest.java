/*
 * Tests the services that talk to the server against TestHost's local HTTP server and its netstats
 * service. AdController's ad sync is checked for the rows it saves and deletes, the download tasks
 * it queues and the default strategy it sets, and then for polling after a failed answer under an
 * RxJava TestScheduler. AdPlayLogService is checked for uploading a batch of play logs, and
 * FluxTrackService for its daily and date-range traffic reports. Requests are found afterwards by
 * path in TestHost.REQUESTS, and work that is posted back to the main looper is waited for with
 * TestHost.await.
 */
package com.braneza.zmadvser.android.service;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.NetworkStatsHistory;

import androidx.lifecycle.MutableLiveData;

import com.azhon.download.core.BaseDownloadEngine;
import com.azhon.download.core.DownloadManager;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.azhon.gd.table.TaskTable;
import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.service.model.AdDevicePlayLogVo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.RecordedRequest;

/** Ad sync, play log, traffic report. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Before each test the rule resets the server answers and gives strategy detail and app list
     * answers with code 200.
     */
    @Rule
    public TestHost host = new TestHost();
    private static final String DETAIL = "ad/play_strategy/all/detail";
    private final Context app = RuntimeEnvironment.getApplication();
    private final DaoSession session = GreenDaoApp.getApp().getDaoSession();
    /**
     * Download tasks collect here instead of being downloaded, once recordDownloads is called.
     */
    private final List<TaskTable> queued = new ArrayList<>();

    private static List<RecordedRequest> requests(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest request : TestHost.REQUESTS) {
            // The path is compared exactly with a leading slash, so a request with a query string
            // would not match.
            if (request.getPath().equals("/" + path)) list.add(request);
        }
        return list;
    }

    private void recordDownloads() {
        // The engine only records each task, so no file is fetched and cancel and release do
        // nothing.
        DownloadManager.getInstance().setDownloadEngine(new BaseDownloadEngine(null) {
            public void download(TaskTable taskTable) {
                queued.add(taskTable);
            }

            public void cancel(TaskTable taskTable) {
            }

            public void release() {
            }
        });
    }

    @After
    public void resetRx() {
        // Removes the TestScheduler that the polling test installs, so the next test gets the real
        // computation scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void syncSavesDeletesWhatTheServerDroppedQueuesDownloadsAndSetsTheDefault() {
        // Strategy 9 and ad 99 are missing from the server's answer, so the sync has to delete
        // them.
        session.getStrategyTableDao().insert(new StrategyTable(9L, "[99]", "old", null, null, 0, null, null, null, null, null, ""));
        session.getAdvertiseTableDao().insert(new AdvertiseTable(99L, null, 0, null, null, null, null, 1, "u", null, 0, 0, 0, null, null));
        String ad = "{\"id\":%d,\"fileTag\":\"md5-%d\",\"isEnabled\":0,\"type\":1,\"url\":\"/m/%d.mp4\"}";
        // The answer holds strategy 5 with ads 51 and 52, and strategy 6 with no ads.
        TestHost.ANSWERS.put(DETAIL, TestHost.json("{\"code\":200,\"data\":[{\"id\":5,\"appOperationType\":0,\"contentVos\":["
                + String.format(ad, 51, 51, 51) + "," + String.format(ad, 52, 52, 52) + "]},{\"id\":6,\"contentVos\":[]}]}"));
        recordDownloads();
        MutableLiveData<Long> strategy = new MutableLiveData<>();
        AdController controller = AdController.getInstance();
        controller.initCacheAdContentPath("/cache/");
        controller.setDefaultStrategy(strategy);
        controller.getAdContent(true);

        // The sync's answer comes back on another thread, so this waits while it runs the main
        // looper.
        TestHost.await(() -> strategy.getValue() != null);
        // The first strategy in the answer becomes the default strategy.
        assertEquals(5L, (long) strategy.getValue());
        assertNull(session.getStrategyTableDao().load(9L));
        assertNull(session.getAdvertiseTableDao().load(99L));
        assertEquals("[51,52]", session.getStrategyTableDao().load(5L).getAdvertiseIds());
        assertEquals("[]", session.getStrategyTableDao().load(6L).getAdvertiseIds());
        assertEquals(2, queued.size());
        // Each task's URL is the media host followed by the ad's url field, and its name is the
        // last path segment; its path is the cache folder set above and its MD5 is the ad's
        // fileTag.
        assertEquals("https://media.example/m/52.mp4", queued.get(1).getUrl());
        assertEquals("52.mp4", queued.get(1).getName());
        assertEquals("/cache/", queued.get(1).getPath());
        assertEquals("md5-52", queued.get(1).getMd5());
    }

    @Test
    public void aFailedAnswerPollsEveryFiveSecondsUntilOneSucceeds() throws Exception {
        TestScheduler clock = new TestScheduler();
        // RxJava's computation scheduler is replaced, so the poll's timer only moves when the test
        // advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        recordDownloads();
        // Code 500 counts as a failed answer, even though the HTTP status is 200.
        TestHost.ANSWERS.put(DETAIL, TestHost.json("{\"code\":500,\"msg\":\"busy\"}"));
        AdController.getInstance().getAdContent(false);
        // The poll's first tick comes at once.
        TestHost.await(() -> {
            clock.triggerActions();
            // Two requests are the first fetch and the poll's first tick.
            return requests(DETAIL).size() == 2;
        });
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        TestHost.await(() -> requests(DETAIL).size() == 3);
        // Its answer is handled before the next tick's.
        Thread.sleep(200);
        TestHost.idle(0);

        // The next tick gets a successful answer, which saves strategy 8.
        TestHost.ANSWERS.put(DETAIL, TestHost.json("{\"code\":200,\"data\":[{\"id\":8,\"contentVos\":[]}]}"));
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        TestHost.await(() -> session.getStrategyTableDao().load(8L) != null);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // After the success, 10 more seconds bring no more requests, so polling has stopped at 4.
        assertEquals(4, requests(DETAIL).size());
    }

    @Test
    public void overFiftyPlayLogsAreUploadedAsOneBatchAndSuccessDeletesTheSentRows() throws Exception {
        // Rows 52 and 53 come while the upload of the first 51 is in flight.
        for (long i = 1; i <= 53; i++) {
            AdPlayLogService.getInstance().addPlayLog(new AdDevicePlayLogVo(i, 1L, 2L, "A1", 3L));
        }
        // 53 rows are added; once a batch of 51 is uploaded and deleted, 2 rows remain.
        TestHost.await(() -> session.getAdDevicePlayLogTableDao().count() == 2);
        // The pause and idle give any second upload time to show up before the counts are checked.
        Thread.sleep(200);
        TestHost.idle(0);
        assertEquals(2, session.getAdDevicePlayLogTableDao().count());
        List<RecordedRequest> uploads = requests("ad/device_play_log/batch");
        assertEquals(1, uploads.size());
        // Each uploaded row has one contentId key, so splitting on it gives 52 pieces for 51 rows.
        assertEquals(51, uploads.get(0).getBody().readUtf8().split("\"contentId\"").length - 1);
    }

    private static NetworkStatsHistory.Entry wifi(long bucketStart, long rxBytes, long txBytes) {
        // Entry fields are bucket start, active time, rx bytes, rx packets, tx bytes, tx packets
        // and operations; only the byte counts and the start matter here.
        return new NetworkStatsHistory.Entry(bucketStart, 0, rxBytes, 1, txBytes, 1, 0);
    }

    @Test
    public void yesterdaysTrafficGoesOnceADayAndADateRangeOnDemand() throws Exception {
        FluxTrackService flux = new FluxTrackService(app);
        long yesterday = flux.getYesterdayStartTimes();
        // The date is parsed in the local time zone, and the buckets sit an hour into each day.
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-01").getTime();
        // The netstats service answers for this app's uid with two buckets from yesterday, one on
        // the first day of the range and one on its third day.
        TestHost.TRAFFIC.put(app.getApplicationInfo().uid, List.of(
                wifi(yesterday + HOUR_IN_MILLIS, 100, 20), wifi(yesterday + 2 * HOUR_IN_MILLIS, 3000, 400),
                wifi(day + HOUR_IN_MILLIS, 5, 1), wifi(day + 2 * DAY_IN_MILLIS + HOUR_IN_MILLIS, 7, 2)));
        flux.getAppInfo();
        // The "lastUpDateTime" key in the "config" preferences is written once the daily upload is
        // done.
        TestHost.await(() -> app.getSharedPreferences("config", Context.MODE_PRIVATE).contains("lastUpDateTime"));
        String body = requests("ad/device_flow/batch").get(0).getBody().readUtf8();
        // Yesterday's flow is 100 + 20 + 3000 + 400 = 3520 bytes.
        assertTrue(body.contains("\"appId\":\"com.braneza.zmadvser.android\",\"flow\":3520,"));
        // The other app has no buckets, so it reports 0, and useDate is the start of yesterday in
        // seconds.
        assertTrue(body.contains("\"appId\":\"com.bilibili.bilithings\",\"flow\":0,\"useDate\":" + yesterday / 1000));

        // A second daily report on the same day sends nothing, as the request count of 2 below
        // shows.
        flux.getAppInfo();
        flux.getFlux(app.getPackageName(), "2026-01-01", "2026-01-03");
        TestHost.await(() -> requests("ad/device_flow/batch").size() == 2);
        Thread.sleep(200);
        body = requests("ad/device_flow/batch").get(1).getBody().readUtf8();
        List<String> flows = new ArrayList<>();
        for (Matcher flow = Pattern.compile("\"flow\":(\\d+)").matcher(body); flow.find(); ) {
            flows.add(flow.group(1));
        }
        // One flow value for each day of the range, end day included: 5 + 1 = 6, then 0, then 7 +
        // 2 = 9.
        assertEquals(List.of("6", "0", "9"), flows);
        assertEquals(2, requests("ad/device_flow/batch").size());
    }
}
