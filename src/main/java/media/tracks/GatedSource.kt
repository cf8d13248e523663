/*
 * Wraps a MediaSource and forwards every call to it unchanged, except that shouldBypass also
 * reports true whenever the gate check does.
 */
package media.tracks

import app.pipeline.PipelineAvailabilityCheck
import common.Alignment
import sources.MediaSource

internal class GatedSource(
    private val source: MediaSource,
    private val gate: PipelineAvailabilityCheck,
): MediaSource {
    override fun initialize() = source.initialize()

    override fun selectTrack(type: Alignment) = source.selectTrack(type)

    override fun releaseTrack(type: Alignment) = source.releaseTrack(type)

    override val totalDuration get() = source.totalDuration

    override fun readTrack(chunk: MediaSource.Chunk) = source.readTrack(chunk)

    override fun advance() = source.advance()

    override fun getSampleFlags() = source.getSampleFlags()

    override fun isReady() = source.isReady()

    override fun getTrackFormat(type: Alignment) = source.getTrackFormat(type)

    override fun getTrackStatus(type: Alignment) = source.getTrackStatus(type)

    override val bufferedPositionUs get() = source.bufferedPositionUs

    override fun getCoordinates() = source.getCoordinates()

    /**
     * The gate is asked first, and when it returns true the wrapped source's shouldBypass is never
     * called.
     */
    override fun shouldBypass() = gate.invoke() || source.shouldBypass()
}
