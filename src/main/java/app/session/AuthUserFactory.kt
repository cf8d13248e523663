/*
 * Produces a new ByteBufferCodec constructed with 11 on every call.
 */
package app.session

import codec.buffers.ByteBufferCodec

class AuthUserFactory(private val owner: SessionManager) : () -> ByteBufferCodec {
    override fun invoke(): ByteBufferCodec {
        return ByteBufferCodec(11)
    }
}
