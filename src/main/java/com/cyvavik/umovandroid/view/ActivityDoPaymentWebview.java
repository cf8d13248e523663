/*
 * Shows a payment page in a WebView, with a back action and a progress bar in a custom action bar
 * view. URLs that start with the schema extra are URL-decoded as ISO-8859-1 and passed to
 * ActionProcessPaymentResult. Every other URL is loaded again in the same WebView. The progress
 * bar is hidden once page progress reaches 100 and is not shown again.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.action.ActionBackFromWebPayment;
import com.cyvavik.umovandroid.action.ActionProcessPaymentResult;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.net.URLDecoder;

public class ActivityDoPaymentWebview extends TTActionBarActivity {

	public static final String EXTRA_URL_SCHEMA = "EXTRA_URL_SCHEMA";

	public static final String EXTRA_DO_PAYMENT_URL = "EXTRA_DO_PAYMENT_URL";

	private String schema;

	public ActivityDoPaymentWebview() {
		super();
	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if(newProgress == 100)
				{
					// The lookup fails if the custom view or progress bar is absent; the exception
					// is swallowed so the page keeps working.
					try
					{
						getSupportActionBar().getCustomView().findViewById(R.id.progressHorizontal).setVisibility(View.GONE);
					}
					catch (Exception e)
					{
						// Não faz nada
					}
				}
			}
		};
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {

		setContentView(R.layout.activity_do_payment_webview);
		// The action bar shows layout/action_bar_custom_view (back button, progress bars), which this screen reads.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);

		setBackAction(this.getString(R.string.activitydopaymentwebview_title),
				new ActionBackFromWebPayment(this));

		// Must not be null, because shouldOverrideUrlLoading calls url.startsWith(schema), which
		// throws NullPointerException on a null argument.
		this.schema = this.getIntent().getStringExtra(EXTRA_URL_SCHEMA);

		String url = this.getIntent().getStringExtra(EXTRA_DO_PAYMENT_URL);

		WebView webview = (WebView) this.findViewById(R.id.activitydopaymentwebview_webview);

		UMovUtils utils = new UMovUtils(this);

		utils.addSettingsOnWebView(webview, new PaymentWebViewClient(), getWebChromeClient());

		webview.loadUrl(url);

	}

	class PaymentWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(schema)) {
				try {

					// Malformed percent sequences make decode throw; the catch below logs the
					// error and no result is processed.
					url = URLDecoder.decode(url, "ISO-8859-1");

					new ActionProcessPaymentResult(ActivityDoPaymentWebview.this, url)
							.execute();

				} catch (Exception e) {
					Log.e("ActivityDoPaymentWebview", "Could not process payment result URL", e);
				}
			} else {
				view.loadUrl(url);
			}
			// True tells the WebView the app handled the URL, so callback URLs are never loaded
			// and other pages load only through the explicit loadUrl above.
			return true;
		}

	}

}
