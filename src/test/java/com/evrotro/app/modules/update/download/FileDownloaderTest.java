/*
 * Checks that FileDownloader saves a served file to the given path and returns it, and that a file
 * the host does not have gives null and leaves nothing behind.
 */
package com.evrotro.app.modules.update.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.FirmwareHost;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void aFileIsSavedAndAMissingOneGivesNull() throws Exception {
        FirmwareHost host = new FirmwareHost();
        try {
            // The host serves the bytes under this name, and the download path requests the same
            // name.
            host.put("hxr1_2_3.txt", "1.30\n".getBytes());
            File dest = new File(host.folder, "saved.txt");
            File saved = FileDownloader.getInstance().download("http://www.firmware-host.example/hxr1_2_3.txt", dest.getPath());
            assertEquals("1.30\n", new String(Files.readAllBytes(saved.toPath())));

            File missing = new File(host.folder, "missing.dfu");
            assertNull(FileDownloader.getInstance().download("http://www.firmware-host.example/hxr9_9_9.dfu", missing.getPath()));
            // A failed download must not leave a partial or empty file at the destination.
            assertFalse(missing.exists());
        } finally {
            // The host is stopped even when an assertion fails.
            host.stop();
        }
    }
}
