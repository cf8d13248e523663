/*
 * Lookup of tracks by Alignment with nullable video and audio shortcuts; Defaults holds helpers
 * that implementations share.
 */
package media.tracks

import common.Alignment

internal interface TrackProvider<T>: Iterable<T> {
    fun getTrack(type: Alignment): T
    fun hasTrack(type: Alignment): Boolean
    val video: T?
    val audio: T?

    object Defaults {
        // Checks hasTrack first, so a missing track gives null instead of getTrack's failure.
        fun <T> getTrackOrNull(provider: TrackProvider<T>, type: Alignment) =
            if (provider.hasTrack(type)) provider.getTrack(type) else null
        // Video comes before audio, and null tracks are skipped.
        fun <T> iterateTracks(provider: TrackProvider<T>): Iterator<T> =
            listOfNotNull(provider.video, provider.audio).iterator()
    }
}
