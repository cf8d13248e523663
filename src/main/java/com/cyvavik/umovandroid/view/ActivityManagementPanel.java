/*
 * Shows the management panel web page in a WebView inside a screen with a back action. The URL
 * comes from the MANGEMENT_PANEL_URL intent extra. When the main page fails to load, a
 * WebViewClient swaps the WebView for an error view, and loadManagementPanel switches back and
 * loads a given URL. The back key first moves back through the WebView's own history and only then
 * closes the screen.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.Objects;

public class ActivityManagementPanel extends TTActionBarActivity {

    /**
     * Intent extra key for the panel URL; onCreateBusiness throws a NullPointerException through
     * requireNonNull if it is missing.
     */
    public static String MANGEMENT_PANEL_URL = "MANGEMENT_PANEL_URL";

    private WebView webView;
    private LinearLayout errorPageContainer;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_management_panel);

        setBackAction(LanguageService.getValue(this, "menu.managementPanel"),
                new ActionBack(this));

        webView = findViewById(R.id.managementPanelWebView);
        errorPageContainer = findViewById(R.id.errorPageContainer);

        new UMovUtils(this).addSettingsOnWebView(webView, getWebViewClient(), getWebChromeClient(), false);

        errorPageContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra(MANGEMENT_PANEL_URL)));
    }

    /**
     * Loads the panel page at url in the WebView, hiding the error view of a failed load.
     */
    public void loadManagementPanel(String url) {
        errorPageContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private WebViewClient getWebViewClient(){
        return new WebViewClient() {
            @Override
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts or other sub-resources are ignored; only a failed
                // main page switches to the error view.
                if (!request.isForMainFrame()) return;

                // Cache and history are cleared before the error view is shown.
                webView.clearCache(true);
                webView.clearHistory();

                webView.setVisibility(View.GONE);
                errorPageContainer.setVisibility(View.VISIBLE);
            }
        };
    }

    private WebChromeClient getWebChromeClient(){
        return new WebChromeClient();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            // Goes back inside the WebView while it has history and finishes the activity only
            // when it has none; returning true consumes the back press either way.
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
