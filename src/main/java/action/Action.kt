package action

/**
 * An input of the connection state machine: a command of the app (connect, logout, ...) or an event
 * of the connection (connected, user updated, ...).
 */
interface Action
