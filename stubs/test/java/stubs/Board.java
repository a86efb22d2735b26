// Stand-in for the board (test scope), a Bluetooth LE device that cannot be had here. It
// advertises to the app's scan through Robolectric's adapter; once the app connects it serves its
// GATT services, answers the text commands and K requests the app writes from its own state,
// streams dashboard packets when asked, and drops the link when asked. After "factory" and
// "upgrade" it switches to its bootloader, an XMODEM-CRC receiver that checks each frame and keeps
// the bytes. Like a real radio it calls the app back on its own thread, and it notifies only on
// the characteristics the app has subscribed to.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Board {
    static final UUID SERVICE = uuid("713d0000"), TEXT_IN = uuid("713d0002"), TEXT_OUT = uuid("713d0003"),
            DASHBOARD_IN = uuid("713d0102"), DASHBOARD_OUT = uuid("713d0103");
    static final UUID INFO = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb"),
            MODEL = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb"),
            REVISION = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb"),
            CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    public int rssi = -60;
    /** Out of range, the board is seen by no scan and answers no connection. */
    public boolean inRange = true;
    public int model = 1, hardware = 2, config = 3;
    public String bleVersion = "1.2", software = "1.20";
    public String pid2 = "3.00,7.50,0.25", pid2Default = "3.50,6.00,0.30";
    public int audio = 1, speedMode = 1, learner = 1;
    public double speed = 0, amps = 0, volts = 36.5, angle = 0, roll = 0;
    public int battery = 80, watts = 0;
    public boolean factory, sensors;
    /** Some boards start streaming as soon as the app subscribes: the first packet goes at once. */
    public boolean streamsOnSubscribe;
    /** In its bootloader the board receives firmware and keeps the bytes in image. */
    public volatile boolean bootloader;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    /** The next frame is damaged on the way; after this many frames the board falls silent. */
    public volatile boolean noiseOnNextFrame;
    public volatile int framesBeforeSilence = Integer.MAX_VALUE;
    /** Text command lines the app wrote, and what it wrote on the dashboard characteristic. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    public final List<String> dashboardWrites = Collections.synchronizedList(new ArrayList<>());
    /** Each write on the text characteristic, and how many came while another was in flight. */
    public final List<String> textWrites = Collections.synchronizedList(new ArrayList<>());
    public volatile int collisions;

    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private final Set<UUID> subscribed = ConcurrentHashMap.newKeySet();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int packet;
    private final StringBuilder line = new StringBuilder();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private volatile boolean linked;
    private volatile boolean textInFlight;
    private BluetoothGattService text;
    /** One board is near the phone at a time: a new one switches the last one off. */
    private static Board near;

    public Board(String name, String address) {
        if (near != null) {
            near.linked = false;
            near.clock.shutdownNow();
        }
        near = this;
        this.name = name;
        this.address = address;
        device = Phone.adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            if (inRange) {
                radio.execute(() -> link(g));
            }
        });
    }

    private static UUID uuid(String prefix) {
        return UUID.fromString(prefix + "-503e-4c75-ba94-3148f18d941e");
    }

    /** One advertisement, heard by every running LE scan. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(Phone.adapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    public boolean linked() {
        return linked;
    }

    public boolean heard(String command) {
        return commands.contains(command);
    }

    /** Sends one dashboard packet made from the board's state. */
    public void ride() {
        String packet = sensors
                ? String.format(Locale.US, "%.1f,0,%d,%.1f,%.1f,%.1f,%.1f", speed, watts, amps, volts, angle, roll)
                : String.format(Locale.US, "%.1f,%d", speed, battery);
        radio.execute(() -> notify(DASHBOARD_IN, packet.getBytes()));
    }

    /** The rider switches the board's sound with its own button; the board reports it. */
    public void toggleAudio() {
        radio.execute(() -> {
            audio = 1 - audio;
            say("audio=" + audio);
        });
    }

    /** The board is switched off or goes out of range. */
    public void dropLink() {
        radio.execute(() -> shadowOf(gatt).notifyDisconnection(address));
    }

    /** Waits until everything the board was asked to do has left it. */
    public void settle() {
        try {
            radio.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void link(BluetoothGatt g) {
        pause(100);
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Air());
        text = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        text.addCharacteristic(characteristic(TEXT_IN, notifying()));
        text.addCharacteristic(characteristic(TEXT_OUT, writable()));
        text.addCharacteristic(characteristic(DASHBOARD_IN, notifying()));
        text.addCharacteristic(characteristic(DASHBOARD_OUT, writable()));
        BluetoothGattService info = new BluetoothGattService(INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(characteristic(MODEL, BluetoothGattCharacteristic.PROPERTY_READ));
        info.addCharacteristic(characteristic(REVISION, BluetoothGattCharacteristic.PROPERTY_READ));
        info.getCharacteristic(MODEL).setValue(String.format("%02X%02X%02X", model, hardware, config));
        info.getCharacteristic(REVISION).setValue("BLE KOOFY " + bleVersion);
        shadow.addDiscoverableService(text);
        shadow.addDiscoverableService(info);
        shadow.setRssi(rssi);
        shadow.notifyConnection(address);
        if (bootloader) {
            enterBootloader();
        }
    }

    /** Asks for data with a 'C' every second until the first frame comes, as XMODEM-CRC does. */
    private void enterBootloader() {
        bootloader = true;
        packet = 1;
        image.reset();
        frame.reset();
        clock.scheduleAtFixedRate(() -> radio.execute(() -> {
            if (bootloader && packet == 1 && frame.size() == 0) {
                notify(TEXT_IN, new byte[]{'C'});
            }
        }), 0, 1, TimeUnit.SECONDS);
    }

    /** Frames are SOH, packet number, its complement, 128 bytes and their CRC; EOT ends. */
    private void onFirmware(byte[] data) {
        if (frame.size() == 0 && data.length == 1 && data[0] == 4) {
            bootloader = false;
            notify(TEXT_IN, new byte[]{6});
            return;
        }
        if (frame.size() == 0 && data[0] != 1) {
            return;
        }
        frame.write(data, 0, data.length);
        if (frame.size() < 133) {
            return;
        }
        byte[] f = frame.toByteArray();
        frame.reset();
        if (noiseOnNextFrame) {
            noiseOnNextFrame = false;
            f[40] ^= 1;
        }
        if (framesBeforeSilence-- <= 0) {
            return;
        }
        int crc = ((f[131] & 0xFF) << 8) | (f[132] & 0xFF);
        boolean good = f.length == 133 && f[0] == 1 && (f[1] & 0xFF) == (~f[2] & 0xFF) && crc == crc16(f, 3, 128);
        if (good && (f[1] & 0xFF) == (packet & 0xFF)) {
            image.write(f, 3, 128);
            packet++;
        }
        boolean repeated = good && (f[1] & 0xFF) == ((packet - 1) & 0xFF);
        notify(TEXT_IN, new byte[]{(byte) (repeated ? 6 : 0x15)});
    }

    /** CRC-16 with polynomial 0x1021, starting at 0, a bit at a time. */
    static int crc16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static int notifying() {
        return BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ;
    }

    private static int writable() {
        return BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends the bytes on a notify characteristic: text as a stream, 20 bytes a notification, and
     * each dashboard packet as one notification.
     */
    private void notify(UUID uuid, byte[] data) {
        if (!linked || !subscribed.contains(uuid)) {
            return;
        }
        BluetoothGattCharacteristic c = text.getCharacteristic(uuid);
        int size = uuid.equals(TEXT_IN) ? 20 : data.length;
        for (int start = 0; start < data.length; start += size) {
            c.setValue(Arrays.copyOfRange(data, start, Math.min(data.length, start + size)));
            app.onCharacteristicChanged(gatt, c);
        }
    }

    private void say(String answer) {
        notify(TEXT_IN, (answer + "\r\n").getBytes());
    }

    private void onText(byte[] data) {
        for (byte b : data) {
            if (b == '\n') {
                String command = line.toString().trim();
                line.setLength(0);
                commands.add(command);
                answer(command);
            } else {
                line.append((char) b);
            }
        }
    }

    private void answer(String command) {
        String[] parts = command.split("=", 2);
        String value = parts.length > 1 ? parts[1] : null;
        switch (parts[0]) {
            case "software":
                say("software version:" + software);
                break;
            case "gear":
                say("speed mode:" + speedMode + "," + learner);
                break;
            case "audio":
                if (value != null) {
                    audio = Integer.parseInt(value);
                }
                say("audio=" + audio);
                break;
            case "pid2":
                if (value != null) {
                    pid2 = value;
                }
                say("pid2=" + pid2);
                break;
            case "pid2d":
                say("pdd2d=" + pid2Default);
                break;
            case "upgrade":
                if (factory) {
                    enterBootloader();
                }
                break;
            case "factory":
                factory = true;
                say("entered factory mode");
                break;
            case "sensors":
                sensors = true;
                say(String.format(Locale.US, "loaded Roll bias: %.1f", roll));
                break;
            case "level":
                angle = 0;
                roll = 0;
                say("level done");
                break;
            case "calibration":
                say("calibration started");
                break;
            case "config":
                config = Integer.parseInt(value);
                say("config=" + config);
                break;
            default:
                break;
        }
    }

    /** KTR, KSR and KAR: the key token, the four signature parts and the MAC address. */
    private void onDashboard(byte[] data) {
        String request = new String(data);
        dashboardWrites.add(request);
        if (request.equals("KTR")) {
            notify(DASHBOARD_IN, key('T', -1, 12, name.hashCode()));
        } else if (request.equals("KSR")) {
            for (int part = 1; part <= 4; part++) {
                notify(DASHBOARD_IN, key('S', part, 12, name.hashCode() * 31 + part));
            }
        } else if (request.equals("KAR")) {
            byte[] answer = new byte[8];
            answer[0] = 'K';
            answer[1] = 'A';
            String[] octets = address.split(":");
            for (int i = 0; i < 6; i++) {
                answer[2 + i] = (byte) Integer.parseInt(octets[i], 16);
            }
            notify(DASHBOARD_IN, answer);
        } else {
            String[] mode = request.split(",");
            speedMode = Integer.parseInt(mode[0]);
            if (mode.length > 1) {
                learner = Integer.parseInt(mode[1]);
            }
        }
    }

    /** 'K', the kind, the part number if any, then length bytes derived from the seed. */
    private static byte[] key(char kind, int part, int length, int seed) {
        int head = part < 0 ? 2 : 3;
        byte[] answer = new byte[head + length];
        answer[0] = 'K';
        answer[1] = (byte) kind;
        if (part >= 0) {
            answer[2] = (byte) part;
        }
        java.util.Random random = new java.util.Random(seed);
        for (int i = head; i < answer.length; i++) {
            answer[i] = (byte) random.nextInt(256);
        }
        return answer;
    }

    /** Passes every event on to the app's callback and hears what the app writes. */
    private class Air extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            linked = newState == BluetoothGatt.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            UUID uuid = d.getCharacteristic().getUuid();
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(uuid);
            } else {
                subscribed.remove(uuid);
            }
            app.onDescriptorWrite(g, d, status);
            if (streamsOnSubscribe && uuid.equals(DASHBOARD_IN) && subscribed.contains(uuid)) {
                ride();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
            app.onReadRemoteRssi(g, value, status);
        }

        /** The write completes later, on the radio's thread, after the board has taken the bytes. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] data = c.getValue().clone();
            if (c.getUuid().equals(TEXT_OUT)) {
                if (textInFlight) {
                    collisions++;
                }
                textInFlight = true;
                textWrites.add(new String(data));
                radio.execute(() -> {
                    if (bootloader) {
                        onFirmware(data);
                    } else {
                        onText(data);
                    }
                    textInFlight = false;
                    app.onCharacteristicWrite(g, c, status);
                });
            } else {
                radio.execute(() -> {
                    onDashboard(data);
                    app.onCharacteristicWrite(g, c, status);
                });
            }
        }
    }
}
