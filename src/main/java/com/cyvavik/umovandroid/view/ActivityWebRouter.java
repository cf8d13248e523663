/*
 * Hosts a web page used for routing and turns its results into app actions. On creation it takes
 * the page URL from the intent and the routing parameters from TaskExecutionManager, clearing them
 * there so they are read once, then loads the page. A custom WebViewClient keeps all navigation
 * inside this WebView and hands URLs using the app's own scheme to ActionProcessWebRouterResult.
 * After a successful load it calls the page's setRoutingParameters script function. The
 * webRouterReceivedError flag, shared by the client callbacks and loadWebRouter, switches between
 * the web view and an error panel whose try-again link starts ActionShowWebRouter.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionProcessWebRouterResult;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.net.URLDecoder;

public class ActivityWebRouter extends TTActionBarActivity {

    public static final String EXTRA_WEBROUTER_URL = "webRouterUrl";
    public static final String EXTRA_CURRENT_ACTIVITY_TYPE = "currentActivityType";

    private WebView webView;
    private LinearLayout errorPageContainer;
    /**
     * Set by a main-frame load error and cleared only by loadWebRouter. While it is true, finished
     * pages keep the error panel and get no routing parameters.
     */
    private boolean webRouterReceivedError;
    private CustomTheme customTheme;
    private SettingsPropertiesService settingsPropertiesService;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webrouter);

        String webRouterUrl = getIntent().getStringExtra(EXTRA_WEBROUTER_URL);

        String routingParameters = TaskExecutionManager.getInstance().getWebRouterData();
        TaskExecutionManager.getInstance().setWebRouterData(null);
        ActivityType currentActivityType = (ActivityType) getIntent().getSerializableExtra(EXTRA_CURRENT_ACTIVITY_TYPE);

        setBackAction(LanguageService.getValue(this, "general.router"), new ActionBack(this));

        customTheme = new CustomThemeService(this).getCustomTheme();
        settingsPropertiesService = SettingsPropertiesService.getInstance();

        webView = findViewById(R.id.webRouterWebView);
        errorPageContainer = findViewById(R.id.errorPageContainer);
        TextView tryAgain = findViewById(R.id.webRouterTryAgain);
        tryAgain.setTextColor(customTheme.getComponentsPrimaryColor());
        // Try again runs ActionShowWebRouter with the activity type from the intent, instead of
        // reloading this WebView directly.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionShowWebRouter(ActivityWebRouter.this, currentActivityType == null ? null : currentActivityType).execute();
            }
        });

        loadWebRouter(webRouterUrl, routingParameters);
    }

    private String getSchema() {
        return settingsPropertiesService.getSettingsProperties().getCompilation().toLowerCase() + "://";
    }

    private WebViewClient getWebViewClient(final String routingParameter) {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith(getSchema())) {
                    try {
                        String json = URLDecoder.decode(url, "UTF-8");

                        if (systemParametersService.getSystemParameters().isShouldDoRoutingWithRadius()){
                            WebRouterManager.getInstance().setFilterTasksByRadiusRoute(true);
                        } else if (systemParametersService.getSystemParameters().isRoutingFormTypeIsUntilCurrentDate()) {
                            WebRouterManager.getInstance().setFilterTasksByCurrentDate(true);
                        }

                        new ActionProcessWebRouterResult(ActivityWebRouter.this, json).execute();
                    } catch (Exception e) {

                    }
                } else {
                    // Other URLs load in this same WebView. Returning true below stops the WebView
                    // from also handling the navigation itself.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on sub-resources are ignored; only a failed main page switches to the
                // error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                webRouterReceivedError = true;

                webView.setVisibility(View.GONE);
                errorPageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (!webRouterReceivedError) {
                    errorPageContainer.setVisibility(View.GONE);

                    // routingParameter is inserted as raw script text, so it must be a valid
                    // JavaScript expression such as a JSON object. A null value becomes
                    // setRoutingParameters(null).
                    view.loadUrl("javascript:setRoutingParameters(" + routingParameter + ");");
                }
            }
        };
    }

    /**
     * Resets the flag first, so an earlier error neither hides the new page nor blocks the
     * parameter injection. It then shows the WebView and rebuilds the client around the given
     * parameters before loading the URL.
     */
    public void loadWebRouter(String webRouterUrl, String routingParameters) {
        webRouterReceivedError = false;

        webView.loadUrl("");

        webView.setVisibility(View.VISIBLE);
        errorPageContainer.setVisibility(View.GONE);

        new UMovUtils(this).addSettingsOnWebView(webView, getWebViewClient(routingParameters), new WebChromeClient());

        webView.loadUrl(webRouterUrl);
    }

}
