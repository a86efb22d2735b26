// Stand-in for the board (test scope), a device that cannot be had here. It advertises to the
// app's scan through Robolectric's Bluetooth adapter.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class Board {
    public final String name;
    public final String address;
    public int rssi = -60;
    public final BluetoothDevice device;

    public Board(String name, String address) {
        this.name = name;
        this.address = address;
        device = Phone.adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** One advertisement, heard by every running LE scan. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(Phone.adapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }
}
