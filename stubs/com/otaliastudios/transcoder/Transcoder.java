// Stand-in for Transcoder (com.otaliastudios:transcoder, AAR only): the entry point.
package com.otaliastudios.transcoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Transcoder {
    public static final int SUCCESS_TRANSCODED = 0;
    public static final int SUCCESS_NOT_NEEDED = 1;

    private static final Transcoder INSTANCE = new Transcoder();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Transcoder getInstance() { return INSTANCE; }

    public static TranscoderOptions.Builder into(String outPath) { return new TranscoderOptions.Builder(outPath); }

    public Future<Void> transcode(TranscoderOptions options) {
        return executor.submit(() -> { options.run(); return null; });
    }
}
