/*
 * Tells whether a track's recorded position is more than 100 past the timer's duration.
 */
package app.pipeline

import track.TrackType

class PipelineAvailabilityCheck(
    val pipeline: PipelineEngine,
    val request: TrackType
) : () -> Any? {
    /**
     * Position 1200 against duration 1000 gives true; 1100 gives false, because the margin must
     * exceed 100.
     */
    override fun invoke() =
        pipeline.timer.let { fc ->
            (fc.positions.get(request) as Number).toLong() > fc.duration() + 100L
        }
}
