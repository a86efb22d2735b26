/*
 * Tests of the terminal screen, which shows the board's text line by line, logs it to files and
 * sends typed commands. The first test reaches it from the factory screen. It checks that only a
 * non-empty command is written and that the board's reply is shown and logged. The second feeds
 * bytes to onDataReceived directly to check how CR and LF are handled, wrapping at 201 characters
 * and the cap of 50 kept lines.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evrotro.app.storage.StoragePaths;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {

    @Before
    public void powerOn() {
        Phone.powerOn();
    }

    /**
     * Joins the contents of every file in the terminal log directory; listFiles returns null if
     * the directory is missing, which fails the test with NullPointerException.
     */
    private String logged() throws Exception {
        StringBuilder all = new StringBuilder();
        for (File file : new File(StoragePaths.hxWheelTerminalDir).listFiles()) {
            all.append(new String(Files.readAllBytes(file.toPath())));
        }
        return all.toString();
    }

    @Test
    public void showsWhatTheBoardSendsAndSendsTypedCommands() throws Exception {
        Board board = new Board("HX000123", "AA:BB:CC:00:01:23");
        board.roll = 0.7;
        FactoryActivityTest.factory(board).findViewById(R.id.ivOpenDev).performLongClick();
        TerminalActivity terminal = (TerminalActivity) Phone.next();
        Phone.await(() -> board.heard("sensors"));
        // Remembers how many writes came before, so only those caused by the sends below are
        // compared.
        int writes = board.textWrites.size();

        // This first send has an empty field; the assertion below expects it to write nothing.
        terminal.findViewById(R.id.btnSendCommand).performClick();
        ((EditText) terminal.findViewById(R.id.edEnterCommand)).setText("sensors\r\n");
        terminal.findViewById(R.id.btnSendCommand).performClick();
        Phone.run(() -> terminal.lines.contains("loaded Roll bias: 0.7"));

        assertEquals("[sensors\r\n]", board.textWrites.subList(writes, board.textWrites.size()).toString());
        assertTrue(logged().contains("loaded Roll bias: 0.7\r\n"));
    }

    @Test
    public void crRewritesLfCommitsLongLinesWrapAndFiftyAreKept() {
        TerminalActivity terminal = (TerminalActivity) Phone.open(new Intent(Phone.app(), TerminalActivity.class));

        // A CR without LF replaces the pending text, so 50% and 75% are overwritten. 100 and the
        // following % join, and only CR LF commits 100% as a line, leaving next buffered.
        terminal.onDataReceived("50%\r75%\r100".getBytes());
        terminal.onDataReceived("%\r\nnext".getBytes());
        assertEquals("[100%]", terminal.lines.toString());
        assertEquals("next", terminal.buffer.toString());

        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longLine.append((char) ('a' + i % 26));
        }
        terminal.onDataReceived(("\n" + longLine).getBytes());
        // The newline commits next at index 1, so index 2 holds the first 201 characters of the
        // 250-character line, and the other 49 stay buffered.
        assertEquals(201, terminal.lines.get(2).length());
        assertEquals(longLine.substring(201), terminal.buffer.toString());

        for (int i = 0; i < 60; i++) {
            terminal.onDataReceived(("line " + i + "\n").getBytes());
        }
        assertEquals(50, terminal.lines.size());
        assertEquals("line 10", terminal.lines.get(0));
        assertEquals("line 59", terminal.lines.get(49));
        Phone.idle();
        assertTrue(((RecyclerView) terminal.findViewById(R.id.rvDataList)).getChildCount() > 1);
    }
}
