/*
 * Fragment that builds a WebView in code with JavaScript enabled and loads the payload's url; an
 * empty or missing url leaves a blank page.
 */
package br.com.fenvilix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** Shows the page of a rich push (argument "url"). */
public class FenvilixFragmentWebView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.URL, getArguments());
        if (!url.isEmpty()) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
