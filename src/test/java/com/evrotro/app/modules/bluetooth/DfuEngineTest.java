/*
 * Drives DfuEngine frame by frame with scripted replies. A frame is 133 bytes: a start byte, the
 * packet number, its one's complement, 128 data bytes padded with 0xFF, and a two-byte CRC. An ACK
 * advances, a NAK resends the same frame, byte 4 ends the transfer, and any other reply stops it.
 * The DeviceController cases cover line parsing and how three 'C' requests start DFU mode, which
 * then times out.
 */
package com.evrotro.app.modules.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfuEngineTest {
    /**
     * Reply bytes that the engine treats as an acknowledgement and as a resend request.
     */
    private static final byte[] ACK = {6};
    private static final byte[] NAK = {0x15};

    private static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Reads the CRC stored high byte first in the last two bytes of a full frame.
     */
    private static int crc(byte[] frame) {
        return ((frame[131] & 0xFF) << 8) | (frame[132] & 0xFF);
    }

    @Test
    public void framesCarryHeaderDataPaddingAndCrc() {
        DfuEngine engine = new DfuEngine();
        engine.setData(data(130), 130);

        // A null reply with count 0 starts the transfer and builds frame 1 from the first 128
        // bytes.
        assertTrue(engine.onResponse(null, 0));
        assertEquals(133, engine.frameLength);
        assertEquals(1, engine.frame[0]);
        assertEquals(1, engine.frame[1]);
        assertEquals((byte) 0xFE, engine.frame[2]);
        assertArrayEquals(data(128), Arrays.copyOfRange(engine.frame, 3, 131));
        assertEquals(0xE80A, crc(engine.frame));

        // Frame 2 carries bytes 128 and 129, and the remaining 126 data positions are filled with
        // 0xFF, so the last data byte at index 130 is padding.
        assertTrue(engine.onResponse(ACK, 1));
        assertEquals(2, engine.frame[1]);
        assertEquals((byte) 0xFD, engine.frame[2]);
        assertEquals((byte) 128, engine.frame[3]);
        assertEquals((byte) 129, engine.frame[4]);
        assertEquals((byte) 0xFF, engine.frame[130]);
        assertEquals(0x7950, crc(engine.frame));
    }

    @Test
    public void nakResendsTheFrameAndEotEndsAfterTheLastAck() {
        DfuEngine engine = new DfuEngine();
        engine.setData(data(128), 128);
        engine.onResponse(null, 0);
        byte[] first = engine.frame.clone();

        assertTrue(engine.onResponse(NAK, 1));
        assertArrayEquals(first, engine.frame);

        assertTrue(engine.onResponse(ACK, 1));
        // After the only frame is acknowledged, the next frame is the single byte 4, and
        // acknowledging that returns false to mark the end.
        assertArrayEquals(new byte[]{4}, Arrays.copyOf(engine.frame, engine.frameLength));
        assertFalse(engine.onResponse(ACK, 1));
    }

    @Test
    public void anUnexpectedReplyEndsTheTransfer() {
        DfuEngine engine = new DfuEngine();
        engine.setData(data(300), 300);
        engine.onResponse(null, 0);
        assertFalse(engine.onResponse(new byte[]{'C'}, 1));
    }

    @Test
    public void thePacketNumberWrapsInOneByte() {
        DfuEngine engine = new DfuEngine();
        // 256 * 128 + 1 bytes need 257 frames. After 255 ACKs the 256th frame is built, its number
        // 256 is stored as 0 in one byte, and its complement is 0xFF.
        engine.setData(new byte[256 * 128 + 1], 256 * 128 + 1);
        engine.onResponse(null, 0);
        for (int i = 1; i < 256; i++) {
            engine.onResponse(ACK, 1);
        }
        assertEquals(256, engine.packetNumber);
        assertEquals(0, engine.frame[1]);
        assertEquals((byte) 0xFF, engine.frame[2]);
    }

    @Test
    public void aTextLineEndsAtTheReceivedCount() {
        DeviceController controller = new DeviceController();
        byte[] buffer = "sw release:    1.25\r\n".getBytes();
        // The buffer holds "sw release:    1.3" then a stale "5" and a line end. With a count of
        // 18, bytes past the count are ignored and the spaces after the colon are trimmed, giving
        // 1.3 rather than 1.35.
        System.arraycopy("sw release:    1.3".getBytes(), 0, buffer, 0, 18);
        controller.processInput(buffer, 18);
        assertEquals("1.3", controller.swRelease);
    }

    @Test
    public void threeCrcRequestsStartTheTransferEvenAcrossPackets() {
        final List<Integer> updates = new ArrayList<>();
        DeviceController controller = new DeviceController();
        controller.setListener(updates::add);
        controller.buffer = data(256);
        controller.bufferLength = 256;

        // Two 'C' bytes are not enough. The third, which comes in a later packet, still counts, so
        // the run of requests is kept between calls.
        controller.processInput("xCC".getBytes(), 3);
        assertFalse(DeviceController.dfuMode);
        controller.processInput("C".getBytes(), 1);
        assertTrue(DeviceController.dfuMode);
        assertEquals(133, controller.pendingLength);
        assertEquals("[50]", updates.toString());

        // dfuMode is static, so it is shared across controllers. Without replies it stays on after
        // 14 seconds and is off by 16, and the listener then receives its second value.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(DeviceController.dfuMode);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(DeviceController.dfuMode);
        assertEquals("[50, 201]", updates.toString());
    }
}
