/*
 * Holds frame timing state: two reciprocals, a FrameDropper, the last timestamp and a frame count.
 */
package app.video

import app.ui.listeners.FrameDropper

class FrameTiming(
    numerator: Int,
    denominator: Int
) {
    val frameDropper = FrameDropper("FrameDropper")
    /**
     * Double division, so a zero argument gives Infinity rather than throwing.
     */
    val invNumerator = 1.0 / numerator
    val invDenominator = 1.0 / denominator
    var lastTimestamp = 0.0
    var frameCount = 0
}
