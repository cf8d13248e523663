/*
 * Two mute states, unmuted and muted, with no wire strings attached.
 */
package member

enum class MuteState {
    UNMUTED, MUTED
}
