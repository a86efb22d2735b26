/*
 * Tests of the factory screen, reached from home through settings and device info by a long press
 * on the device name; the factory helper is reused by the terminal test. Readings are set on the
 * Board before the screen opens. After the board has heard the sensors request, the dashboard
 * fields, power line and needle are compared with formatted strings. Other tests cover the lock
 * dialog that reveals the config panel, the commands the board receives and their order, a dropped
 * link returning to scan, and short comma-separated packets fed straight to onDashboardData.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotro.app.ui.main.activity.BLEScanActivity;
import com.evrotro.app.ui.main.widgets.NeedleView;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class FactoryActivityTest {
    private Board board;

    @Before
    public void powerOn() {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    /** Home, settings, device info, then a long press on the name. */
    static FactoryActivity factory(Board board) {
        Phone.settings(board).findViewById(R.id.vgInfoLayer).performClick();
        Phone.next().findViewById(R.id.tvDeviceName).performLongClick();
        return (FactoryActivity) Phone.next();
    }

    /**
     * Returns a TextView's text; when the id names a group instead, it joins the text of each
     * child, which must all be TextViews, so a value split across child cells reads as one string.
     */
    static String text(View screen, int id) {
        View view = screen.findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            cells.append(((TextView) ((ViewGroup) view).getChildAt(i)).getText());
        }
        return cells.toString();
    }

    private void tap(FactoryActivity factory, int id) {
        factory.findViewById(id).performClick();
        // Advances the main looper 300 ms after each click, so work the tapped view posts with a
        // delay of up to that long has run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void showsLiveReadingsAndUnlocksTheFactoryCommands() {
        board.speed = 12.5;
        board.watts = 300;
        board.amps = 8.1;
        board.volts = 36.2;
        board.angle = -3.4;
        board.roll = 1.2;
        FactoryActivity factory = factory(board);
        // Waits until the board has heard the sensors request; ride, settle and idle then bring
        // the readings to the screen before the fields are read.
        Phone.await(() -> board.heard("sensors"));
        board.ride();
        board.settle();
        Phone.idle();
        View screen = factory.getWindow().getDecorView();
        assertEquals("12.5", text(screen, R.id.dtvFactoryMaxSpeed));
        assertEquals("300W   8.1A", text(screen, R.id.tvFactoryPower));
        assertEquals("36.2V", text(screen, R.id.tvFactoryBatteryPercent));
        // Angle fields are right-aligned to six characters: -3.4 gets two leading spaces and 1.2
        // gets three.
        assertEquals("  -3.4", text(screen, R.id.dtvFactoryAngle));
        assertEquals("   1.2", text(screen, R.id.dtvFactoryAngleRoll));
        assertEquals(5f, ((NeedleView) factory.findViewById(R.id.mNeedleView)).angle, 0);

        // The first tap opens the unlock dialog; cancelling it must leave the config panel hidden.
        tap(factory, R.id.suvFactoryLock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(View.GONE, factory.findViewById(R.id.loFactoryConfig).getVisibility());
        tap(factory, R.id.suvFactoryLock);
        tap(factory, R.id.suvFactoryLock);
        // The dialog taken after two more taps is the one confirmed below; confirming closes it,
        // shows the config panel and hides the speed panel.
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.btnConfirm).performClick();
        assertFalse(unlock.isShowing());
        assertEquals(View.VISIBLE, factory.findViewById(R.id.loFactoryConfig).getVisibility());
        assertEquals(View.GONE, factory.findViewById(R.id.loFactorySpeed).getVisibility());

        tap(factory, R.id.suvFactoryLevel);
        tap(factory, R.id.suvFactoryCalibration);
        assertEquals("Wait 10 seconds and power cycle device!", ShadowToast.getTextOfLatestToast());
        ((ViewPager) factory.findViewById(R.id.vpEvroTroConfig)).setCurrentItem(2);
        // Selecting page index 2 of the config pager is expected to send config=3, which the board
        // stores in its config field.
        Phone.await(() -> board.heard("config=3"));
        assertEquals(3, board.config);
        // Slicing from the first sensors entry leaves out whatever was sent before the factory
        // screen opened.
        assertEquals("[sensors, factory, sensors, level, calibration, config=3]",
                board.commands.subList(board.commands.indexOf("sensors"), board.commands.size()).toString());

        factory.findViewById(R.id.ivOpenDev).performLongClick();
        assertEquals(TerminalActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDroppedLinkReturnsToScan() {
        factory(board);
        // Settling the board and idling the looper lets both the failure toast and the move to the
        // scan screen happen before the asserts.
        board.dropLink();
        board.settle();
        Phone.idle();
        assertEquals("Device connection failed", ShadowToast.getTextOfLatestToast());
        assertEquals(BLEScanActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortPacketsFillOnlyTheFieldsTheyHave() {
        // Opens the screen from an intent, not through settings, and calls onDashboardData
        // directly, so only packet parsing and formatting are under test.
        Phone.powerOn();
        FactoryActivity factory = (FactoryActivity) Phone.open(new Intent(Phone.app(), FactoryActivity.class));
        View screen = factory.getWindow().getDecorView();

        // Three fields: speed 5.2 is padded to width 4 as " 5.2", watts 120 give a power line with
        // no amps part, and the missing voltage reads 0V.
        factory.onDashboardData("5.2,0,120".getBytes());
        assertEquals(" 5.2", text(screen, R.id.dtvFactoryMaxSpeed));
        assertEquals("120W", text(screen, R.id.tvFactoryPower));
        assertEquals("0V", text(screen, R.id.tvFactoryBatteryPercent));

        // Seven fields, most empty: empty speed and amps read 0.0, the power line now gets its
        // amps part, and the sixth field, 7.25, fills the angle label padded to six characters.
        factory.onDashboardData(",0,,,,7.25,".getBytes());
        assertEquals(" 0.0", text(screen, R.id.dtvFactoryMaxSpeed));
        assertEquals("0W   0.0A", text(screen, R.id.tvFactoryPower));
        assertEquals("0V", text(screen, R.id.tvFactoryBatteryPercent));
        assertEquals("  7.25", text(screen, R.id.dtvFactoryAngle));
        assertEquals("   0.0", text(screen, R.id.dtvFactoryAngleRoll));
    }
}
