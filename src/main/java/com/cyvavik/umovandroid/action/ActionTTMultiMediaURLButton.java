/*
 * Opens a URL from a multimedia field, either as an ACTION_VIEW intent set on the result or in a
 * Chrome Custom Tab. The external browser is used when requested or when ValidateUtils flags the
 * URL as a YouTube URL to open in an app. Every other URL goes to the custom tab.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.component.MixedActionRunnable;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.util.ValidateUtils;

public class ActionTTMultiMediaURLButton extends LinkedAction {

	private final String url;
	private final boolean mustOpenOnExternalBrowser;

	public ActionTTMultiMediaURLButton(Activity activity, String url, boolean mustOpenOnExternalBrowser) {
		super(activity, true);
		this.url = url;
		this.mustOpenOnExternalBrowser = mustOpenOnExternalBrowser;
	}

	@Override
	public void doAction() {
		if (mustOpenOnExternalBrowser) {
			openUrlOnExternalBrowser();
		} else if (ValidateUtils.INSTANCE.isYoutubeUrlOpenInApp(url)) {
			openUrlOnExternalBrowser();
		} else {
			openUrlOnChromeTab();
		}
	}

	private void openUrlOnChromeTab() {
		TTChromeCustomTab chromeCustomTab = new TTChromeCustomTab(getActivity(), url);
		// Posted through a Handler on the main looper, so the tab is opened on the UI thread
		// whatever thread doAction runs on.
		new Handler(Looper.getMainLooper()).post(new MixedActionRunnable(7, chromeCustomTab));
	}

	private void openUrlOnExternalBrowser() {
		// The intent is only set on the result here; whatever consumes the result starts it.
		getResult().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void undoAction() {
		
	}

	public void saveStateForRestore() {
		
	}

}
