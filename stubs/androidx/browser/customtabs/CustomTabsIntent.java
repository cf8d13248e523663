// Stand-in for androidx.browser (CustomTabsIntent): a VIEW intent with the custom tab's extras, started as the library starts it.
package androidx.browser.customtabs;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_CLOSE_BUTTON_ICON = "android.support.customtabs.extra.CLOSE_BUTTON_ICON";
    public static final String EXTRA_EXIT_ANIMATION_BUNDLE = "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE";
    public static final int SHOW_PAGE_TITLE = 1;

    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent, startAnimationBundle);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private ActivityOptions startAnimations;

        public Builder() { this(null); }

        public Builder(CustomTabsSession session) {
            Bundle b = new Bundle();
            b.putBinder(EXTRA_SESSION, session == null ? null : session.getBinder());
            intent.putExtras(b);
            if (session != null && session.getComponentName() != null) intent.setPackage(session.getComponentName().getPackageName());
        }

        public Builder setShowTitle(boolean showTitle) { intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? SHOW_PAGE_TITLE : 0); return this; }
        public Builder setToolbarColor(int color) { intent.putExtra(EXTRA_TOOLBAR_COLOR, color); return this; }
        public Builder setCloseButtonIcon(Bitmap icon) { intent.putExtra(EXTRA_CLOSE_BUTTON_ICON, icon); return this; }
        public Builder setStartAnimations(Context context, int enterResId, int exitResId) { startAnimations = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId); return this; }
        public Builder setExitAnimations(Context context, int enterResId, int exitResId) {
            intent.putExtra(EXTRA_EXIT_ANIMATION_BUNDLE, ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
            return this;
        }

        /**
         * Puts only the extras set through this builder, unlike the library's build, which also
         * adds default extras such as the instant-apps and share-state ones.
         */
        public CustomTabsIntent build() { return new CustomTabsIntent(intent, startAnimations == null ? null : startAnimations.toBundle()); }
    }
}
