/*
 * Binds RBLService through its binder, connects to a Board and checks that GATT callbacks become
 * broadcasts with the action and EXTRA_DATA the test names. It covers RSSI reads, a read with no
 * data, enabling notifications and a command write whose reply arrives as bytes, and that
 * unbinding closes the GATT.
 */
package com.evrotro.app.modules.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class RBLServiceTest {
    private RBLService service;

    /**
     * Collects the action of every broadcast sent so far, in order.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(Phone.app()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Returns the latest broadcast with the given action, or null if none was sent.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(Phone.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void gattEventsBecomeBroadcastsAndUnbindingClosesTheGatt() {
        Phone.powerOn();
        Board board = new Board("HX000123", "AA:BB:CC:00:01:23");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((RBLBinder) binder).service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Binding is asynchronous, so the main looper is idled before using the service that
        // onServiceConnected sets.
        Phone.app().bindService(new Intent(Phone.app(), RBLService.class), connection, Context.BIND_AUTO_CREATE);
        Phone.idle();

        service.connect(board.device);
        // Services-discovered is awaited first, and by then the connected broadcast must also have
        // been sent.
        Phone.await(() -> actions().contains("ACTION_GATT_SERVICES_DISCOVERED"));
        assertTrue(actions().contains("ACTION_GATT_CONNECTED"));

        BluetoothGatt gatt = service.gatt;
        gatt.readRemoteRssi();
        // The RSSI travels as a string extra, not as an int.
        assertEquals("-60", last("ACTION_GATT_RSSI").getStringExtra("EXTRA_DATA"));

        gatt.readCharacteristic(gatt.getService(BleController.deviceInfoServiceUuid)
                .getCharacteristic(BleController.modelNumberUuid));
        // Reading the model number characteristic here yields a data broadcast with no EXTRA_DATA
        // at all.
        assertFalse(last("ACTION_DATA_AVAILABLE").hasExtra("EXTRA_DATA"));

        BluetoothGattCharacteristic notify = gatt.getService(RBLService.serviceUuid).getCharacteristic(RBLService.notifyUuid);
        gatt.setCharacteristicNotification(notify, true);
        // Notifications need both the local switch and writing 1,0 to the client characteristic
        // configuration descriptor on the board.
        notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).setValue(new byte[]{1, 0});
        gatt.writeDescriptor(notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")));
        BluetoothGattCharacteristic write = gatt.getService(RBLService.serviceUuid).getCharacteristic(RBLService.writeUuid);
        // The board answers this command with a speed mode line, which comes back as the raw bytes
        // in EXTRA_DATA.
        write.setValue("gear\n");
        gatt.writeCharacteristic(write);
        board.settle();
        assertArrayEquals("speed mode:1,1\r\n".getBytes(), last("ACTION_DATA_AVAILABLE").getByteArrayExtra("EXTRA_DATA"));

        Phone.app().unbindService(connection);
        Phone.idle();
        // Unbinding the last connection must close the GATT.
        assertTrue(shadowOf(gatt).isClosed());
    }
}
