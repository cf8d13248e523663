package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionDownloadActivityHistoricalFromGraphQL;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.net.URLDecoder;
import java.util.Objects;

public class ActivityExecutionsOnDashboard extends TTActionBarActivity {

    /**
     * Intent extra key for the page URL; without it, onCreateBusiness throws before anything is
     * loaded.
     */
    public static final String EXECUTIONS_ON_DASHBOARD_URL = "EXECUTIONS_ON_DASHBOARD_URL";

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    try {
                        // Each lookup here is null-checked, so a missing custom view or loading view
                        // is skipped quietly. Only a missing action bar, or another exception,
                        // reaches the catch and is logged.
                        androidx.appcompat.app.ActionBar actionBar =  getSupportActionBar();
                        Objects.requireNonNull(actionBar);
                        View customView = actionBar.getCustomView();
                        if(customView != null){
                            View loadingContent = customView.findViewById(R.id.loadingContent);
                            if(loadingContent != null){
                                loadingContent.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("uMov", e.toString());
                    }
                }
            }
        };
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_activity_historicals_on_dashboard);
        // The action bar shows layout/action_bar_custom_view (back button, progress bars), which this screen reads.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);
        setBackAction(getString(R.string.lastExecutions), new ActionBack(this));

        WebView webview = findViewById(R.id.dashboardWebView);

        UMovUtils webViewUtil = new UMovUtils(this);
        // The four-argument form of addSettingsOnWebView receives false here, while the other web
        // screens call the three-argument form.
        boolean threadHardwareAccelerated = false;
        webViewUtil.addSettingsOnWebView(webview, new ExecutionsWebViewClient(), getWebChromeClient(), threadHardwareAccelerated);

        String executionsURL = getIntent().getStringExtra(EXECUTIONS_ON_DASHBOARD_URL);
        // Fails fast with a NullPointerException when the extra is missing, instead of handing a
        // null URL to the WebView.
        Objects.requireNonNull(executionsURL);
        webview.loadUrl(executionsURL);

    }

    public final class ExecutionsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is consumed by returning true. Decoding turns percent escapes into
            // characters before the action receives the URL, so "%20" becomes a space. An
            // exception from decoding or from starting the action is logged under the "uMov" tag,
            // and nothing loads.
            if (url.startsWith("umovme://")) {
                try {
                    String decodedURL = URLDecoder.decode(url, "ISO-8859-1");
                    new ActionDownloadActivityHistoricalFromGraphQL(ActivityExecutionsOnDashboard.this, decodedURL).execute();
                } catch (Exception e) {
                    Log.e("uMov", e.toString());
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

}
