/*
 * Checks BleController's text path in both directions. Outgoing text is split into 20-byte writes,
 * each sent only after the previous write finished. Incoming notifications are joined in a buffer
 * and handed to the listener at most one complete line per notification.
 */
package com.evrotro.app.modules.bluetooth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class BleControllerTest {

    @Test
    public void textLeavesIn20ByteChunksInOrderOneWriteAtATime() {
        Phone.powerOn();
        Board board = new Board("HX000123", "AA:BB:CC:00:01:23");
        Phone.connect(board);
        int before = board.textWrites.size();

        BleController.getInstance().sendText("pid2=3.10,7.20,0.30,extra,fields\r\n");
        Phone.await(() -> board.heard("pid2=3.10,7.20,0.30,extra,fields"));

        // The list prints with ", " between writes: the first write is the first 20 characters,
        // which end in a comma, and the second is the remaining 14 bytes including the line end.
        assertEquals("[pid2=3.10,7.20,0.30,, extra,fields\r\n]",
                board.textWrites.subList(before, board.textWrites.size()).toString());
        BleController.getInstance().sendText("gear\r\naudio\r\nsoftware\r\n");
        Phone.await(() -> board.commands.size() >= 6 && board.commands.get(board.commands.size() - 1).equals("software"));
        // Three commands queued in one call must not overlap any write on the board.
        assertEquals(0, board.collisions);
    }

    @Test
    public void eachNotificationGivesAtMostOneLineAndKeepsTheRest() {
        Phone.powerOn();
        BleController manager = BleController.getInstance();
        final List<String> lines = new ArrayList<>();
        manager.setListener(new LineRecorder(lines));

        // Trace: the first notification yields "level done" and keeps "audio=1\r\nconf"; "i"
        // releases "audio=1" and keeps "confi"; "g=2\r\n" completes "config=2". A bare line end
        // and the trailing "x" add no line, so only three lines arrive.
        manager.onDataReceived("level done\r\naudio=1\r\nconf".getBytes());
        manager.onDataReceived("i".getBytes());
        manager.onDataReceived("g=2\r\n".getBytes());
        manager.onDataReceived("\r\n".getBytes());
        manager.onDataReceived("x".getBytes());
        Phone.idle();

        assertEquals("[level done\r\n, audio=1\r\n, config=2\r\n]", lines.toString());
    }

    /** Keeps the lines that reach the listener. */
    private static class LineRecorder implements ControllerListener {
        /**
         * Only onDataReceived records anything; the other callbacks are left empty so that only
         * text lines are compared.
         */
        final List<String> lines;

        LineRecorder(List<String> lines) {
            this.lines = lines;
        }

        @Override public void onDataReceived(byte[] data) { lines.add(new String(data)); }
        @Override public void onConnected() { }
        @Override public void onDashboardData(byte[] data) { }
        @Override public void onFirmwareRequest(int length) { }
        @Override public void onUpgradeProgress(int progress) { }
        @Override public void onRssi(int rssi) { }
        @Override public void onDisconnected() { }
        @Override public void onGattConnected() { }
    }
}
