/*
 * Splits the bytes received from the device between two modes. In text mode each packet is decoded
 * as one line and matched by prefix to fill device-info fields. A start marker found by DfuEngine
 * switches to DFU mode, where packets go to the engine and each frame it produces is parked in
 * pendingData, with progress sent to the listener. dfuMode and dfuTicks are static and shared with
 * WatchdogHandler, which ends DFU mode after a run of ticks with no response. buffer and
 * bufferLength must hold the data to transfer before DFU starts, because they are handed to the
 * engine then.
 */
package com.evrotro.app.modules.bluetooth;

import com.evrotro.app.log.FileLogger;

public class DeviceController {
    /**
     * Counts seconds since the last DFU response: WatchdogHandler adds one per tick, and DFU entry
     * and handleDfuData reset it.
     */
    static int dfuTicks;
    private WatchdogHandler handler;
    DfuListener listener;
    public byte[] buffer;
    public int bufferLength = 0;
    public int pendingLength;
    public byte[] pendingData;
    /**
     * Static, so constructing another controller replaces the engine used by every instance.
     */
    private static DfuEngine dfuEngine = null;
    protected static final String TAG = "SW->" + DeviceController.class.getSimpleName();
    public static boolean dfuMode = false;
    /**
     * Sent through the same onUpdate call that carries progress percentages.
     */
    public static int STATE_DFU_DONE = 200;
    public static int STATE_DFU_TIMEOUT = 201;
    private DeviceStatus status = null;
    public String uniqueId = null;
    private boolean idlePending;
    public String chipModel = null;
    public String chipRevision = null;
    public String chipStepping = null;
    public String systemClock = null;
    public String systemTick = null;
    public String swRelease = null;
    public String romTableTag = null;
    public String romTableVersion = null;
    public String romTableRelease = null;
    public String rollBias = null;
    public String leftLimit = null;
    public String rightLimit = null;
    public long lineCount = 0;

    public DeviceController() {
        dfuEngine = new DfuEngine();
        this.pendingData = null;
        this.pendingLength = 0;
        dfuTicks = 0;
        this.handler = new WatchdogHandler(this);
        // Message 0 starts the watchdog's one-second loop. WatchdogHandler binds to this thread's
        // Looper, so the constructor must run on a thread that has one.
        this.handler.sendEmptyMessage(0);
        this.idlePending = true;
        dfuMode = false;
    }

    public void reset() {
        this.pendingData = null;
        this.pendingLength = 0;
        this.idlePending = true;
        dfuMode = false;
        // Clears the engine's data; DFU entry in processInput calls setData again with buffer.
        dfuEngine.setData(null, 0);
    }

    public void setListener(DfuListener l) {
        this.listener = l;
    }

    public void onIdle() {
    }

    private void handleDfuData(byte[] value, int length) {
        dfuTicks = 0;
        // When onResponse returns false the transfer is over: text mode resumes and the listener
        // gets STATE_DFU_DONE, but any final frame below is still parked.
        if (!dfuEngine.onResponse(value, length)) {
            dfuMode = false;
            FileLogger.error(TAG, "\r\nDFU mode finished\r\n");
            if (this.listener != null) {
                this.listener.onUpdate(STATE_DFU_DONE);
            }
        }
        if (dfuEngine.frameLength > 0) {
            this.pendingData = dfuEngine.frame;
            this.pendingLength = dfuEngine.frameLength;
            // Clearing the engine's frame keeps the same frame from being taken twice.
            dfuEngine.frameLength = 0;
            dfuEngine.frame = null;
            // Progress is reported only while DFU mode is still on, so no percentage follows
            // STATE_DFU_DONE. The division below needs dataLength of at least PACKET_SIZE;
            // otherwise its divisor is zero and it throws ArithmeticException.
            if (dfuMode) {
                // With dataLength 25600 (200 blocks of 128) and packetNumber 50, this reports 25%.
                int percent = (dfuEngine.packetNumber * 100) / (dfuEngine.dataLength / dfuEngine.PACKET_SIZE);
                FileLogger.error(TAG, "Upgrading Percent: " + percent + "%\r");
                if (this.listener != null) {
                    this.listener.onUpdate(percent);
                }
            }
        }
    }

