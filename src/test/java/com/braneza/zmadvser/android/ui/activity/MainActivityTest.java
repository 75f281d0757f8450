/*
 * Drives MainActivity against a loopback ServerSocket that plays the control server and speaks the
 * app's framed protocol. connect() must run first in each test: it points AdNettyClient.PORT at
 * the server, starts the activity, accepts its socket and waits for the login frame and the
 * default clip. next() feeds raw socket bytes into an AdCodecTest decoding channel until a frame
 * with the wanted cmd comes out, dropping other frames. send() encodes through the same codec.
 * close() shuts the socket and the server after every test.
 */
package com.braneza.zmadvser.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.azhon.gd.GreenDaoApp;
import com.azhon.gd.greendao.DaoSession;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.netty.AdCodecTest;
import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.netty.data.BaseData;
import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;
import com.braneza.zmadvser.android.util.GsonUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The control connection and its commands, the touch report: MainActivity against a local control server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestHost host = new TestHost();
    private ServerSocket server;
    private Socket device;
    /**
     * Decoding channel for the bytes the app sends. It is replaced after each new connection so
     * that leftover bytes from a dropped socket don't mix in.
     */
    private EmbeddedChannel frames;
    private MainActivity main;

    /** Starts MainActivity against a control server on this machine and takes its login. */
    private void connect() throws IOException {
        // Port 0 picks any free port, the backlog is one, and it binds to loopback only. The 10 s
        // timeouts make accept and reads fail instead of hanging.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10_000);
        // Set before the activity is built so that its client connects to this server.
        AdNettyClient.PORT = server.getLocalPort();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        device = server.accept();
        device.setSoTimeout(10_000);
        frames = AdCodecTest.inbound();
        assertEquals(PkgUtil.LOGIN_CMD, next(PkgUtil.LOGIN_CMD).getCmd());
        // The sync at start makes strategy 1, which has no ads, the default: its default clip plays.
        TestHost.await(() -> TestHost.playing() != null && TestHost.playing().endsWith("/default.mp4"));
    }

    /** The next frame with this cmd that the device sends. */
    private PkgDataBean next(byte cmd) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            // Frames already decoded are used up first, and those with other cmds are dropped. The
            // socket is read only when none are left.
            PkgDataBean pkg = frames.readInbound();
            if (pkg != null && pkg.getCmd() == cmd) return pkg;
            if (pkg == null) {
                int len = device.getInputStream().read(buffer);
                // A read of -1 means the app closed its end, so waiting longer would never yield
                // the frame.
                if (len < 0) throw new EOFException();
                // The bytes go to the channel, and the next pass reads whatever frames they
                // completed.
                frames.writeInbound(Unpooled.copiedBuffer(buffer, 0, len));
            }
        }
    }

    private void send(PkgDataBean pkg) throws IOException {
        ByteBuf frame = AdCodecTest.encode(pkg);
        // The encoded frame is copied into an array because the socket stream takes bytes, not a
        // ByteBuf.
        byte[] bytes = new byte[frame.readableBytes()];
        frame.readBytes(bytes);
        device.getOutputStream().write(bytes);
    }

    @After
    public void close() throws IOException {
        if (device != null) device.close();
        if (server != null) server.close();
    }

    @Test
    public void strategyCommandPlaysThatStrategyAndIsAnswered() throws Exception {
        connect();
        // Created so the advertise row below points at a file that exists on disk.
        File ad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "21.mp4");
        assertTrue(ad.createNewFile());
        DaoSession session = GreenDaoApp.getApp().getDaoSession();
        // Strategy 2 lists ad 21 as its only ad, and ad 21's path is the file above. Playing
        // strategy 2 should therefore play that file.
        session.getStrategyTableDao().insert(new StrategyTable(2L, "[21]", "s2", null, null, 0, null, null, null, null, null, ""));
        session.getAdvertiseTableDao().insert(new AdvertiseTable(21L, null, 0, null, null, null, null, 1, "u21", ad.getPath(), 0, 0, 0, null, null));

        // The JSON is parsed into StrategyData and its cmd is set separately. It is then sent with
        // flow number 77.
        BaseData command = GsonUtil.fromJson("{\"playStrategyId\":2,\"orderStatus\":1,\"orderId\":\"A1\"}", StrategyData.class);
        command.setCmd(PkgUtil.STRATEGY_STATE_CMD);
        send(PkgUtil.createPkg(77L, command));
        TestHost.await(() -> ad.getPath().equals(TestHost.playing()));
        // The reply frame must carry the command's flow number, 77.
        assertEquals(77L, next((byte) 10).getFlowNum());
    }

    @Test
    public void touchSendsTheStrategyId() throws Exception {
        connect();

        // A down event at (5,5) must make the activity report the touch with the current strategy,
        // which is 1 after the start-up sync.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(next(PkgUtil.USER_TOUCH_CMD).getData().contains("\"playStrategyId\":1"));
    }

    @Test
    public void aDroppedConnectionIsMadeAgainAndLogsIn() throws Exception {
        connect();
        // Closing the server side drops the app's connection, and the next accept waits for the
        // app to connect again.
        device.close();
        long dropped = System.currentTimeMillis();
        device = server.accept();
        // The reconnect must come no sooner than 4.5 s after the drop.
        assertTrue(System.currentTimeMillis() - dropped >= 4500);
        frames = AdCodecTest.inbound();
        assertEquals(PkgUtil.LOGIN_CMD, next(PkgUtil.LOGIN_CMD).getCmd());
    }
}
