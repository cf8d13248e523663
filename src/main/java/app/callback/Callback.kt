package app.callback

/**
 * The common type of the chat client's multi-purpose callback objects (review info, template
 * mapper). It declares no members: each implementation is called through its own ones.
 */
interface Callback
