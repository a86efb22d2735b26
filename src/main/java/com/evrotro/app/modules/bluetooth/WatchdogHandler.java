/*
 * Runs self-rescheduling message loops on the creating thread's Looper, one of which ends a
 * stalled DFU transfer for DeviceController.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.evrotro.app.log.FileLogger;

public class WatchdogHandler extends Handler {
    final DeviceController controller;

    public WatchdogHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Ticks once a second. Each DFU response resets dfuTicks to 0, so sixteen ticks with
            // no response end DFU mode and send STATE_DFU_TIMEOUT.
            case 0:
                DeviceController.dfuTicks++;
                if (DeviceController.dfuMode && DeviceController.dfuTicks > 15) {
                    DeviceController.dfuMode = false;
                    FileLogger.error(DeviceController.TAG, "\r\nDFU mode timeout\r\n");
                    if (this.controller.listener != null) {
                        this.controller.listener.onUpdate(DeviceController.STATE_DFU_TIMEOUT);
                    }
                }
                sendEmptyMessageDelayed(0, 1000L);
                return;
            case 1:
                // Does nothing but reschedule itself every two seconds.
                sendEmptyMessageDelayed(1, 2000L);
                return;
            default:
                // Any other message code stops both loops, which otherwise keep rescheduling.
                removeMessages(0);
                removeMessages(1);
                return;
        }
    }
}
