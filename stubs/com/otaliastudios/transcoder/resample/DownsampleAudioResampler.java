// Stand-in for Transcoder (com.otaliastudios:transcoder): lowers the sample rate by dropping frames
// spread evenly over the input.
package com.otaliastudios.transcoder.resample;

import java.nio.ShortBuffer;

public class DownsampleAudioResampler implements AudioResampler {

    private static float ratio(int remaining, int all) {
        return all == 0 ? 0f : (float) remaining / all;
    }

    @Override
    public void resample(ShortBuffer input, int inputSampleRate, ShortBuffer output, int outputSampleRate, int channels) {
        if (inputSampleRate < outputSampleRate) {
            throw new IllegalArgumentException("Illegal use of DownsampleAudioResampler");
        }
        int inputFrames = input.remaining() / channels;
        int outputFrames = (int) Math.ceil(inputFrames * ((double) outputSampleRate / inputSampleRate));
        int dropFrames = inputFrames - outputFrames;
        int keep = outputFrames;
        int drop = dropFrames;
        while (keep > 0 && drop > 0) {
            if (ratio(keep, outputFrames) >= ratio(drop, dropFrames)) {
                for (int c = 0; c < channels; c++) output.put(input.get());
                keep--;
            } else {
                input.position(input.position() + channels);
                drop--;
            }
        }
        for (; keep > 0; keep--) {
            for (int c = 0; c < channels; c++) output.put(input.get());
        }
        input.position(input.position() + drop * channels);
    }
}
