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

import c.b_2;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

import app.runtime.ObservableQueue;

import t.CustomTabsClient;
import t.CustomTabsServiceConnection;
import t.CustomTabsSession;
import t.c_2;
import t.e_2;
import t.f_2;
import t.g_2;
import t.h_2;

/**
 * Opens url in a Custom Tab. showWebPage binds the service, and the page is launched only from the
 * connection callback once the builder is configured.
 */
public class TTChromeCustomTab implements ChromeServiceConnectionCallback {

    public final Activity activity;
    public final String url;
    public h_2 customTabsIntentBuilder;

    public TTChromeCustomTab(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    private void bindCustomTabsService() {
        // The connection holds this object only weakly, so the variable here is the only strong
        // link to it.
        CustomTabsServiceConnection connection = new ChromeServiceConnection(this);
        connection.setApplicationContext(activity.getApplicationContext());
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // The bind intent is pinned to the "com.android.chrome" package, so only that browser's
        // service can answer it.
        intent.setPackage("com.android.chrome");
        // BIND_WAIVE_PRIORITY keeps the binding from raising the priority of the browser process.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    private void configureBuilder(CustomTabsClient client) {
        CustomTabsSession session = getSession(client);

        //If session is invalid, show an error message.
        if (session == null){
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
            return;
        }

        customTabsIntentBuilder = new h_2(session);

        //Show the page title on the toolbar
        customTabsIntentBuilder.a.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);

        //Config the toolbar color.
        CustomThemeService themeService = new CustomThemeService(activity);
        // Forces full opacity on the theme color. For example, 0x336699 becomes 0xFF336699.
        int toolbarColor = themeService.getCustomTheme().getComponentsPrimaryColor() | 0xff000000;
        Bundle colorBundle = new Bundle();
        colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        // The color bundle is stored apart from the intent. launchUrl merges it in just before
        // starting the activity.
        customTabsIntentBuilder.d = colorBundle;

        //config animations
        customTabsIntentBuilder.c = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_left);
        // The enter animations travel as ActivityOptions when the page starts. The exit pair goes
        // into the intent as a bundle.
        Bundle exitAnimationBundle = ActivityOptions.makeCustomAnimation(activity, com.cyvavik.gorgulho.R.anim.slide_in_left,
                com.cyvavik.gorgulho.R.anim.slide_out_right).toBundle();
        customTabsIntentBuilder.a.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", exitAnimationBundle);

        Bitmap bitmapArrow = BitmapFactory.decodeResource(activity.getResources(),
                new CustomThemeService(activity).getCustomTheme().getButtonsIconsGroup());
        customTabsIntentBuilder.a.putExtra("android.support.customtabs.extra.CLOSE_BUTTON_ICON", bitmapArrow);

        // Launching waits until every extra above is set, because launchUrl reads the builder's
        // current state.
        launchUrl();
    }

    /**
     * Returns null when client is null, when the service refuses the new session, or when the
     * remote call throws.
     */
    private CustomTabsSession getSession(CustomTabsClient client)  {
        CustomTabsSession session = null;

        if (client != null) {
            TabsCallbackQueue callbackQueue = new TabsCallbackQueue(6);
            b_2 service = client.a;
            c_2 callbackInterface = new c_2(callbackQueue);
            try {
                if (service.w(callbackInterface)) {
                    session = new CustomTabsSession(service, callbackInterface, client.b);
                }
            } catch (RemoteException e) {
                session = null;
            }

            if (session != null) {
                Uri uri = Uri.parse(url);
                Bundle extras = new Bundle();

                // Hint the browser that this url may be launched
                try {
                    session.a.A(session.b, uri, extras);
                } catch (RemoteException e) {
                    // Ignored: the hint is optional
                }
            }
        }
        return session;
    }

    private void launchUrl() {
        final Uri uri = Uri.parse(url);
        final h_2 builder = customTabsIntentBuilder;
        final Intent intent = builder.a;

        // The SESSION key is always added, with a null binder when no session was attached.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle sessionBundle = new Bundle();
            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
            builder.a.putExtras(sessionBundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", builder.e);
        intent.putExtras(new Bundle());
        Bundle colorBundle = builder.d;
        if (colorBundle != null) {
            intent.putExtras(colorBundle);
        }
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        int sdkVersion = Build.VERSION.SDK_INT;
        // The locale is forwarded only on API 24 and above. An empty value adds nothing.
        if (sdkVersion >= 24) {
            // Forward the default locale as the Accept-Language header
            String acceptLanguage = e_2.a();
            if (!TextUtils.isEmpty(acceptLanguage)) {
                Bundle headers;
                if (intent.hasExtra("com.android.browser.headers")) {
                    headers = intent.getBundleExtra("com.android.browser.headers");
                } else {
                    headers = new Bundle();
                }
                // An Accept-Language header that is already present is never overwritten.
                if (!headers.containsKey("Accept-Language")) {
                    headers.putString("Accept-Language", acceptLanguage);
                    intent.putExtra("com.android.browser.headers", headers);
                }
            }
        }
        // On API 34 and above, f_2.a must receive a non-null options object, so a basic one is
        // created when none was set.
        if (sdkVersion >= 34) {
            if (builder.c == null) {
                builder.c = ActivityOptions.makeBasic();
            }
            f_2.a(builder.c);
        }
        if (sdkVersion >= 36) {
            if (builder.c == null) {
                builder.c = ActivityOptions.makeBasic();
            }
            // Background interaction stays enabled unless the DISABLE extra is explicitly true.
            boolean backgroundInteractionEnabled = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false);
            g_2.a(builder.c, backgroundInteractionEnabled);
        }

        final ActivityOptions activityOptions = builder.c;
        final Bundle optionsBundle = activityOptions != null ? activityOptions.toBundle() : null;

        try {
            // Any exception while starting the activity shows the same invalid URL message.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            activity.startActivity(intent, optionsBundle);
        } catch(Exception exception){
            MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
        }
    }

    @Override
    public void onServiceConnected(@NonNull CustomTabsClient client) {
        try {
            client.a.d0();
        } catch (RemoteException e) {
            // Ignored: warming up is optional
        }
        // Configuring still runs if the warm-up call fails.
        configureBuilder(client);
    }

    @Override
    public void onServiceDisconnected() {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(this.activity, null,  this.activity.getResources().getString(com.cyvavik.gorgulho.R.string.urlInvalidFormat), null, false, null);
    }

    public void showWebPage() {
        bindCustomTabsService();
    }

    public static final class TabsCallbackQueue extends ObservableQueue {
        public TabsCallbackQueue(int i) {
            super(i);
        }
    }
}
