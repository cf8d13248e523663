/*
 * Hands out direct ShortBuffers that are reused per string key. When built from a Holder, it
 * instead passes release on to the BufferOwner delegate reached through that holder. Acquiring a
 * buffer needs the no-argument constructor, because only that constructor creates the map.
 */
package app.buffer

import app.handle.Holder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.util.LinkedHashMap

/**
 * 키별 ShortBuffer 재사용 캐시.
 * [Holder] 로 생성된 경우 [release] 는 보관된 소유자에게 해제를 전달한다.
 */
class ShortBufferCache : Releasable<Void?> {

  private val source: Any?

  constructor(holder: Holder?) {
    source = holder
  }

  constructor() {
    source = LinkedHashMap<String, ShortBuffer>()
  }

  /**
   * A stored buffer is reused when its capacity covers size. Otherwise size*2 bytes are allocated
   * in native order and replace the entry, so size 10 gives 20 bytes.
   */
  fun acquireShortBuffer(size: Int, key: String): ShortBuffer {
    @Suppress("UNCHECKED_CAST")
    val buffers = source as LinkedHashMap<String, ShortBuffer>
    val buffer = buffers[key]
      ?.takeIf { size <= it.capacity() }
      ?: ByteBuffer.allocateDirect(size * Short.SIZE_BYTES) // *2 바이트
        .order(ByteOrder.nativeOrder())
        .asShortBuffer()
    return buffer
      .apply { clear() }
      .apply { limit(size) }
      .also { buffers[key] = it }
  }

  override fun release(params: Void?) {
    ((source as Holder).value as BufferOwner).delegate.onRelease()
  }
}
