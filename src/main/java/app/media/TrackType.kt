package app.media

/** The kind of a media track, from its mime type (TypedValueProvider.trackTypeOf). */
enum class TrackType {
    AUDIO,
    VIDEO
}
