/*
 * Shows a web page for creating a scheduling in a WebView and turns some of its navigations into
 * app actions. onCreateBusiness sets up the custom action bar and reads the start URL from the
 * CREATE_SCHEDULING_URL extra. It then hands the WebView to UMovUtils together with a
 * SchedulingWebViewClient and a WebChromeClient. The chrome client hides the action bar's loading
 * view once a page finishes. The view client runs ActionProcessCreateSchedulingResult for URLs
 * that start with the schema field and loads any other URL in the same WebView.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBackFromWebCreateScheduling;
import com.cyvavik.umovandroid.action.ActionProcessCreateSchedulingResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.net.URLDecoder;

public class ActivityCreateSchedulingInWebview extends TTActionBarActivity {

    /**
     * Intent extra key under which callers pass the URL that is loaded first.
     */
    public static final String CREATE_SCHEDULING_URL = "CREATE_SCHEDULING_URL";
    private String schema = "umovme://";

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100, and only full completion hides the loading
                // indicator; an exception from a missing action bar or view is ignored.
                if (progress == 100) {
                    try {
                        getSupportActionBar().getCustomView().findViewById(R.id.loadingContent).setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_scheduling_webview);
        // The action bar shows layout/action_bar_custom_view (back button, progress bars), which this screen reads.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);
        // The back action is labelled with the localized "listTasks.action.includeTask" text.
        setBackAction(
                LanguageService.getValue(getActivity(), "listTasks.action.includeTask"),
                new ActionBackFromWebCreateScheduling(ActivityCreateSchedulingInWebview.this)
        );

        String createSchedulingUrl =  getIntent().getStringExtra(CREATE_SCHEDULING_URL);
        WebView webview = (WebView) this.findViewById(R.id.createSchedulingWebview);

        UMovUtils webViewUtil = new UMovUtils(this);
        final SchedulingWebViewClient schedulingWebViewClient = new SchedulingWebViewClient();
        webViewUtil.addSettingsOnWebView(webview, schedulingWebViewClient, getWebChromeClient());
        webview.loadUrl(createSchedulingUrl);
    }

    public final class SchedulingWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is consumed by returning true. A match on the schema prefix runs the
            // result action instead of loading the URL.
            if (url.startsWith(schema)) {

                try {
                    URLDecoder.decode(url, "ISO-8859-1");
                    new ActionProcessCreateSchedulingResult(ActivityCreateSchedulingInWebview.this).execute();
                } catch (Exception e) {
                }

            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }
}
