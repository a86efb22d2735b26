/*
 * Checks that launching the app starts a new timestamped log file in the terminal directory,
 * prunes the oldest files so at most six remain, and writes each entry with a timestamp and its
 * tag.
 */
package com.evrotro.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotro.app.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void theAppsStartOpensADatedLogAndKeepsAtMostSixFiles() throws Exception {
        Phone.powerOn();
        File dir = new File(StoragePaths.hxWheelTerminalDir);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // Six older logs are seeded so that the new one pushes the count to seven, and one must be
        // deleted.
        for (int day = 1; day <= 6; day++) {
            new File(dir, "2016-09-0" + day + " 11_26_40.txt").createNewFile();
        }

        Phone.launch();
        FileLogger.error("SW->Test", "hello board");

        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(6, names.length);
        assertFalse(new File(dir, "2016-09-01 11_26_40.txt").exists());
        // Names sort chronologically because every field is zero-padded, so after sorting the
        // newly created log is expected last.
        assertTrue(names[5], names[5].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d_\\d\\d_\\d\\d\\.txt"));
        String log = new String(Files.readAllBytes(new File(dir, names[5]).toPath()));
        assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+ SW->Test: hello board.*"));
    }
}
