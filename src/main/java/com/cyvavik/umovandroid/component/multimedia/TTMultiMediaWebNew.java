/*
 * Abstract base for multimedia fields whose answer is shown as web content. createView looks up
 * the loading and error widgets, tints the progress bar and wires the reload button. When the
 * opening mode is "W", it then hides the media image, shows the loading overlay and loads the
 * answer into the WebView. The load depends on the content: subtype "H" treats the answer as HTML
 * markup, remote .jpg/.jpeg/.png links are wrapped in a small HTML page, and anything else is
 * loaded as a URL. WebPageClient hides the overlay when a page finishes, shows the error layout
 * when a host lookup fails, and sends in-page navigation through the same image-or-URL choice.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.util.UMovUtils;

public abstract class TTMultiMediaWebNew extends TTMultiMediaNew {

    /**
     * These fields are set in createView, so they are null before it runs; webView is only
     * assigned in "W" opening mode.
     */
    public TextView webLinkButton;
    public WebView webView;
    public ProgressBar progressBar;
    public TextView loadingUrlText;
    public RelativeLayout loadingUrlLayout;
    public LinearLayout errorPageLayout;
    public TextView reloadButton;
    public LinearLayout loadingLayout;

    public TTMultiMediaWebNew(Field model, TaskExecutionManager taskExecutionManager) {
        super(model, taskExecutionManager);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View createView(Activity activity, boolean morePanelMode) {
        View componentView = super.createView(activity, morePanelMode);

        if (isComponentViewCreated()) {

            // progressBar must be assigned before painting, because the paint method reads this
            // field.
            progressBar = componentView.findViewById(R.id.downloadingUrlProgressBar);
            paintProgressBarWithPrimaryColorTheme();
            loadingUrlText = componentView.findViewById(R.id.loadingUrlTextView);
            webLinkButton = componentView.findViewById(R.id.textBtnWeblink);
            errorPageLayout = componentView.findViewById(R.id.errorPage);
            reloadButton = componentView.findViewById(R.id.buttonReloadWebViewPage);
            loadingUrlLayout = componentView.findViewById(R.id.layoutLoadingUrl);
            // All lookups come before configureWebView, because showLoadingUrl and the load path
            // use these fields.
            loadingLayout = componentView.findViewById(R.id.linearLayoutWithProgressBarsAndWebLinkButton);

            reloadButton.setOnClickListener(view -> realoadPage());

            configureWebView(activity, componentView, morePanelMode);

            // In "W" mode configureWebView has just hidden the image, so the web link button
            // appears only in the other modes.
            if (mediaImageView.getVisibility() == View.VISIBLE) {
                webLinkButton.setVisibility(View.VISIBLE);
                webLinkButton.setText(activity.getResources().getString(R.string.btnWebLinkshowContent));
            }
        }
        return componentView;
    }

    private void configureWebView(Activity activity, View componentView, boolean morePanelMode) {
        String webOpeningMode = getSectionField().getWebOpeningMode();
        // Any mode other than "W" leaves webView null, and the null check in
        // updateMultimediaComponents then skips loading.
        boolean openingModeIsShowOnScreen = webOpeningMode.equals("W");

        if (openingModeIsShowOnScreen) {
            showLoadingUrl(componentView);
            mediaImageView.setVisibility(View.GONE);
            webView = componentView.findViewById(R.id.ttMultimediaWebView);
            new UMovUtils(activity).addSettingsOnWebView(webView, new WebPageClient(), new WebChromeClient());
            webView.setVisibility(View.VISIBLE);
            setFocus(webView, morePanelMode);
            // This runs after the WebView is made visible, so the visibility check in
            // updateMultimediaComponents passes and the answer loads at once.
            updateMultimediaComponents();
        }
    }

    private void showLoadingUrl(View componentView) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingUrlLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingUrlText.setText(componentView.getResources().getString(R.string.loadingUrlTTMultimediaWeb));
        loadingUrlText.setTextColor(componentView.getResources().getColor(R.color.neutral_color_low_pure));
    }

    @Override
    public void updateMultimediaComponents() {
        super.updateMultimediaComponents();
        updateUISafety(() -> {
            // Each load first hides the error layout, so a reload after a host lookup failure
            // starts from a clean page.
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                errorPageLayout.setVisibility(View.GONE);
                loadOnMultimediaWebView(getAnswer());
            }
        });
    }

    private void loadOnMultimediaWebView(String url) {
        if (getSectionField().getSubType().equalsIgnoreCase("H")) {
            // With a null base URL, relative links in the HTML answer have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        } else if (urlIsAnImage(url) && (!isLocalFileURI(url))) {
            webView.loadDataWithBaseURL(null, mountHTMLToImage(url), "text/html", "UTF-8", null);

        } else {
            // YouTube shorts are opened through the regular watch page
            if (urlIsAnShortVideo(url)) {
                url = url.replace("shorts/", "watch?v=");
            }
            webView.loadUrl(url);
        }
    }

    private boolean urlIsAnShortVideo(String url) {
        return url.contains("shorts/");
    }

    private boolean urlIsAnImage(String url) {
        return (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"));
    }

    private String mountHTMLToImage(String image) {
        // htmlEncode escapes quotes in the URL so they cannot end the src attribute, and width
        // 100% scales the image to the view width.
        return "<html> <head> <style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style> </head> <body> <img src='" + TextUtils.htmlEncode(image) + "'/> </body> </html>";
    }


    private void paintProgressBarWithPrimaryColorTheme() {
        CustomThemeService themeService = new CustomThemeService(activity2);
        CustomTheme customTheme = themeService.getCustomTheme();
        progressBar.getIndeterminateDrawable().setColorFilter(customTheme.getComponentsPrimaryColor(),
                android.graphics.PorterDuff.Mode.SRC_IN);
    }


    @SuppressLint("DefaultLocale")
    private boolean isLocalFileURI(String url) {
        return url.toLowerCase().startsWith("file://");
    }

    /**
     * A reload re-runs the whole update, which hides the error layout and reloads the current
     * answer.
     */
    public void realoadPage() {
        updateMultimediaComponents();
    }

    public final class WebPageClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Also runs for about:blank after an error, so the loading overlay never stays up over
            // the error layout.
            loadingLayout.setVisibility(View.GONE);
            loadingUrlLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only host lookup failures are handled; the page is replaced with about:blank and the
            // component's own error layout is shown. Other error codes leave the WebView's default
            // handling.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                    webView.loadUrl("about:blank");
                    errorPageLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow links inside HTML answers by itself.
            if (getSectionField().getSubType().equalsIgnoreCase("H")) {
                return false;
            }

            if (urlIsAnImage(url)) {
                view.loadDataWithBaseURL(null, mountHTMLToImage(url), "text/html", "UTF-8", null);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
