// Stand-in for Transcoder (com.otaliastudios:transcoder, AAR only): progress and end of a transcoding.
package com.otaliastudios.transcoder;

public interface TranscoderListener {
    void onTranscodeProgress(double progress);
    void onTranscodeCompleted(int successCode);
    void onTranscodeCanceled();
    void onTranscodeFailed(Throwable exception);
}