    /**
     * Returns true when the input was handled as a text line, false otherwise.
     */
    public boolean processInput(byte[] value, int rxed) {
        boolean handled = false;
        // An empty packet is ignored and reported as not handled.
        if (rxed > 0) {
            if (!dfuMode) {
                int n = dfuEngine.findStart(value, rxed);
                if (n > 0) {
                    dfuMode = true;
                    dfuTicks = 0;
                    // The engine gets the current buffer before any DFU bytes are processed.
                    dfuEngine.setData(this.buffer, this.bufferLength);
                    FileLogger.error("DeviceCommand", "\r\nDevice in DFU mode\r\n");
                    // skip the 'C' (67) bytes after the start marker, together with the first other byte
                    int j = rxed - n;
                    // With rxed 6 and n 3, scanning starts at index 3. If bytes 3 and 4 equal
                    // CRC_REQUEST and byte 5 does not, j ends at 6 and handleDfuData gets null and
                    // 0.
                    while (j < rxed) {
                        if (value[j++] != dfuEngine.CRC_REQUEST) {
                            break;
                        }
                    }
                    if (rxed > j) {
                        byte[] rest = new byte[rxed - j];
                        System.arraycopy(value, j, rest, 0, rxed - j);
                        handleDfuData(rest, rxed - j);
                    } else {
                        handleDfuData(null, 0);
                    }
                    // Returns false: the packet that starts DFU is never reported as a handled
                    // line.
                    return handled;
                }
                // onIdle fires once per reset, on the first packet that does not end in a 'C'.
                int last = value[rxed - 1];
                if (last != dfuEngine.CRC_REQUEST && this.idlePending) {
                    this.idlePending = false;
                    onIdle();
                }
            }
            if (dfuMode) {
                // Reloads the engine when bufferLength no longer matches the engine's dataLength;
                // only the lengths are compared.
                if (dfuEngine.dataLength != this.bufferLength) {
                    dfuEngine.setData(this.buffer, this.bufferLength);
                }
                handleDfuData(value, rxed);
            } else {
                // The whole packet is one line decoded with the platform charset; nothing here
                // splits it on line breaks.
                String line = new String(value, 0, rxed);
                if (line.startsWith("s=")) {
                    // Lines starting with s= are only counted, not stored.
                    this.lineCount++;
                } else if (line.startsWith("STM32F103C8T6")) {
                    // Fields come from fixed character positions, so a matching line shorter than
                    // the end index throws StringIndexOutOfBoundsException out of processInput.
                    this.chipModel = line.substring(22, 25);
                    this.chipRevision = line.substring(38, 41);
                    this.chipStepping = line.substring(57, 59);
                } else if (line.startsWith("STM32 unique ID")) {
                    this.uniqueId = line.substring(17, 40);
                } else if (line.startsWith("system clock")) {
                    this.systemClock = line.substring(14, 22);
                } else if (line.startsWith("system tick")) {
                    this.systemTick = line.substring(18, 21);
                } else if (line.startsWith("sw release")) {
                    this.swRelease = line.substring(15);
                } else if (line.startsWith("rom table tag")) {
                    this.romTableTag = line.substring(15, 22);
                } else if (line.startsWith("rom table version")) {
                    this.romTableVersion = line.substring(19, 21);
                } else if (line.startsWith("rom table release")) {
                    this.romTableRelease = line.substring(19);
                } else if (line.startsWith("loaded Roll bias")) {
                    this.rollBias = line.substring(18);
                } else if (line.startsWith("loaded left limit")) {
                    this.leftLimit = line.substring(19);
                } else if (line.startsWith("loaded right limit")) {
                    this.rightLimit = line.substring(20);
                }
                // Every text packet counts as handled, whether or not a prefix matched.
                handled = true;
            }
        }
        return handled;
    }
}
