// Stand-in for androidx.core:core (ShareCompat.IntentBuilder): builds an ACTION_SEND intent.
package androidx.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class ShareCompat {
    private ShareCompat() {}

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private final ArrayList<Uri> streams = new ArrayList<>();
        private CharSequence chooserTitle;

        public IntentBuilder(Context context) {
            this.context = context;
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
            intent.putExtra(Intent.EXTRA_REFERRER, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            if (context instanceof Activity) {
                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", ((Activity) context).getComponentName());
            }
        }

        public static IntentBuilder from(Activity launchingActivity) { return new IntentBuilder(launchingActivity); }

        public IntentBuilder setType(String mimeType) { intent.setType(mimeType); return this; }
        public IntentBuilder setText(CharSequence text) { intent.putExtra(Intent.EXTRA_TEXT, text); return this; }
        /**
         * Only the HTML extra is set here; the real builder also fills the plain text extra from
         * the HTML when none was set.
         */
        public IntentBuilder setHtmlText(String htmlText) { intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText); return this; }
        public IntentBuilder setSubject(String subject) { intent.putExtra(Intent.EXTRA_SUBJECT, subject); return this; }
        public IntentBuilder setEmailTo(String[] addresses) { intent.putExtra(Intent.EXTRA_EMAIL, addresses); return this; }
        public IntentBuilder setChooserTitle(CharSequence title) { chooserTitle = title; return this; }
        public IntentBuilder setChooserTitle(int resId) { return setChooserTitle(context.getText(resId)); }
        public IntentBuilder setStream(Uri streamUri) { streams.clear(); return addStream(streamUri); }
        public IntentBuilder addStream(Uri streamUri) { if (streamUri != null) streams.add(streamUri); return this; }

        public Intent getIntent() {
            if (streams.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                if (streams.isEmpty()) intent.removeExtra(Intent.EXTRA_STREAM);
                else intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            }
            return intent;
        }

        public Intent createChooserIntent() { return Intent.createChooser(getIntent(), chooserTitle); }
        public void startChooser() { context.startActivity(createChooserIntent()); }
    }
}
