/*
 * Tests of the performance tuning screen, which shows the board's pid2 triple as three slider
 * labels and pushes a changed triple back. tuning() opens it through settings and returns once the
 * board has been asked for pid2d and its answer applied. The tests check how values map to labels
 * and that a moved slider is sent once and stored in HomeActivity. They also check that a comma
 * locale still sends points, and that out-of-range values are limited while the default radio
 * swaps between the board's defaults and the user's values.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotro.app.ui.main.activity.HomeActivity;
import com.gc.materialdesign.views.Slider;
import com.hx.wheel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import stubs.Board;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class TuningActivityTest {
    private Board board;

    @Before
    public void powerOn() {
        Phone.powerOn();
        board = new Board("HX000123", "AA:BB:CC:00:01:23");
    }

    /** Home, settings, performance; returns once the board's defaults have come. */
    private TuningActivity tuning() {
        Phone.settings(board).findViewById(R.id.vgPerformanceLayer).performClick();
        TuningActivity tuning = (TuningActivity) Phone.next();
        Phone.await(() -> board.heard("pid2d"));
        board.settle();
        Phone.idle();
        return tuning;
    }

    private String label(TuningActivity tuning, int id) {
        return ((TextView) tuning.findViewById(id)).getText().toString();
    }

    /** The user's finger on the slider at the given value. */
    private void slide(TuningActivity tuning, int id, int value) {
        Slider slider = tuning.findViewById(id);
        // r = 0.4 * height serves as the inset at both ends of the track and as the touch's y. For
        // example, height 50 and width 300 give r = 20, and value 75 lands at x = 20 + 260 * 0.75
        // = 215.
        float r = slider.getHeight() * 0.4f;
        float x = r + (slider.getWidth() - 2 * r) * value / 100f;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched; the tests rely on it alone to set the slider's value.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, r, 0));
    }

    private int pushes() {
        int count = 0;
        for (String command : board.commands) {
            // Counts only pid2= set commands; the pid2d request does not match, because its fifth
            // character is not an equals sign.
            count += command.startsWith("pid2=") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void showsTheBoardsValuesAndPushesAMovedSliderOnTheTimer() {
        TuningActivity tuning = tuning();
        // The board's 3.00,7.50,0.25 shows as 3.3, 7.2 and 2.4, so each part of the triple has its
        // own scale on screen.
        assertEquals("3.3", label(tuning, R.id.tvSeekBarPower));
        assertEquals("7.2", label(tuning, R.id.tvSeekBarAcceleration));
        assertEquals("2.4", label(tuning, R.id.tvSeekBarResponsiveness));
        assertEquals("3.00,7.50,0.25", HomeActivity.devicePid);

        slide(tuning, R.id.seekBarPower, 75);
        // Three seconds of looper time let the push timer fire; the triple must then reach the
        // board's pid2 and HomeActivity.devicePid, and settingsDirty must be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Phone.await(() -> board.heard("pid2=4.25,7.50,0.25"));
        assertEquals("4.25,7.50,0.25", board.pid2);
        assertEquals("4.25,7.50,0.25", HomeActivity.devicePid);
        assertTrue(HomeActivity.settingsDirty);

        // After another three seconds and leaving the screen, exactly one pid2= command may have
        // been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tuning.onBackPressed();
        board.settle();
        assertEquals(1, pushes());
    }

    @Test
    public void aCommaLocaleStillSendsPoints() {
        Locale locale = Locale.getDefault();
        // A formatter using the German locale would write 4,25; the board must still get points.
        // The finally block restores the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            TuningActivity tuning = tuning();
            slide(tuning, R.id.seekBarPower, 75);
            // Back alone, without waiting for the timer, is expected to send the changed value.
            tuning.onBackPressed();
            Phone.await(() -> board.heard("pid2=4.25,7.50,0.25"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void valuesAreClampedAndTheDefaultRadioBacksUpAndRestoresThem() {
        // Out-of-range current values and distinct defaults, set before the screen reads them.
        board.pid2 = "9.00,0.50,0.10";
        board.pid2Default = "3.50,5.50,0.30";
        TuningActivity tuning = tuning();
        assertEquals("10.0", label(tuning, R.id.tvSeekBarPower));
        assertEquals("0.0", label(tuning, R.id.tvSeekBarAcceleration));
        assertEquals("0.0", label(tuning, R.id.tvSeekBarResponsiveness));
        RadioButton defaults = tuning.findViewById(R.id.radioDefaultButton);
        assertFalse(defaults.isChecked());

        // Checking the radio shows the defaults, and back sends them exactly as the board gave
        // them.
        defaults.performClick();
        assertTrue(defaults.isChecked());
        assertEquals("5.0", label(tuning, R.id.tvSeekBarPower));
        assertEquals("5.0", label(tuning, R.id.tvSeekBarAcceleration));
        tuning.onBackPressed();
        Phone.await(() -> board.heard("pid2=3.50,5.50,0.30"));

        // Unchecking restores the user's values as limited. 9.00 becomes 5.00, 0.50 becomes 1.00
        // and 0.10 becomes 0.20, the limits whose labels read 10.0 and 0.0.
        defaults.performClick();
        assertFalse(defaults.isChecked());
        assertEquals("10.0", label(tuning, R.id.tvSeekBarPower));
        tuning.onBackPressed();
        Phone.await(() -> board.heard("pid2=5.00,1.00,0.20"));
    }
}
