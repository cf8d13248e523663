/*
 * Mutable track holder keyed by Alignment and seeded with one video and one audio entry; putTrack
 * adds an entry or replaces an existing one.
 */
package media.tracks

import common.Alignment

internal class TrackMap<T>(
    video: T,
    audio: T
): TrackProvider<T> {
    private val tracks = mutableMapOf<Alignment, T>(
        Alignment.VIDEO to video,
        Alignment.AUDIO to audio,
    )

    fun putTrack(type: Alignment, track: T) {
        tracks.put(type, track)
    }

    /**
     * Only the video and audio entries are iterated, in that order, with nulls skipped.
     */
    override fun iterator(): Iterator<T> = TrackProvider.Defaults.iterateTracks(this)

    /**
     * requireNotNull throws IllegalArgumentException when the entry is absent or holds null;
     * hasTrack reports that same case as false.
     */
    override fun getTrack(type: Alignment): T = requireNotNull(tracks[type])

    override fun hasTrack(type: Alignment): Boolean = tracks[type] != null

    override val video get() = TrackProvider.Defaults.getTrackOrNull(this, Alignment.VIDEO)

    override val audio get() = TrackProvider.Defaults.getTrackOrNull(this, Alignment.AUDIO)
}
