/*
 * Opens one dashboard in a WebView. onCreateBusiness sets up the custom action bar with a back
 * action labelled by "menu.dashboards" and reads the Dashboard from the EXTRA_DASHBOARD extra. It
 * configures the WebView through UMovUtils with no view client and the chrome client below, then
 * loads the dashboard's URL. The chrome client hides the action bar's loading view when loading
 * completes.
 */
package com.cyvavik.umovandroid.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.model.Dashboard;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.Objects;

public class ActivityDashboardNew extends TTActionBarActivity {

    /**
     * Intent extra key for the serializable Dashboard; ActivityDashboardsNew fills it when a list
     * row is tapped.
     */
    public static final String EXTRA_DASHBOARD = "EXTRA_DASHBOARD";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dashboard);
        // The action bar shows layout/action_bar_custom_view (back button, progress bars), which this screen reads.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_custom_view);

        String dashboardsLabel = LanguageService.getValue(this, "menu.dashboards");
        setBackAction(dashboardsLabel, new ActionBack(ActivityDashboardNew.this));

        Dashboard dashboard = (Dashboard) getIntent().getSerializableExtra(EXTRA_DASHBOARD);

        WebView webview = findViewById(R.id.dashboardWebview);

        UMovUtils webViewUtil = new UMovUtils(this);
        // A null WebViewClient is passed here, so this screen sets up no URL interception of its
        // own.
        webViewUtil.addSettingsOnWebView(webview, null, getWebChromeClient());

        webview.loadUrl(dashboard.getUrl());
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 percent progress the loading view is hidden. A missing action bar or view
                // throws, and that exception is reported to Crashlytics rather than shown to the
                // user.
                if (progress == 100) {
                    try {
                        Objects.requireNonNull(getSupportActionBar()).getCustomView()
                                .findViewById(R.id.loadingContent).setVisibility(View.GONE);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        };
    }
}
