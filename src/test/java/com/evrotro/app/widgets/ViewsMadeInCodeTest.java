/*
 * Builds each custom widget from a bare Context, as code rather than a layout would, and checks
 * that it works under Robolectric: a tap on each toggle view gives the expected current value,
 * four-character digit text gives four children, and the progress view lays out and draws without
 * throwing.
 */
package com.evrotro.app.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evrotro.app.ui.main.widgets.LearnerModeView;
import com.evrotro.app.ui.main.widgets.LockView;
import com.evrotro.app.ui.main.widgets.OnoffView;
import com.evrotro.app.ui.main.widgets.SpeedUnitView;
import com.hx.wheel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsMadeInCodeTest {

    @Test
    public void viewsMadeInCodeWorkAsInflatedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        OnoffView sound = new OnoffView(context);
        // The click runs the view's own tap handling, so the value read back is the state after
        // one tap from construction.
        sound.performClick();
        assertEquals(0, sound.getCurrOnoff());
        LearnerModeView learner = new LearnerModeView(context);
        learner.performClick();
        assertEquals(0, learner.getCurrLearnerMode());
        SpeedUnitView unit = new SpeedUnitView(context);
        unit.performClick();
        assertEquals(11, unit.getCurrSpeedUnit());
        LockView lock = new LockView(context);
        lock.performClick();
        assertEquals(0, lock.getCurrLock());

        new SuperImageButton(context).setImageResource(R.mipmap.ic_nav_back);
        DigitalTextView digits = new DigitalTextView(context);
        digits.setText("0125");
        assertEquals(4, digits.getChildCount());
        AppProgressView progress = new AppProgressView(context);
        // Before layout a view measures zero by zero, so sizing it to match the 300 by 300 bitmap
        // makes the draw cover real dimensions.
        progress.layout(0, 0, 300, 300);
        progress.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
