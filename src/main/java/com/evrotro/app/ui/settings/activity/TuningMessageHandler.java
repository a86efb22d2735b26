package com.evrotro.app.ui.settings.activity;

import android.os.Handler;
import android.os.Message;

public class TuningMessageHandler extends Handler {
    public static Message pendingMessage;

    @Override
    public void handleMessage(Message msg) {
        // Reposts before pushing, so the push repeats every 1.5 s with no stop in this class.
        this.sendMessageDelayed(msg, 1500);

        TuningActivity activity = (TuningActivity) msg.obj;
        TuningActivity.pushPidToDevice(activity);
    }
}
