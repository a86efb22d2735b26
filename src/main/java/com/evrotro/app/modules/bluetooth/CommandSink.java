package com.evrotro.app.modules.bluetooth;

/**
 * Target of the command Runnables; each Runnable makes exactly one call.
 */
public interface CommandSink {
    void reset();

    void send(byte[] data);

    void sendRaw(byte[] data);

    void setLevel(int level);

    void setMode(int mode);

    void setSpeed(int speed);

    void start();

    void stop();
}
