package app.channel

/** The open channel, under the name most callers use. */
typealias OpenChannel = OpenChannel2
