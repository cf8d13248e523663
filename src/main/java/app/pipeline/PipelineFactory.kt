/*
 * Builds the processing pipeline for one source of one track. It is a bound function reference
 * whose receiver is a PipelineEngine, so it can be passed wherever a five-argument function is
 * expected. Each call wraps the chosen source in a GatedSource gated by PipelineAvailabilityCheck.
 * It also wraps the engine's sink in a BufferInfoSink that asks HasNextSourceCheck whether more
 * sources follow. The track status then picks the step: an empty step, a pass-through copy, or an
 * audio or video step that works with the engine's codecs.
 */
package app.pipeline

import android.media.MediaFormat
import kotlin.jvm.internal.FunctionReferenceImpl
import media.tracks.BufferInfoSink
import media.tracks.GatedSource
import steps.AudioStep
import steps.EmptyStep
import steps.PassThroughStep
import steps.Pipeline
import steps.VideoStep
import track.TrackStatus
import track.TrackType

class PipelineFactory(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    Function5<TrackType, Int, Int, TrackStatus, MediaFormat, Pipeline> {

    override fun invoke(
        type: TrackType,
        index: Int,
        count: Int,
        status: TrackStatus,
        format: MediaFormat
    ): Pipeline {
        // The receiver must be the PipelineEngine this reference was bound to; anything else fails
        // the cast.
        val engine = receiver as PipelineEngine
        engine.logger.log(2, "createPipeline($type, $index, $status), format=$format", null)
        val sourceTimer = engine.timer.forSource(type, index)
        val sources = engine.sources.get(type)
        // index must lie within this track's source list, or the lookup throws.
        val source = sources[index]
        val gatedSource = GatedSource(
            source,
            PipelineAvailabilityCheck(engine, type)
        )
        val sink = BufferInfoSink(engine.sink, HasNextSourceCheck(index, sources))

        return when (status.ordinal) {
            // Status ordinals 0 and 1 get a step that does no work for this track.
            0, 1 -> Pipeline.build("Empty", null, EmptyStep())

            2 -> Pipeline.build(
                "PassThrough$type", null, PassThroughStep(gatedSource, type, sourceTimer, sink)
            )

            3 -> {
                // Only numbered when the track has more than one source.
                val part = if (count > 1) "${index + 1}/$count" else null
                val codecs = engine.codecs
                val audioStretcher = engine.audioStretcher
                val audioResampler = engine.audioResampler
                // Ordinal 0 builds the audio step, the only one that also gets the stretcher and
                // resampler, and ordinal 1 builds the video step.
                when (type.ordinal) {
                    0 -> Pipeline.build(
                        "Audio",
                        part,
                        AudioStep(gatedSource, sourceTimer, audioStretcher, audioResampler, format, codecs, sink)
                    )

                    1 -> Pipeline.build(
                        "Video",
                        part,
                        VideoStep(gatedSource, sourceTimer, format, codecs, sink)
                    )

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
