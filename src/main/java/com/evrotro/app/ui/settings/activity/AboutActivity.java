/*
 * Shows the About screen with the app version and, depending on locale and app variant, either
 * extra text sections or an embedded web page. initViews binds the views and, in the Japanese
 * locale, swaps the logo and text blocks for a web view section. initData loads the about URL into
 * that web view under the same locale check. initState fills the version labels and reveals the
 * customize, style and LED sections for the IS_HX_APP variant. The back button is the only view
 * given a click listener.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.log.SystemUtils;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.widgets.SuperImageButton;

public class AboutActivity extends BaseActivity implements
		View.OnClickListener
{
	protected final static String tag = "SW->" +
			AboutActivity.class.getSimpleName();

	protected SuperImageButton backButton;
	protected TextView versionText;
	protected TextView customizeTitle;
	protected TextView customizeText;
	protected TextView styleTitle;
	protected TextView styleText;
	protected TextView ledTitle;
	protected TextView ledText;

	private WebView webView;
	ProgressBar loadingBar;
	protected TextView versionJpText;

	@Override
	protected void initViews (Bundle bundle)
	{
		setContentView (R.layout.activity_about);

		backButton = (SuperImageButton) findViewById (R.id.btnNavBack);
		versionText = (TextView) findViewById (R.id.tvAppVersion);
		customizeTitle = (TextView) findViewById (R.id.tvabout_customize_title);
		customizeText = (TextView) findViewById (R.id.tvabout_customize);
		styleTitle = (TextView) findViewById (R.id.tvabout_style_title);
		styleText = (TextView) findViewById (R.id.tvabout_style);
		ledTitle = (TextView) findViewById (R.id.tvabout_led_title);
		ledText = (TextView) findViewById (R.id.tvabout_led);

		// In the Japanese locale the visit-URL row and web view section replace the logo and text
		// blocks. webView, loadingBar and versionJpText are looked up only inside this branch, so
		// they stay null in other locales, and every later use repeats the same locale check.
		if (SystemUtils.isJapaneseLocale()) {
			((LinearLayout) findViewById (R.id.llAboutVisitUrl)).
					setVisibility (View.VISIBLE);
			((LinearLayout) findViewById (R.id.llAboutLogo)).
					setVisibility (View.GONE);
			((LinearLayout) findViewById (R.id.llAboutText)).
					setVisibility (View.GONE);
			((RelativeLayout) findViewById (R.id.rlAboutWebView)).
					setVisibility (View.VISIBLE);
			webView = (WebView) findViewById (R.id.wvAboutWebView);
			loadingBar = (ProgressBar) findViewById (R.id.pbAboutBar);

			versionJpText = (TextView) findViewById (R.id.tvAppVersionJP);
		}
	}

	@Override
	protected void initData (Bundle bundle)
	{
		if (SystemUtils.isJapaneseLocale ()) {
			webView.setWebViewClient (new AboutWebViewClient (this));
			// JavaScript is enabled before loadUrl so the page's scripts run on the first load;
			// the address comes from the about_url string resource.
			webView.getSettings().setJavaScriptEnabled (true);
			webView.loadUrl (getString (R.string.about_url));
		}
	}

	@Override
	protected void initEvents (Bundle bundle)
	{
		backButton.setOnClickListener (this);
	}

	@Override
	protected void initState (Bundle bundle)
	{
		// The label is the resource prefix joined directly to the version name, so a prefix
		// "Version " and a version name "2.1" give "Version 2.1"; any spacing must be part of the
		// resource.
		versionText.setText (getString (R.string.about_app_version) +
				SystemUtils.getAppVersionName (this));

		// Nothing in this class hides these six views, so in other variants their visibility is
		// whatever the layout declares.
		if (VersionChecker.isHxApp() == VersionChecker.IS_HX_APP) {
			customizeTitle.setVisibility(View.VISIBLE);
			customizeText.setVisibility(View.VISIBLE);
			styleTitle.setVisibility(View.VISIBLE);
			styleText.setVisibility(View.VISIBLE);
			ledTitle.setVisibility(View.VISIBLE);
			ledText.setVisibility(View.VISIBLE);
		}

		if (SystemUtils.isJapaneseLocale()) {
			// In the Japanese locale the same version string is also written to a separate label,
			// which is then made visible.
			versionJpText.setText (getString (R.string.about_app_version) +
					SystemUtils.getAppVersionName (this));
			versionJpText.setVisibility (View.VISIBLE);
		}
	}

	@Override
	public void onClick (View v)
	{
		if (v == backButton)
			onBackPressed ();
	}
}
