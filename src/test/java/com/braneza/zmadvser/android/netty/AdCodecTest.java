package com.braneza.zmadvser.android.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braneza.zmadvser.android.netty.data.StrategyData;
import com.braneza.zmadvser.android.netty.protocol.PkgDataBean;
import com.braneza.zmadvser.android.netty.protocol.PkgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/** J7: the control frames, as AdNettyClient's pipeline writes and reads them. */
@RunWith(RobolectricTestRunner.class)
public class AdCodecTest {

    public static ByteBuf encode(PkgDataBean pkg) {
        EmbeddedChannel out = new EmbeddedChannel(new AdEncoder());
        out.writeOutbound(pkg);
        return out.readOutbound();
    }

    public static EmbeddedChannel inbound() {
        return new EmbeddedChannel(new DelimiterBasedFrameDecoder(65535,
                Unpooled.copiedBuffer("$_$".getBytes())), new AdDecoder());
    }

    @Test
    public void frameRoundTripsAndBadCheckCodeIsDropped() {
        PkgDataBean sent = PkgUtil.createPkg(42L, new StrategyData((byte) 9));
        ByteBuf frame = encode(sent);

        EmbeddedChannel in = inbound();
        in.writeInbound(frame.copy());
        PkgDataBean got = in.readInbound();
        assertEquals(9, got.getCmd());
        assertEquals(42L, got.getFlowNum());
        assertEquals(sent.getData(), got.getData());
        assertEquals(sent.getLength(), got.getLength());
        assertEquals(sent.getCheckCode(), got.getCheckCode());

        // The check code sits 5 bytes from the end: code, end flag, "$_$".
        int at = frame.writerIndex() - 5;
        frame.setByte(at, frame.getByte(at) + 1);
        in.writeInbound(frame);
        assertNull(in.readInbound());
    }
}
