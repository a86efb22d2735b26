/*
 * Drives BLEScanActivity against advertising Boards. Each advertisement must show once per address
 * with the latest RSSI, and pressing a row's connect button must stop the scan and open
 * HomeActivity with the board's name and address while a connecting dialog shows.
 */
package com.evrotro.app.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrotro.app.BaseApplication;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.widgets.dialog.LoadingDialogFragment;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class BLEScanActivityTest {
    private BLEScanActivity scan;
    private Board board;

    @Before
    public void start() {
        Phone.powerOn();
        scan = (BLEScanActivity) Phone.launch();
        // Waits until the activity has registered an LE scan callback, so that later
        // advertisements are delivered.
        Phone.run(() -> !shadowOf(Phone.adapter()).getLeScanCallbacks().isEmpty());
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherListsEachBoardOnceWithItsLatestRssi() {
        assertTrue(Phone.app() instanceof BaseApplication);
        assertNotNull(BLEServiceConnection.getInstance().getService());

        board.advertise();
        board.rssi = -45;
        // The second advertisement from the same address must update the existing row to -45
        // rather than add a row.
        board.advertise();
        Phone.idle();

        RecyclerView list = scan.findViewById(R.id.rvDeviceList);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("HX000123", text(row, R.id.tvDeviceName));
        assertEquals("AA:BB:CC:00:01:23", text(row, R.id.tvDeviceAddress));
        // RSSI is shown with an "RSSI: " prefix and a " dBm" suffix.
        assertEquals("RSSI: -45 dBm", text(row, R.id.tvDeviceRSSI));

        new Board("HX000456", "AA:BB:CC:00:04:56").advertise();
        Phone.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(list.getLayoutManager().findViewByPosition(1));
    }

    @Test
    public void connectStopsTheScanAndOpensHomeForTheBoard() {
        board.advertise();
        Phone.idle();
        board.inRange = false;

        RecyclerView list = scan.findViewById(R.id.rvDeviceList);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnDeviceConnect).performClick();

        // The scan callback is removed as soon as connect is pressed.
        assertTrue(shadowOf(Phone.adapter()).getLeScanCallbacks().isEmpty());
        HomeActivity home = (HomeActivity) Phone.next();
        assertEquals("HX000123", home.getIntent().getStringExtra("EXTRA_DEVICE_NAME"));
        assertEquals("AA:BB:CC:00:01:23", home.getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
        // HomeActivity opens with a loading dialog whose text shows that the connection is under
        // way.
        View dialog = Phone.shown(home, LoadingDialogFragment.class).getView();
        assertEquals("Connecting to device...", ((TextView) dialog.findViewById(R.id.tvShowContent)).getText().toString());
    }
}
