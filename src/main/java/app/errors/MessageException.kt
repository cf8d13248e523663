/*
 * An unchecked exception that carries only a message and no cause.
 */
package app.errors

class MessageException (s: String) : RuntimeException(s)
