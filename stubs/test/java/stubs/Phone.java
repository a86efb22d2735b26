// Stand-in for the phone's part of a start (test scope): what the phone and its user do around the
// app under Robolectric. It grants the permissions, switches Bluetooth on, launches the
// MAIN/LAUNCHER activity from the manifest, opens the screens the app asks for, and takes
// screenshots.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.ui.settings.activity.FactoryActivity;
import com.evrotro.app.ui.settings.activity.UpgradeFirmwareActivity;
import com.hx.wheel.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Phone {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Grants what the user grants, switches Bluetooth on and lets the app's start run. Each start
     * is a new process for the app, so its process-wide Bluetooth link, file log, upgrade state
     * and factory needle start anew too.
     */
    public static void powerOn() {
        stack.clear();
        set(BleController.class, "instance", null);
        set(FileLogger.class, "logStream", null);
        set(FactoryActivity.class, "needleFirstRun", true);
        UpgradeFirmwareActivity.upgradeState = 0;
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter()).setEnabled(true);
        idle();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity, as the home screen does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /**
     * The user starts the app, waits for the board in the scan list and presses its connect
     * button. Returns the screen that opens once the board has answered the app's first commands.
     */
    public static Activity connect(Board board) {
        return connect(board, () -> board.heard("gear"));
    }

    /** The same, returning once the condition holds. */
    public static Activity connect(Board board, BooleanSupplier until) {
        Activity scan = launch();
        run(() -> !shadowOf(adapter()).getLeScanCallbacks().isEmpty());
        board.advertise();
        idle();
        RecyclerView list = scan.findViewById(R.id.rvDeviceList);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnDeviceConnect).performClick();
        Activity home = next();
        run(until);
        board.settle();
        idle();
        return home;
    }

    /** Connects to the board, then taps Home's settings button; returns Settings. */
    public static Activity settings(Board board) {
        connect(board).findViewById(R.id.btnNavSettings).performClick();
        return next();
    }

    /** Opens the activity the intent names on top of the current one, which pauses. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                top().pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the next activity the app asked for; null when it asked for none. */
    public static Activity next() {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The fragment of that type the screen shows, such as a dialog; null when there is none. */
    public static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time, without running the main thread, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main thread until the condition holds, as a phone keeps its main thread running. */
    public static void run(BooleanSupplier condition) {
        await(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
