// The start (test scope, run by the README's start command): the phone starts the app, a board
// advertises, and the scan list is printed and saved as target/scan.png.
package stubs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
