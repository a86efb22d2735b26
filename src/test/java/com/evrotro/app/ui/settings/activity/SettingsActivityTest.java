/*
 * Tests of the settings screen for a connected Board. They check which rows a model shows and
 * where each row leads. They also check that the sound switch mirrors the board's audio mode and
 * sends a change only when the user's choice differs from it. The last two tests check that a
 * destroyed screen ignores later data from the service, and that the change-device row asks before
 * disconnecting and tearing down the BLE controller.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.ui.main.activity.BLEScanActivity;
import com.evrotro.app.ui.main.activity.HomeActivity;
import com.evrotro.app.ui.main.widgets.OnoffView;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Board board;

    @Before
    public void powerOn() {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    private SettingsActivity settings() {
        return (SettingsActivity) Phone.settings(board);
    }

    private String next() {
        return shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName();
    }

    private AlertDialogFragment dialog(SettingsActivity settings) {
        return Phone.shown(settings, AlertDialogFragment.class);
    }

    @Test
    public void aLearnerBoardGetsSoundAndPerformanceRowsAndTheOthersOpenTheirScreens() {
        SettingsActivity settings = settings();
        // The default model shows the sound and performance rows and hides the device and factory
        // rows; model 2, in the last test, hides the first two.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vgSoundLayer).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vgPerformanceLayer).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.vgDeviceLayer).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.vgFactoryLayer).getVisibility());

        settings.findViewById(R.id.vgPerformanceLayer).performClick();
        assertEquals(TuningActivity.class.getName(), next());
        settings.findViewById(R.id.vgInfoLayer).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), next());
        settings.findViewById(R.id.vgAboutLayer).performClick();
        assertEquals(AboutActivity.class.getName(), next());
        // Each row click only queues an activity start, and next() consumes it, so every check
        // matches the click just before it.
        settings.findViewById(R.id.btnNavBack).performClick();
        assertTrue(settings.isFinishing());
    }

    /** The label's text, and whether it sits in the right half of the switch. */
    private String label(OnoffView sound) {
        TextView label = sound.findViewById(R.id.tvOnoff);
        // Compares the label's centre, x + width / 2, with half its parent's width; a centre past
        // that point counts as the right half.
        boolean right = label.getX() + label.getWidth() / 2f > ((View) label.getParent()).getWidth() / 2f;
        return label.getText() + (right ? " at the right" : " at the left");
    }

    @Test
    public void theSoundSwitchShowsTheBoardsAudioAndSendsItOnlyWhenItChanges() {
        // Connects through home, lets the board ride and waits until audio has been asked for and
        // home holds audioMode 1, so settings opens with sound on.
        HomeActivity home = (HomeActivity) Phone.connect(board);
        board.ride();
        Phone.run(() -> board.heard("audio") && HomeActivity.audioMode == 1);
        home.findViewById(R.id.btnNavSettings).performClick();
        SettingsActivity settings = (SettingsActivity) Phone.next();
        OnoffView sound = settings.findViewById(R.id.suvOnoff);
        assertEquals("On at the right", label(sound));

        // The tap must send audio=0; a second of looper time passes before the label's text and
        // position are read.
        sound.performClick();
        Phone.await(() -> board.heard("audio=0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Off at the left", label(sound));

        // Once the board itself turns audio back on and home records audioMode 1, tapping the
        // switch to on matches the board, so no audio=1 is expected.
        board.toggleAudio();
        Phone.run(() -> HomeActivity.audioMode == 1);
        sound.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        board.settle();
        assertFalse(board.heard("audio=1"));
    }

    @Test
    public void aClosedSettingsScreenNoLongerHearsTheBoard() {
        // Builds the screen without a board, sets upgradeRequested and runs it through destroy.
        // The flag must still be true after the service receives data, which shows the destroyed
        // screen did not handle the reply.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen.get().upgradeRequested = true;
        screen.pause().stop().destroy();
        // A software-version line ending in CR LF, fed straight to the service's data callback.
        BLEServiceConnection.getInstance().getService().onDataReceived("software version:1.2\r\n".getBytes());
        assertTrue(screen.get().upgradeRequested);
    }

    @Test
    public void changeDeviceAsksThenDisconnectsAndCancelKeepsTheLink() {
        board.model = 2;
        SettingsActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.vgSoundLayer).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.vgPerformanceLayer).getVisibility());

        settings.findViewById(R.id.vgDeviceLayer).performClick();
        AlertDialogFragment ask = dialog(settings);
        assertEquals("Disconnect from this device and choose another one?",
                ((TextView) ask.getView().findViewById(R.id.tvDialogContent)).getText().toString());
        // Cancel must leave the board linked.
        ask.getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(board.linked());

        settings.findViewById(R.id.vgDeviceLayer).performClick();
        dialog(settings).getView().findViewById(R.id.btnConfirm).performClick();
        // Waits until the board reports no link and the service has dropped its controller; scan
        // is then started and the BleController singleton is no longer ready.
        Phone.run(() -> !board.linked() && BLEServiceConnection.getInstance().getService().bleController == null);
        assertEquals(BLEScanActivity.class.getName(), next());
        assertFalse(BleController.getInstance().isReady());
    }
}
