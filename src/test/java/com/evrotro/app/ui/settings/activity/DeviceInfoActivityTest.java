/*
 * Tests of the device-info screen, reached from settings for a Board that carries a serial and a
 * MAC-style address. A fresh board is built before each test. The tests check the labels taken
 * from the board's fields and that the model number picks the displayed name. They also check that
 * a long press, or exactly two taps within about a second on the name, start FactoryActivity.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    private Board board;

    @Before
    public void powerOn() {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    private DeviceInfoActivity info() {
        // Goes through the settings row rather than an explicit intent, so the click handler that
        // launches the screen is exercised too.
        Phone.settings(board).findViewById(R.id.vgInfoLayer).performClick();
        return (DeviceInfoActivity) Phone.next();
    }

    private String text(DeviceInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next queued activity start from the shadow application; if nothing was started,
     * getNextStartedActivity returns null and this throws NullPointerException.
     */
    private String next() {
        return shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheBoardAndALongPressOpensFactory() {
        DeviceInfoActivity info = info();
        assertEquals("Kestra Urban", text(info, R.id.tvDeviceName));
        assertEquals("V2", text(info, R.id.tvDeviceHardware));
        assertEquals(" 3", text(info, R.id.tvDeviceConfig));
        assertEquals("V1.2", text(info, R.id.tvDeviceVersion));

        info.findViewById(R.id.tvDeviceName).performLongClick();
        assertEquals(FactoryActivity.class.getName(), next());
    }

    @Test
    public void theNameFollowsTheModel() {
        // Both fields are set before info() opens the screen, so it reads model 3 from the start.
        board.model = 3;
        board.software = "2.30";
        assertEquals("Kestra Surf", text(info(), R.id.tvDeviceName));
        // Powers on again and builds a second board so the next info() starts over; model 2 is
        // expected to show the placeholder "?".
        Phone.powerOn();
        board = new Board("HX000124", "AA:BB:CC:00:01:24");
        board.model = 2;
        assertEquals("?", text(info(), R.id.tvDeviceName));
    }

    @Test
    public void onlyTwoTapsWithinASecondOpenFactory() throws InterruptedException {
        DeviceInfoActivity info = info();
        TextView name = info.findViewById(R.id.tvDeviceName);
        name.performClick();
        // The first tap and one 1.1 s later are too far apart to count. The third tap is within a
        // second of the second, so it opens the factory screen. The fourth, on its own, starts
        // nothing, so the tap count starts over after a launch.
        Thread.sleep(1100);
        name.performClick();
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        name.performClick();
        assertEquals(FactoryActivity.class.getName(), next());
        name.performClick();
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }
}
