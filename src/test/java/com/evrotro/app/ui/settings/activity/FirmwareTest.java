/*
 * Tests of the firmware upgrade flow. A FirmwareHost serves a version file and an image, settings
 * offers the upgrade, and the upgrade screen writes the image to the Board. The image is 256 full
 * 128-byte blocks plus 100 bytes of seeded random data, so the board is expected to receive it
 * padded with 0xFF to 257 blocks. The tests cover the up-to-date and offline toasts, a full
 * transfer, a missing image, a silent board, leaving with back, and a board in its bootloader
 * upgraded straight from home. The host is stopped after every test.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evrotro.app.ui.main.activity.BLEScanActivity;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.hx.wheel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import stubs.Board;
import stubs.FirmwareHost;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private Board board;
    private FirmwareHost host;
    /**
     * 256 * 128 + 100 = 32868 bytes, so the last 128-byte block is only partly filled.
     */
    private final byte[] image = new byte[256 * 128 + 100];

    @Before
    public void start() throws Exception {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
        host = new FirmwareHost();
        // A fixed seed keeps the image identical on every run.
        new Random(7).nextBytes(image);
    }

    @After
    public void stop() {
        host.stop();
    }

    private SettingsActivity settings() {
        return (SettingsActivity) Phone.settings(board);
    }

    private AlertDialogFragment dialog(FragmentActivity screen) {
        return Phone.shown(screen, AlertDialogFragment.class);
    }

    private String content(AlertDialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.tvDialogContent)).getText().toString();
    }

    /** Taps the upgrade row and confirms the offered version; returns the upgrade screen. */
    private UpgradeFirmwareActivity upgradeFromSettings() throws Exception {
        // The first line is the offered version and the second holds the notes. The literal
        // backslash-n in them is expected to show as a line break in the dialog, as the contains
        // check below requires.
        host.put("hxr1_2_3.txt", "1.30\nFaster\\nQuieter\n".getBytes());
        SettingsActivity settings = settings();
        settings.findViewById(R.id.vgUpgradeLayer).performClick();
        // Phone.run keeps going until the offer dialog appears, since the version check does not
        // finish within the click.
        Phone.run(() -> dialog(settings) != null);
        AlertDialogFragment offer = dialog(settings);
        assertTrue(content(offer).contains("Faster" + System.lineSeparator() + "Quieter"));
        offer.getView().findViewById(R.id.btnConfirm).performClick();
        return (UpgradeFirmwareActivity) Phone.next();
    }

    private byte[] padded() {
        // copyOf to 257 * 128 = 32896 bytes appends 28 zero bytes after the image; fill then sets
        // exactly those 28 to 0xFF.
        byte[] padded = Arrays.copyOf(image, 257 * 128);
        Arrays.fill(padded, image.length, padded.length, (byte) 0xFF);
        return padded;
    }

    @Test
    public void theSameVersionIsTheNewest() throws Exception {
        // Offering the version the board already reports is expected to produce the newest-version
        // toast and no offer dialog.
        host.put("hxr1_2_3.txt", "1.2\nFixes\n".getBytes());
        settings().findViewById(R.id.vgUpgradeLayer).performClick();
        Phone.run(() -> "Your firmware is the newest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noHostMeansNetworkFailed() {
        // Stopping the host before the click leaves the version request with no server to reach.
        host.stop();
        settings().findViewById(R.id.vgUpgradeLayer).performClick();
        Phone.run(() -> "Network connection failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theImageReachesTheBoardWholeThroughTheUpgradeScreen() throws Exception {
        host.put("hxr1_2_3.dfu", image);
        UpgradeFirmwareActivity upgrade = upgradeFromSettings();
        Phone.run(() -> "Firmware upgrade completed".equals(ShadowToast.getTextOfLatestToast()));

        // The board must hear both factory and upgrade on this path; the bootloader test below
        // expects factory never to be sent.
        assertTrue(board.heard("factory") && board.heard("upgrade"));
        assertArrayEquals(padded(), board.image.toByteArray());
        assertEquals("100", ((TextView) upgrade.findViewById(R.id.tvProgressPercent)).getText().toString());
        assertTrue(upgrade.isFinishing());
        assertEquals(BLEScanActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingImageClosesTheScreen() throws Exception {
        UpgradeFirmwareActivity upgrade = upgradeFromSettings();
        Phone.run(upgrade::isFinishing);
        assertEquals("Firmware download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silenceFromTheBoardEndsInTheFailedDialog() throws Exception {
        host.put("hxr1_2_3.dfu", image);
        // The board answers one frame and then goes quiet, so exactly one 128-byte block arrives.
        board.framesBeforeSilence = 1;
        UpgradeFirmwareActivity upgrade = upgradeFromSettings();
        Phone.await(() -> board.image.size() == 128);

        // 17 seconds of looper time let the screen's timeout fire; it sets upgradeState to -3 and
        // shows the failed dialog rather than finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertFalse(upgrade.isFinishing());
        assertEquals(-3, UpgradeFirmwareActivity.upgradeState);
        AlertDialogFragment failed = dialog(upgrade);
        assertEquals("Firmware upgrade failed. Please try again.", content(failed));
        // Confirming closes this screen and starts UpgradeFirmwareActivity again, as the next
        // assertion checks.
        failed.getView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(UpgradeFirmwareActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingTheScreen() throws Exception {
        host.put("hxr1_2_3.dfu", image);
        // Zero frames before silence keeps the transfer unfinished while back is pressed.
        board.framesBeforeSilence = 0;
        UpgradeFirmwareActivity upgrade = upgradeFromSettings();
        upgrade.onBackPressed();
        Phone.idle();
        assertFalse(upgrade.isFinishing());
        AlertDialogFragment ask = dialog(upgrade);
        assertEquals("The firmware upgrade keeps running after you leave this screen. Leave it?", content(ask));
        ask.getView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(0, UpgradeFirmwareActivity.upgradeState);
    }

    @Test
    public void aBoardInItsBootloaderGetsTheUpgradeFromHome() throws Exception {
        host.put("hxr1_2_3.dfu", image);
        // The board starts in its bootloader and adds noise to its next frame; connecting from
        // home is expected to start the upgrade screen by itself.
        board.bootloader = true;
        board.noiseOnNextFrame = true;
        Phone.connect(board, () -> shadowOf(Phone.app()).peekNextStartedActivity() != null);
        assertTrue(Phone.next() instanceof UpgradeFirmwareActivity);
        Phone.run(() -> "Firmware upgrade completed".equals(ShadowToast.getTextOfLatestToast()));
        // A board already in its bootloader is never sent factory, yet receives the same padded
        // image.
        assertFalse(board.heard("factory"));
        assertArrayEquals(padded(), board.image.toByteArray());
    }
}
