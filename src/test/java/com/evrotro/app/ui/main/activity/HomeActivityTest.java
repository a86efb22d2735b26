/*
 * Runs HomeActivity against a connected Board. It covers reading device information, choosing the
 * pager and learner view by model, gauge and battery updates from dashboard data, the speed unit
 * toggle and its saved setting, riding mode writes, the key exchange started by the first
 * dashboard packet, and recovery from a dropped link. Phone.connect goes through scanning to
 * HomeActivity and returns it, and board.settle with Phone.idle lets queued writes and UI work
 * finish before assertions.
 */
package com.evrotro.app.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.ui.main.adapter.HeadlightPagerAdapter;
import com.evrotro.app.ui.main.adapter.WfModePagerAdapter;
import com.evrotro.app.ui.main.widgets.GaugeView;
import com.evrotro.app.ui.main.widgets.LearnerModeView;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Board board;

    @Before
    public void powerOn() {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void connectReadsTheBoardAndSetsUpTheLearnerPagerWithoutConvertingTheSpeed() {
        // With streamsOnSubscribe set, the speed of 24 reaches the gauge without a ride() call.
        board.streamsOnSubscribe = true;
        board.speed = 24;
        HomeActivity home = (HomeActivity) Phone.connect(board);

        BleController manager = BleController.getInstance();
        assertEquals(1, manager.getModel());
        assertEquals(2, manager.getHardwareVersion());
        assertEquals(3, manager.getConfig());
        assertEquals(1.2f, manager.getBleVersion(), 0);
        assertEquals(1.2f, manager.getSoftwareVersion(), 0);
        assertTrue(board.heard("software") && board.heard("gear"));
        assertEquals("Device connected", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
        ViewPager pager = home.findViewById(R.id.vpEvroTroMode);
        assertTrue(pager.getAdapter() instanceof HeadlightPagerAdapter);
        assertEquals(View.VISIBLE, home.findViewById(R.id.loLearnerMode).getVisibility());
        // At the default km/h unit the speed is shown as sent, 24 on the gauge and 24.0 in the max
        // speed digits, with no conversion.
        assertEquals(24f, ((GaugeView) home.findViewById(R.id.mGaugeView)).getTargetValue(), 0.001);
        ViewGroup digits = home.findViewById(R.id.dtvMaxSpeed);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((TextView) digits.getChildAt(i)).getText());
        }
        assertEquals("24.0", shown.toString());
    }

    @Test
    public void otherBoardsGetTheRidingModePagesWithoutLearnerView() {
        board.model = 3;
        board.software = "2.30";
        HomeActivity home = (HomeActivity) Phone.connect(board);

        ViewPager pager = home.findViewById(R.id.vpEvroTroMode);
        assertTrue(pager.getAdapter() instanceof WfModePagerAdapter);
        assertEquals(View.GONE, home.findViewById(R.id.loLearnerMode).getVisibility());
        pager.setCurrentItem(2);
        board.settle();
        // The board receives the page index plus one, so page 2 sends riding mode 3.
        assertEquals("3", board.dashboardWrites.get(board.dashboardWrites.size() - 1));
    }

    @Test
    public void dashboardMovesTheGaugeAndShowsBatteryOnlyAtAStandstill() {
        HomeActivity home = (HomeActivity) Phone.connect(board);
        GaugeView gauge = home.findViewById(R.id.mGaugeView);

        board.battery = 76;
        board.ride();
        board.settle();
        Phone.idle();
        assertEquals("76%", text(home, R.id.tvBatteryPercent));

        board.speed = -12.5;
        board.battery = 75;
        board.ride();
        board.settle();
        Phone.idle();
        // A negative speed is shown by its magnitude, and while moving the battery text keeps the
        // last standstill value of 76% even though 75 was sent.
        assertEquals(12.5f, gauge.getTargetValue(), 0.001);
        assertEquals("76%", text(home, R.id.tvBatteryPercent));
    }

    @Test
    public void speedUnitConvertsAndIsKeptAcrossARestart() throws Exception {
        board.speed = 20;
        HomeActivity home = (HomeActivity) Phone.connect(board);
        board.ride();
        board.settle();
        Phone.idle();

        home.findViewById(R.id.suvSpeedUnit).performClick();
        assertEquals("mph", text(home, R.id.tvMapSpeedUnit));
        // Toggling to mph converts the current speed, so 20 km/h becomes 12.4.
        assertEquals(12.4f, ((GaugeView) home.findViewById(R.id.mGaugeView)).getTargetValue(), 0.001);

        HomeActivity again = (HomeActivity) Phone.open(home.getIntent());
        String settings = new String(Files.readAllBytes(new File(home.getFilesDir(), "settings.txt").toPath()));
        // The unit is written to settings.txt as speedUnit 1 and read back when the activity is
        // opened again.
        assertTrue(settings, settings.contains("\"speedUnit\":1"));
        assertEquals("mph", text(again, R.id.tvMapSpeedUnit));
    }

    @Test
    public void ridingModeFollowsPagerToggleAndBoard() {
        board.speedMode = 3;
        board.learner = 0;
        HomeActivity home = (HomeActivity) Phone.connect(board);
        ViewPager pager = home.findViewById(R.id.vpEvroTroMode);
        LearnerModeView learner = home.findViewById(R.id.suvLearnerMode);
        // The board's speed mode 3 selects pager page 2, and learner 0 sets the learner toggle
        // off.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, learner.getCurrLearnerMode());

        pager.setCurrentItem(1);
        learner.performClick();
        board.settle();
        assertEquals(2, board.speedMode);
        assertEquals(1, board.learner);
        // Each change sends mode and learner flag as one "mode,flag" write: the page change sends
        // 2,0 and the toggle sends 2,1.
        assertEquals("[2,0, 2,1]", board.dashboardWrites.toString());
    }

    @Test
    public void firstDashboardPacketStartsTheKeyExchange() {
        board.audio = 0;
        Phone.connect(board);
        board.ride();
        // Waits for controller state 7 and for the audio query before settling the remaining
        // writes.
        Phone.run(() -> BleController.state == 7 && board.heard("audio"));
        board.settle();
        Phone.idle();

        assertEquals(0, HomeActivity.audioMode);
        // The three dashboard writes arrive in exactly this order.
        assertEquals("[KTR, KSR, KAR]", board.dashboardWrites.toString());
        assertEquals(24, VersionChecker.serverToken.length());
        assertEquals(48, (VersionChecker.sigrHead + VersionChecker.sigrTail).length());
        assertEquals(48, (VersionChecker.sigsHead + VersionChecker.sigsTail).length());
        // The MAC address is kept without colons, so AA:BB:CC:00:01:23 becomes AABBCC000123.
        assertEquals("AABBCC000123", VersionChecker.macAddress);
    }

    @Test
    public void droppedLinkReturnsToScanAndDoubleBackExits() {
        HomeActivity home = (HomeActivity) Phone.connect(board);
        home.onBackPressed();
        // A single back press only warns and does not finish the activity.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        board.dropLink();
        board.settle();
        Phone.idle();
        assertEquals("Device connection failed", ShadowToast.getTextOfLatestToast());
        // Losing the link clears the service's controller and starts the scan screen again.
        assertNull(BLEServiceConnection.getInstance().getService().bleController);
        assertEquals(BLEScanActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        home.onBackPressed();
        // The second back press finishes the activity.
        assertTrue(home.isFinishing());
    }
}
