// Stand-in for Transcoder (com.otaliastudios:transcoder): stretches or shrinks PCM audio to fill the output.
package com.otaliastudios.transcoder.stretch;

import java.nio.ShortBuffer;

public interface AudioStretcher {
    void stretch(ShortBuffer input, ShortBuffer output, int channels);
}
