/*
 * Compression options, each identified by an integer code.
 */
package chat.connection

enum class CompressionType constructor(val code: Int) {
    NONE(0),
    GZIP(1);
}
