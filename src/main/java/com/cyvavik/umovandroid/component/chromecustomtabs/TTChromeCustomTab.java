package com.cyvavik.umovandroid.component.chromecustomtabs;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import br.com.fenvilix.R;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Opens url in a Custom Tab. showWebPage binds the service, and the page is launched only from the
 * connection callback once the builder is configured.
 */
public class TTChromeCustomTab implements ChromeServiceConnectionCallback {

    public final Activity activity;
    public final String url;
    public CustomTabsIntent.Builder customTabsIntentBuilder;
    private CustomTabsServiceConnection connection;

    public TTChromeCustomTab(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    private void bindCustomTabsService() {
        // The connection holds this object only weakly, so the field here keeps the strong
        // link to it until it is unbound.
        connection = new ChromeServiceConnection(this);
        // The bind intent is pinned to the "com.android.chrome" package, so only that browser's
        // service can answer it. The binding does not raise the priority of the browser process.
        CustomTabsClient.bindCustomTabsService(activity, "com.android.chrome", connection);
    }

    private void configureBuilder(CustomTabsClient client) {
        CustomTabsSession session = getSession(client);

        //If session is invalid, show an error message.
        if (session == null){
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
            return;
        }

        customTabsIntentBuilder = new CustomTabsIntent.Builder(session);

        //Show the page title on the toolbar
        customTabsIntentBuilder.setShowTitle(true);

        //Config the toolbar color.
        CustomThemeService themeService = new CustomThemeService(activity);
        // Forces full opacity on the theme color. For example, 0x336699 becomes 0xFF336699.
        int toolbarColor = themeService.getCustomTheme().getComponentsPrimaryColor() | 0xff000000;
        customTabsIntentBuilder.setToolbarColor(toolbarColor);

        //config animations
        // The enter animations travel as ActivityOptions when the page starts. The exit pair goes
        // into the intent as a bundle.
        customTabsIntentBuilder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
        customTabsIntentBuilder.setExitAnimations(activity, com.cyvavik.gorgulho.R.anim.slide_in_left,
                com.cyvavik.gorgulho.R.anim.slide_out_right);

        // The close button is the theme's back arrow of the buttons icons group (1 white, 2 black,
        // 3 gray).
        Bitmap bitmapArrow = BitmapFactory.decodeResource(activity.getResources(),
                new CustomThemeService(activity).getDrawableIdByButtonsIconsGroup("icon_backmd"));
        customTabsIntentBuilder.setCloseButtonIcon(bitmapArrow);

        // Launching waits until every extra above is set, because launchUrl reads the builder's
        // current state.
        launchUrl();
    }

    /**
     * Returns null when client is null or when the service refuses the new session.
     */
    private CustomTabsSession getSession(CustomTabsClient client)  {
        CustomTabsSession session = null;

        if (client != null) {
            session = client.newSession(new CustomTabsCallback());

            if (session != null) {
                Uri uri = Uri.parse(url);
                Bundle extras = new Bundle();

                // Hint the browser that this url may be launched
                session.mayLaunchUrl(uri, extras, null);
            }
        }
        return session;
    }

    private void launchUrl() {
        final Uri uri = Uri.parse(url);
        final CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();

        try {
            // Any exception while starting the activity shows the same invalid URL message.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(activity, uri);
        } catch(Exception exception){
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
        }
    }

    @Override
    public void onServiceConnected(@NonNull CustomTabsClient client) {
        client.warmup(0);
        // Configuring still runs if the warm-up fails.
        configureBuilder(client);
        activity.unbindService(connection);
    }

    @Override
    public void onServiceDisconnected() {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
    }

    public void showWebPage() {
        bindCustomTabsService();
    }
}
