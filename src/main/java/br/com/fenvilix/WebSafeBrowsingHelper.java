package br.com.fenvilix;

import android.webkit.WebSettings;

public final class WebSafeBrowsingHelper {

    /**
     * Affects only WebViews that use these settings.
     */
    public static void disableSafeBrowsing(WebSettings webSettings) {
        webSettings.setSafeBrowsingEnabled(false);
    }
}
