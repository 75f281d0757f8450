/*
 * Robolectric tests for the download manager and its OkHttp engine, run against TestHost's mock
 * web server, with tasks stored in the database keyed by URL. They cover a full download that
 * fills an ad's cache path, resuming from a saved offset with and without range support, an MD5
 * match that skips the network, a retry after an error unless the task is removed, and cancel and
 * release of the engine. Most checks poll with TestHost.await until a stored state or event
 * appears, and TestHost.idle lets delayed work run.
 */
package com.azhon.download.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.azhon.download.bean.DownloadTask;
import com.azhon.download.enums.DownloadState;
import com.azhon.download.listener.OnDownloadListener;
import com.azhon.download.util.FileUtil;
import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.TaskTable;
import com.braneza.zmadvser.android.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** Media download, and the cache path that the ad sync's saveCache stores when one finishes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TestHost host = new TestHost();
    /**
     * 10,000 single-byte characters; the resume test cuts it at 4000.
     */
    private static final String BODY = "0123456789".repeat(1000);
    private final DaoSession session = GreenDaoApp.getApp().getDaoSession();
    /**
     * Used as the path of every task; the trailing slash makes dir + name the full file path that
     * saveCache is expected to store.
     */
    private final String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/ad/";
    private final DownloadManager manager = DownloadManager.getInstance();

    private static String url(String name) {
        return TestHost.SERVER.url("/media/" + name).toString();
    }

    private TaskTable stored(String name) {
        // Rows are keyed by the full URL, not by file name.
        return session.getTaskTableDao().load(url(name));
    }

    private void awaitState(String name, DownloadState state) {
        // Polls until the row exists and its state equals the enum's stored value.
        TestHost.await(() -> stored(name) != null && stored(name).getState() == state.value());
    }

    private void add(String name, String md5) {
        manager.addTask(new DownloadTask.Builder().setUrl(url(name)).setName(name).setPath(dir).setMd5(md5).build());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void addTaskDownloadsAndTheAdGetsItsCachePath() throws Exception {
        TestHost.ANSWERS.put("media/a.mp4", new MockResponse().setBody(BODY));
        // Ad 1 uses the download URL; the next await passes only once its cachePath equals dir +
        // a.mp4.
        session.getAdvertiseTableDao().insert(new AdvertiseTable(1L, null, 0, null, null, null, null, 1,
                url("a.mp4"), null, 0, 0, 0, null, null));
        add("a.mp4", null);
        TestHost.await(() -> (dir + "a.mp4").equals(session.getAdvertiseTableDao().load(1L).getCachePath()));
        awaitState("a.mp4", DownloadState.DONE_STATE);
        assertEquals(BODY, read("a.mp4"));
        // One task is done and none is pending; removing it by name then empties the done list.
        assertEquals(1, manager.getTask(DownloadState.DONE_STATE).size());
        assertTrue(manager.getUnDoneTask().isEmpty());
        manager.removeTask("a.mp4", null);
        assertTrue(manager.getTask(DownloadState.DONE_STATE).isEmpty());
    }

    @Test
    public void continueResumesWithRangeOrFromTheStartAndAMatchingMd5SkipsTheDownload() throws Exception {
        TestHost.ANSWERS.put("media/b.mp4", new MockResponse().setBody(BODY));
        // This server ignores the range and sends the whole file.
        TestHost.ANSWERS.put("media/d.mp4", new MockResponse().setHeader("Accept-Ranges", "none").setBody(BODY));
        new File(dir).mkdirs();
        for (String name : new String[]{"b.mp4", "d.mp4"}) {
            // Each file holds the first 4000 bytes, and its row says error with progress 4000 and
            // no max, as an interrupted download would leave it.
            Files.write(new File(dir, name).toPath(), BODY.substring(0, 4000).getBytes());
            session.getTaskTableDao().insert(new TaskTable(url(name), name, dir, null,
                    DownloadState.ERROR_STATE.value(), 4000L, null, null));
        }
        // Resumes both rows: b's server honours Range while d's sends the whole body, and both
        // files must end up equal to BODY.
        manager.continueDownload();
        awaitState("b.mp4", DownloadState.DONE_STATE);
        awaitState("d.mp4", DownloadState.DONE_STATE);
        assertEquals(BODY, read("b.mp4"));
        assertEquals(BODY, read("d.mp4"));
        for (RecordedRequest request : TestHost.REQUESTS) {
            // Only ranged requests for b are checked; 4000 saved bytes give a start of 4000, and
            // the expected end is 10000, the body's length.
            if (request.getPath().endsWith("b.mp4") && request.getHeader("Range") != null) {
                assertEquals("bytes=4000-10000", request.getHeader("Range"));
            }
        }

        // Request count so far; the MD5 case below must add none.
        int requests = TestHost.REQUESTS.size();
        // Task c is saved as b.mp4, whose contents already match the given uppercase MD5, so it
        // must reach done without requesting c's URL.
        manager.addTask(new DownloadTask.Builder().setUrl(url("c.mp4")).setName("b.mp4").setPath(dir)
                .setMd5(FileUtil.getFileMD5(new File(dir, "b.mp4")).toUpperCase()).build());
        awaitState("c.mp4", DownloadState.DONE_STATE);
        assertEquals(requests, TestHost.REQUESTS.size());
    }

    @Test
    public void anErrorIsRetriedTenSecondsLaterUnlessTheTaskIsRemoved() throws Exception {
        // e fails by dropping the connection, f by a 404 status.
        TestHost.ANSWERS.put("media/e.mp4", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        TestHost.ANSWERS.put("media/f.mp4", new MockResponse().setResponseCode(404).setBody("not found"));
        add("e.mp4", null);
        add("f.mp4", null);
        awaitState("e.mp4", DownloadState.ERROR_STATE);
        // An error status is an error too, and its page is not written.
        awaitState("f.mp4", DownloadState.ERROR_STATE);
        // The 404 page is not written, so f's file exists but is empty.
        assertEquals("", read("f.mp4"));
        manager.removeTask("f.mp4", null);
        // f's request count at removal; it must not grow after the retry delay.
        long removed = TestHost.REQUESTS.stream().filter(r -> r.getPath().endsWith("/f.mp4")).count();
        // e gets a good answer before its retry fires.
        TestHost.ANSWERS.put("media/e.mp4", new MockResponse().setBody(BODY));
        Thread.sleep(300);
        // Lets the ten-second retry delay pass, after which e downloads the good body.
        TestHost.idle(10_000);
        awaitState("e.mp4", DownloadState.DONE_STATE);
        assertEquals(BODY, read("e.mp4"));
        // Gives any late retry of f time to show up before the counts are compared.
        Thread.sleep(500);
        assertEquals(removed, TestHost.REQUESTS.stream().filter(r -> r.getPath().endsWith("/f.mp4")).count());
    }

    @Test
    public void cancelStopsQueuedAndRunningTasksAndReleaseShutsTheEngineDown() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        // The engine is built directly with its own listener, so events record the callback order
        // without the manager.
        OkHttpDownloadEngine engine = new OkHttpDownloadEngine(new OnDownloadListener() {
            public void start(TaskTable table) {
                events.add("start " + table.getName());
            }

            public void downloading(TaskTable table) {
                events.add("downloading");
            }

            public void done(TaskTable table) {
                events.add("done " + table.getName());
            }

            public void error(TaskTable table, Exception e) {
                events.add("error");
            }
        });
        // 1000 bytes every 200 ms, so the 10,000-byte body takes about two seconds and is still
        // running when cancelled.
        TestHost.ANSWERS.put("media/slow.mp4", new MockResponse().setBody(BODY).throttleBody(1000, 200, TimeUnit.MILLISECONDS));
        TaskTable slow = new TaskTable(url("slow.mp4"), "slow.mp4", dir, null, 0, null, null, null);
        TaskTable queued = new TaskTable(url("queued.mp4"), "queued.mp4", dir, null, 0, null, null, null);
        session.getTaskTableDao().insert(slow);
        session.getTaskTableDao().insert(queued);
        engine.download(slow);
        // The second task is expected to wait behind the first, so it is cancelled before it
        // starts.
        engine.download(queued);
        TestHost.await(() -> events.contains("downloading"));
        // Both are cancelled after at least one progress callback, the queued one first.
        engine.cancel(queued);
        engine.cancel(slow);
        Thread.sleep(500);
        TestHost.idle(10_000);
        // Only slow started; no error or done event follows the cancel, and the file stops short
        // of the full body.
        assertEquals(List.of("start slow.mp4"), events.subList(0, 1));
        assertFalse(events.contains("error") || events.contains("start queued.mp4") || events.contains("done slow.mp4"));
        assertTrue(new File(dir, "slow.mp4").length() < BODY.length());

        TestHost.ANSWERS.put("media/slow.mp4", new MockResponse().setBody(BODY));
        // Downloading the same row again against a normal answer finishes and writes the whole
        // body.
        engine.download(slow);
        TestHost.await(() -> events.contains("done slow.mp4"));
        assertEquals(BODY, read("slow.mp4"));
        // After release the engine refuses new work with RejectedExecutionException.
        engine.release();
        assertThrows(RejectedExecutionException.class, () -> engine.download(queued));
    }
}
