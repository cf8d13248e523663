/*
 * Field-level reading contract. Reads keyed by TypeElement take a version number, or a default for
 * converter-based reads. Reads keyed by ValueBuffer and offset return fixed-position primitives,
 * and readObject opens a nested ValueCursor.
 */
package app.serialization

import buffers.ValueBuffer
import descriptors.TypeElement
import app.serialization.JsonConverter
import strategy.InvokeResult

interface ValueReader {
  fun readInt(field: TypeElement, version: Int): Int

  fun readString(field: TypeElement, version: Int): String

  /**
   * The converter-based reads take a default of the same nullable type as their result.
   */
  fun <T : Any> readWithEncoder(field: TypeElement, version: Int, encoder: InvokeResult, default: T?): T?

  fun <T : Any> readWithDecoder(field: TypeElement, version: Int, encoder: InvokeResult, default: T?): T?

  fun readBoolean(field: TypeElement, version: Int): Boolean

  /**
   * readCount and skipField take no version, unlike the typed field reads.
   */
  fun readCount(field: TypeElement): Int

  fun skipField(field: TypeElement)

  fun readLong(field: TypeElement, version: Int): Long

  fun readByte(buffer: ValueBuffer, offset: Int): Byte

  fun readShort(buffer: ValueBuffer, offset: Int): Short

  fun readChar(buffer: ValueBuffer, offset: Int): Char

  fun readFloat(buffer: ValueBuffer, offset: Int): Float

  fun readDouble(buffer: ValueBuffer, offset: Int): Double

  /**
   * Nested objects are read through the returned cursor, not through this reader.
   */
  fun readObject(buffer: ValueBuffer, offset: Int): ValueCursor

  fun getStorage(): JsonConverter
}
