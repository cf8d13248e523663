// Stand-in for Transcoder (com.otaliastudios:transcoder, AAR only): a media input.
package com.otaliastudios.transcoder.source;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream openStream() throws IOException;
}
