// Stand-in for Transcoder (com.otaliastudios:transcoder, AAR only): a media input read from a content Uri.
package com.otaliastudios.transcoder.source;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriDataSource implements DataSource {
    private final Context context;
    private final Uri uri;

    public UriDataSource(Context context, Uri uri) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
    }

    @Override
    public InputStream openStream() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        return in;
    }
}
