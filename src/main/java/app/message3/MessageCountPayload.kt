/*
 * Holds an optional integer value; the tag argument is not kept.
 */
package app.message3

class MessageCountPayload(tag: String?, val value: Int?)
