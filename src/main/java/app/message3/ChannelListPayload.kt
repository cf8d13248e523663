/*
 * Holds an optional item list and flag; the tag argument is not stored.
 */
package app.message3

class ChannelListPayload(tag: String?, val items: ArrayList<*>?, val flag: Boolean?)
