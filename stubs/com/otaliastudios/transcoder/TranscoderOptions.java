// Stand-in for Transcoder (com.otaliastudios:transcoder, AAR only): writes the first video source to
// the output as it is (no re-encoding) and reports to the listener.
package com.otaliastudios.transcoder;

import com.otaliastudios.transcoder.source.DataSource;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class TranscoderOptions {
    private final String outPath;
    private final List<DataSource> videoDataSources;
    private final TranscoderListener listener;

    private TranscoderOptions(Builder builder) {
        this.outPath = builder.outPath;
        this.videoDataSources = new ArrayList<>(builder.videoDataSources);
        this.listener = builder.listener;
    }

    /**
     * Unlike the library, which decodes and re-encodes the tracks into a new file, this only
     * copies the bytes of the first video source and ignores audio and later sources. It then
     * reports a single progress of 1.0 and SUCCESS_NOT_NEEDED.
     */
    void run() {
        try {
            if (videoDataSources.isEmpty()) throw new IllegalStateException("No video data source");
            try (InputStream in = videoDataSources.get(0).openStream(); OutputStream os = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            }
            if (listener != null) {
                listener.onTranscodeProgress(1.0);
                listener.onTranscodeCompleted(Transcoder.SUCCESS_NOT_NEEDED);
            }
        } catch (Exception e) {
            if (listener != null) listener.onTranscodeFailed(e);
        }
    }

    public static class Builder {
        private final String outPath;
        private final List<DataSource> audioDataSources = new ArrayList<>();
        private final List<DataSource> videoDataSources = new ArrayList<>();
        private TranscoderListener listener;

        Builder(String outPath) { this.outPath = outPath; }

        public Builder addDataSource(DataSource dataSource) { audioDataSources.add(dataSource); videoDataSources.add(dataSource); return this; }
        public Builder addAudioDataSource(DataSource dataSource) { audioDataSources.add(dataSource); return this; }
        public Builder addVideoDataSource(DataSource dataSource) { videoDataSources.add(dataSource); return this; }
        public Builder setListener(TranscoderListener listener) { this.listener = listener; return this; }
        public TranscoderOptions build() { return new TranscoderOptions(this); }
        public Future<Void> transcode() { return Transcoder.getInstance().transcode(build()); }
    }
}
