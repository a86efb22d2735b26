/*
 * Robolectric tests of the about screen. Each test builds AboutActivity from an explicit intent
 * and reads its views by id. In the default locale the version label and the LED section show, and
 * the web container stays hidden. Under the Japanese qualifier the screen loads a web page, hides
 * the logo block and fills a separate version label. It hides the progress bar once the WebView
 * client reports the page finished.
 */
package com.evrotro.app.ui.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hx.wheel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Calls Phone.powerOn before Phone.open; the cast holds because the intent targets
     * AboutActivity explicitly.
     */
    private AboutActivity about() {
        Phone.powerOn();
        return (AboutActivity) Phone.open(new Intent(Phone.app(), AboutActivity.class));
    }

    @Test
    public void showsTheAppVersionAndTheHxSections() {
        AboutActivity about = about();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvabout_led).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.rlAboutWebView).getVisibility());
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseShowsTheWebPageUntilItHasLoaded() {
        AboutActivity about = about();
        WebView web = about.findViewById(R.id.wvAboutWebView);
        assertEquals("http://www.firmware-host.example/about.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.llAboutLogo).getVisibility());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAppVersionJP)).getText().toString());

        // Calls onPageFinished on the client the activity registered, with the URL it loaded, so
        // no real network load is needed to check how the screen reacts.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, about.findViewById(R.id.pbAboutBar).getVisibility());
    }
}
