/*
 * Keeps one shared BLE connection to a device and turns its notification stream into listener
 * events. connect() opens the GATT link with gattCallback, and configureService() fetches the
 * command, dashboard and notify characteristics, enables notifications and asks for the version.
 * onDataReceived hands each buffer to the DeviceController first. It then either answers the
 * firmware upload while DFU mode is on, or assembles text lines, advances the static state stage
 * and forwards each line. Outgoing text is cut by enqueueData into 20-byte chunks that
 * sendNextChunk writes one at a time, gated by writeReady, and every listener event is posted to
 * the main thread.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrotro.app.core.AppHolder;
import com.evrotro.app.core.ExecutorProvider;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.log.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class BleController implements DfuListener {

  protected static final String TAG = "SW->" + BleController.class.getSimpleName();

  /**
   * The command and notify characteristics live under serviceUuid; configureService makes
   * commandUuid and dashboardWriteUuid no-response write targets, while notifyUuid and
   * dashboardUuid are subscribed for notifications.
   */
  public static final UUID commandUuid = UUID.fromString("713d0003-503e-4c75-ba94-3148f18d941e");
  public static final UUID notifyUuid = UUID.fromString("713d0002-503e-4c75-ba94-3148f18d941e");
  public static final UUID serviceUuid = UUID.fromString("713d0000-503e-4c75-ba94-3148f18d941e");
  public static final UUID dashboardUuid = UUID.fromString("713d0102-503e-4c75-ba94-3148f18d941e");
  public static final UUID dashboardWriteUuid = UUID.fromString("713d0103-503e-4c75-ba94-3148f18d941e");
  /**
   * Standard Bluetooth Device Information service with its Model Number String and Firmware
   * Revision String characteristics, read by readDeviceInfo.
   */
  public static final UUID deviceInfoServiceUuid = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
  public static final UUID modelNumberUuid = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
  public static final UUID firmwareRevisionUuid = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");

  /**
   * Connection stage, static and public: reset sets 0, configureService sets 4, a version line in
   * stage 4 moves it to 5, an "XM: SOH" line in stage 4 moves it to 9, and DFU-mode input sets 8.
   */
  public static int state = 0;

  private static BleController instance;

  private BluetoothManager bluetoothManager;
  private BluetoothAdapter bluetoothAdapter;

  private String deviceAddress;

  /**
   * Set by connect and cleared only by close; while null, reads, writes and notification setup log
   * and return without doing anything.
   */
  BluetoothGatt gatt;

  private BluetoothGattCharacteristic commandCharacteristic;
  private BluetoothGattCharacteristic dashboardCharacteristic;

  /**
   * May stay null; every notify method then skips posting.
   */
  ControllerListener listener;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  protected float softwareVersion = 0;
  protected int hardwareVersion = 0;
  protected int dataLength = 0;
  protected int model = 0;
  protected int config = 0;
  protected float firmwareRevision = 0;

  /**
   * Holds chunks of at most 20 bytes from enqueueData, taken one by one by sendNextChunk; reset
   * clears it so chunks meant for an earlier connection are not sent on a new one.
   */
  protected BlockingDeque<byte[]> writeQueue = new LinkedBlockingDeque<>();
  /**
   * Only changed through the synchronized setWriteReady, which shares its lock with the test in
   * sendNextChunk.
   */
  protected boolean writeReady = false;
  protected boolean ready = false;
  /**
   * Holds notification text until a line feed arrives; disconnect and reset empty it so a partial
   * line never joins text from another connection.
   */
  protected StringBuilder lineBuffer = new StringBuilder();

  /**
   * Makes the dashboard notification setup happen once per connection, on the first
   * software-version line.
   */
  protected boolean versionSent = false;
  protected boolean rawMode = false;
  boolean running = false;
  boolean suspended = false;

  /**
   * Passed to connectGatt in connect, so it receives the events of the connection this class
   * opens.
   */
  final BluetoothGattCallback gattCallback = new GattCallback(this);

  /**
   * Receives every incoming buffer first; the constructor registers this controller as its
   * listener, so its progress comes back through onUpdate.
   */
  DeviceController firmware = new DeviceController();

  protected Context context;
  /**
   * One thread, so version, gear and key-exchange tasks run strictly in submission order; chunk
   * writes and uploads use the shared ExecutorProvider executor instead.
   */
  protected ExecutorService executor;

  /**
   * AppHolder must already hold a context when getInstance() first runs.
   */
  private BleController() {
    firmware.setListener(this);
    context = AppHolder.getInstance().getContext();
    executor = Executors.newSingleThreadExecutor();
    writeQueue.clear();
    ready = false;
  }

  /**
   * Precondition: the service must offer the command, dashboard-write and notify characteristics;
   * a null service leaves everything unchanged, including the stage.
   */
  void configureService(BluetoothGattService service) {
    if (service != null) {
      commandCharacteristic = service.getCharacteristic(commandUuid);
      // No-response writes are not acknowledged at the GATT level, so several can go out without
      // waiting for a reply.
      commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

      dashboardCharacteristic = service.getCharacteristic(dashboardWriteUuid);
      dashboardCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

      BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyUuid);
      // Notifications are enabled before state 4 and requestVersion(), so replies can arrive as
      // notifications.
      setNotification(characteristic, true);
      readCharacteristic(characteristic);

      state = 4;
      requestVersion();
    }
  }

  /**
   * Synchronized so two first calls from different threads still build only one instance.
   */
  public static synchronized BleController getInstance() {
    if (instance == null) {
      instance = new BleController();
    }
    return instance;
  }

  public boolean isVersionSupported() {
    // Bootloader mode (3) needs config 2 or version 2.2 or later; e.g. 2.19 fails and 2.2 passes.
    return isBootloader() && (getConfig() == 2 || getSoftwareVersion() >= 2.2f);
  }

  /**
   * True for normal mode (model 1), or for bootloader mode (model 3) when isVersionSupported
   * passes.
   */
  public boolean isCompatible() {
    return isNormalMode() || isVersionSupported();
  }

  protected void notifyGattConnected() {
    // Set even with no listener, so isReady reflects the link regardless of who listens.
    ready = true;
    if (null != listener) {
      runOnMain(new GattConnectedRunnable(this));
    }
  }

  protected void notifyDisconnected() {
    ready = false;
    if (lineBuffer.length() > 0) {
      lineBuffer.delete(0, lineBuffer.length());
    }
    if (null != listener) {
      runOnMain(new DisconnectedRunnable(this));
    }
  }

  protected void notifyConnected() {
    if (null != listener) {
      runOnMain(new ConnectedRunnable(this));
    }
  }

  public void stop() {
    running = false;
  }

  @Override
  public void onUpdate(int value) {
    notifyUpgradeProgress(value);
  }

  /**
   * An interrupt ends the sleep early; catching the exception clears the thread's interrupted
   * flag.
   */
  protected void sleepMillis(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns silently when initBluetooth or connect has not run; the value arrives later through
   * the GATT callback, not as a return value.
   */
  public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
    if (bluetoothAdapter == null || gatt == null) {
      FileLogger.debug(TAG, "BluetoothAdapter not initialized");
      return;
    }

    FileLogger.writeLine(TAG, "readCharacteristic():" + characteristic.getUuid().toString());

    gatt.readCharacteristic(characteristic);
  }

  /**
   * Needs both steps: setCharacteristicNotification only enables local delivery, and writing the
   * standard Client Characteristic Configuration descriptor (0x2902) tells the device to send. The
   * characteristic must carry that descriptor.
   */
  public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
    if (bluetoothAdapter == null || gatt == null) {
      Log.w(TAG, "BluetoothAdapter not initialized");
      return;
    }
    gatt.setCharacteristicNotification(characteristic, enabled);
    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
    byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
    descriptor.setValue(value);
    gatt.writeDescriptor(descriptor);
  }

  public void setListener(ControllerListener listener) {
    this.listener = listener;
  }

  /**
   * Always posts, so even a call from the main thread runs the runnable after the current message
   * finishes.
   */
  public final void runOnMain(Runnable r) {
    mainHandler.post(r);
  }

  protected synchronized void setWriteReady(boolean value) {
    this.writeReady = value;
  }

  /**
   * Each buffer goes to firmware.processInput before anything else, and DeviceController.dfuMode
   * then chooses the path; text is decoded with the platform default charset.
   */
  protected void onDataReceived(byte[] buffer) {
    if (buffer.length > 0) {
      String raw = new String(buffer);
      firmware.processInput(buffer, buffer.length);
      if (DeviceController.dfuMode) {
        // A positive pendingLength means the firmware handler has a reply ready; it is sent once
        // and then cleared so a later buffer cannot resend it.
        if (firmware.pendingLength > 0) {
          FileLogger.error(TAG, "UpgradeFirmware Len:" + firmware.pendingLength);
          sendBytesAsync(firmware.pendingData);
          firmware.pendingLength = 0;
          firmware.pendingData = null;
        } else {
          FileLogger.error(TAG, "Need Download Firmware.");
          // The listener is asked for the firmware only on entering DFU mode; later buffers with
          // nothing pending find state already 8.
          if (state != 8) {
            notifyFirmwareRequest(getDataLength());
          }
        }
        state = 8;
      } else {
        lineBuffer.append(raw);
        String str = lineBuffer.toString();
        // Only the first complete line is handled per call: for input "ab\ncd\n", "ab\n" is
        // processed and "cd\n" waits in lineBuffer until the next notification.
        if (str.contains("\n")) {
          // first complete line, including its line feed
          str = str.substring(0, str.indexOf('\n') + 1);
          lineBuffer.delete(0, str.length());
          // Lines of two characters or fewer, such as a bare "\r\n", are dropped and not
          // forwarded.
          if (str.length() > 2) {
            if (state == 4 && str.length() > 6
                    && str.charAt(0) == 'X' && str.charAt(1) == 'M' && str.charAt(2) == ':'
                    && str.charAt(3) == ' ' && str.charAt(4) == 'S' && str.charAt(5) == 'O'
                    && str.charAt(6) == 'H') {
              state = 9;
            }
            if (BleParser.isSoftwareVersion(str)) {
              softwareVersion = BleParser.parseColonFloat(str);
              FileLogger.error(TAG, "SoftwareVersion:" + softwareVersion);
              if (!versionSent) {

                BluetoothGattService dataService = getDataService();
                BluetoothGattCharacteristic dashboard = dataService.getCharacteristic(dashboardUuid);
                setNotification(dashboard, true);
                readCharacteristic(dashboard);
                versionSent = true;
              }

              // Only a version reply in stage 4 triggers requestGear; later ones, or one after the
              // stage has become 9, only update softwareVersion.
              if (state == 4) {
                state = 5;
                requestGear();
              }
            } else if (BleParser.isFactoryMode(str)) {
              // A factory-mode line is answered with "upgrade\n" through the chunked queue.
              sendText("upgrade\n");
            }
            // Every kept line, version and factory lines included, reaches the listener with its
            // line feed.
            notifyData(str.getBytes());
          }
        }
      }
    }
  }

  /**
   * reset() runs first, so even a failed call clears the previous session's version, model and
   * queue. True means an attempt was started, not that the link is up; the outcome arrives through
   * gattCallback.
   */
  public boolean connect(String address) {
    reset();
    boolean result = false;
    if (bluetoothAdapter == null || address == null) {
      FileLogger.error(TAG, "BluetoothAdapter not initialized or unspecified address.");
    } else {
      // Previously connected device.  Try to reconnect.
      if (deviceAddress != null && address.equals(deviceAddress)
              && gatt != null) {
        FileLogger.error(TAG, "Trying to use an existing mBluetoothGatt for connection.");
        if (gatt.connect()) {
          result = true;
        }
      } else {
        try {
          BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
          // autoConnect false makes this a direct connection attempt.
          gatt = device.connectGatt(context, false, gattCallback);
          FileLogger.error(TAG, "Trying to create a new connection.");
          // Stored only after connectGatt returns, so a thrown exception keeps the previous
          // address.
          deviceAddress = address;
          result = true;
        } catch (Exception ex) {
          ex.printStackTrace();
          FileLogger.error(TAG, "Device not found.  Unable to connect.");
        }
      }
    }
    return result;
  }

  public void resume() {
    suspended = false;
  }

  protected void notifyUpgradeProgress(int value) {
    if (null != listener) {
      runOnMain(new UpgradeProgressRunnable(this, value));
    }
  }

  /**
   * Runs on the shared ExecutorProvider executor, not the single-thread executor used by version
   * and gear queries.
   */
  public void startUpgrade(String firmwarePath) {
    UpgradeStartTask task = new UpgradeStartTask(this, firmwarePath);
    task.executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
  }

  public synchronized void setRawMode(boolean value) {
    rawMode = value;
  }

  protected void onRawData(byte[] buffer) {
    if (buffer.length > 0) {
      this.notifyData(buffer);
    }
  }

  /**
   * True only means the stack accepted the write request; the outcome is reported asynchronously
   * through the GATT callback.
   */
  public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
    boolean result = false;
    if (bluetoothAdapter == null || gatt == null) {
      FileLogger.debug(TAG, "BluetoothAdapter not initialized");
    } else {
      FileLogger.writeLine(TAG, "writeCharacteristic():" + characteristic.getUuid().toString());
      result = gatt.writeCharacteristic(characteristic);
    }
    return result;
  }

  public void pause() {
    suspended = true;
  }

  /**
   * Sizes firmware.buffer from file.length() and records how many bytes were actually read; a
   * 2500-byte file arrives in reads of up to 1024 bytes, e.g. 1024, 1024 and 452, giving
   * bufferLength 2500. An IOException is only printed.
   */
  protected final void loadFirmwareFile(String path) {
    int offset = 0;
    int length = 0;

    try {
      File file = new File(path);
      FileInputStream fin = new FileInputStream(file);
      try {
        length = (int) file.length();
        firmware.buffer = new byte[length];
        byte[] buffer = new byte[1024];

        int cnt = 0;
        while ((cnt = fin.read(buffer)) != -1) {
          System.arraycopy(buffer, 0, firmware.buffer, offset, cnt);
          offset += cnt;
        }
        firmware.bufferLength = offset;
        FileLogger.error(TAG, "DfuLength:" + offset);
      } finally {
        fin.close();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Hands the dashboard bytes to the listener; nothing is written to the device here.
   */
  protected void onDashboardData(byte[] bytes) {
    notifyDashboardData(bytes);
  }

  protected void notifyFirmwareRequest(int length) {
    if (null != listener) {
      runOnMain(new FirmwareRequestRunnable(this, length));
    }
  }

  protected void notifyRssi(int value) {
    if (null != listener) {
      runOnMain(new RssiRunnable(this, value));
    }
  }

  /**
   * Bytes use the platform default charset and go through the chunked queue, unlike writeCommand,
   * which writes at once.
   */
  public void sendText(String value) {
    this.enqueueData(value.getBytes());
  }

  protected void sendBytesAsync(byte[] bytes) {
    new SendDataTask(this, bytes).executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
  }

  /**
   * Bypasses the write queue; until configureService has found the dashboard characteristic the
   * text is only logged.
   */
  public void writeDashboardText(String text) {
    FileLogger.error(TAG, "WriteDashboardData:" + text);
    if (dashboardCharacteristic != null) {
      dashboardCharacteristic.setValue(text);
      writeCharacteristic(dashboardCharacteristic);
    }
  }

  /**
   * Splits the data into 20-byte writes, e.g. 45 bytes become 20, 20 and 5. The write loop is
   * started on the executor, so the caller never blocks; the chunks wait for writeReady.
   */
  public void enqueueData(byte[] bytes) {
    try {
      int chunkSize = 20;
      int chunks = bytes.length / chunkSize;
      if(bytes.length % chunkSize != 0) {
        chunks++;
      }
      for(int i=0;i<chunks;i++) {
        int start = i * chunkSize;
        int end = start + chunkSize;
        if(end > bytes.length) {
          end = bytes.length;
        }
        byte[] chunk = Arrays.copyOfRange(bytes, start, end);
        writeQueue.put(chunk);
      }
      // Runs on every call, even for an empty array that queued nothing.
      startWriteLoop();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The BluetoothManager is looked up once and kept, while the adapter is fetched again on every
   * call; connect, reads and writes need this to have succeeded.
   */
  public boolean initBluetooth() {
    boolean result = false;
    if (bluetoothManager == null) {
      bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      if (bluetoothManager == null) {
        FileLogger.debug(TAG, "Unable to initialize BluetoothManager.");
        return result;
      }
    }

    bluetoothAdapter = bluetoothManager.getAdapter();
    if (bluetoothAdapter == null) {
      FileLogger.debug(TAG, "Unable to obtain a BluetoothAdapter.");
      result = false;
    } else {
      ready = false;
      result = true;
    }
    return result;
  }

  /**
   * Keeps gatt so a later connect to the same address can reuse it; close releases it.
   */
  public void disconnect() {
    FileLogger.writeLine(TAG, "disconnect()");
    if (bluetoothAdapter == null || gatt == null) {
      FileLogger.debug(TAG, "BluetoothAdapter not initialized");
      return;
    }
    this.stop();
    gatt.disconnect();
  }

  /**
   * Logs printable bytes as text and others as hex, then writes the whole array as one value;
   * sendNextChunk feeds it chunks of at most 20 bytes. Nothing is written before configureService.
   */
  protected final void writeCommand(byte[] bytes) {
    if (HexUtils.isPrintable(bytes)) {
      FileLogger.error(TAG, "WriteCommandData A:" + new String(bytes));
    } else {
      FileLogger.error(TAG, "WriteCommandData H: " + HexUtils.toHex(bytes));
    }
    if (commandCharacteristic != null) {
      commandCharacteristic.setValue(bytes);
      writeCharacteristic(commandCharacteristic);
    }
  }

  /**
   * Does nothing when no gatt exists; clearing gatt makes the next connect open a new connection.
   */
  public void close() {
    if (gatt != null) {
      this.stop();
      gatt.close();
      gatt = null;
      this.reset();
    }
  }

  public void writeDashboardBytes(byte[] bytes) {
    FileLogger.error(TAG, "WriteDashboardData:" + new String(bytes));
    if (dashboardCharacteristic != null) {
      dashboardCharacteristic.setValue(bytes);
      writeCharacteristic(dashboardCharacteristic);
    }
  }

  /**
   * Leaves dataLength at 1 rather than 0, and does not touch firmwareRevision or deviceAddress, so
   * connect can still match the previous address.
   */
  public void reset() {
    state = 0;
    writeQueue.clear();
    firmware.reset();
    versionSent = false;
    softwareVersion = 0;
    hardwareVersion = 0;
    dataLength = 1;
    model = 0;
    config = 0;
    setRawMode(false);
    ready = false;
    if (lineBuffer.length() > 0) {
      lineBuffer.delete(0, lineBuffer.length());
    }
  }

  protected void notifyData(byte[] bytes) {
    if (listener != null) {
      runOnMain(new DataReceivedRunnable(this, bytes));
    }
  }

  /**
   * Null without a gatt, or when the discovered services do not include serviceUuid.
   */
  public BluetoothGattService getDataService() {
    return this.gatt == null ? null : this.gatt.getService(serviceUuid);
  }

  protected void notifyDashboardData(byte[] bytes) {
    if (listener != null) {
      runOnMain(new DashboardDataRunnable(this, bytes));
    }
  }

  /**
   * A known version is reported straight to the listener; otherwise VersionQueryTask runs on the
   * single-thread executor.
   */
  public void requestVersion() {
    if (softwareVersion != 0.0f) {
      String version = "software version:" + softwareVersion;
      notifyData(version.getBytes());
    } else {
      VersionQueryTask task = new VersionQueryTask(this);
      task.executeOnExecutor(executor);
    }
  }

  /**
   * Requires an open gatt whose discovered services include the Device Information service.
   */
  protected void readModelNumber() {
    BluetoothGattService service = gatt.getService(deviceInfoServiceUuid);
    BluetoothGattCharacteristic characteristic = service.getCharacteristic(modelNumberUuid);
    readCharacteristic(characteristic);
  }

  /**
   * The firmware revision read completes the connection (GattCallback.onCharacteristicRead).
   */
  public void readDeviceInfo() {
    readModelNumber();
    readFirmwareRevision();
  }

  protected void readFirmwareRevision() {
    BluetoothGattService service = gatt.getService(deviceInfoServiceUuid);
    BluetoothGattCharacteristic characteristic = service.getCharacteristic(firmwareRevisionUuid);
    readCharacteristic(characteristic);
  }

  /**
   * Queued on the single-thread executor, so it runs after any version query already submitted.
   */
  public void requestGear() {
    GearTask task = new GearTask(this);
    task.executeOnExecutor(executor);
  }

  public void startKeyExchange() {
    KeyExchangeTask task = new KeyExchangeTask(this);
    task.executeOnExecutor(executor);
  }

  /**
   * Blocks until a chunk is queued; returns null only if the wait is interrupted.
   */
  protected byte[] takeData() {
    byte[] result = null;
    try {
      result = writeQueue.take();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Each call submits a new task.
   */
  protected final void startWriteLoop() {
    WriteChunkTask task = new WriteChunkTask(this);
    task.executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
  }

  /**
   * writeReady is cleared before taking, so no other chunk goes out until it is set again. With an
   * empty queue this call blocks. It is tested and cleared in one step, so only one caller finds
   * it set.
   */
  protected final void sendNextChunk() {
    synchronized (this) {
      if (!writeReady) {
        return;
      }
      setWriteReady(false);
    }
    byte[] bytes = takeData();
    // Null after an interrupt: nothing is written and writeReady stays false.
    if (bytes != null) {
      writeCommand(bytes);
    }
  }

  public int getDataLength() {
    return dataLength;
  }

  public int getModel() {
    return model;
  }

  public int getConfig() {
    return config;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean isBootloader() {
    return model == 3;
  }

  public boolean isNormalMode() {
    return model == 1;
  }

  /**
   * Strictly above 1.13: 1.13 gives false, 1.14 gives true.
   */
  public boolean isNormalModeNewVersion() {
    return model == 1 && getSoftwareVersion() > 1.13f;
  }

  public float getSoftwareVersion() {
    return softwareVersion;
  }

  /**
   * Returns firmwareRevision, not softwareVersion.
   */
  public float getBleVersion() {
    return firmwareRevision;
  }

  public int getHardwareVersion() {
    return hardwareVersion;
  }
}
