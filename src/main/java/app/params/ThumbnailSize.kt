package app.params

/** A thumbnail that the server makes of an uploaded image: its largest width and height. */
data class ThumbnailSize(val maxWidth: Int, val maxHeight: Int)
