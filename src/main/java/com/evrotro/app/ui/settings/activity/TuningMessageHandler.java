package com.evrotro.app.ui.settings.activity;

import android.os.Handler;
import android.os.Message;

public class TuningMessageHandler extends Handler {
    public static Message pendingMessage;

    @Override
    public void handleMessage(Message msg) {
        // Reposts before pushing, so the push repeats every 1.5 s with no stop in this class. The
        // message being handled is still in use, so a copy goes back in the queue.
        this.sendMessageDelayed(Message.obtain(msg), 1500);

        TuningActivity activity = (TuningActivity) msg.obj;
        TuningActivity.pushPidToDevice(activity);
    }
}
