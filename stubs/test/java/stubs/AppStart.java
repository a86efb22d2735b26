// The start (test scope, run by the README's start commands): the phone starts the app and a board
// advertises; scan() prints the scan list and saves target/scan.png, ride() connects to the board,
// lets it ride and saves Home as target/home.png.
package stubs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrotro.app.ui.main.widgets.GaugeView;
import com.hx.wheel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void scan() throws Exception {
        Phone.powerOn();
        Activity scan = Phone.launch();
        Phone.run(() -> !shadowOf(Phone.adapter()).getLeScanCallbacks().isEmpty());
        new Board("HX000123", "AA:BB:CC:00:01:23").advertise();
        Phone.idle();
        RecyclerView list = scan.findViewById(R.id.rvDeviceList);
        System.out.println("Scan list of " + scan.getClass().getSimpleName() + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + text(list.getChildAt(i), R.id.tvDeviceName) + "  "
                    + text(list.getChildAt(i), R.id.tvDeviceAddress) + "  " + text(list.getChildAt(i), R.id.tvDeviceRSSI));
        }
        Phone.screenshot(scan, "target/scan.png");
        System.out.println("Screenshot: target/scan.png");
    }

    @Test
    public void ride() throws Exception {
        Phone.powerOn();
        Board board = new Board("HX000123", "AA:BB:CC:00:01:23");
        Activity home = Phone.connect(board);
        board.battery = 76;
        board.ride();
        board.speed = 18.5;
        board.ride();
        board.settle();
        Phone.idle();
        System.out.println("Home: speed " + ((GaugeView) home.findViewById(R.id.mGaugeView)).getTargetValue() + " "
                + text(home.getWindow().getDecorView(), R.id.tvMapSpeedUnit) + ", battery "
                + text(home.getWindow().getDecorView(), R.id.tvBatteryPercent));
        Phone.screenshot(home, "target/home.png");
        System.out.println("Screenshot: target/home.png");
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
