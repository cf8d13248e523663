/*
 * Serves as three unrelated callbacks. apply converts a CrashlyticsReport through
 * DataTransportCrashlyticsReportSender, run clears an EventStore and reports TRUE, and window
 * insets are handed to Android15OrHigherSettings. The static withTag helper builds a field
 * descriptor carrying a protobuf tag.
 */
package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.cyvavik.umovandroid.view.lib.Android15OrHigherSettings;

import app.store.Clearable;
import app.store.EventStore;
import transport.PayloadTransformer;

public final class ReportSenderAdapter implements DbJob, PayloadTransformer, OnApplyWindowInsetsListener {
    /**
     * The tag becomes an AtProtobuf property on the builder before the descriptor is built, so the
     * returned descriptor carries that tag number.
     */
    public static FieldDescriptor withTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    @Override
    public final Object apply(Object obj) {
        return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
    }

    /**
     * Any Clearable that is not an EventStore fails the cast with a ClassCastException.
     */
    @Override
    public final Object run(Clearable clearable) {
        ((EventStore) clearable).clear();
        return Boolean.TRUE;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return Android15OrHigherSettings.applyWindowInsets(view, insets);
    }
}
