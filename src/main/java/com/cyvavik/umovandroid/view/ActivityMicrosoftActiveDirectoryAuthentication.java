/*
 * Shows an external OAuth login page inside a WebView and passes the authorization code it returns
 * to the login flow. The Login to authenticate comes in the intent under LOGIN_EXTRA, and its
 * workspace selects which of two configured login URLs is loaded. The custom WebViewClient checks
 * every navigation: a URL carrying a code query parameter starts the authentication action, a
 * cancel error subcode closes the screen, and any other URL is loaded by hand.
 */
package com.cyvavik.umovandroid.view;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.login.ActionAuthenticateWithExternalOAuthLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.net.URLDecoder;
import java.util.Objects;
import java.util.Set;

public class ActivityMicrosoftActiveDirectoryAuthentication extends TTActionBarActivity {

    
    /**
     * Intent extra key for the Serializable Login that the caller must supply.
     */
    public static final String LOGIN_EXTRA = "loginExtra";
    
    private Login login;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        setContentView(R.layout.activity_microsoft_active_directory_authentication);

        setBackAction(getString(R.string.login), new ActionBack(this));

        login = (Login) getIntent().getSerializableExtra(LOGIN_EXTRA);

        SettingsPropertiesService settingsPropertiesService = SettingsPropertiesService.getInstance();

        // Only the workspace "hmlsampleco" (in any letter case) gets the alternate URL from the
        // login settings; every other workspace gets the default one.
        String url = login.getWorkspace().equalsIgnoreCase("hmlsampleco") ? settingsPropertiesService.getSettingsProperties().getLoginSettings().getMicrosoftActiveDirectoryUrlSit()
                : settingsPropertiesService.getSettingsProperties().getLoginSettings().getMicrosoftActiveDirectoryUrl();

        WebView microsoftActiveDirectoryWebView = findViewById(R.id.microsoftActiveDirectoryWebView);

        loadMicrosoftActiveDirectoryLoginPage(url, microsoftActiveDirectoryWebView);

    }

    public void loadMicrosoftActiveDirectoryLoginPage(String url, WebView wv) {

        wv.loadUrl("");
        UMovUtils uMovUtils = new UMovUtils(this);
        // The WebView gets its settings and this activity's client before the real page loads, so
        // the first navigations already go through shouldOverrideUrlLoading.
        uMovUtils.addSettingsOnWebView(wv, getWebViewClient(), new WebChromeClient());

        wv.loadUrl(url);
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {

                    // The URL is percent-decoded as ISO-8859-1 before parsing, so query values are
                    // read in decoded form.
                    String decodedURI = URLDecoder.decode(url, "ISO-8859-1");
                    Uri uri = Uri.parse(decodedURI);

                    Set<String> queryParameters = uri.getQueryParameterNames();
                    if (queryParameters.contains("code")) {

                        String authorizationCode = uri.getQueryParameter("code");

                        // The code is handed to the login action together with the Login from the
                        // intent; the WebView does not navigate to this URL.
                        new ActionAuthenticateWithExternalOAuthLogin(ActivityMicrosoftActiveDirectoryAuthentication.this, authorizationCode, login).execute();

                    } else {
                        if (queryParameters.contains("error_subcode")) {

                            String errorSubCode = uri.getQueryParameter("error_subcode");
                            // A present but valueless error_subcode throws here, and the catch
                            // below then ends the method without loading anything.
                            Objects.requireNonNull(errorSubCode);
                            if (errorSubCode.equalsIgnoreCase("cancel")) {
                                finish();
                                return true;
                            }
                        }
                        // Loads the original undecoded URL; the method returns true, so the
                        // WebView does not load it a second time by default.
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Also reached after an exception, so a URL that fails to parse is never loaded.
                return true;
            }

        };
    }
}
