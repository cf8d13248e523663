// Stand-in for Transcoder (com.otaliastudios:transcoder): converts PCM samples between sample rates.
package com.otaliastudios.transcoder.resample;

import java.nio.ShortBuffer;

public interface AudioResampler {
    AudioResampler DOWNSAMPLE = new DownsampleAudioResampler();
    AudioResampler UPSAMPLE = new UpsampleAudioResampler();

    void resample(ShortBuffer inputBuffer, int inputSampleRate, ShortBuffer outputBuffer, int outputSampleRate, int channels);
}
