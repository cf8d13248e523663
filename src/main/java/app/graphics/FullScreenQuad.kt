/*
 * Holds a quad over the whole -1..1 square: QUAD_VERTICES is copied once per instance into a float
 * buffer that getVertices returns.
 */
package app.graphics

import app.runtime.AppUtils
import codec.buffers.ByteBufferCodec
import geometry.VertexShape
import glutil.GlMatrices
import java.nio.FloatBuffer

internal class FullScreenQuad : VertexShape(3) {
    /**
     * Own copy of the shared initial matrix
     */
    @JvmField
    val textureCoords = AppUtils.cloneMatrix(GlMatrices.INITIAL)

    @JvmField
    val coordsPerVertex = 2

    @JvmField
    val vertexBuffer = ByteBufferCodec.allocateFloatBuffer(QUAD_VERTICES.size).apply {
        put(QUAD_VERTICES)
    }.also {
        // After put the position sits at the end; clear rewinds it to 0 so reads start at the
        // first vertex.
        it.clear()
    }

    override fun getVertices(): FloatBuffer = vertexBuffer

    companion object {
        @Deprecated("")
        @JvmField
        val QUAD_VERTICES = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}
