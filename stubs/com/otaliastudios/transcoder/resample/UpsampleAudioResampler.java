// Stand-in for Transcoder (com.otaliastudios:transcoder): raises the sample rate by inserting frames
// spread evenly over the input, each the mean of the frames around it.
package com.otaliastudios.transcoder.resample;

import java.nio.ShortBuffer;

public class UpsampleAudioResampler implements AudioResampler {

    private static float ratio(int remaining, int all) {
        return all == 0 ? 0f : (float) remaining / all;
    }

    @Override
    public void resample(ShortBuffer input, int inputSampleRate, ShortBuffer output, int outputSampleRate, int channels) {
        if (inputSampleRate > outputSampleRate) {
            throw new IllegalArgumentException("Illegal use of UpsampleAudioResampler");
        }
        int inputFrames = input.remaining() / channels;
        int outputFrames = (int) Math.ceil(inputFrames * ((double) outputSampleRate / inputSampleRate));
        int fakeFrames = outputFrames - inputFrames;
        int real = inputFrames;
        int fake = fakeFrames;
        short[] previous = new short[channels];
        boolean havePrevious = false;
        while (real > 0 && fake > 0) {
            if (ratio(real, inputFrames) >= ratio(fake, fakeFrames)) {
                for (int c = 0; c < channels; c++) {
                    previous[c] = input.get();
                    output.put(previous[c]);
                }
                havePrevious = true;
                real--;
            } else {
                for (int c = 0; c < channels; c++) {
                    short next = input.get(input.position() + c);
                    output.put(havePrevious ? (short) ((previous[c] + next) / 2) : next);
                }
                fake--;
            }
        }
        for (; real > 0; real--) {
            for (int c = 0; c < channels; c++) {
                previous[c] = input.get();
                output.put(previous[c]);
            }
        }
        for (; fake > 0; fake--) {
            for (int c = 0; c < channels; c++) output.put(previous[c]);
        }
    }
}
