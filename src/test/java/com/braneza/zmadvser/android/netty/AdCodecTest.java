/*
 * Checks the control channel's frame format and its replies with Netty's EmbeddedChannel. Outgoing
 * PkgDataBean packets go through AdEncoder, and incoming bytes are split on "$_$" by a
 * DelimiterBasedFrameDecoder before AdDecoder turns each frame back into a packet, which is the
 * pipeline that AdNettyClient uses. Corrupted frames are built by changing single bytes of a valid
 * encoded frame, and the tests check that only the changed frame is lost. The last test puts
 * AdHandler on its own channel and compares the packets it writes back with those that reach its
 * listener.
 */
package com.braneza.zmadvser.android.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.netty.data.AdvertiseUpdateData;
import com.braneza.zmadvser.android.netty.data.BaseData;
import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/** The control frames, as AdNettyClient's pipeline writes and reads them, and AdHandler's replies. */
@RunWith(RobolectricTestRunner.class)
public class AdCodecTest {

    /**
     * The encoder writes one ByteBuf per packet, so a single readOutbound returns the whole frame.
     */
    public static ByteBuf encode(PkgDataBean pkg) {
        EmbeddedChannel out = new EmbeddedChannel(new AdEncoder());
        out.writeOutbound(pkg);
        return out.readOutbound();
    }

    public static EmbeddedChannel inbound() {
        // The decoder strips the "$_$" delimiter before AdDecoder sees the frame, and 65535 bytes
        // is the longest frame it accepts.
        return new EmbeddedChannel(new DelimiterBasedFrameDecoder(65535,
                Unpooled.copiedBuffer("$_$".getBytes())), new AdDecoder());
    }

    @Test
    public void frameRoundTripsAndBadCheckCodeIsDropped() {
        PkgDataBean sent = PkgUtil.createPkg(42L, new StrategyData((byte) 9));
        ByteBuf frame = encode(sent);

        EmbeddedChannel in = inbound();
        // A copy is sent, so the original frame can still be corrupted and sent again below.
        in.writeInbound(frame.copy());
        PkgDataBean got = in.readInbound();
        assertEquals(9, got.getCmd());
        assertEquals(42L, got.getFlowNum());
        assertEquals(sent.getData(), got.getData());
        assertEquals(sent.getLength(), got.getLength());
        assertEquals(sent.getCheckCode(), got.getCheckCode());

        // The check code sits 5 bytes from the end: code, end flag, "$_$".
        int at = frame.writerIndex() - 5;
        // Adding one to the check code byte makes the frame fail its check, so the decoder emits
        // nothing for it.
        frame.setByte(at, frame.getByte(at) + 1);
        in.writeInbound(frame);
        assertNull(in.readInbound());
    }

    @Test
    public void aBadLengthOrFlagDropsOnlyThatFrame() {
        ByteBuf longer = encode(PkgUtil.createPkg(1L, new StrategyData((byte) 9)));
        // The length follows the start flag, cmd and 8-byte flow number.
        longer.setInt(10, 999);
        ByteBuf flag = encode(PkgUtil.createPkg(2L, new StrategyData((byte) 9)));
        // Changes the start flag byte, so the frame's flag is wrong.
        flag.setByte(0, 121);
        EmbeddedChannel in = inbound();
        // All three frames come in one write; the two bad ones are dropped and the decoder still
        // reads the third one.
        in.writeInbound(longer, flag, encode(PkgUtil.createPkg(3L, new StrategyData((byte) 9))));
        assertEquals(3L, ((PkgDataBean) in.readInbound()).getFlowNum());
        assertNull(in.readInbound());
    }

    @Test
    public void oddCommandsAreAnsweredAndMappedOnesReachTheListener() {
        List<BaseData> received = new ArrayList<>();
        // The listener records each data object that AdHandler passes on, and ignores state
        // changes.
        EmbeddedChannel channel = new EmbeddedChannel(new AdHandler(new AdListener() {
            public void onStateChange(State state) {
            }

            public void onReceiveData(BaseData data) {
                received.add(data);
            }
        }));
        // Login and the first heartbeat go out on connecting.
        TestHost.await(() -> channel.outboundMessages().size() == 2);
        // Commands 7, 2 and 17 arrive with flow numbers 42, 43 and 44.
        channel.writeInbound(PkgUtil.createPkg(42L, new BaseData((byte) 7)), PkgUtil.createPkg(43L, new BaseData((byte) 2)),
                PkgUtil.createPkg(44L, new BaseData((byte) 17)));
        List<String> replies = new ArrayList<>();
        for (Object out; (out = channel.readOutbound()) != null; ) {
            PkgDataBean pkg = (PkgDataBean) out;
            // Only replies above command 3 carry the flow number of the packet they answer, so the
            // login and heartbeat packets are compared by command alone.
            replies.add(pkg.getCmd() + "/" + (pkg.getCmd() > 3 ? pkg.getFlowNum() : ""));
        }
        channel.close();
        // Commands 7 and 17 get replies 8 and 18 with the same flow numbers, while command 2 gets
        // no reply.
        assertEquals(List.of("1/", "3/", "8/42", "18/44"), replies);
        assertEquals(2, received.size());
        // Command 7 reaches the listener as AdvertiseUpdateData, and command 2 reaches it as its
        // plain data.
        assertTrue(received.get(0) instanceof AdvertiseUpdateData);
        assertEquals(2, received.get(1).getCmd());
    }
}
