package com.braneza.zmadvser.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.azhon.download.core.DownloadManager;
import com.braneza.zmadvser.android.api.Api;
import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.service.AdController;
import com.braneza.zmadvser.android.util.LogFileUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The host's part in tests: one local HTTP server for the whole run (Api reads BASE_URL once),
 * clips that "play" for a given time in Robolectric's MediaPlayer, the device's Android ID and
 * network statistics, the control address on this machine, and the app's singletons pointed at
 * each test's own database.
 */
public class TestHost extends ExternalResource {
    public static final MockWebServer SERVER = new MockWebServer();
    /**
     * Answers by path without the leading slash, from a Range start on unless they say
     * Accept-Ranges: none; any other path gets {"code":200}.
     */
    public static final Map<String, MockResponse> ANSWERS = new ConcurrentHashMap<>();
    public static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();
    public static final List<ShadowMediaPlayer> PLAYERS = new CopyOnWriteArrayList<>();
    /** The device's Wi-Fi buckets by uid, which its netstats service answers with. */
    public static final Map<Integer, List<NetworkStatsHistory.Entry>> TRAFFIC = new ConcurrentHashMap<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                MockResponse answer = ANSWERS.get(request.getPath().substring(1));
                String range = request.getHeader("Range");
                if (answer != null && range != null && !range.startsWith("bytes=0-")
                        && !"none".equals(answer.getHeaders().get("Accept-Ranges"))) {
                    Buffer body = answer.getBody();
                    long start = Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                    Buffer rest = new Buffer();
                    body.copyTo(rest, start, body.size() - start);
                    return new MockResponse().setResponseCode(206).setBody(rest);
                }
                return answer != null ? answer : json("{\"code\":200,\"msg\":\"ok\"}");
            }
        });
        try {
            SERVER.start(InetAddress.getLoopbackAddress(), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Api.BASE_URL = SERVER.url("/").toString();
    }

    @Override
    protected void before() throws Exception {
        ANSWERS.clear();
        REQUESTS.clear();
        PLAYERS.clear();
        TRAFFIC.clear();
        ANSWERS.put("system/app/all", json("{\"code\":200,\"data\":[{\"appId\":\"com.braneza.zmadvser.android\","
                + "\"appVersion\":\"5\",\"appVersionName\":\"1.0.5\"}]}"));
        ANSWERS.put("ad/play_strategy/all/detail", json("{\"code\":200,\"data\":[{\"id\":1,"
                + "\"appOperationType\":0,\"contentVos\":[]}]}"));
        // A device has an Android ID, which is its IMEI from API 29.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2");
        // Robolectric publishes no netstats service; NetworkStatsManager runs over this one.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                new INetworkStatsService.Default() {
                    @Override
                    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
                        return new INetworkStatsSession.Default() {
                            @Override
                            public NetworkStatsHistory getHistoryIntervalForUid(NetworkTemplate template,
                                    int uid, int set, int tag, int fields, long start, long end) {
                                NetworkStatsHistory.Builder history =
                                        new NetworkStatsHistory.Builder(DateUtils.HOUR_IN_MILLIS, 4);
                                for (NetworkStatsHistory.Entry entry : TRAFFIC.getOrDefault(uid, List.of())) {
                                    if (entry.getBucketStart() >= start && entry.getBucketStart() <= end) {
                                        history.addEntry(entry);
                                    }
                                }
                                return history.build();
                            }
                        };
                    }
                });
        AdNettyClient.IP = "127.0.0.1";
        AdNettyClient.PORT = 1;
        clips(3000);
        // App.onCreate has opened this test's database; the eager AdController takes it now.
        Constructor<AdController> constructor = AdController.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(AdController.class, "adController", constructor.newInstance());
    }

    @Override
    protected void after() {
        AdNettyClient.getInstance().destroy();
        // The next test's App.onCreate builds these again on its own database and folders.
        setStatic(DownloadManager.class, "downloadManager", null);
        setStatic(LogFileUtil.class, "logFileUtil", null);
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Every existing file plays for durationMs; a missing one fails to load. */
    public static void clips(int durationMs) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new File(path(source)).exists()
                ? new ShadowMediaPlayer.MediaInfo(durationMs, 0) : null);
    }

    /** The file that the newest player plays, or null. */
    public static String playing() {
        if (PLAYERS.isEmpty()) return null;
        DataSource source = PLAYERS.get(PLAYERS.size() - 1).getDataSource();
        return source == null ? null : path(source);
    }

    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return Uri.parse((String) field.get(source)).getPath();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
